/*
 * Defines a fixed set of four list kinds. Each one supplies a string resource for its icon, a
 * color resource and a path string, and getTranslatedName gives its localized label.
 */
package com.talvomex.utils

import android.content.Context
import com.talvomex.R

enum class PIAST {
  Priority {
    override val icon: Int
      get() = R.string.icon_starFill

    override val color: Int
      get() = R.color.priority

    override val path: String
      get() = "priority"
  },
  Incoming {
    override val icon: Int
      get() = R.string.icon_incoming

    override val color: Int
      get() = R.color.incoming

    override val path: String
      get() = "incoming"
  },
  Activity {
    override val icon: Int
      get() = R.string.icon_follow

    override val color: Int
      get() = R.color.activity

    override val path: String
      get() = "activity"
  },
  SingleTasks {
    override val icon: Int
      get() = R.string.icon_singleTasks

    override val color: Int
      get() = R.color.singleTasks

    override val path: String
      get() = "single_tasks"
  };

  /**
   * These are abstract, so every constant must provide its own values or the enum won't compile.
   */
  abstract val icon: Int
  abstract val color: Int
  abstract val path: String

  fun getTranslatedName(context: Context): String {
    // The when lists each constant with no else branch, so any new constant needs a name here
    // before this compiles.
    return when (this) {
      Priority -> context.getString(R.string.intl_priority)
      Incoming -> context.getString(R.string.intl_incoming)
      Activity -> context.getString(R.string.intl_activity)
      SingleTasks -> context.getString(R.string.intl_singleTasks)
    }
  }
}
