/*
 * Stand-in for the Play Core library, which is not available here. Called with the cause of a
 * task that failed.
 */
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
