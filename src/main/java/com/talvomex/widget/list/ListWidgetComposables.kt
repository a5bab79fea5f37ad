/*
 * Supplies the logged-out column content by delegating to the shared LoggedOutContent composable.
 */
package com.talvomex.widget.list

import androidx.compose.runtime.Composable
import androidx.glance.layout.ColumnScope
import com.talvomex.widget.common.LoggedOutContent

internal val loggedOutColumnContent: @Composable ColumnScope.() -> Unit = { LoggedOutContent() }
