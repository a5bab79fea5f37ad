/*
 * Defines string tags for a picker being dismissed or a time being set.
 */
package com.talvomex.plugin

const val ACTION_DISMISSED = "dismissedAction"

const val ACTION_TIME_SET = "timeSetAction"
