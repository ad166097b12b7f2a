// Stand-in for the pgl anti-fraud SDK's client type (not served), as SdkManager names it.
package com.drabevik.max.core;

public interface SdkClient {
}
