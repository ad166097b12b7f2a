/*
 * Reports a cleaner module named "BatterySaver" that is eligible only while the device charges
 * with the battery at or below 20 percent. The level comes from the BatteryManager capacity
 * property on Lollipop and later, and from the sticky battery-changed broadcast on older versions.
 */
package com.drabevik.max.core

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import com.tormerio.app.framework.HSApplication

class BatterySaverItem : CleanerModule {

    /**
     * The bound is inclusive: a level of 20 qualifies, while 21 does not, even when charging.
     */
    override fun isEligible() = ChargeInfoManager.getInstance().isCharging && getBatteryLevel() <= 20

    override fun getName() = "BatterySaver"

    // Battery level in percent; falls back to 100 when no battery broadcast is available
    fun getBatteryLevel() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (HSApplication.getContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        } else {
            // A null receiver returns the sticky intent without registering; level 45 with scale
            // 50 gives 45 * 100 / 50 = 90.
            ContextWrapper(HSApplication.getContext())
                .registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                .let { intent -> intent?.run { getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / getIntExtra(BatteryManager.EXTRA_SCALE, -1) } ?: 100 }
        }
}
