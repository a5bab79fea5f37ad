/*
 * Shows a read-only dropdown field for picking a view type from the activity's views. The field,
 * its trailing icon and the menu all read one shared expanded flag, so they open and close
 * together. Picking an item updates the shared selection, closes the menu and saves the item's
 * name under the small view key.
 */
package com.talvomex.widget.piast

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.talvomex.utils.PIAST
import kotlinx.coroutines.launch

class SingleViewSelector(
    private val selectedType: PIAST,
    private val context: Context,
    private val expandedState: MutableState<Boolean>,
    private val activity: PIASTConfigurationActivity,
    private val selectedOptionState: MutableState<String?>,
) {
    @Composable
    fun ExposedDropdownMenuBoxScope.invoke() {
        // The field's text comes from selectedType, not selectedOptionState, so it keeps showing
        // the type given at construction until the selector is rebuilt.
        OutlinedTextField(
            value = selectedType.getTranslatedName(context),
            onValueChange = { _ -> },
            readOnly = true,
            label = { Text("View") },
            modifier = Modifier.fillMaxWidth().menuAnchor(),
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedState.value)
            },
        )

        // Dismissing the menu, for example by tapping outside it, only clears the expanded flag
        // and leaves the selection unchanged.
        ExposedDropdownMenu(
            expanded = expandedState.value,
            onDismissRequest = { expandedState.value = false },
        ) {
            activity.views.forEach { piast ->
                DropdownMenuItem(
                    text = {
                        Text(piast.getTranslatedName(context))
                    },
                    onClick = {
                        selectedOptionState.value = piast.name
                        expandedState.value = false
                        activity.lifecycleScope.launch {
                            // This runs on lifecycleScope, so the write is cancelled if the
                            // activity is destroyed before it finishes.
                            activity.updateState {
                                this[smallViewPreferencesKey] = piast.name
                            }
                        }
                    },
                )
            }
        }
    }
}
