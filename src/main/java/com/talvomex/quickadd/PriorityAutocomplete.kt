/*
 * Pairs a label with a priority flag, handing Searchable the flag as "true" or "false".
 */
package com.talvomex.quickadd

import com.talvomex.model.Searchable

data class PriorityAutocomplete(
    override val name: String,
    val isPriority: Boolean
): Searchable(name, isPriority.toString())
