package com.bridazo.test.module.specificclean.qqclean.viewmodel;

import com.drabevik.max.cn.BaseViewModel;
import com.drabevik.max.cn.DebugLogger;
import com.drabevik.max.cn.ObservableData;
import com.drabevik.max.cn.QQDataManager;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;

/**
 * Facade over QQDataManager. Scan state and counts live there, so a scan started here is visible
 * to the other QQ view models.
 */
public class QQScanViewModel extends BaseViewModel {

    /**
     * get found scan count of specific type data
     *
     * @param cleanType type data
     * @return found scan count of specific type data
     */
    public int getFoundCount(@QQCleanUtils.CleanType int cleanType) {
        return QQDataManager.getInstance().getFoundCount(cleanType);
    }

    /**
     * cancel scan
     */
    public void cancelScan() {
        QQDataManager.getInstance().cancelScan();
    }

    /**
     * observe found scan count of specific type data
     *
     * @param cleanType type data
     * @return found scan count of specific type data
     */
    public ObservableData<Integer> observeCount(@QQCleanUtils.CleanType int cleanType) {
        return QQDataManager.getInstance().getCountData(cleanType);
    }

    /**
     * start scan all directory
     */
    public void startScan() {
        DebugLogger.d("QQCleanViewModel", "startScan");
        QQDataManager.getInstance().startScan();
    }

    /**
     * get found scan size of specific type data
     *
     * @return scan size
     */
    public int getTypeSize(@QQCleanUtils.CleanType int cleanType) {
        // Same value that QQCleanViewModel.getPendingCount reports.
        return QQDataManager.getInstance().getTypeSize(cleanType);
    }

    /**
     * get scan state
     *
     * @return scan state
     */
    public ObservableData<Integer> observeScanState() {
        return QQDataManager.getInstance().getScanState();
    }

    /**
     * get total scan count size
     *
     * @return scan count size
     */
    public ObservableData<Long> observeTotalSize() {
        // Same observable as QQCleanViewModel.getTotalSize.
        return QQDataManager.getInstance().getTotalSize();
    }
}
