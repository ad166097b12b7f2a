package com.drabevik.max.core

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bridazo.test.R
import com.google.android.material.button.MaterialButton

/**
 * The row of one hot-tool card on the home page (layout home_hot_tool_item): icon, title,
 * description and action button.
 */
class CardViews(context: Context) {
    val view: View = View.inflate(context, R.layout.home_hot_tool_item, null)
    val iconView: ImageView = view.findViewById(R.id.iconView)
    val titleView: TextView = view.findViewById(R.id.titleView)
    val descView: TextView = view.findViewById(R.id.descView)
    val actionButton: MaterialButton = view.findViewById(R.id.actionButton)
    val badgeView: View = view.findViewById(R.id.badgeView)
}
