/*
 * Holds the app-wide constants: the node-data endpoint and hashing inputs used by HttpHelper and
 * ModelManager, policy and support links, store product ids, and time spans in seconds.
 */
package com.dalravio.gemvpn.constants;

import java.util.Locale;

public class AppDefine {
    /**
     * Read once when the class loads, so a later change of the device locale is not seen;
     * ModelManager lowercases it as the region code in node file names.
     */
    public static final String LOCALE_COUNTRY = Locale.getDefault().getCountry();

    public static final String NODES_CMS_API = "https://api.vpnnodes.example/api";
    public static final String NODES_API_V = "2.0";
    public static final String APP_BUNDLE_ID = "com.dalravio.gemvpn";
    public static final String NODES_SECRET_KEY = "YOUR_NODES_SECRET_KEY";
    /**
     * Taken from the system property gemvpn.nodes.domain when set, else the built-in default; node
     * files are downloaded from this base plus /data/.
     */
    public static final String NODES_API_DOMAIN = System.getProperty("gemvpn.nodes.domain", "https://static.vpnnodes.example");
    public static final String NODES_TYPE_FREE = "free";
    public static final String NODES_TYPE_VIP= "vip";

    public static final String PRIVATE_POLICY_URL = "https://docs.vpnnodes.example/privacyPolicy.html";
    public static final String USER_AGREEMENT_URL = "https://docs.vpnnodes.example/termsOfService.html";
    public static final String SUBSCRIBE_AGREEMENT_URL = "https://docs.vpnnodes.example/subscriptionAgreement.html";
    public static final String SUPPORT_EMAIL = "support@vpnnodes.example";
    public static final String SHARE_URL = "https://www.share.example/";

    /**
     * BillingManager treats this id and every SERVER_ id below as one-time products that are
     * consumed; any other id, such as the SUB_ ids, is handled as a subscription.
     */
    public static final String BUY_DAY_ID = "com.gem.day";
    public static final String SUB_MONTH_ID = "com.gem.month";
    public static final String SUB_MONTH_PRO_ID = "com.gem.monthpro";
    public static final String SUB_YEAR_ID = "com.gem.year";
    public static final String SUB_YEAR_PRO_ID = "com.gem.yearpro";

    public static final String SERVER_SMALL_MONTH = "fake.teamserver.month";
    public static final String SERVER_MIDSIZE_MONTH = "fake.teamserver.monthmid";
    public static final String SERVER_LARGE_MONTH = "fake.teamserver.monthpro";
    public static final String SERVER_SMALL_YEAR = "fake.teamserver.year";
    public static final String SERVER_MIDSIZE_YEAR = "fake.teamserver.yearmid";
    public static final String SERVER_LARGE_YEAR = "fake.teamserver.yearpro";

    /**
     * Counted in seconds: 60 for a minute, 3600 for an hour, 86400 for a day.
     */
    public static final long TIME_MIN = 60L;
    public static final long TIME_HOUR = 60L * 60L;
    public static final long TIME_DAY = 24L * 60 * 60L;

    public static final String KEY_NEW_USER  = "key_new_user";
    /**
     * Equal to TIME_DAY, 86400 seconds.
     */
    public static final long NEW_USER_REWARD_TIME = 24L * 60 * 60L;
}
