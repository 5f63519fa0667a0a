/*
 * Stored set of reward tasks, plus the timestamp that ActivityHelper compares before resetting
 * their counts; the list starts empty.
 */
package com.dalravio.gemvpn.ui.freetime;

import com.dalravio.gemvpn.models.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityDataBean extends  BaseBean{
    public long timestamp;
    public int  version;
    public List<ActivityBean> activitys = new ArrayList<>();
}
