// Stand-in for the ByteDance download library's install-guide listener (not served): it hears when
// no guide can be shown for a download.
package com.drabevik.max.cn;

public interface InstallGuideCallback {
    void onGuideUnavailable();
}
