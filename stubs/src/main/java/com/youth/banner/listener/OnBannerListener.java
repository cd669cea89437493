// Stand-in for youth banner 1.x (com.youth.banner), which is not served: hears a tap on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
