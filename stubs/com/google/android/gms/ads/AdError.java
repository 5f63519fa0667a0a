/*
 * Stand-in for the Google Mobile Ads SDK, which is not available here. Loads here never fail; a
 * full-screen ad that has expired reports one when it fails to show.
 */
package com.google.android.gms.ads;

public class AdError {
}
