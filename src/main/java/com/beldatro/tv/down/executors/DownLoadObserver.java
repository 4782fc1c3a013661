/*
 * Callbacks DownLoadManager's main-looper handler invokes, one per bean state: onPrepare for
 * waiting, onStop for paused.
 */
package com.beldatro.tv.down.executors;

import com.beldatro.tv.db.DownLoadBean;

public interface DownLoadObserver {
    void onStart(DownLoadBean bean);

    void onPrepare(DownLoadBean bean);

    void onProgress(DownLoadBean bean);

    void onError(DownLoadBean bean);

    void onFinish(DownLoadBean bean);

    void onStop(DownLoadBean bean);

    void onDelete(DownLoadBean bean);
}
