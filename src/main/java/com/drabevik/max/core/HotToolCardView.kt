/*
 * Base card for one main-list hot tool: it inflates a single item layout and binds the title,
 * description, icon, button text and click listener supplied by the subclass. It switches the
 * button between a plain look and a reminder look. Init reads the reminder text and priority from
 * HSConfig under the tool's functionName, finds the child views, then calls refreshViews, which
 * binds everything and ends with applyStyle. The button's own listener records the click with the
 * TipController and logs two analytics events before it hands the click to the subclass listener.
 */
package com.drabevik.max.core

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.bridazo.test.R
import java.util.Locale

abstract class HotToolCardView(context: Context) {
    /**
     * The context must be an AppCompatActivity, or construction fails with a ClassCastException.
     */
    private val activity: Activity = context as AppCompatActivity
    /**
     * Inflated without a parent, so the host must attach rootView_ itself.
     */
    private val rootView: View = View.inflate(context, R.layout.home_hot_tool_opt_item, null)
    /**
     * Read only by applyStyle; changing it has no visible effect until the style is applied again.
     */
    private var highlighted = false
    /**
     * Filled from config in init; when it is empty the suffix stays invisible even in the reminder
     * style.
     */
    private var remindText: String = ""
    private val tipController: TipController = TipController(functionName)
    private val iconView: ImageView
    private val titleView: TextView
    private val suffixView: TextView
    private val descView: TextView
    private val actionButton: MaterialButton
    /**
     * Read once in init with a default of 0 when the config has no entry.
     */
    private val priority: Int

    protected abstract val title: String
    abstract val description: String
    abstract val functionName: String

    @get:DrawableRes
    protected abstract val iconRes: Int

    protected abstract val buttonText: String
    protected abstract val clickListener: View.OnClickListener

    val rootView_: View
        get() = this.rootView

    fun refreshViews() {
        iconView.setImageResource(this.iconRes)
        titleView.setText(title)
        descView.text = description
        actionButton.setText(buttonText)
        actionButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Bookkeeping runs before the subclass listener, so a click is still counted if
                // that listener leaves the screen. The second event lowercases functionName, so
                // "PowerBoost" logs "mainlist_powerboost_clicked".
                tipController.recordClick()
                Analytics.logEvent("topic-7wbmd2h6f", "mainlist_button_clicked")
                Analytics.logEvent("topic-7wbmd2h6f", String.format("mainlist_%s_clicked", functionName.lowercase(Locale.getDefault())))
                this@HotToolCardView.clickListener.onClick(view)
            }
        })
        suffixView.text = remindText
        // The style is applied after binding on every refresh, so a changed highlight flag or
        // pending size takes effect here.
        applyStyle()
    }

    /**
     * Only stores the flag; call refreshViews or applyStyle to redraw.
     */
    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    /**
     * Subclasses may override this; by default the tip counts as hidden whenever the controller is
     * not showing it.
     */
    open fun shouldHideTip(): Boolean {
        return !tipController.isShown
    }

    fun refreshTip() {
        tipController.refresh()
        tipController.update()
    }

    /**
     * Posting defers the rebind to the view's message queue, so it runs on the UI thread after the
     * current work finishes.
     */
    fun refreshDeferred() {
        rootView.post(object : Runnable {
            override fun run() {
                this@HotToolCardView.refreshViews()
            }
        })
    }

    fun applyStyle() {
        // Plain style unless the card is highlighted, not yet marked hot and has a pending size
        if (!this.highlighted || (HotToolPrefs.Companion as HotToolPrefs.Companion).isToolHot(this.functionName) || !hasPendingSize()) {
            actionButton.backgroundTintList = ContextCompat.getColorStateList(this.activity, R.color.white)
            actionButton.strokeColor = ContextCompat.getColorStateList(this.activity, R.color.main_hot_tools_button_normal)
            actionButton.setTextColor(ColorUtils.getColor(R.color.main_hot_tools_button_normal))
            actionButton.strokeWidth = DensityUtils.dpToPx(1)
            // The plain style hides the arrow and clears the padding so the button text sits
            // centered.
            rootView.findViewById<View>(R.id.arrow_to_right).visibility = View.INVISIBLE
            actionButton.gravity = Gravity.CENTER
            actionButton.setPadding(0, 0, 0, 0)
            suffixView.visibility = View.INVISIBLE
            descView.setTextColor(ColorUtils.getColor(R.color.main_hot_opt_gray))
            titleView.setTextColor(ColorUtils.getColor(R.color.black))
            return
        }
        // Example: a highlighted card that is not yet marked hot, with a pending size of 5,
        // reaches this point. Its title and description turn red only if the matching
        // remote-config flags are set.
        descView.setTextColor(ColorUtils.getColor(if (hasSecondaryRed) R.color.main_hot_opt_red else R.color.main_hot_opt_gray))
        titleView.setTextColor(ColorUtils.getColor(if (hasPrimaryRed) R.color.main_hot_opt_red else R.color.black))
        actionButton.backgroundTintList = ContextCompat.getColorStateList(this.activity, R.color.main_hot_tools_button_reminder)
        actionButton.strokeColor = ContextCompat.getColorStateList(this.activity, R.color.main_hot_tools_button_reminder)
        actionButton.strokeWidth = DensityUtils.dpToPx(1)
        actionButton.setTextColor(ColorUtils.getColor(R.color.white))
        actionButton.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        // Text is right-aligned with a 24dp end padding while the arrow view is shown.
        actionButton.setPadding(0, 0, DensityUtils.dpToPx(24), 0)
        rootView.findViewById<View>(R.id.arrow_to_right).visibility = View.VISIBLE
        suffixView.visibility = if (!TextUtils.isEmpty(remindText)) View.VISIBLE else View.INVISIBLE
    }

    fun hasPendingSize(): Boolean {
        // Any positive pending size from RemoteConfigManager2 allows the reminder style; 0 or less
        // forces the plain one.
        return RemoteConfigManager2.getPendingSize() > 0
    }

    fun getActivity(): Activity {
        return this.activity
    }

    fun getPriority(): Int {
        return priority
    }

    /**
     * Both flags are read once, when the class first loads, and are shared by every card; later
     * config changes are not picked up.
     */
    companion object {
        private val hasPrimaryRed: Boolean =
            RemoteConfig.getSection("topic-7wbmd2h6f", "main_list").getBoolean("if_primary_red", false)
        private val hasSecondaryRed: Boolean =
            RemoteConfig.getSection("topic-7wbmd2h6f", "main_list").getBoolean("if_secondary_red", false)
    }

    /**
     * Runs after the property initializers; the views must be found before refreshViews uses them.
     */
    init {
        remindText =
            HSConfig.optString("", "Application", "Modules", "MainList", "Function", this.functionName, "RemindText")
        priority = HSConfig.optInteger(0, "Application", "Modules", "MainList", "Function", this.functionName, "Priority")
        iconView = rootView.findViewById(R.id.iconView)
        titleView = rootView.findViewById(R.id.titleView)
        suffixView = rootView.findViewById(R.id.title_suffix)
        descView = rootView.findViewById(R.id.descView)
        actionButton = rootView.findViewById(R.id.actionButton)
        refreshViews()
    }
}
