/*
 * One reward task: its key, name, target count, reward amount and progress count.
 */
package com.dalravio.gemvpn.ui.freetime;

import com.dalravio.gemvpn.models.BaseBean;

public class ActivityBean extends BaseBean {
    public int     pk;
    public String  name;
    public int     total;
    public int     reward;
    public int     current;
}
