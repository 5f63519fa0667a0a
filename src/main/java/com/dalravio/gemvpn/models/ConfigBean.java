/*
 * Serializable app config: release version, time rewards for video ads and new users, and ad
 * order.
 */
package com.dalravio.gemvpn.models;

import java.util.ArrayList;
import java.util.List;

public class ConfigBean extends BaseBean {
    public String releaseVersion;
    public float videoAdTimeReward;
    public float newUserTimeFree;
    public List<String> adsOrder = new ArrayList<>();
}
