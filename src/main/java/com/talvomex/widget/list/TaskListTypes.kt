/*
 * Enumerates two task list kinds, PIAST and PROJECT.
 */
package com.talvomex.widget.list

enum class TaskListTypes {
  PIAST,
  PROJECT,
}
