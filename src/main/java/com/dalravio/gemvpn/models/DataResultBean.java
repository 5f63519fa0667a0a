/*
 * Bundles one app configuration with a list of nodes.
 */
package com.dalravio.gemvpn.models;

import java.util.List;

public class DataResultBean extends BaseBean {
    public ConfigBean config;
    public List<NodeBean> nodes;
}
