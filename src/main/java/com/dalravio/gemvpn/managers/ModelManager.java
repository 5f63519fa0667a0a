/*
 * Loads the free and vip node lists, each a DataResultBean, from cached downloads, bundled assets
 * and the node server. Cached and downloaded files share one naming rule: an md5 over bundle id,
 * region code, type, secret key and API version, plus .json, where the region code is the device
 * country or global. Because of that rule a download made for the country or for global becomes
 * the first or second local source on a later read. requestRemoteData ties both sides together for
 * the two node types.
 */
package com.dalravio.gemvpn.managers;

import static com.dalravio.gemvpn.constants.AppDefine.APP_BUNDLE_ID;
import static com.dalravio.gemvpn.constants.AppDefine.LOCALE_COUNTRY;
import static com.dalravio.gemvpn.constants.AppDefine.NODES_API_DOMAIN;
import static com.dalravio.gemvpn.constants.AppDefine.NODES_API_V;
import static com.dalravio.gemvpn.constants.AppDefine.NODES_SECRET_KEY;
import static com.dalravio.gemvpn.constants.AppDefine.NODES_TYPE_FREE;
import static com.dalravio.gemvpn.constants.AppDefine.NODES_TYPE_VIP;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;
import com.dalravio.gemvpn.models.DataResultBean;
import com.dalravio.gemvpn.models.listener.BeanDownloadListener;
import com.dalravio.gemvpn.models.listener.BeanDownloadListener2;
import com.dalravio.gemvpn.utils.FileUtils;
import com.dalravio.gemvpn.utils.StringUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public class ModelManager {
    private static final String TAG = "ModelManager";

    /**
     * Parses a bundled asset file straight into a DataResultBean with Gson.
     */
    private static DataResultBean parseJsonFromAsset(Context context, String fileName) {
        String content = FileUtils.readAssetFile(context, fileName);
        Gson gson = new Gson();
        return gson.fromJson(content, DataResultBean.class);
    }

    /**
     * Tries three sources in order and returns the first that parses: the cached file for the
     * device's country, the cached global file, then the asset named after the type, such as
     * free.json. Example: on a device in the US with type free, the first file is the md5 of
     * bundle id, us, free, key and version, plus .json. Null comes back only when the asset also
     * yields nothing.
     */
    public static @Nullable DataResultBean requestLocalDataWithType(Context context, String type){
        String md5 = StringUtils.md5(StringUtils.join(new String[]{
                APP_BUNDLE_ID,
                LOCALE_COUNTRY.toLowerCase(),
                type,
                NODES_SECRET_KEY,
                NODES_API_V}));
        // Built exactly as on the download side; if the two name rules drift apart, downloaded
        // files are never found here.
        String filename = StringUtils.join(new String[]{
                md5,".json"
        });
        Log.i(TAG,filename);
        //获取对应地域数据
        DataResultBean result = StringUtils.jsonToModel(FileUtils.readInternalStorageFile(
                        new File(context.getFilesDir(),filename)),
                DataResultBean.class);

        if(result != null) return result;

        //如果没有尝试获取global
        String globalMd5 = StringUtils.md5(StringUtils.join(new String[]{
                APP_BUNDLE_ID,
                "global",
                type,
                NODES_SECRET_KEY,
                NODES_API_V}));

        String globFileName = StringUtils.join(new String[]{
                globalMd5,".json"
        });

        result = StringUtils.jsonToModel(FileUtils.readInternalStorageFile(
                        new File(context.getFilesDir(),globFileName)),
                DataResultBean.class);

        if(result != null) return result;

        //如果没有global尝试本地数据
        String assetFileName = StringUtils.join(new String[]{
                type,".json"
        });
        result = StringUtils.jsonToModel(FileUtils.readAssetFile(context,assetFileName),
                DataResultBean.class);

        return result;
    }

    /**
     * Downloads into the files directory under the hashed name, which is the cache file that
     * requestLocalDataWithType reads. listener always gets exactly one call: the parsed data, or
     * null.
     */
    private static void requestRemoteDataWithType(Context context, String type, String code,
                                                  LifecycleOwner lifecycleOwner, BeanDownloadListener listener){
        // code is the lowercased device country on the first call and global on the fallback call,
        // so this hash matches the first or second tier of requestLocalDataWithType.
        String md5 = StringUtils.md5(StringUtils.join(new String[]{
                APP_BUNDLE_ID,
                code,
                type,
                NODES_SECRET_KEY,
                NODES_API_V}));
        String filename = StringUtils.join(new String[]{md5, ".json"
        });
        Log.i(TAG,"code = " + code + "type =" + type + " filename = " + filename);

        File file = new File(context.getFilesDir(),filename);

        // The URL is the domain, /data/ and the same hashed filename, so the remote path and the
        // local file share one name.
        EasyHttp.download(lifecycleOwner)
        .method(HttpMethod.GET)
        .file(file)
        .url(StringUtils.join(new String[]{NODES_API_DOMAIN,"/data/",filename}))
        .listener(new OnDownloadListener() {

            @Override
            public void onDownloadSuccess(File file1) {
                DataResultBean res = StringUtils.jsonToModel(FileUtils.readInternalStorageFile(file1),
                        DataResultBean.class);
                // A file that does not parse counts as a failure; for the country code this
                // retries once with global, and the global attempt reports null instead of
                // retrying, so each type makes at most two downloads.
                if(res != null) listener.onCompleted(res);
                else{
                    if(code.equals(LOCALE_COUNTRY.toLowerCase())) requestRemoteDataWithType(
                            context,type, "global", lifecycleOwner, listener);
                    else listener.onCompleted(null);
                }
            }
            @Override
            public void onDownloadFail(File file, Throwable throwable) {
                // A failed download takes the same fallback as an unparsable file.
                if(code.equals(LOCALE_COUNTRY.toLowerCase())) requestRemoteDataWithType(
                        context,type, "global", lifecycleOwner, listener);
                else listener.onCompleted(null);
            }
            @Override
            public void onDownloadProgressChange(File file, int i) {

                    }
                }).start();

            }

        /**
         * Starts from local data for both types. Each type is replaced by its remote result only
         * when that result has at least one node, and listener gets both values once both downloads
         * have finished.
         */
        public static void requestRemoteData(Context context, LifecycleOwner lifecycleOwner,
                                             BeanDownloadListener2 listener){

            // Local reads run on the calling thread before any download starts, so when both
            // downloads fail the listener still gets whatever local data was found, which may be
            // null.
            DispatchHelper dispatchHelper = new DispatchHelper();
            AtomicReference<DataResultBean> free = new AtomicReference<>(requestLocalDataWithType(context, NODES_TYPE_FREE));
            AtomicReference<DataResultBean> vip = new AtomicReference<>(requestLocalDataWithType(context, NODES_TYPE_VIP));

            // Each download is entered before it starts and left in its callback whichever way it
            // ends, so the finish callback waits for both.
            dispatchHelper.enter();
            requestRemoteDataWithType(context,
                    NODES_TYPE_FREE,
                    LOCALE_COUNTRY.toLowerCase(),
                    lifecycleOwner, o -> {
                DataResultBean remoteData = (DataResultBean) o;
                // Example: a remote free list with zero nodes, or a null result after both the
                // country and global attempts fail, leaves free as read from the cache or asset.
                if(remoteData != null && remoteData.nodes != null && remoteData.nodes.size() > 0) free.set(remoteData);
                dispatchHelper.leave();
            });

            dispatchHelper.enter();
            requestRemoteDataWithType(context,
                    NODES_TYPE_VIP,
                    LOCALE_COUNTRY.toLowerCase(),
                    lifecycleOwner, o -> {
                DataResultBean remoteData = (DataResultBean) o;
                if(remoteData != null && remoteData.nodes != null && remoteData.nodes.size() > 0) vip.set(remoteData);
                dispatchHelper.leave();
            });

            //全部完成触发回调
            dispatchHelper.setFinishListener(() -> {
                // A null listener is allowed; the downloads still run and refresh the cache files.
                if(listener == null) return;
                listener.onCompleted(free.get(), vip.get());
            });
    }
}
