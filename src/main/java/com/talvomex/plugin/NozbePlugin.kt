/*
 * Exposes Android features to React Native JavaScript as a native module: locale, time zone and
 * insets, clipboard, contacts, Google and Apple sign-in, store review, in-app updates, launcher
 * icons, caches and logs. Most methods act at once and return a value or settle their promise
 * directly, and UI work goes through NozbeUtils.runSafelyOnUIThread with the current activity.
 * Contact picking and Google sign-in are asynchronous: each stores its Promise in a field,
 * registers this module as an activity event listener, then starts an activity for result.
 * onActivityResult settles and clears that promise by request code and then unregisters.
 * getConstants also updates crash-detection preferences and reports, through the companion
 * initCount, whether more than one instance has been constructed.
 */
package com.talvomex.plugin

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.view.View
import android.view.ViewParent

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat

import com.android.installreferrer.api.InstallReferrerClient
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableArray
import com.facebook.react.views.scroll.ReactScrollView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.play.core.review.ReviewManagerFactory
import com.talvomex.MainActivity
import com.talvomex.MainApplication
import com.talvomex.R
import com.talvomex.components.SIWADialog
import com.talvomex.utils.DatabaseUtil
import com.talvomex.utils.FileUtils
import com.talvomex.utils.InAppUpdate
import com.talvomex.utils.LauncherIconUtil
import com.talvomex.utils.MemoryUtils
import com.talvomex.utils.NozbeUtils
import com.talvomex.utils.PlayStoreReferrer
import com.talvomex.utils.UIHelpers
import com.talvomex.utils.ViewUtils

import io.sentry.Sentry
import io.sentry.SentryLevel

