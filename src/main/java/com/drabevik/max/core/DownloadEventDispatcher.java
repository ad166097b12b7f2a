/*
 * Sends one download event to every registered listener. dispatchEvent does nothing unless
 * hasListener is true and the array has entries. It copies the array under its lock, walks the
 * copy, and calls the callback chosen by the event code. The exception is passed only to the
 * failure, retry and retry-delay callbacks. The waiting and intercept events reach only listeners
 * of the matching subtype.
 */
package com.drabevik.max.core;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DownloadEventDispatcher {

    /**
     * @param event         下载事件标识
     * @param downloadListeners 监听器
     * @param hasListener   是否有监听器
     * @param downloadInfo      下载任务信息
     * @param baseException 异常对象
     */
    public static void dispatchEvent(int event, SparseArray<DownloadListener> downloadListeners, boolean hasListener, DownloadInfo downloadInfo, BaseException baseException) {
        // Any Throwable from a listener is printed and swallowed. The remaining listeners still
        // receive this event, and the caller never sees the error.
        try {
            if (hasListener) {
                if (downloadListeners != null && downloadListeners.size() > 0) {
                    SparseArray<DownloadListener> listenerCopy;
                    // The loop works on a snapshot. Listeners added to or removed from the
                    // original during callbacks do not change which listeners receive this event.
                    synchronized (downloadListeners) {
                        listenerCopy = downloadListeners.clone();
                    }
                    for (int i = 0; i < listenerCopy.size(); i++) {
                        // keyAt followed by get fetches the listener for each key in turn, and
                        // null entries are skipped.
                        DownloadListener listener = listenerCopy.get(listenerCopy.keyAt(i));
                        if (listener != null) {
                            try {
                            // Codes -2 and -5 both map to onPause, -3 to success, -4 to canceled
                            // and -6 to first success. A code not listed, such as 3, calls
                            // nothing.
                            switch (event) {
                                case -1:
                                    listener.onFailed(downloadInfo, baseException);
                                    break;
                                case -2:
                                    listener.onPause(downloadInfo);
                                    break;
                                case 1:
                                    listener.onPrepare(downloadInfo);
                                    break;
                                case 2:
                                    listener.onStart(downloadInfo);
                                    break;
                                case 4:
                                    listener.onProgress(downloadInfo);
                                    break;
                                case 5:
                                    listener.onRetry(downloadInfo, baseException);
                                    break;
                                case 6:
                                    listener.onFirstStart(downloadInfo);
                                    break;
                                case 7:
                                    listener.onRetryDelay(downloadInfo, baseException);
                                    break;
                                case -3:
                                    listener.onSuccess(downloadInfo);
                                    break;
                                case -4:
                                    listener.onCanceled(downloadInfo);
                                    break;
                                case -5:
                                    listener.onPause(downloadInfo);
                                    break;
                                case -6:
                                    listener.onFirstSuccess(downloadInfo);
                                    break;
                                case -7:
                                    // Code -7 goes only to DownloadExtListener and code 11 only to
                                    // DownloadInterceptListener. Other listeners get nothing for
                                    // these codes.
                                    if (listener instanceof DownloadExtListener) {
                                        ((DownloadExtListener) listener).onWaiting(downloadInfo);
                                    }
                                    break;
                                case 11:
                                    if ((listener instanceof DownloadInterceptListener)) {
                                        ((DownloadInterceptListener) listener).onIntercept(downloadInfo);
                                    }
                                default:
                                    break;
                            }
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

}
