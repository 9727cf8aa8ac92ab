/*
 * Shows or hides the soft keyboard for a view through the InputMethodManager system service.
 */
package com.selrotia.core.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun View.showKeyboard() {
    // The view takes focus first so the keyboard is opened for this view, which showSoftInput
    // expects to be the focused one.
    requestFocus()
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Hiding works through the view's window token, and the 0 passes no extra flags.
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}
