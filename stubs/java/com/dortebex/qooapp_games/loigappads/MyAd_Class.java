// Stand-in for the ad network, which is not rebuilt here: it shows a labelled placeholder
// where an ad would be and logs the interstitial. No network.
package com.dortebex.qooapp_games.loigappads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MyAd_Class {
    private static final String TAG = "MyAd_Class";

    public static void loadNativeAd(FrameLayout container, Activity activity) {
        show(container, activity, "Ad: native placeholder", 120);
    }

    public static void loadAdBanner(FrameLayout container, Activity activity) {
        show(container, activity, "Ad: banner placeholder", 50);
    }

    public static void loadAdInter(Activity activity) {
        Log.d(TAG, "interstitial would show on " + activity.getClass().getSimpleName());
    }

    private static void show(FrameLayout container, Activity activity, String label, int heightDp) {
        TextView ad = new TextView(activity);
        ad.setText(label);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.rgb(0x5D, 0x40, 0x37));
        ad.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        int height = (int) (heightDp * activity.getResources().getDisplayMetrics().density);
        container.removeAllViews();
        container.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        container.setVisibility(View.VISIBLE);
    }
}
