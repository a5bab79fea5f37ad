/*
 * Data class bundling a view tag, id, modifier names, key and title.
 */
package com.talvomex.plugin

data class ShortcutCommand(
    val reactTag: Int,
    val id: String,
    val modifiers: ArrayList<String>,
    val key: String,
    val title: String
)
