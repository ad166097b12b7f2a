/*
 * Declares three header colour states: blue, yellow and red.
 */
package com.bridazo.test.main.more.data

enum class MoreHeaderStatus {
    BLUE,
    YELLOW,
    RED
}
