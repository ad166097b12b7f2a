// Stand-in for the ad engine's loaded-ad entry (the maker's ad framework, not served): ads never
// fill here, so no entry is ever made; entries compare by identity.
package com.drabevik.max.cn;

public class AdEntry {
}
