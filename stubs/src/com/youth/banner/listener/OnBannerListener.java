// Stand-in for youth Banner's OnBannerListener (com.youth.banner.listener), written from this app's calls: reports a tap on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** @param position 0-based index of the tapped image */
    void OnBannerClick(int position);
}
