package com.talvomex.quickadd

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.talvomex.model.Searchable
import com.talvomex.quickadd.pickers.AutocompletePicker

/**
 * The hashtag suggestions above the task name; pressing one picks it.
 */
@Composable
fun Hashtags(values: State<List<Searchable>>, onPressHashtag: (Searchable) -> Unit) {
    Column {
        AutocompletePicker(columnScope = this, values = values.value, onSelected = onPressHashtag)
    }
}
