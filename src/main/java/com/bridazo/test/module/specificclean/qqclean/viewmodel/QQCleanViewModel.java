package com.bridazo.test.module.specificclean.qqclean.viewmodel;

import com.drabevik.max.cn.BaseViewModel;
import com.drabevik.max.cn.ObservableData;
import com.drabevik.max.cn.QQCleanData;
import com.drabevik.max.cn.QQDataManager;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;

import java.util.HashMap;

/**
 * Thin facade over the QQDataManager singleton. It keeps no state of its own, so every instance
 * sees the same selections, sizes and clean results.
 */
public class QQCleanViewModel extends BaseViewModel {

    /**
     * get all type data checked states
     *
     * @return a Map which contains all type data checked states
     */
    public ObservableData<HashMap<String, Boolean>> getSelectionMap() {
        return QQDataManager.getInstance().getSelectionMap();
    }

    /**
     * Returns the manager's shared observable for the type, so observers here also see updates
     * made through QQDetailViewModel.
     */
    public ObservableData<QQCleanData> getCleanResult(@QQCleanUtils.CleanType int type) {
        return QQDataManager.getInstance().getCleanData(type);
    }

    /**
     * get cache file size
     *
     * @return file size
     */
    public long getCacheFileSize() {
        return QQDataManager.getInstance().getCacheFileSize();
    }

    public long getCacheSize(String workerId) {
        return QQDataManager.getInstance().getCacheSize(workerId);
    }

    public void resetCleanState() {
        QQDataManager.getInstance().resetCleanState();
    }

    /**
     * clean selected cache data
     */
    public void clean(@QQCleanUtils.CleanType int type) {
        QQDataManager.getInstance().clean(type);
    }

    /**
     * set data item selected
     *
     * @param workerId item id
     * @param isSelect isSelect
     */
    public void setSelected(String workerId, boolean isSelect) {
        QQDataManager.getInstance().setSelected(workerId, isSelect);
    }

    /**
     * get pending clean count
     *
     * @return pending clean count
     */
    public int getPendingCount(@QQCleanUtils.CleanType int type) {
        // Reads the manager's type size, the same value QQScanViewModel.getTypeSize returns.
        return QQDataManager.getInstance().getTypeSize(type);
    }

    /**
     * get selected clean directory size
     *
     * @return total size
     */
    public long getSelectedSize() {
        return QQDataManager.getInstance().getSelectedSize();
    }

    /**
     * get total size of found cache
     *
     * @return total size
     */
    public ObservableData<Long> getTotalSize() {
        return QQDataManager.getInstance().getTotalSize();
    }

    /**
     * get cleaned count of specific type data
     *
     * @param cleanType clean type
     * @return cleaned count
     */
    public int getCleanedCount(@QQCleanUtils.CleanType int cleanType) {
        // Returns the manager's found count for the type. No separate tally of cleaned items is
        // kept here.
        return QQDataManager.getInstance().getFoundCount(cleanType);
    }
}