import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@Suppress("UNUSED_PARAMETER")
class NozbePlugin(
    private val reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext), ActivityEventListener {
    /**
     * Set by pickContacts and settled and nulled in onActivityResult; a second call while one is
     * pending replaces it, so only the latest promise is settled.
     */
    private var pickContactsPromise: Promise? = null
    /**
     * Set by requestGoogleSignIn and settled and nulled in the GOOGLE_SIGN_IN_CODE branch of
     * onActivityResult; a second call while one is pending replaces it.
     */
    private var googleSignInPromise: Promise? = null
    private var pickAccountPromise: Promise? = null

    // Overridden method from ReactContextBaseJavaModule
    override fun getName(): String {
        // The name under which JavaScript finds this module among the native modules.
        return NAME
    }

    /**
     * Reports true only when this check and the one before it each came less than 15 seconds after
     * their predecessor. Each call stores the time and its own flag, and that flag becomes the
     * "before" value for the next call. Example: checks at 0 s, 10 s and 20 s give false, then
     * false (the flag is true but the earlier one was false), then true. On the first ever call
     * lastLaunchedAt is 0, so the gap is huge and the result is false.
     */
    private fun checkIfCrashy(): Boolean {
        val sp = reactContext.getSharedPreferences("crashDetection", Context.MODE_PRIVATE)
        val lastLaunchedAt = sp.getLong("crash_checker_last_launched_at", 0)
        val now = Date().time

        val editor = sp.edit()
        editor.putLong("crash_checker_last_launched_at", now)
        editor.apply()

        // Whole seconds, truncated: a gap of 14,999 ms gives 14, which counts as a crash.
        val timeDiff = TimeUnit.MILLISECONDS.toSeconds(now - lastLaunchedAt)

        // Read before the write below, so it holds the flag stored by the previous call and not
        // this one.
        val hasLaunchedAfterCrashBefore = sp.getBoolean("crash_checked_has_launched_after_crash", false)
        // If we've started less than 15 seconds after last start it means that we've crashed
        val hasLaunchedAfterCrash = timeDiff < 15
        val editor2 = sp.edit()
        editor2.putBoolean("crash_checked_has_launched_after_crash", hasLaunchedAfterCrash)
        editor2.apply()

        return hasLaunchedAfterCrash && hasLaunchedAfterCrashBefore
    }

    /**
     * Every call runs checkIfCrashy, so reading the constants also changes the crash-detection
     * state. didReload becomes true once a second instance of this module has been constructed.
     */
    override fun getConstants(): Map<String, Any> {
        return mapOf(
            "appInitTimestamp" to MainApplication.initTime.time,
            "didReload" to (initCount > 1),
            "isCrashy" to checkIfCrashy(),
            "_topInset" to UIHelpers.getTopInset(reactContext.currentActivity),
            "_bottomInset" to UIHelpers.getNavBarHeight(reactContext.currentActivity),
        )
    }

    /**
     * Synchronous, so JavaScript blocks until the time zone ID string is returned.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getTimeZone(): String {
        return TimeZone.getDefault().id
    }

    /**
     * Uses the first device locale from the system configuration. Resolves 1 to 7 with Monday as
     * 1: a locale whose week starts on Sunday (Calendar value 1) gives 7, and one starting on
     * Monday (Calendar value 2) gives 1.
     */
    @ReactMethod
    fun getFirstWeekday(promise: Promise) {
        val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        val locale = locales[0]
        locale?.let {
            val cal = Calendar.getInstance(locale)
            // Calendar counts from Sunday (1); here Monday is 1 and Sunday is 7
            val firstWeekday = if (cal.firstDayOfWeek == 1) 7 else cal.firstDayOfWeek - 1
            promise.resolve(firstWeekday)
        } ?: promise.resolve(2)
    }

    /**
     * Finds every activity that handles a VIEW of the scheme. It builds a chooser whose main
     * target is the launch intent of the first app, so the app opens at its start screen rather
     * than acting on the URI. Launch intents of the other apps, labeled with their name and icon,
     * go in as extra choices. Returns null when no app handles the scheme.
     */
    private fun createIntentToOpenAppsThatOpenUrlScheme(urlScheme: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme))
        val pm = reactContext.applicationContext.packageManager
        // Both branches query with no flags; the flags-object overload exists from API 33 on.
        val appList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            pm.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0))
        else
            @Suppress("DEPRECATION")
            pm.queryIntentActivities(intent, 0)

        if (appList.isNotEmpty()) {
            val firstAppIntent = pm.getLaunchIntentForPackage(appList.first().activityInfo.packageName)
            val chooser = Intent.createChooser(firstAppIntent, reactContext.getString(R.string.intl_emailChooserTitle))

            val otherAppList = mutableListOf<LabeledIntent>()
            appList
                .subList(1, appList.size)
                .forEach { info ->
                    val name = info.activityInfo.packageName
                    // Only calling getLaunchIntentForPackage gives us intents to apps
                    // which have their launch activity enabled (by default)
                    pm.getLaunchIntentForPackage(name)?.let { launchIntent ->
                        otherAppList.add(LabeledIntent(launchIntent, name, info.loadLabel(pm), info.icon))
                    }
                }
            if (otherAppList.isNotEmpty())
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, otherAppList.toTypedArray())
            // Needed because the chooser is started from the application context, not from an
            // activity.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return chooser
        } else {
            return null
        }
    }

    @ReactMethod
    fun openEmailApp() {
        // Nothing happens when no installed app handles mailto.
        val chooser = createIntentToOpenAppsThatOpenUrlScheme("mailto:")
        chooser?.let { reactContext.applicationContext.startActivity(it) }
    }

    @ReactMethod
    fun openTwoFactorApp() {
        val chooser = createIntentToOpenAppsThatOpenUrlScheme("otpauth://")
        chooser?.let { reactContext.applicationContext.startActivity(it) }
    }

    @ReactMethod
    fun hideSplashScreen() {
        // Inside the block, this is the activity the helper runs on, not this module.
        NozbeUtils.runSafelyOnUIThread(reactContext.currentActivity, true) {
            this.hideSplashScreen()
        }
    }

    @ReactMethod
    fun setColorScheme(style: String) {
        NozbeUtils.runSafelyOnUIThread(reactContext.currentActivity) {
            if (style == "dark") {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else if (style == "light") {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getPreferredLocales(): WritableArray {
        val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        val arr = mutableListOf<String>()
        for (i in 0..<locales.size()) {
            locales[i]?.toLanguageTag()?.let {
                arr.add(it)
            }
        }
        return Arguments.makeNativeArray(arr)
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getTopInset(): Int {
        return UIHelpers.getTopInset(reactContext.currentActivity)
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getBottomInset(): Double {
        // The helper's Int is widened to Double for JavaScript.
        return UIHelpers.getNavBarHeight(reactContext.currentActivity).toDouble()
    }

    @ReactMethod
    fun openNotificationSettings() {
        // Sets both the older app_package/app_uid extras and the provider package extra, so the
        // settings screen can find this app across Android versions.
        val intent = Intent()
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("app_package", reactContext.packageName)
        intent.putExtra("app_uid", reactContext.applicationInfo.uid)
        intent.putExtra("android.provider.extra.APP_PACKAGE", reactContext.packageName)
        // Required because reactContext is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        reactContext.startActivity(intent)
    }

    @ReactMethod
    fun reload() {
        NozbeUtils.runSafelyOnUIThread(reactContext.currentActivity) {
            this.forceReloadReactNative()
        }
    }

    /**
     * Restricting the picker to the email content type makes the returned URI point at an email
     * row, whose ADDRESS column onActivityResult reads. The listener is registered before
     * launching so the result is not missed.
     */
    @ReactMethod
    fun pickContacts(promise: Promise) {
        val uri = Uri.parse("content://contacts")
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(uri, ContactsContract.CommonDataKinds.Email.CONTENT_TYPE)

        reactContext.addActivityEventListener(this)
        pickContactsPromise = promise

        // The request code is matched in onActivityResult to route the picked contact back to
        // pickContactsPromise.
        reactContext.startActivityForResult(intent, CONTACT_PICK_REQUEST_CODE, null)
    }

    /**
     * Opens the system insert-contact screen with the email stored as a work address. When name is
     * null, a string resource is used as the name. The finish extra asks the contacts app to
     * return once the contact is saved.
     */
    @ReactMethod
    fun addContact(email: String, name: String?) {
        val intent = Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name ?: reactContext.getString(R.string.intl_emailToNozbe))
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email)
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
        intent.putExtra("finishActivityOnSaveCompleted", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        reactContext.startActivity(intent)
    }

    @ReactMethod
    fun requestGoogleSignIn(promise: Promise) {
        // Stored before launching so onActivityResult with GOOGLE_SIGN_IN_CODE can settle it; it
        // is cleared in a finally block there.
        googleSignInPromise = promise

        // The requested server auth code is what the promise finally resolves with; it is not an
        // ID token.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .build()

        val googleSignInClient = GoogleSignIn.getClient(reactContext, gso)

        reactContext.addActivityEventListener(this)
        // If there is no current activity the intent is never started, and the request ends as a
        // sign-in without a result, which rejects the promise and removes the listener.
        reactContext.currentActivity?.startActivityForResult(googleSignInClient.signInIntent, GOOGLE_SIGN_IN_CODE)
            ?: onActivityResult(null, GOOGLE_SIGN_IN_CODE, Activity.RESULT_CANCELED, null)
    }

    @ReactMethod
    fun googleLogout() {
        // Builds a client with the same options as requestGoogleSignIn. signOut runs
        // asynchronously and its result is not observed, so JavaScript gets no confirmation.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .build()

        val googleSignInClient = GoogleSignIn.getClient(reactContext, gso)
        googleSignInClient.signOut()
    }

    @ReactMethod
    fun requestSignInWithApple(serverUrl: String, state: String, promise: Promise) {
        NozbeUtils.runSafelyOnUIThread(reactContext.currentActivity, true) {
            // The token passed to the success callback resolves the promise. Closing or cancelling
            // the dialog rejects it with a fixed message.
            val dialog = SIWADialog.newInstance(
                serverUrl,
                state,
                { token -> promise.resolve(token) }, // OnSuccess
                { promise.reject("NozbePlugin.requestSignInWithApple", "User canceled SIWA or dialog was closed for other reason") } // OnFailure
            )
            dialog.show(this.supportFragmentManager, "siwaDialogTag")
        }
    }

    /**
     * Looks up the view using reactTag as its ID and returns silently if there is no activity, no
     * such view or no enclosing ReactScrollView. The scroll runs when the view is not fully within
     * the scroll view's hit rectangle or is partly clipped vertically.
     */
    @ReactMethod
    fun scrollIntoView(reactTag: Int) {
        val activity = reactContext.currentActivity ?: return

        val view = activity.findViewById<View?>(reactTag) ?: return

        // Walk up the hierarchy to the nearest enclosing ReactScrollView
        var parentView: ViewParent? = view.parent
        while (parentView != null && parentView !is ReactScrollView) {
            parentView = parentView.parent
        }
        val scrollView = parentView as? ReactScrollView ?: return

        val visibleRect = Rect()
        scrollView.getHitRect(visibleRect)

        val viewRect = Rect()
        view.getGlobalVisibleRect(viewRect)
        if (!visibleRect.contains(viewRect) || viewRect.height() < view.height) {
            // Posted so the offset is measured after any pending layout pass.
            scrollView.post {
                // Centers the view: a child 1200 px down in a 800 px tall scroll view gives 1200 -
                // 400 = 800, which puts its top at the middle of the viewport.
                val offset = ViewUtils.getDeepChildOffset(scrollView, view) - (scrollView.height / 2)
                scrollView.reactSmoothScrollTo(0, offset)
            }
        }
    }

    /**
     * Receives results for any activity while registered and routes them by request code. In the
     * contact branch a successful read resolves and nulls the promise first, so the reject after
     * the nested checks does nothing.
     */
    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CONTACT_PICK_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val contactData = data.data
                        if (contactData != null) {
                            val contactEmails = arrayOf(ContactsContract.CommonDataKinds.Email.ADDRESS)
                            val emailCursor = reactContext.contentResolver.query(contactData, contactEmails, null, null, null)
                            if (emailCursor == null) {
                                Sentry.captureMessage("Cursor of picked contacts is null but it shouldn't be", SentryLevel.WARNING)
                            } else {
                                emailCursor.use { cursor ->
                                    if (pickContactsPromise == null) {
                                        throw NullPointerException("Pick contact promise is null but it shouldn't be")
                                    } else {
                                        // The picked URI names a single email row, so only the
                                        // first row is read.
                                        cursor.moveToFirst()
                                        val value = DatabaseUtil.run { cursor.getValueFromColumn<String>(ContactsContract.CommonDataKinds.Email.ADDRESS) }

                                        val array = Arguments.createArray()
                                        // The result goes back as a one-element array of the
                                        // address.
                                        array.pushString(value)

                                        pickContactsPromise?.resolve(array)
                                        pickContactsPromise = null
                                    }
                                }
                            }
                        }
                    }
                }
                // No contact was picked, or the result gave no email (no data, no URI or no
                // cursor): the promise still pending is rejected.
                pickContactsPromise?.reject("NozbePlugin.pickContacts", resultCode.toString())
                pickContactsPromise = null
            }
            GOOGLE_SIGN_IN_CODE -> {
                try {
                    // When called with null data (no current activity in requestGoogleSignIn), the
                    // resulting task is expected to fail and reach the ApiException catch below.
                    val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                    // A null account rejects, as a sign-in that gave no account.
                    val account = task.getResult(ApiException::class.java)
                    if (account == null) googleSignInPromise?.reject("NozbePlugin.googleSignIn", "No account")
                    else googleSignInPromise?.resolve(account.serverAuthCode)
                } catch (e: ApiException) {
                    googleSignInPromise?.reject("NozbePlugin.googleSignIn", e.message)
                } finally {
                    googleSignInPromise = null
                }
            }
        }
        // Runs for every request code.
        reactContext.removeActivityEventListener(this)
    }

    /**
     * Required by ActivityEventListener.
     */
    override fun onNewIntent(intent: Intent?) {
        // No need to handle this event
    }

    @ReactMethod
    fun removeAllCaches() {
        FileUtils.clearCacheAndDownloads(reactContext)
    }

    @ReactMethod
    @Throws(IOException::class)
    fun getNativeLogs(promise: Promise) {
        // logcat -d dumps the current buffer and exits, so the pipeline ends and the read below
        // terminates. grep keeps only lines that contain the exact lowercase text. A failure to
        // start the process throws IOException to the caller.
        val proc = Runtime.getRuntime().exec(arrayOf("sh", "-c", "logcat -d | grep nozbe"))
        val reader = proc.inputStream.bufferedReader()
        // Newest lines first, capped at 300, joined with newlines. The reader and then the process
        // with its streams are closed once read.
        promise.resolve(reader.use { it.readLines() }.reversed().take(300).joinToString("\n"))
        proc.destroy()
    }

    @ReactMethod
    fun setClipboard(value: String) {
        val clipboardManager = ContextCompat.getSystemService(reactContext.applicationContext, ClipboardManager::class.java) ?: return
        // The copied text is also used as the clip label. When no clipboard service exists, the
        // method returns without copying.
        val clipData = ClipData.newPlainText(value, value)
        clipboardManager.setPrimaryClip(clipData)
    }

    @ReactMethod
    fun showAcknowledgements() {
        NozbeUtils.runSafelyOnUIThread(reactContext.currentActivity, true) {
            // Requires the current activity to be MainActivity; the cast throws for any other
            // activity or for null.
            AcknowledgementsDialog().showLicenses(reactContext.currentActivity as MainActivity)
        }
    }

    @ReactMethod
    fun benchmarkCrash(): Void {
        // Ends the process.
        System.exit(0)
        // Reached only if exit returns; it lets the function satisfy its Void return type.
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    @ReactMethod
    fun getAdsToken(promise: Promise) {
        val playStoreReferrer = PlayStoreReferrer(reactContext)
        // Resolves with the install referrer string. On failure the callback's response code is
        // turned into its constant name, or into a message that carries the raw code.
        playStoreReferrer.connectToReferrer(
            { details ->
                promise.resolve(details.installReferrer)
            },
            { responseCode ->
                val message = when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
                    InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR -> "PERMISSION_ERROR"
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
                    else -> "Unexpected error with responseCode: $responseCode"
                }
                promise.reject("NozbePlugin.getAdsToken.callback", message)
            }
        )
    }

    @ReactMethod
    fun setIconName(name: String) {
        LauncherIconUtil.setIcon(name, reactContext.applicationContext)
    }

    @ReactMethod
    fun getIconName(promise: Promise) {
        // Resolves null when no current icon is found.
        val name = LauncherIconUtil.getCurrentIcon(reactContext.applicationContext)?.name
        promise.resolve(name)
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getMemoryUsed(): Int {
        // Scales the getPss value by 1024 and truncates it to Int.
        return (MemoryUtils.getPss() * 1024).toInt()
    }

    @ReactMethod
    fun installUpdate() {
        // The update check is asynchronous. The update starts only if one is available and an
        // activity exists when the callback runs; otherwise nothing happens, and JavaScript gets
        // no result either way.
        InAppUpdate.getAppUpdateInfo(reactContext) { appUpdateInfo ->
            if (InAppUpdate.isUpdateAvailable(appUpdateInfo)) {
                val currentActivity = reactContext.currentActivity
                if (currentActivity != null) {
                    InAppUpdate.startUpdate(currentActivity, appUpdateInfo)
                }
            }
        }
    }

    @ReactMethod
    fun requestStoreReview(reactTag: Int) {
        NozbeUtils.runSafelyOnUIThread(reactContext.currentActivity, true) {
            // The reactTag parameter is not used. A failed review request is ignored, and a
            // successful one launches the review flow on the current activity, this.
            val manager = ReviewManagerFactory.create(reactContext)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // We got the review info
                    val reviewInfo = task.result
                    manager.launchReviewFlow(this, reviewInfo)
                }
            }
        }
    }

    @ReactMethod
    fun getLoggedInAccount(promise: Promise) {
        // Resolves the server auth code of the last signed-in Google account, or null when there
        // is none.
        promise.resolve(GoogleSignIn.getLastSignedInAccount(reactContext)?.serverAuthCode)
    }

    companion object {
        const val NAME: String = "NozbePlugin"

        /**
         * Counts constructions of this class and is shared by all instances; getConstants reports
         * a reload once it passes 1.
         */
        var initCount = 0
    }

    init {
        initCount++
    }
}

const val publicClientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"
/**
 * Request codes compared in onActivityResult; they must stay distinct so each result reaches the
 * matching promise.
 */
const val CONTACT_PICK_REQUEST_CODE = 747
const val ACCOUNT_PICK_REQUEST_CODE = 748
const val GOOGLE_SIGN_IN_CODE = 800
