/* Stand-in for the Google Mobile Ads SDK. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width; // dp
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
