/*
 * Stand-in for the Play Core library, which is not available here. There is no store, so a
 * review-flow request fails.
 */
package com.google.android.play.core.review;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    ReviewManager() {}

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forException(new Exception("Play Store is not available"));
    }
}
