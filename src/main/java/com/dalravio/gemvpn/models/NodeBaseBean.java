/*
 * Serializable base for node entries, holding only an integer type.
 */
package com.dalravio.gemvpn.models;

import java.io.Serializable;

public class NodeBaseBean implements Serializable {
    public int type;
}
