/*
 * Stand-in for the Play Core library, which is not available here. The stand-in never gives one
 * out, since a review flow cannot start without a store.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {

    private ReviewInfo() {}
}
