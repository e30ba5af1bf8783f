/*
 * Stand-in for the ad service's banner size (not served here): only the size the app uses.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
