/*
 * Stand-in for the Vungle SDK, which is not available here. Play options; they have no effect.
 */
package com.vungle.warren;

public class AdConfig {

    private int mAdOrientation;
    private boolean mMuted;

    public void setAdOrientation(int adOrientation) {
        mAdOrientation = adOrientation;
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
    }
}
