package com.drabevik.max.core

import androidx.annotation.ColorRes
import com.bridazo.test.R

/**
 * Colour set of a home header page: Blue when all is well, Yellow and Red when something waits.
 */
abstract class HeaderStyle {
    @ColorRes abstract fun backgroundColorId(): Int
    @ColorRes abstract fun titleColorId(): Int
    @ColorRes abstract fun subtitleColorId(): Int
    @ColorRes abstract fun accentColorId(): Int

    class Blue : HeaderStyle() {
        override fun backgroundColorId() = R.color.home_header_blue_background
        override fun titleColorId() = R.color.home_header_title
        override fun subtitleColorId() = R.color.home_header_subtitle
        override fun accentColorId() = R.color.home_header_blue_accent
    }

    class Yellow : HeaderStyle() {
        override fun backgroundColorId() = R.color.home_header_yellow_background
        override fun titleColorId() = R.color.home_header_title
        override fun subtitleColorId() = R.color.home_header_subtitle
        override fun accentColorId() = R.color.home_header_yellow_accent
    }

    class Red : HeaderStyle() {
        override fun backgroundColorId() = R.color.home_header_red_background
        override fun titleColorId() = R.color.home_header_title
        override fun subtitleColorId() = R.color.home_header_subtitle
        override fun accentColorId() = R.color.home_header_red_accent
    }
}
