package com.youth.banner.listener;

/** Stand-in for the youth Banner library (not served by any registry): a click on a page. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
