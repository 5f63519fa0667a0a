/*
 * Stand-in for the Vungle SDK, which is not available here. Nothing in the stand-in fails, so
 * nothing creates one.
 */
package com.vungle.warren.error;

public class VungleException extends Exception {
}
