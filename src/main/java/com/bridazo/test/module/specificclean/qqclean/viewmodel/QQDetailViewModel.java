/*
 * Lets a detail screen show one clean type's data grouped by age, and passes selection, cleaning
 * and cancel requests for that type on to the shared data-manager singleton. Each method goes
 * through that singleton, so this view model keeps no state of its own, and other screens read and
 * change the same data.
 */
package com.bridazo.test.module.specificclean.qqclean.viewmodel;

import com.drabevik.max.cn.BaseViewModel;
import com.drabevik.max.cn.ObservableData;
import com.drabevik.max.cn.QQCleanData;
import com.drabevik.max.cn.QQDataManager;
import com.drabevik.max.cn.QQFileItem;
import com.drabevik.max.cn.QQTimeGroupData;
import com.bridazo.test.module.specificclean.SpecialCleanUtils;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;

import java.util.List;

public class QQDetailViewModel extends BaseViewModel {

    public ObservableData<QQCleanData> getCleanData(@QQCleanUtils.CleanType int type) {
        return QQDataManager.getInstance().getCleanData(type);
    }

    /**
     * Reads the observable's current value once instead of subscribing. It returns null until the
     * manager has posted data for cleanType, and otherwise whatever group that data holds for
     * timeType.
     */
    public QQTimeGroupData getDetail(@QQCleanUtils.CleanType int cleanType, @SpecialCleanUtils.TimeType int timeType) {

        QQCleanData cleanData = getCleanData(cleanType).getValue();
        if (cleanData == null) {
            return null;
        }

        return cleanData.getTimeGroup(timeType);
    }

    public void clearSelection(@QQCleanUtils.CleanType int type) {
        QQDataManager.getInstance().clearSelection(type);
    }

    public void cleanByTime(@QQCleanUtils.CleanType int type, @SpecialCleanUtils.TimeType int timeType) {
        QQDataManager.getInstance().cleanByTime(type, timeType);
    }

    public ObservableData<Integer> setItemsChecked(List<QQFileItem> items, boolean checked) {
        return QQDataManager.getInstance().setItemsChecked(items, checked);
    }

    public void cleanAll(@QQCleanUtils.CleanType int type) {
        QQDataManager.getInstance().cleanAll(type);
    }

    public void cancelClean(@QQCleanUtils.CleanType int type) {
        QQDataManager.getInstance().cancelClean(type);
    }

}
