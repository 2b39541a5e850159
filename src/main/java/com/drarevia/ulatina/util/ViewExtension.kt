/*
 * Shorthand extensions that set a view's visibility to visible, gone or invisible.
 */
package com.drarevia.ulatina.util

import android.view.View

fun View.toVisible() {
    this.visibility = View.VISIBLE
}

fun View.toGone() {
    this.visibility = View.GONE
}

fun View.toInvisible() {
    this.visibility = View.INVISIBLE
}
