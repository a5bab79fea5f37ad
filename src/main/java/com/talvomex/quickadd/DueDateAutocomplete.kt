/*
 * Pairs a due-date label with its timestamp, handing Searchable the timestamp as decimal text.
 */
package com.talvomex.quickadd

import com.talvomex.model.Searchable

data class DueDateAutocomplete(
    override val name: String,
    val timestamp: Long
) : Searchable(name, timestamp.toString())
