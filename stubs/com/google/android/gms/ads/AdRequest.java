/*
 * Stand-in for the Google Mobile Ads SDK, which is not available here. An ad request without
 * options.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
