/*
 * Declares a callback that receives a single boolean success flag.
 */
package com.dalravio.gemvpn.ad;

public interface IVideoPlayFinishedListener {
    public void complete(boolean success);
}
