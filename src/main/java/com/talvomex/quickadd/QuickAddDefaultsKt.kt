@file:JvmName("QuickAddDefaultsKt")

package com.talvomex.quickadd

/**
 * Intent extra keys read by fromIntent; senders must use these exact strings.
 */
internal const val defaultProjectExtraKey = "project_id"

internal const val defaultIsPriorityExtraKey = "is_priority"
