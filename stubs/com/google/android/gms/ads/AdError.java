/*
 * Stand-in for the Google Mobile Ads SDK, which is not available here. Ads here never fail, so
 * nothing in the stand-in creates one.
 */
package com.google.android.gms.ads;

public class AdError {
}
