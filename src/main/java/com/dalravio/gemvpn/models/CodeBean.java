/*
 * Serializable model that holds a single code string.
 */
package com.dalravio.gemvpn.models;

public class CodeBean extends BaseBean {
    public String code;
}
