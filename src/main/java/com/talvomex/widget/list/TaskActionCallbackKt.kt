@file:JvmName("TaskActionCallbackKt")

package com.talvomex.widget.list

import androidx.glance.action.ActionParameters

/**
 * Keys for the taps that TaskActionCallback reads; a tap without one gives null.
 */
val taskIdKey = ActionParameters.Key<String>("taskId")
val actionKey = ActionParameters.Key<String>("action")
