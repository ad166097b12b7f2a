// Stand-in for Tencent Bugly's upgrade module (com.tencent.bugly:crashreport_upgrade): the patch listener.
package com.tencent.bugly.beta.interfaces;

public interface BetaPatchListener {
    void onPatchReceived(String path);

    void onDownloadReceived(long savedLength, long totalLength);

    void onDownloadSuccess(String patchFilePath);

    void onDownloadFailure(String msg);

    void onApplySuccess(String msg);

    void onApplyFailure(String msg);

    void onPatchRollback();
}
