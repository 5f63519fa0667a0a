/*
 * Empty Serializable base that the data beans extend, making them all serializable.
 */
package com.dalravio.gemvpn.models;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
