package com.talvomex.quickadd

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Toggles the comment bottom sheet visibility.
 *
 * If the comment sheet is currently visible, it is hidden.
 * Otherwise, it is shown.
 * This operation is performed asynchronously using [CoroutineScope.launch].
 *
 * @param coroutineScope Coroutine scope for launching suspend sheet operations
 * @param commentModalSheetState SheetState of the comment bottom sheet
 */
internal class CommentSheetToggler(
    private val coroutineScope: CoroutineScope,
    private val commentModalSheetState: SheetState,
) : () -> Unit {

    override fun invoke() {
        // hide() and show() are suspend functions that animate the sheet, so they run in the given
        // scope; the toggle finishes asynchronously after invoke returns.
        coroutineScope.launch {
            // isVisible is read when the coroutine runs, not when invoke is called, so rapid
            // repeated taps can each see the same state.
            if (commentModalSheetState.isVisible) {
                commentModalSheetState.hide()
            } else {
                commentModalSheetState.show()
            }
        }
    }
}
