/*
 * Stand-in for the Play Core library, which is not available here. Called with the result of a
 * task that succeeded.
 */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
