/*
 * Single-method callback with no arguments and no result, usable as a lambda.
 */
package com.dalravio.gemvpn.ui.listener;

public interface OnCallbackListener {
    void callback();
}
