@file:JvmName("PlayStoreReferrerKt")

package com.talvomex.utils

/**
 * The SharedPreferences key for the first-launch flag. A missing key reads as true.
 */
const val first_launch_key = "FirstLaunch"
