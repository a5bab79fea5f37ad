/*
 * Hides the comment sheet by launching its suspending hide call in the given scope, so callers
 * return before the animation finishes.
 */
package com.talvomex.quickadd

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class CommentSheetHide(
    private val coroutineScope: CoroutineScope,
    private val commentModalSheetState: SheetState
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch { commentModalSheetState.hide() }
    }
}
