/*
 * Keeps the reward tasks and their progress counts in a process-wide singleton backed by MMKV.
 * setup must run first: it loads the saved JSON, or the bundled activity.json asset when nothing
 * is saved. finishedType raises one task's count; checkZeroTime clears all counts when DateUtils
 * returns a new zero timestamp. Each save writes the whole bean and posts
 * NOTIFY_ACTIVITY_DATA_CHANGED, so screens holding the objects from getActivitys can redraw.
 */
package com.dalravio.gemvpn.ui.freetime;

import android.content.Context;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.dalravio.gemvpn.managers.NotificationManager;
import com.dalravio.gemvpn.utils.DateUtils;
import com.dalravio.gemvpn.utils.FileUtils;
import com.dalravio.gemvpn.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityHelper {

    /**
     * Values 1, 2 and 3 are the pk keys that the freetime screen and adapter switch on.
     */
    public enum ActivityType{
        Sign(1),
        WatchAd(2),
        Share(3);

        public int value = -1;

        ActivityType(int value) {
            this.value = value;
        }
    }
    private final static String TAG = "ActivityHelper";
    private final static String KEY_ACTIVITY = "KEY_ACTIVITY";
    private final static String DEFAULT_ASSET_NAME = "activity";
    public final static String NOTIFY_ACTIVITY_DATA_CHANGED = "Activity_Data_Changed";

    private static ActivityHelper mInstance;

    private Context mContext;
    private ActivityDataBean dataBean;

    private ActivityHelper(){}

    /**
     * Lazy singleton; synchronized so two threads cannot create two instances.
     */
    public synchronized static ActivityHelper getInstance() {
        if(null == mInstance){
            mInstance = new ActivityHelper();
        }
        return mInstance;
    }

    public void setup(Context c){
        mContext = c;

        MMKV mmkv = MMKV.defaultMMKV();
        String jsonStr = mmkv.getString(KEY_ACTIVITY, null);
        // When nothing is saved, the asset is read and stamped with the current zero timestamp. It
        // is stored only once a count changes or checkZeroTime resets.
        if (null == jsonStr){
            String json = FileUtils.readAssetFile(mContext,StringUtils.join(new String[]{DEFAULT_ASSET_NAME,".json"}));
            dataBean = StringUtils.jsonToModel(json,ActivityDataBean.class);
            dataBean.timestamp = DateUtils.getZeroTimeStamp();
        }else{
            dataBean = StringUtils.jsonToModel(jsonStr,ActivityDataBean.class);
        }
    }

    private void reset(ActivityBean activity){
        activity.current =0;
    }

    private void add(ActivityBean activity){
        activity.current++;
    }

    /**
     * Persists the whole bean and then posts NOTIFY_ACTIVITY_DATA_CHANGED, so every change saved
     * here also refreshes listeners.
     */
    private void save(){
        if (null==dataBean){
            return;
        }

        String jsonStr = StringUtils.beanToJson(dataBean, ActivityDataBean.class);
        Log.i(TAG,jsonStr);
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.putString(KEY_ACTIVITY, jsonStr);

        NotificationManager.defaultCenter().postNotification(NOTIFY_ACTIVITY_DATA_CHANGED);
    }

    public List<ActivityBean> getActivitys(){
        if (null==dataBean){
            return new ArrayList<>();
        }
        // Returns the live list, not a copy, so callers see later count changes on the same
        // objects.
        return dataBean.activitys;
    }

    public ActivityBean getBeanByPK(int pk){
        if (null==dataBean){
            return null;
        }
        for (ActivityBean activityBean : dataBean.activitys){
            if (activityBean.pk == pk){
                return activityBean;
            }
        }

        return null;
    }

    /**
     * An unknown pk is ignored without saving or notifying. A match adds 1 with no cap here; for
     * example, current 3 with total 3 becomes 4.
     */
    public void finishedType(int pk){
        if (null==dataBean){
            return ;
        }

        ActivityBean foundBean = null;
        for (ActivityBean bean : dataBean.activitys){
            if (bean.pk == pk){
                foundBean = bean;
                break;
            }
        }

        if (foundBean !=null){
            add(foundBean);
            save();
        }
    }


    public void checkZeroTime(){
        long zeroTime = DateUtils.getZeroTimeStamp();
        // With no bean yet, this loads and stamps the asset using the mContext from setup, but
        // neither resets nor saves.
        if (null == dataBean){
            String json = FileUtils.readAssetFile(mContext,StringUtils.join(new String[]{DEFAULT_ASSET_NAME,".json"}));
            dataBean = StringUtils.jsonToModel(json,ActivityDataBean.class);
            dataBean.timestamp = zeroTime;
            return;
        }

        if (zeroTime == dataBean.timestamp){
            return;
        }

        // On a new timestamp, counts such as 1, 3 and 2 all become 0, and then a single save
        // stores the bean and notifies listeners.
        dataBean.timestamp = zeroTime;
        for (ActivityBean bean : dataBean.activitys){
            reset(bean);
        }
        save();
    }
}
