/*
 * Tracks the device's account tier (basic, VIP or subscription), one expiry timestamp per tier, a
 * team record and a region flag, persists them in MMKV, and runs a one-second countdown of the
 * remaining time that it pushes to registered listeners. setup loads the cached state, start
 * derives the remaining time from the current tier's expiry and starts the timer, and
 * getDeviceInfo fetches server state that syncServerUserInfo applies before saving and restarting.
 * The add*Time purchase helpers follow the same save-then-start order, and when the timer finishes
 * the server is queried again, so the cycle repeats. The remaining methods build device-scoped
 * REST paths and hand requests to HttpHelper, with the stored context cast to a LifecycleOwner.
 */
package com.dalravio.gemvpn.managers;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.gson.factory.GsonFactory;
import com.tencent.mmkv.MMKV;
import com.dalravio.gemvpn.constants.AppDefine;
import com.dalravio.gemvpn.models.UserBean;
import com.dalravio.gemvpn.utils.DateUtils;
import com.dalravio.gemvpn.utils.DeviceUtils;
import com.dalravio.gemvpn.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManager {
    private static final String TAG = "UserManager";

    /**
     * Tier codes, as persisted and as received from the server in the_type; 00 is an octal literal
     * equal to 0, so the values are 0, 10 and 20.
     */
    public static final int UserTypeBasic = 00, UserTypeVIP = 10, UserTypeSubscribe = 20;
    private static final String KEY_USER_TYPE = "key_user_type";
    /**
     * Expiry values are stored in the same unit as DateUtils.getUTCTimeStamp(), which the
     * countdown treats as seconds.
     */
    private static final String KEY_VIP_EXPIRE_TIME = "key_vip_expire_time",
            KEY_SUBSCRIBE_EXPIRE_TIME = "key_Subscribe_expire_time",
            KEY_BASIC_EXPIRE_TIME = "key_basic_expire_time";
    private static final String KEY_ENABLED_CHINA = "key_enabled_china";

    public static final int UserSubscribeTypeNone = 0, UserSubscribeTypeMonth = 1, UserSubscribeTypeYear = 2;
    private static final String KEY_SUBSCRIBE_TYPE = "key_subscribe_type";

    public interface UserCallback {
        void callback(boolean success);
    }

    /**
     * Replaced on every sync whose invisi is non-null, even when the server's team is null.
     */
    public UserBean.Team teamBean = null;

    /**
     * Must be a LifecycleOwner, since every request casts it to one.
     */
    private Context mContext;
    private int mUserType = 00;
    private int mSubscribeType = 0;

    public boolean enabledInChina = false;

    public long basicExpiredTime = 0L;
    public long vipExpiredTime = 0L;
    public long subscribeExpiredTime = 0L;

    /**
     * Remaining seconds for the current tier; start clamps it to zero or more and each timer tick
     * decrements it.
     */
    private long mRemainTime = 0L;

    private CountDownTimer mCountDownTimer;

    public interface UserCountDownTimerCallback {
        void show(long remainTime);
    }

    /**
     * Listeners called on every tick; add ignores null and already registered callbacks.
     */
    private List<UserCountDownTimerCallback> callbackList = new ArrayList<>();

    private static UserManager mInstance;
    private UserManager() {

    }

    public int getUserType() {
        return mUserType;
    }
    public int getSubscribeType() {
        return mSubscribeType;
    }

    public void addUserCountDownTimerCallback(UserCountDownTimerCallback callback) {
        if(callback != null
                && !callbackList.contains(callback)) {
            callbackList.add(callback);
        }
    }

    public void removeUserCountDownTimerCallback(UserCountDownTimerCallback callback) {
        callbackList.remove(callback);
    }

    public static synchronized UserManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserManager();
        }
        return mInstance;
    }


    private void stopCountDownTimer(){
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void startCountDownTimer(){
        stopCountDownTimer();

        // Example: with mRemainTime 300 the timer runs 300000 ms in 1000 ms steps, and each tick
        // decrements the count and passes the new value to every listener.
        mCountDownTimer = new CountDownTimer(mRemainTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mRemainTime --;
                for(UserCountDownTimerCallback callback : callbackList) {
                    callback.show(mRemainTime);
                }
                if(mRemainTime < 0) {
                    stopCountDownTimer();
                }
            }
            @Override
            public void onFinish() {
                // When time runs out the server state is fetched again; the resulting sync calls
                // start, which sets up the next countdown.
                getDeviceInfo(null);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Missing keys fall back to zero expiries, the basic tier, no subscription type and a false
     * flag.
     */
    private void readFromLocal() {
        MMKV kv = MMKV.defaultMMKV();

        basicExpiredTime = kv.getLong(KEY_BASIC_EXPIRE_TIME, 0L);
        vipExpiredTime = kv.getLong(KEY_VIP_EXPIRE_TIME, 0L);
        subscribeExpiredTime = kv.getLong(KEY_SUBSCRIBE_EXPIRE_TIME, 0L);

        mUserType = kv.getInt(KEY_USER_TYPE, UserTypeBasic);
        mSubscribeType = kv.getInt(KEY_SUBSCRIBE_TYPE, UserSubscribeTypeNone);

        enabledInChina = kv.getBoolean(KEY_ENABLED_CHINA, false);
    }

    private void saveToLocal() {
        MMKV kv = MMKV.defaultMMKV();

        kv.putLong(KEY_BASIC_EXPIRE_TIME, basicExpiredTime);
        kv.putLong(KEY_VIP_EXPIRE_TIME, vipExpiredTime);
        kv.putLong(KEY_SUBSCRIBE_EXPIRE_TIME, subscribeExpiredTime);

        kv.putInt(KEY_USER_TYPE, mUserType);
        kv.putInt(KEY_SUBSCRIBE_TYPE, mSubscribeType);

        kv.putBoolean(KEY_ENABLED_CHINA, enabledInChina);
    }

    /**
     * A subscription whose expiry has passed still gets a 300-second window instead of zero, so
     * the timer keeps running and its onFinish refetches server state. Example: expiry 1000 and
     * now 1200 give -200, which is replaced by 300, while the tier stays subscription.
     */
    private void startSubscribe() {
        long timeStamp = DateUtils.getUTCTimeStamp();

        mRemainTime = subscribeExpiredTime - timeStamp;
        if (mRemainTime > 0) {
            return;
        }

        // 订阅已过期，固定为300秒
        mRemainTime = 300;
    }

    /**
     * When VIP time is used up, the in-memory tier falls back to basic and the basic expiry is
     * used instead. Example: vip 100, basic 500, now 200 gives tier basic with 300 seconds left.
     * The tier change is only persisted by a later save.
     */
    private void startVIP() {
        // 优先处理VIP过期
        long timeStamp = DateUtils.getUTCTimeStamp();
        mRemainTime = vipExpiredTime - timeStamp;
        if (mRemainTime > 0) {
            return;
        }

        //回到基本版 过期， 并设置 基本版时间
        mUserType = UserTypeBasic;
        mRemainTime = basicExpiredTime - timeStamp;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Context comes first because the request needs it; cached state is loaded and counted down
     * before the server reply overwrites it.
     */
    public void setup(Context context) {
        setContext(context);
        readFromLocal();
        start();
        getDeviceInfo(null);
    }

    public void start(){
        long timeStamp = DateUtils.getUTCTimeStamp();
        switch (mUserType) {
            // Covers the basic tier and any unrecognised tier code.
            default:
                mRemainTime = basicExpiredTime - timeStamp;
                break;
            case UserTypeVIP:
                startVIP();
                break;
            case UserTypeSubscribe:
                startSubscribe();
                break;
        }

        // Keeps getUserTime non-negative; a timer is only started when some time remains.
        if(mRemainTime < 0) {
            mRemainTime = 0;
        }

        if(mRemainTime > 0) {
            startCountDownTimer();
        }
    }

    public long getUserTime() {
        return mRemainTime;
    }

    public String getExpireTime() {
        return DateUtils.utcTimestamp2LocalDate(getExpiredUTCTimestamp());
    }

    /**
     * Returns 0 for a tier code that matches none of the three cases.
     */
    public long getExpiredUTCTimestamp() {
        long timeStamp = 0;
        switch (mUserType) {
            case UserTypeBasic:
                timeStamp = basicExpiredTime;
                break;
            case UserTypeVIP:
                timeStamp = vipExpiredTime;
                break;
            case UserTypeSubscribe:
                timeStamp = subscribeExpiredTime;
                break;
        }

        return timeStamp;
    }

    /**
     * Only ever moves the basic expiry later. Example: an expiry of 500 stays 500 when given 400.
     * Save and restart happen either way.
     */
    public void setBasicTime(long seconds) {
        if(basicExpiredTime < seconds) {
            basicExpiredTime = seconds;
        }
        saveToLocal();
        start();
    }

    /**
     * An expired basic period restarts from now, while a running one is extended. Example: with
     * now 200 and 60 added, an expiry of 100 becomes 260 and an expiry of 300 becomes 360.
     */
    public void addBasicTime(long seconds) {
        long timeStamp = DateUtils.getUTCTimeStamp();

        if (basicExpiredTime < timeStamp) {
            basicExpiredTime = timeStamp + seconds;
        }else {
            basicExpiredTime += seconds;
        }
        saveToLocal();
        start();
    }

    public void addVIPTime(long seconds) {
        long timeStamp = DateUtils.getUTCTimeStamp();

        if (vipExpiredTime < timeStamp) {
            vipExpiredTime = timeStamp + seconds;
        }else {
            vipExpiredTime += seconds;
        }

        // Only basic users are moved to VIP; a subscriber keeps the subscription tier and its own
        // countdown.
        if(mUserType == UserTypeBasic ) {
            mUserType = UserTypeVIP;
        }

        saveToLocal();
        start();
    }

    public void addSubscribeTime(long seconds) {
        long timeStamp = DateUtils.getUTCTimeStamp();

        if (subscribeExpiredTime < timeStamp) {
            subscribeExpiredTime = timeStamp + seconds;
        }else {
            subscribeExpiredTime += seconds;
        }

        // A subscription purchase always makes subscription the current tier.
        if(mUserType != UserTypeSubscribe ) {
            mUserType = UserTypeSubscribe;
        }

        saveToLocal();
        start();
    }

    /**
     * The server's tier and flag replace local values. The basic expiry takes the later of the
     * local and server values, so locally added basic time survives, while VIP and subscription
     * expiries are taken as sent. Listeners of the notification run before the state is saved and
     * the timer restarted.
     */
    public void syncServerUserInfo(UserBean userData) {
        if (userData == null) return;
        if (userData.invisi == null) return;

        mUserType = userData.invisi.the_type;
        enabledInChina = userData.invisi.enabled_in_china;

        teamBean = userData.team;
        //userData中invisi中的the_type == 0 表示为basic用户
        switch (userData.invisi.the_type) {
            case UserTypeBasic:
                basicExpiredTime = Math.max(basicExpiredTime, userData.invisi.expire_timestamp);
                break;
            case UserTypeVIP:
                vipExpiredTime = userData.invisi.expire_timestamp;
                break;
            case UserTypeSubscribe:
                subscribeExpiredTime = userData.invisi.expire_timestamp;
                break;
        }

        NotificationManager.defaultCenter().postNotification("NotificationSyncServerUser");
        saveToLocal();
        start();
    }


    /**
     * The path carries the device id, locale country and "brand(model)". On success the JSON body
     * is parsed into UserBean and synced before the optional caller callback, which may be null,
     * receives the raw result.
     */
    public void getDeviceInfo(HttpHelper.OnHttpCallback callback) {
        String device_nuid = DeviceUtils.getDeviceId();
        String device_info = String.format("%s(%s)", Build.BRAND, Build.MODEL);
        String path = String.format("/app/%s/device/%s/?country=%s&device_info=%s",
                "com.dalravio.gemvpn",
                device_nuid, AppDefine.LOCALE_COUNTRY, device_info);

        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Get, path, null, new HttpHelper.OnHttpCallback() {
            @Override
            public void callback(boolean success, Object data) {
                if (success) {
                    UserBean resp = GsonFactory.getSingletonGson().fromJson((String) data, UserBean.class);
                    syncServerUserInfo(resp);
                }

                if (callback != null) {
                    callback.callback(success, data);
                }
            }
        });
    }

    /**
     * Sends the purchase receipt for server verification; the reply goes straight to the caller
     * and local state is not changed here.
     */
    public void verify(String receipt, String product_id, boolean is_subscription, HttpHelper.OnHttpCallback callback) {
        String path = String.format("/app/%s/device/%s/gp/purchaseverify/",
                "com.dalravio.gemvpn", DeviceUtils.getDeviceId());
        Map<String, Object> params = new HashMap<>();
        params.put("receipt", receipt);
        params.put("product_id", product_id);
        params.put("is_subscription", is_subscription);

        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Post, path, params, callback);
    }

    public void feedback(String msg, String email, HttpHelper.OnHttpCallback callback) {
        String path = String.format("/app/%s/device/%s/feedback/",
                "com.dalravio.gemvpn", DeviceUtils.getDeviceId());
        Map<String, Object> params = new HashMap<>();
        params.put("msg", msg);
        params.put("email", email);

        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Post, path, params, callback);
    }


    public void getTeam(HttpHelper.OnHttpCallback callback) {
        // GET 获取team信息
        String path = String.format("/app/%s/device/%s/team/?country=%s",
                "com.dalravio.gemvpn", DeviceUtils.getDeviceId(), AppDefine.LOCALE_COUNTRY);
        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Get, path, null, callback);
    }

    public void putTeam(String name, HttpHelper.OnHttpCallback callback) {
        // PUT team团队创建
        String path = String.format("/app/%s/device/%s/team/",
                "com.dalravio.gemvpn", DeviceUtils.getDeviceId());
        Map<String, Object> params = new HashMap<>();
        params.put("team_name", name);

        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Put, path, params, callback);
    }

    public void getTeamMember(HttpHelper.OnHttpCallback callback) {
        // GET teammember获取团队成员列表
        String path = String.format("/app/%s/device/%s/teammember/",
                "com.dalravio.gemvpn", DeviceUtils.getDeviceId());
        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Get, path, null, callback);
    }

    /**
     * The member id is placed in the path with %d, so it is formatted as a decimal integer.
     */
    public void putTeamMember(long member_id, String team_info, HttpHelper.OnHttpCallback callback) {
        // PUT teammember修改成员信息

        String path = String.format("/app/%s/device/%s/teammember/%d/",
                "com.dalravio.gemvpn", DeviceUtils.getDeviceId(), member_id);
        Map<String, Object> params = new HashMap<>();
        params.put("team_info", team_info);

        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Put, path, params, callback);
    }

    public void deleteTeamMember(long member_id, HttpHelper.OnHttpCallback callback) {
        // DELETE teammember删除团队成员

        String path = String.format("/app/%s/device/%s/teammember/%d/",
                "com.dalravio.gemvpn", DeviceUtils.getDeviceId(), member_id);
        // An empty parameter map is still passed with the DELETE request.
        Map<String, Object> params = new HashMap<>();

        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Delete, path, params, callback);
    }

    public void getTeamJoincode(HttpHelper.OnHttpCallback callback) {
        // GET team 获取加入团队的joincode

        long timestamp = DateUtils.getUTCTimeStamp();
        // The request is signed with the MD5 of the bundle id, the current timestamp and the app's
        // secret key joined by StringUtils.join; the same timestamp is sent as app_t so both sides
        // hash the same input.
        String md5 = StringUtils.md5(StringUtils.join(new String[]{
                AppDefine.APP_BUNDLE_ID, timestamp + "", AppDefine.NODES_SECRET_KEY}));
        String path = String.format("/app/%s/device/%s/team/getjoincode/?app_t=%d&app_md5=%s",
                "com.dalravio.gemvpn", DeviceUtils.getDeviceId(), timestamp, md5);
        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Get, path, null, callback);
    }

    public void refreshTeamJoincode(HttpHelper.OnHttpCallback callback) {
        // POST team刷新当前joincode

        String path = String.format("/app/%s/device/%s/team/refreshjoincode/",
                "com.dalravio.gemvpn", DeviceUtils.getDeviceId());
        // The POST is sent with an empty parameter map, so the device id in the path is the only
        // input.
        Map<String, Object> params = new HashMap<>();

        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Post, path, params, callback);
    }

    public void joinTeam(String code, HttpHelper.OnHttpCallback callback) {
        // POST team 进入团队

        String path = String.format("/app/%s/device/%s/team/join/",
                "com.dalravio.gemvpn", DeviceUtils.getDeviceId());
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);

        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Post, path, params, callback);
    }

    public void quitTeam(HttpHelper.OnHttpCallback callback) {
        // POST team 退出团队

        String path = String.format("/app/%s/device/%s/team/quit/",
                "com.dalravio.gemvpn", DeviceUtils.getDeviceId());
        // Like the refresh call, quitting sends an empty map and identifies the member only by the
        // device id in the path.
        Map<String, Object> params = new HashMap<>();

        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Post, path, params, callback);
    }


    public void getTeamserver(HttpHelper.OnHttpCallback callback) {
        // GET teamserver获取团队使用节点

        String path = String.format("/app/%s/device/%s/teamserver/",
                "com.dalravio.gemvpn", DeviceUtils.getDeviceId());
        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Get, path, null, callback);
    }

    public void putTeamserver(String name, HttpHelper.OnHttpCallback callback) {
        // PUT teamserver修改团队使用节点

        String path = String.format("/app/%s/device/%s/teamserver/",
                "com.dalravio.gemvpn", DeviceUtils.getDeviceId());
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);

        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Put, path, params, callback);
    }

    public void getNodeList(HttpHelper.OnHttpCallback callback) {
        // Reads mUserType at call time, so it reflects the last server sync or a VIP-to-basic
        // fallback made in start.
        int instance_type = 0;
        switch (mUserType) {
            case UserTypeBasic:
                instance_type = 0;
                break;
            default:
                instance_type = 10;
                break;
        }

        // GET instance 获取节点列表，基本版用户取0，其余取10

        String path = String.format("/app/%s/instance/%d/",
                "com.dalravio.gemvpn", instance_type);

        HttpHelper.request((LifecycleOwner) mContext, HttpHelper.HTTPMethodType.Get, path, null, callback);
    }

}
