/*
 * Routes a download event through an ordered chain of handlers, stops at the first one that claims
 * it, and otherwise hands the event back through the callback's onFallback. A lazily created
 * singleton holds the chain. Only downloads whose stored info has the APK mime type reach the
 * chain. A settings switch decides whether the whole chain runs or just the pause-optimize step.
 */
package com.drabevik.max.core;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class ApkPauseOptimizer {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a half-built
     * instance to another thread.
     */
    public static volatile ApkPauseOptimizer instance = null;
    public List<ItemHandler> handlers;
    public ApkPauseOptimizer(){
        // Order matters: handleDownload walks this list front to back, and the first handler whose
        // shouldHandle returns true ends the walk.
        handlers = new ArrayList<>();
        handlers.add(new FirstItemHandler());
        handlers.add(new PauseOptimizeHandler());
        handlers.add(new SecondItemHandler());
        handlers.add(new ThirdItemHandler());
    }

    public static ApkPauseOptimizer getInstance(){
        if (instance == null){
            synchronized (ApkPauseOptimizer.class){
                if (instance == null)
                    instance = new ApkPauseOptimizer();
            }
        }
        return instance;
    }

    public void handleDownload(DownloadEvent download, int fromState, DownloadCallback callback){
        if (handlers == null || handlers.size() == 0 || download == null){
            callback.onFallback(download);
            return;
        }
        DownloadInfo downloadInfo = DownloaderProvider.getInstance(null).getDownloadInfo(download.getDownloadId());
        if (downloadInfo == null || !"application/vnd.android.package-archive".equals(downloadInfo.getMimeType())) {
            //如果非apk，那么不进行暂停的处理，fallback回app layer
            callback.onFallback(download);
            return;
        }
        ModuleConfig config = ModuleConfig.getInstance(download.getSettings());
        boolean enablePauseOptimize = config.getInt("pause_optimise_switch", 0) == 1;
        // 在 handlers list 的 itemHandler 按照添加的顺序，依次检查判断
        for (ItemHandler handler : handlers) {
            if (!enablePauseOptimize && !(handler instanceof PauseOptimizeHandler)){
                //关闭暂停优化时，只运行 PauseOptimizeHandler，跳过其余的 handler。
                continue;
            }
            if (handler.shouldHandle(download, fromState, callback)){
                return;
            }
        }
        callback.onFallback(download);
    }
}
