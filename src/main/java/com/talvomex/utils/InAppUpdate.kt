/*
 * Wraps the Play Core update manager to check for app updates and start them. One manager is
 * created lazily from the first context passed in and cached in the object, so later calls reuse
 * it. The expected order is getAppUpdateInfo first, then the predicates on the returned info, then
 * startUpdate with that same info for an immediate update.
 */
package com.talvomex.utils

import android.app.Activity
import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

object InAppUpdate {
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * With staleness 14 and immediate updates allowed, shouldForceUpdate returns true; at 13 it
     * returns false.
     */
    private const val DAYS_FOR_IMMEDIATE_UPDATE = 14 // 2 weeks

    /**
     * This does not store the manager; each caller assigns the result back to appUpdateManager.
     */
    private fun getAppUpdateManager(context: Context) =
        appUpdateManager ?: AppUpdateManagerFactory.create(context)

    fun getAppUpdateInfo(context: Context, doOnCheck: (AppUpdateInfo) -> Unit) {
        appUpdateManager = getAppUpdateManager(context).apply {
            // The check runs asynchronously and doOnCheck is called only on success; failures are
            // not reported.
            appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                doOnCheck(appUpdateInfo)
            }
        }
    }

    fun startUpdate(activity: Activity, appUpdateInfo: AppUpdateInfo) {
        appUpdateManager = getAppUpdateManager(activity).apply {
            startUpdateFlow(
                appUpdateInfo,
                activity,
                AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)
            )
        }
    }

    /**
     * An unknown staleness counts as -1 and never forces an update.
     */
    fun shouldForceUpdate(info: AppUpdateInfo) =
        (info.clientVersionStalenessDays()
            ?: -1) >= DAYS_FOR_IMMEDIATE_UPDATE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)

    /**
     * Other states, such as an update already in progress, give false.
     */
    fun isUpdateAvailable(info: AppUpdateInfo) =
        info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
}
