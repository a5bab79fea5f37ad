/*
 * Reads the Play Store install referrer on the first launch and opens it as an in-app deep link.
 * The first-launch check reads a flag from the given preferences, and the connection step passes
 * the referrer details to a callback. The last step turns a path-like referrer into a VIEW intent.
 */
package com.talvomex.utils

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails

public class PlayStoreReferrer(val context: Context) {
  fun getInternalInstallReferrer(sharedPreferences: SharedPreferences) {
    // A missing key reads as true. A SecurityException leaves the value false, so the referrer is
    // never fetched.
    var isFirstLaunch = false
    try {
      isFirstLaunch = sharedPreferences.getBoolean(first_launch_key, true)
    } catch (e: SecurityException) {
      // Do nothing
    }
    if (isFirstLaunch) {
      // The flag is cleared only inside the success callback, so a failed connection is retried on
      // the next launch.
      connectToReferrer({
        val editor = sharedPreferences.edit()
        editor.putBoolean(first_launch_key, false)
        editor.apply()

        findAndOpenInternalInstallReferrer(it)
      })
    }
  }

  internal fun findAndOpenInternalInstallReferrer(referrerDetails: ReferrerDetails) {
    val referrer = referrerDetails.installReferrer
    // Only referrers that start with "/" and don't contain "organic" are opened. For example,
    // "/a/b" is appended right after goto.
    if (!(referrer.contains("organic") || !referrer.startsWith("/"))) {
      val intent = Intent(
        Intent.ACTION_VIEW, Uri.parse("talvomex://goto$referrer")
      )
      // NEW_TASK is needed because context may not be an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      context.startActivity(intent)
    }
  }

  fun connectToReferrer(onSuccess: (referrerDetails: ReferrerDetails) -> Unit, onError: (responseCode: Int) -> Unit = {}) {
    val referrerClient = InstallReferrerClient.newBuilder(context).build()
    referrerClient.startConnection(object : InstallReferrerStateListener {
      override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
          InstallReferrerClient.InstallReferrerResponse.OK -> {

            val response = referrerClient.installReferrer
            onSuccess(response)

            // The connection is ended only after onSuccess returns.
            referrerClient.endConnection()
          }

          else -> {
            if (referrerClient.isReady) {
              referrerClient.endConnection()
            }
            onError(responseCode)
          }
        }
      }

      override fun onInstallReferrerServiceDisconnected() {
      }
    })
  }
}

const val first_launch_key = "FirstLaunch"
