package com.talvomex.widget.piast

import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Keys under which a widget's stored state keeps its team and its view-size choice as strings.
 */
val teamPreferencesKey = stringPreferencesKey("Team")
val smallViewPreferencesKey = stringPreferencesKey("SmallView")
