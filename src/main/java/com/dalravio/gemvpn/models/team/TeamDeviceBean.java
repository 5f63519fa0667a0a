/*
 * Plain public-field holder for one device in a team: its key, time strings, country and info
 * texts.
 */
package com.dalravio.gemvpn.models.team;

import com.dalravio.gemvpn.models.BaseBean;

public class TeamDeviceBean extends BaseBean {
    public long pk;
    public String create_time;
    public String team_info;
    public String country;
    public String device_info;
    public String connect_time;
}
