/*
 * Actions on a task; getName gives the lowercase form used in action extras.
 */
package com.talvomex.widget.list.services

enum class TaskActions {
  DONE,
  STAR,
  COMMENT,
  ;

  fun getName(): String = name.lowercase()
}
