/*
 * Stand-in for EasyHttp (com.hjq.http), which is not available here: callbacks of a download,
 * called on the main thread.
 */
package com.hjq.http.listener;

import java.io.File;

public interface OnDownloadListener {

    /** Progress in percent; called once with 100 when the whole body has been written. */
    void onDownloadProgressChange(File file, int progress);

    void onDownloadSuccess(File file);

    /** A status outside 2xx, or an I/O error while fetching or writing. */
    void onDownloadFail(File file, Throwable throwable);
}
