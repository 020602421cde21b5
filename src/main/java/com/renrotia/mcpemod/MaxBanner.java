/*
 * Lets a caller append a banner ad view to any LinearLayout and start its load in one call; the
 * unit ID is SplashActivity's static, which stays null until SplashActivity.onCreate has run.
 */
package com.renrotia.mcpemod;

import android.app.Activity;
import android.widget.LinearLayout;

import com.applovin.mediation.ads.MaxAdView;

/** Puts an AppLovin banner for SplashActivity's applovinbanner unit into a layout and loads it. */
public class MaxBanner {
    private final Activity activity;

    private MaxBanner(Activity activity) {
        this.activity = activity;
    }

    public static MaxBanner of(Activity activity) {
        return new MaxBanner(activity);
    }

    public void loadInto(LinearLayout layout) {
        MaxAdView adView = new MaxAdView(SplashActivity.applovinbanner, activity);
        // 50 dp in pixels, rounded: at density 2.75, 137.5 becomes 138.
        int height = Math.round(50 * activity.getResources().getDisplayMetrics().density);
        layout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        adView.loadAd();
    }
}
