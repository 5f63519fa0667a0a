/*
 * One server entry; VPNHelper reads host, ip, tags and the encrypted cpsw, and connects on 443
 * rather than port.
 */
package com.dalravio.gemvpn.models;

public class NodeBean extends NodeBaseBean {
    public int pk;
    public String name;
    public String host;
    public String port;
    public String cpsw;
    public String[] tags;
    public int weight;
    public String ip;
    public String country;
    public String country_display;
    public String icon;
    public String subtitle;

}
