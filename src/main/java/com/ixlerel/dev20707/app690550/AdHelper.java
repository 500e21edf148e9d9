package com.ixlerel.dev20707.app690550;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not rebuilt: it loads no ads and leaves the ad layout
 * (R.id.contentAdLayout) empty.
 */
public class AdHelper {

    public static void loadAds(Activity activity, LinearLayout adLayout) {
    }

    public static void loadAds(Activity activity, LinearLayout adLayout, AdConfig.Placement placement, boolean suppressAdMob) {
    }
}
