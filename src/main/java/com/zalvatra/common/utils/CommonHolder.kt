/*
 * Holds one mutable, process-wide Class reference that stays null until something assigns it.
 */
package com.zalvatra.common.utils

object CommonHolder {
    var parallaxClass: Class<*>? = null
}
