/*
 * Stand-in for the Play Core library, which is not available here. Called when a task finishes,
 * whether or not it succeeded.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
