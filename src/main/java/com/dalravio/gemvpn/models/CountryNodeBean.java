/*
 * Groups nodes under one country with a display name; the list starts empty.
 */
package com.dalravio.gemvpn.models;

import java.util.ArrayList;
import java.util.List;

public class CountryNodeBean extends NodeBaseBean {
    public String country;
    public String country_display;

    public List<NodeBaseBean> nodeList = new ArrayList<>();
}
