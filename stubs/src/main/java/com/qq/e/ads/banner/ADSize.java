// Stand-in for the GDT ad SDK's ADSize (com.qq.e.ads.banner): the banner sizes.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
