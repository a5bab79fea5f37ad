/*
 * Holds shared dp spacing values used for gaps and padding in widget layouts.
 */
package com.talvomex.widget.common

import androidx.compose.ui.unit.dp

internal object WidgetPadding {
    val betweenContent = 8.dp
    val betweenListItems = 3.dp
    val betweenGridItems = 4.dp
    val aroundContent = 16.dp
    val aroundContentSmall = 2.dp
}
