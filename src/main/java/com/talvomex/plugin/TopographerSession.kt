package com.talvomex.plugin

import android.view.View

/**
 * Holds the root view and the views registered for a Topographer session
 */
class TopographerSession(val rootView: View) {
  private val views = mutableMapOf<Int, View>()

  /** Register a view in this session */
  fun <T : View> register(view: T) =
    run {
      // Views are keyed by id, so a later view with the same id replaces the earlier one.
      views[view.id] = view
      view.id
    }

  /** Find registered view in this session */
  fun getView(id: Int): View = views[id] ?: throw Exception("View $id is not registered")

  /** Whether the views should animate */
  var shouldAnimate = true
}
