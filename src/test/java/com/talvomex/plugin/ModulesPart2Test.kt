/*
 * Tests NozbePlugin and other platform-facing modules against a live MainActivity. The areas are
 * app facts, the launcher icon, clipboard and caches, the crash check, email, Apple and Google
 * sign-in, contacts, acknowledgements, the file picker, push registration and billing. Activities
 * started for a result are driven through the activity's shadow: the test takes the next started
 * intent and feeds back a result code and data. Promises come from JavaScript.pending, whose list
 * receives the resolved value or, on rejection, a map whose code names the failing call.
 */
package com.talvomex.plugin

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.google.firebase.messaging.FirebaseMessaging
import com.talvomex.JavaScript
import com.talvomex.MainActivity
import com.talvomex.QueryOnlyProvider
import com.talvomex.components.SIWADialog
import com.talvomex.utils.ViewUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ModulesPart2Test {
    private val main = Looper.getMainLooper()
    private val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { shadowOf(main).idle() }
    /**
     * Field initialisers run in order, so the plugin is fetched only after the activity exists.
     */
    private val nozbe = JavaScript.module<NozbePlugin>("NozbePlugin")


    @Test
    fun nozbePluginAnswersAboutTheAppAndKeepsItsIconClipboardAndCaches() {
        assertEquals(false, nozbe.constants["isCrashy"])
        assertEquals(TimeZone.getDefault().id, nozbe.getTimeZone())
        assertEquals("en-US", nozbe.getPreferredLocales().getString(0))
        assertNull(JavaScript.await { nozbe.getLoggedInAccount(it) })
        assertTrue(JavaScript.await { nozbe.getNativeLogs(it) } is String)

        // No icon has been chosen at first, so getIconName resolves null.
        assertNull(JavaScript.await { nozbe.getIconName(it) })
        nozbe.setIconName("AppIcon7")
        assertEquals("AppIcon7", JavaScript.await { nozbe.getIconName(it) })
        val launcher = activity.packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.packageName), 0)
        // After choosing AppIcon7, the launcher query finds exactly one activity, the AppIcon7
        // alias.
        assertEquals(listOf("com.talvomex.AppIcon7"), launcher.map { it.activityInfo.name })

        nozbe.setClipboard("task link")
        assertEquals("task link", activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        val cached = File(activity.cacheDir, "old.bin").apply { writeText("x") }
        // removeAllCaches removes the file placed in cacheDir.
        nozbe.removeAllCaches()
        assertFalse(cached.exists())
    }

    @Test
    fun crashyIsTheSecondQuickRelaunchInARow() {
        // Three more plugin instances are built back to back, each reading isCrashy once; only the
        // third reports true.
        val checks = (1..3).map { NozbePlugin(JavaScript.context() as com.facebook.react.bridge.ReactApplicationContext).constants["isCrashy"] }
        assertEquals(listOf(false, false, true), checks)
    }

    @Test
    fun emailAppOpensAChooserOfTheAppsThatHandleMailto() {
        val mail = ComponentName("org.example.mail", "org.example.mail.Inbox")
        // The mail app is registered with both a mailto view filter and a launcher entry.
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("mailto") })
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }

        nozbe.openEmailApp()
        val chooser = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val target = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The target passes whether it names the app by package or by component.
        assertEquals("org.example.mail", target.`package` ?: target.component!!.packageName)
    }

    @Test
    fun signInWithAppleResolvesTheServersCallbackAndACancelRejects() {
        val (answers, promise) = JavaScript.pending()
        nozbe.requestSignInWithApple("https://api.tasks.example", "s1", promise)
        // The dialog appears through a fragment transaction, so the looper is idled before it is
        // looked up by tag.
        shadowOf(main).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("siwaDialogTag") as SIWADialog
        val web = dialog.requireView() as WebView
        // The result is taken when a page under the server's apple-signin path starts loading;
        // code, is_new and conflict become code, isNewAccount and conflict, with True and False
        // read as booleans.
        shadowOf(web).webViewClient.onPageStarted(web, "https://api.tasks.example/apple-signin?code=c1&is_new=True&conflict=False", null)
        val token = answers.single() as ReadableMap
        assertEquals(listOf<Any?>("c1", true, false), listOf(token.getString("code"), token.getBoolean("isNewAccount"), token.getBoolean("conflict")))

        val (cancelled, cancelPromise) = JavaScript.pending()
        nozbe.requestSignInWithApple("https://api.tasks.example", "s2", cancelPromise)
        shadowOf(main).idle()
        (activity.supportFragmentManager.findFragmentByTag("siwaDialogTag") as DialogFragment).dialog!!.cancel()
        shadowOf(main).idle()
        // Cancelling the dialog rejects with the code NozbePlugin.requestSignInWithApple.
        assertEquals("NozbePlugin.requestSignInWithApple", (cancelled.single() as ReadableMap).getString("code"))

        // A page that cannot load, offline, rejects as well; a failed image on it does not.
        val (failed, failPromise) = JavaScript.pending()
        nozbe.requestSignInWithApple("https://api.tasks.example", "s3", failPromise)
        shadowOf(main).idle()
        val offline = (activity.supportFragmentManager.findFragmentByTag("siwaDialogTag") as SIWADialog).requireView() as WebView
        // Builds a request for the authorize page, either for the main frame or, with false, as a
        // subresource.
        fun load(page: Boolean) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://appleid.apple.com/auth/authorize")
            override fun isForMainFrame() = page
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val noNetwork = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_INTERNET_DISCONNECTED"
        }
        shadowOf(offline).webViewClient.onReceivedError(offline, load(false), noNetwork)
        shadowOf(main).idle()
        // The subresource error leaves the promise unsettled; only the main-frame error below
        // rejects it.
        assertTrue(failed.isEmpty())
        shadowOf(offline).webViewClient.onReceivedError(offline, load(true), noNetwork)
        shadowOf(main).idle()
        assertEquals("NozbePlugin.requestSignInWithApple", (failed.single() as ReadableMap).getString("code"))
    }

    @Test
    fun googleSignInStartsGooglesScreenAndRejectsWithoutAnAccountAndLogoutReturns() {
        val (answers, promise) = JavaScript.pending()
        nozbe.requestGoogleSignIn(promise)
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(800, signIn.requestCode)
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.intent.component!!.className)
        // A cancelled result with no data means no account, and the promise rejects with
        // NozbePlugin.googleSignIn.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        assertEquals("NozbePlugin.googleSignIn", (answers.single() as ReadableMap).getString("code"))
        // googleLogout is called to show that it returns without throwing.
        nozbe.googleLogout()
    }

    /** The contacts app's provider: every contact it is asked for has one email. */
    class Contacts : QueryOnlyProvider() {
        /**
         * Every query answers one row with one value, whatever the selection; MatrixCursor
         * requires the row length to match the projection, so the projection must name exactly one
         * column.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf("ann@example.com")) }
    }

    @Test
    fun aPickedContactGivesItsEmailACancelRejectsAndAContactIsAddedInTheContactsApp() {
        // The provider is registered under the contacts authority, so the plugin's lookup of the
        // picked contact reaches it.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val (answers, promise) = JavaScript.pending()
        nozbe.pickContacts(promise)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK to ContactsContract.CommonDataKinds.Email.CONTENT_TYPE, pick.intent.action to pick.intent.type)
        // The picked data URI points at row 7; the provider ignores the row and returns its one
        // email.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7")))
        assertEquals("ann@example.com", (answers.single() as ReadableArray).getString(0))

        val (cancelled, cancelPromise) = JavaScript.pending()
        nozbe.pickContacts(cancelPromise)
        // A cancelled pick rejects with NozbePlugin.pickContacts.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("NozbePlugin.pickContacts", (cancelled.single() as ReadableMap).getString("code"))

        // With null as the second argument, the insert screen gets the name Email to tasks next to
        // the email.
        nozbe.addContact("inbox@example.com", null)
        val insert = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT to ContactsContract.Contacts.CONTENT_URI, insert.action to insert.data)
        assertEquals(listOf("inbox@example.com", "Email to tasks"), listOf(ContactsContract.Intents.Insert.EMAIL, ContactsContract.Intents.Insert.NAME).map { insert.getStringExtra(it) })
    }

    @Test
    fun acknowledgementsShowTheLicencesThenTheRestFromTheAssets() {
        nozbe.showAcknowledgements()
        shadowOf(main).idle()
        val licences = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The first dialog holds a WebView that loads the licences page from the assets.
        assertEquals("file:///android_asset/open_source_licenses.html", shadowOf(ViewUtils.findChildInViewGroup(licences.window!!.decorView) { it is WebView } as WebView).lastLoadedUrl)

        licences.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits in 20 rounds of idling plus a 20 ms sleep, for work that finishes outside the main
        // looper, until the second dialog is up.
        repeat(20) { shadowOf(main).idle(); Thread.sleep(20) }
        val rest = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The second dialog holds a TextView whose text mentions WatermelonDB.
        val text = ViewUtils.findChildInViewGroup(rest.window!!.decorView) { it is TextView && "WatermelonDB" in it.text } as TextView?
        assertTrue(text != null)
    }

    @Test
    fun aPickedFileIsCopiedToTheCacheAndOpenedThroughTheFileProvider() {
        val picker = JavaScript.module<FilePickerPlugin>("FilePickerPlugin")
        // A file already in the cache is used as the picked document; its 4 characters give the
        // expected size of 4.
        val report = File(activity.cacheDir, "report.pdf").apply { writeText("%PDF") }
        val (answers, promise) = JavaScript.pending()

        picker.pickFile("files", false, "application/pdf", promise)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, request.intent.action)
        // The result carries a content URI from the app's FileProvider, which the plugin reads and
        // copies.
        val picked = FileProvider.getUriForFile(activity, "com.talvomex.fileprovider", report)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        val file = (answers.single() as ReadableArray).getMap(0)!!
        assertEquals(listOf<Any?>("report.pdf", "application/pdf", 4), listOf(file.getString("name"), file.getString("type"), file.getInt("size")))
        // The copy is returned as a file URI under cacheDir, whatever form the source URI had.
        assertTrue(file.getString("uri")!!.startsWith("file://${activity.cacheDir}"))

        val (opened, openPromise) = JavaScript.pending()
        // Opening the cached file starts a view intent whose data goes through the app's
        // FileProvider authority, and the promise resolves true.
        picker.openFile(file.getString("uri")!!, openPromise)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "com.talvomex.fileprovider", view.action to view.data!!.authority)
        assertEquals(listOf<Any?>(true), opened)

        val (cancelled, cancelPromise) = JavaScript.pending()
        // A cancelled pick rejects with the image-picker no-image code, even in file mode.
        picker.pickFile("files", true, "*/*", cancelPromise)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("FilePickerPlugin.image-picker.no-image", (cancelled.single() as ReadableMap).getString("code"))
    }

    @Test
    fun pushRegistrationTurnsFirebaseAutoInitOnAndOff() {
        val push = JavaScript.module<NotificationPlugin>("NotificationsPlugin")

        // register turns Firebase auto-init on and unregister turns it off.
        push.register()
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled)
        push.unregister()
        assertFalse(FirebaseMessaging.getInstance().isAutoInitEnabled)
        // Under this run's permission state, areNotificationsEnabled resolves enabled.
        assertEquals("enabled", JavaScript.await { push.areNotificationsEnabled(it) })
    }

    @Test
    fun withoutPlayBillingNoProductIsSoldAndAFailedPurchaseRejects() {
        val money = JavaScript.module<InAppPurchasesPlugin>("InAppPurchasesPlugin")
        val (answers, promise) = JavaScript.pending()

        // Without Play Billing on the host, the purchase does not settle on its own: after 20
        // rounds of idling and sleeping nothing has resolved.
        money.purchaseProduct("pro_yearly", "u1", null, promise)
        repeat(20) { shadowOf(main).idle(); Thread.sleep(20) }
        assertTrue(answers.isEmpty())
        // The failure is fed in through the purchase listener with BILLING_UNAVAILABLE and no
        // purchases. The promise rejects with that name as its message, the name is logged under
        // onPurchasesUpdated, and JavaScript gets no completeInAppPurchase call.
        money.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE).build(), null)
        assertEquals("BILLING_UNAVAILABLE", (answers.single() as ReadableMap).getString("message"))
        assertEquals("BILLING_UNAVAILABLE", ShadowLog.getLogsForTag("onPurchasesUpdated").single().msg)
        assertTrue(JavaScript.received().none { "completeInAppPurchase" in it })
    }
}
