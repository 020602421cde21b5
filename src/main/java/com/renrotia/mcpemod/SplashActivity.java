/*
 * Copies seven string resources into public statics and then launches mod4, so every value is set
 * before mod4 is created; finish() drops this activity from the back stack, so back from mod4
 * doesn't return here.
 */
package com.renrotia.mcpemod;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The start: reads the ad settings that mod4 uses from the resources, opens mod4 and finishes. */
public class SplashActivity extends AppCompatActivity {
    /**
     * Null until onCreate runs; each launch overwrites them from the resources.
     */
    public static String network, bannerID, interstitialID, idADMB, applovinbanner, applovininterstitial, applovinreward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        network = getString(R.string.network);
        bannerID = getString(R.string.bannerID);
        interstitialID = getString(R.string.interstitialID);
        idADMB = getString(R.string.idADMB);
        applovinbanner = getString(R.string.applovinbanner);
        applovininterstitial = getString(R.string.applovininterstitial);
        applovinreward = getString(R.string.applovinreward);
        startActivity(new Intent(this, mod4.class));
        finish();
    }
}
