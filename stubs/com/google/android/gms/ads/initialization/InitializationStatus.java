/*
 * Stand-in for the Google Mobile Ads SDK, which is not available here. Passed to the
 * initialization listener; it carries nothing.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
