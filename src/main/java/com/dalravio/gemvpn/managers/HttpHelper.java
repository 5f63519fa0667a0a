/*
 * Configures EasyHttp once for the app and sends JSON requests through it, folding its success and
 * failure callbacks into one boolean callback. Before every request the shared headers are rebuilt
 * with a fresh timestamp and an md5 signature of the bundle id, that timestamp and the secret key.
 */
package com.dalravio.gemvpn.managers;

import static com.dalravio.gemvpn.constants.AppDefine.APP_BUNDLE_ID;
import static com.dalravio.gemvpn.constants.AppDefine.NODES_SECRET_KEY;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.dalravio.gemvpn.models.http.ReleaseServer;
import com.dalravio.gemvpn.models.http.RequestHandler;
import com.dalravio.gemvpn.utils.DateUtils;
import com.dalravio.gemvpn.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class HttpHelper {
    public enum HTTPMethodType{
        Get,Post,Put,Delete
    }

    private static final String TAG = "HttpHelper";

    public interface OnHttpCallback{
        void callback(boolean success, Object data);
    }

    /**
     * Logging is off; the server address and response handling come from ReleaseServer and
     * RequestHandler.
     */
    public static void setup(Application application){
        //配置 OKHttp
        EasyConfig.with(new OkHttpClient())
                // 是否打印日志
                .setLogEnabled(false)
                // 设置服务器配置
                .setServer(new ReleaseServer())
                // 设置请求处理策略
                .setHandler(new RequestHandler(application))
                .into();
    }

    /**
     * data is sent as the JSON body only for Post and Put; Get and Delete ignore it. On failure cb
     * gets false with null data, and a null cb is allowed.
     */
    public static void request(LifecycleOwner life,
                               HTTPMethodType type, String api,
                               Map data, OnHttpCallback cb){

        OnHttpListener listener = new OnHttpListener() {
            @Override
            public void onHttpSuccess(Object result) {
                if(cb != null) cb.callback(true,result);
            }
            @Override
            public void onHttpFail(Throwable throwable) {
                if(cb != null) cb.callback(false,null);
            }
        };

        // Headers live in the global EasyConfig, so each request replaces them and any other
        // EasyHttp call made afterwards sends the same ones.
        resetHeaders();
        switch (type){
            case Get -> EasyHttp.get(life)
                    .api(api)
                    .request(listener);

            case Post -> EasyHttp.post(life)
                    .api(api)
                    .json(data)
                    .request(listener);

            case Put -> EasyHttp.put(life)
                    .api(api)
                    .json(data)
                    .request(listener);

            case Delete -> EasyHttp.delete(life)
                    .api(api)
                    .request(listener);
        }
    }

    /// 重置header
    private static void resetHeaders(){
        // app_t carries the same timestamp that went into app_md5, so every request gets a new
        // hash.
        long timestamp = DateUtils.getUTCTimeStamp();
        String md5 = StringUtils.md5(StringUtils.join(new String[]{
                APP_BUNDLE_ID,
                timestamp+"",
                NODES_SECRET_KEY}));
        Map<String,String> heads = new HashMap<>();
        heads.put("app_t",String.valueOf(timestamp));
        heads.put("app_md5",md5);
        heads.put("Content-Type","application/json");
        EasyConfig.getInstance().setHeaders(heads);
    }
}
