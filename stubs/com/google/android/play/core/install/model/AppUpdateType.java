/*
 * Stand-in for the Play Core library, which is not available here. Kinds of in-app update.
 */
package com.google.android.play.core.install.model;

public @interface AppUpdateType {
    int FLEXIBLE = 0;
    int IMMEDIATE = 1;
}
