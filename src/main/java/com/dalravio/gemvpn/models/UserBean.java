/*
 * Serializable user record with optional invisi and team details; its strings default to empty,
 * while invisi and team default to null.
 */
package com.dalravio.gemvpn.models;

public class UserBean extends BaseBean {
    public String uuid = "";
    public Invisi invisi = null;
    public Team team = null;
    public String country = "";
    public String create_time = "";

    /**
     * Non-static inner class, so each instance keeps its enclosing UserBean, and serializing it
     * also serializes that UserBean.
     */
    public class Invisi extends BaseBean {
        public int the_type = 0;
        public String the_type_display = "";
        public String referral_code = "";
        public boolean enabled_in_china = false;
        public String info = "";
        public String expire_time = "";
        public String create_time = "";

        public long expire_timestamp = 0;
    }

    public class Team extends BaseBean {
        public String team_name = "";
        public long team_capacity = 0;
        public String create_time = "";
        public boolean is_manager = false;
    }
}
