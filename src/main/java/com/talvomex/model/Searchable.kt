package com.talvomex.model

/**
 * Something the Quick Add pickers and the hashtag autocomplete list and filter by its name.
 */
open class Searchable(open val name: String, open val id: String?)
