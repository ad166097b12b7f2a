/*
 * A mutable, Serializable record for one popup: an icon resource, content text with an optional
 * highlight, button text, an action value and a content name.
 */
package com.bridazo.test.module.smartmanager

import java.io.Serializable

data class SmartPopupData(var iconRes: Int,
                          var contentText: String,
                          var contentHighlight: String? = null,
                          var buttonText: String,
                          var actionValue: String,
                          var contentName: String) : Serializable
