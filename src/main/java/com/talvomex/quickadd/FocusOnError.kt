/*
 * Moves focus to the name field whenever invoked, ignoring the passed error, which may be null.
 */
package com.talvomex.quickadd

import androidx.compose.ui.focus.FocusRequester

internal class FocusOnError(
    private val nameFocusRequester: FocusRequester
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) = nameFocusRequester.requestFocus()
}
