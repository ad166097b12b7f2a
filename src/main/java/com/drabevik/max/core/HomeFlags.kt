package com.drabevik.max.core

import com.tormerio.app.framework.HSApplication

/**
 * Switches of the home header carousel (remote config, topic of the top-button events) and the
 * once-only scroll guide.
 */
object HomeFlags {
    val enabled: Boolean
        get() = RemoteConfig.getBoolean("topic-7roccc8kd", "if_topbtn_slide", true)

    val promoteEnabled: Boolean
        get() = RemoteConfig.getBoolean("topic-7roccc8kd", "if_topbtn_promote", true)

    fun isGuideShown(): Boolean =
        PrefsManager.get(HSApplication.getContext(), "optimizer_home").getBoolean("PREF_KEY_HEADER_GUIDE_SHOWN", false)

    fun markGuideShown() {
        PrefsManager.get(HSApplication.getContext(), "optimizer_home").putBoolean("PREF_KEY_HEADER_GUIDE_SHOWN", true)
    }
}
