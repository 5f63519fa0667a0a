/*
 * Stand-in for the Play Core library, which is not available here. Whether the store has an
 * update for the app.
 */
package com.google.android.play.core.install.model;

public @interface UpdateAvailability {
    int UNKNOWN = 0;
    int UPDATE_NOT_AVAILABLE = 1;
    int UPDATE_AVAILABLE = 2;
}
