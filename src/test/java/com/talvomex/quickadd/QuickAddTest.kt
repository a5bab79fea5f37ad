/*
 * Runs the quick-add screen under Robolectric and checks the work request it enqueues to add a
 * task. open() builds the activity with Screen following it, and Screen then drives taps, typing
 * and key presses. Each send is read back from WorkManager by the AddTaskWorker tag, with its
 * input loaded straight from the work database. Login state and rows come from TestData; some
 * tests then run the worker and check the call JavaScript receives. The pickers are dialog
 * fragments looked up by tag.
 */
package com.talvomex.quickadd

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.KeyEvent
import android.view.View
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.datepicker.MaterialDatePicker
import com.talvomex.JavaScript
import com.talvomex.MainActivity
import com.talvomex.MainApplication
import com.talvomex.QueryOnlyProvider
import com.talvomex.Screen
import com.talvomex.TestData
import com.talvomex.Views
import com.talvomex.plugin.KeychainPlugin
import com.talvomex.quickadd.services.AddTaskWorker
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.json.JSONObject
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class QuickAddTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(intent: Intent = Intent(app, QuickAddActivity::class.java)): QuickAddActivity {
        // Screen follows before the activity is built and settles after it, so each test starts on
        // a set-up screen.
        Screen.follow()
        return Robolectric.buildActivity(QuickAddActivity::class.java, intent).setup().get().also { Screen.settle() }
    }

    /** A share as the system delivers it: to the activity whose intent filter takes it. */
    private fun shared(share: Intent): Intent =
        share.setComponent(app.packageManager.resolveActivity(share, 0)!!.activityInfo.run { ComponentName(packageName, name) })

    /** The window of the sheet or dialog that the screen opened under [tag]. */
    private fun sheet(activity: QuickAddActivity, tag: String): View {
        Screen.settle()
        // This throws if the tag names no dialog fragment or its dialog is not showing; the
        // decorView is the root searched for rows.
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView
    }

    /** The AddTaskWorker requests enqueued so far, oldest first, with their input. */
    private fun sent(): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfosByTag(AddTaskWorker::class.java.name).get()

    private fun input(work: WorkInfo): Data {
        var data: Data? = null
        // Room rejects queries on the main thread, which Robolectric tests run on, so the read
        // runs on its own thread and join waits for it.
        thread { data = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!.input }.join()
        return data!!
    }

    @Test
    fun loggedOutTheModalClosesOrOpensTheAppToLogIn() {
        val closed = open()
        Screen.click("Close")
        assertTrue(closed.isFinishing)

        val loggingIn = open()
        Screen.click("Log in")
        // Log in starts MainActivity and closes the modal.
        assertEquals(MainActivity::class.java.name, shadowOf(loggingIn).nextStartedActivity.component!!.className)
        assertTrue(loggingIn.isFinishing)
    }

    @Test
    fun aTypedTaskIsSentWithTheFieldsFromTheWidgetAndABlankNameSendsNothing() {
        TestData.loggedIn(app)
        // The extras a widget passes, project p1 and the priority flag, prefill the form, so
        // Launch shows as the chosen project.
        val activity = open(Intent(app, QuickAddActivity::class.java).putExtra("project_id", "p1").putExtra("is_priority", true))
        assertNotNull(Screen.find("Launch"))

        Screen.type("Buy milk")
        Screen.imeAction()
        val task = input(sent().single())
        // teamId and responsibleId are not in the intent; they come from p1's team and the
        // logged-in user's membership in TestData.
        assertEquals(listOf<Any?>("Buy milk", "p1", "t1", true, "m1"), listOf(task.getString("name"), task.getString("projectId"), task.getString("teamId"), task.getBoolean("isPriority", false), task.getString("responsibleId")))
        // After a send the name field is empty again and a Task sent notice offers to open the
        // project.
        assertEquals("", Screen.texts(Screen.field()).single())
        assertNotNull(Screen.find("Task sent"))
        Screen.click("Open project")
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A name of only spaces counts as blank: no second request is enqueued.
        Screen.type("   ")
        Screen.imeAction()
        assertEquals(1, sent().size)

        // In a project whose members leave out the current user, sending clears the form all the same.
        TestData.insert(app, "projects", "id" to "p3", "name" to "Private", "team_id" to "t1", "is_open" to 0, "is_favorite" to 0, "is_single_actions" to 0, "color" to "red")
        // The second open() replaces the screen that Screen follows, so the typing below goes to
        // p3's form.
        open(Intent(app, QuickAddActivity::class.java).putExtra("project_id", "p3"))
        Screen.type("Draft")
        Screen.imeAction()
        assertEquals(2, sent().size)
        assertEquals("", Screen.texts(Screen.field()).single())
    }

    @Test
    fun aProjectPickerOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() {
        TestData.loggedIn(app)
        Screen.follow()
        // The activity is built without open() so that the controller is kept for saving and
        // recreating the activity.
        val screen = Robolectric.buildActivity(QuickAddActivity::class.java).setup().also { Screen.settle() }
        Screen.click("Single tasks")
        // When no project is given, the project label reads Single tasks, and tapping it opens the
        // PROJECT_PICKER sheet.
        assertNotNull(screen.get().supportFragmentManager.findFragmentByTag("PROJECT_PICKER"))

        // Android saves the screen and builds it anew from that state, its open sheet included.
        val state = Bundle().also { screen.saveInstanceState(it).pause().stop().destroy() }
        val again = Robolectric.buildActivity(QuickAddActivity::class.java).setup(state).also { Screen.settle() }
        // The rebuilt screen has no picker fragment, so the sheet was dropped rather than
        // restored.
        assertNull(again.get().supportFragmentManager.findFragmentByTag("PROJECT_PICKER"))
    }

    @Test
    fun thePickersSetTheTeamTheProjectTheResponsibleTheDueDateThePriorityAndTheComment() {
        TestData.loggedIn(app)
        // Team t2 has the user as active member m3 and its own project p2, so p2 can be picked
        // once Beta is the team.
        TestData.insert(app, "teams", "id" to "t2", "name" to "Beta", "is_shared_team" to 0, "sidebar_position" to 2.0, "color" to "green")
        TestData.insert(app, "team_members", "id" to "m3", "team_id" to "t2", "user_id" to "u1", "status" to "active")
        TestData.insert(app, "projects", "id" to "p2", "name" to "Roadmap", "team_id" to "t2", "is_open" to 1, "is_favorite" to 0, "is_single_actions" to 0, "color" to "teal")
        val activity = open()
        Screen.click("Single tasks")
        // Before the team is switched, the sheet lists only the current team's projects, so
        // Roadmap is absent.
        assertNull(Views.texts(sheet(activity, "PROJECT_PICKER")).find { it == "Roadmap" })
        Screen.click("Beta")
        Views.tap(sheet(activity, "PROJECT_PICKER"), "Roadmap")
        // The Ad label opens the assignee picker, where Unassigned clears the responsible, which
        // is null below.
        Screen.click("Ad")
        Views.tap(sheet(activity, "ASSIGNEE_PICKER"), "Unassigned")
        Screen.click("▦")
        // Confirming at once accepts the picker's preset selection, which the assertion expects to
        // be today at UTC midnight, sent as a double.
        sheet(activity, "DATE_PICKER").findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        Screen.click("☆")
        Screen.click("✎")
        // The ✎ button adds a comment field, the last text field on screen; the text typed there
        // becomes commentBody.
        Screen.type("Call first", Screen.fields().last())
        Screen.type("Plan")
        Screen.imeAction()

        val task = input(sent().single())
        assertEquals(
            listOf<Any?>("t2", "p2", null, MaterialDatePicker.todayInUtcMilliseconds().toDouble(), true, "Call first"),
            listOf(task.getString("teamId"), task.getString("projectId"), task.getString("responsibleId"), task.getDouble("date", 0.0), task.getBoolean("isPriority", false), task.getString("commentBody"))
        )
    }

    @Test
    fun hashtagsPickTheProjectTheResponsibleTheDueDateAndThePriorityAndEnterSends() {
        TestData.loggedIn(app)
        TestData.insert(app, "users", "id" to "u2", "name" to "Bob", "is_me" to 0, "color" to "avatarColor2")
        TestData.insert(app, "team_members", "id" to "m2", "team_id" to "t1", "user_id" to "u2", "status" to "active")
        open()
        // The picker opens when "#" is typed just before the cursor, and closes when that "#" is deleted.
        Screen.type("La#")
        // "La#" opens the picker with Launch listed; retyping "La" removes the "#" and closes it.
        assertNotNull(Screen.find("Launch"))
        Screen.type("La")
        assertNull(Screen.find("Launch"))
        // It follows the query; a tap, Enter (the first row) or the keyboard's Done picks a row.
        Screen.type("Plan #")
        Screen.type("Plan #lau")
        Screen.click("Launch")
        Screen.type("Plan #")
        Screen.type("Plan #bo")
        Screen.click("Bob")
        Screen.type("Plan #")
        Screen.type("Plan #tom")
        // Enter takes the first row for "tom"; the assertion below shows that it sets the date to
        // tomorrow.
        Screen.press(KeyEvent.KEYCODE_ENTER)
        Screen.type("Plan #")
        Screen.type("Plan #prio")
        // Done picks the priority row, and each pick removes its hashtag text, leaving "Plan ".
        Screen.imeAction()
        assertEquals("Plan ", Screen.texts(Screen.field()).single())

        // With no picker open, Enter sends the task, and the name keeps its trailing space.
        Screen.press(KeyEvent.KEYCODE_ENTER)
        val task = input(sent().single())
        // The date is compared as a long: today at UTC midnight plus 86,400,000 ms.
        assertEquals(
            listOf<Any?>("Plan ", "p1", "m2", MaterialDatePicker.todayInUtcMilliseconds() + TimeUnit.DAYS.toMillis(1), true),
            listOf(task.getString("name"), task.getString("projectId"), task.getString("responsibleId"), task.getDouble("date", 0.0).toLong(), task.getBoolean("isPriority", false))
        )
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun avatarsAreFetchedWithTheApiKeyAndReplaceTheInitials() {
        val server = MockWebServer()
        // NATIVE graphics mode lets compress produce a real 8 by 8 PNG; it is served twice, for
        // the user's avatar and then for the team's.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        repeat(2) { server.enqueue(MockResponse().setBody(Buffer().write(png.toByteArray()))) }
        // This points the app at the mock server; the value stored under API_KEY in the encrypted
        // preferences is expected as the Authorization header.
        MainApplication.serverURL = server.url("/v1").toString()
        KeychainPlugin.createEncryptedSharedPreferences(app).edit().putString("API_KEY", "key-1").commit()
        TestData.loggedIn(app, avatar = "ada.png")
        TestData.insert(app, "teams", "id" to "t2", "name" to "Beta", "is_shared_team" to 0, "sidebar_position" to 2.0, "color" to "green", "avatar_url" to "beta.png")
        open()

        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        // The avatar is fetched under files/avatars with a width parameter whose value is not
        // checked.
        assertTrue(request.path, request.path!!.startsWith("/v1/files/avatars/ada.png?width="))
        assertEquals("key-1", request.getHeader("Authorization"))
        // This polls for up to about 5 seconds for the Ad label to be replaced once the image
        // loads.
        repeat(50) { if (Screen.find("Ad") != null) Thread.sleep(100) }
        assertNull(Screen.find("Ad"))
        // A team's image, in the project picker's TeamPicker, is asked for with the team's id.
        Screen.click("Single tasks")
        val team = server.takeRequest(10, TimeUnit.SECONDS)!!
        // For a team image, team_id comes before width in the query.
        assertTrue(team.path, team.path!!.startsWith("/v1/files/avatars/beta.png?team_id=t2&width="))
        server.shutdown()
    }

    @Test
    fun aSharedTextBecomesTheTaskAndSendingClosesQuickAdd() {
        TestData.loggedIn(app)
        val share = Intent(Intent.ACTION_SEND)
            .putExtra(Intent.EXTRA_SUBJECT, "Read this").putExtra(Intent.EXTRA_TEXT, "https://example.org/a").setType("text/plain")
        val activity = open(shared(share))

        Screen.imeAction()
        val task = input(sent().single())
        // The subject becomes the task name and the shared text its comment.
        assertEquals("Read this" to "https://example.org/a", task.getString("name") to task.getString("commentBody"))
        // Unlike a typed task, which only clears the form, a shared task closes the screen once it
        // is sent.
        assertTrue(activity.isFinishing)
    }

    /** An app's provider whose shared files are gone: it finds no row for any of them. */
    class Gone : QueryOnlyProvider() {
        /**
         * The cursor is empty but has the name and size columns, so a query succeeds yet finds no
         * row.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE))
    }

    @Test
    fun sharedFilesAreCopiedToTheCacheAndReachJavaScriptAsTheCommentsAttachments() {
        TestData.loggedIn(app)
        // Two files shared as an app shares them: SEND_MULTIPLE, with the streams also in the clip data.
        val files = listOf("notes.txt" to "Agenda", "plan.txt" to "Steps").map { (name, text) ->
            File(app.cacheDir, "shared/$name").apply { parentFile!!.mkdirs(); writeText(text) }
        }
        // A third stream, from an app that no longer has it, is left out.
        Robolectric.setupContentProvider(Gone::class.java, "com.talvomex.test.gone")
        // Each file gets a FileProvider uri, so the screen reads them through the content resolver
        // as it would another app's files.
        val share = files.fold(ShareCompat.IntentBuilder(app).setType("text/plain")) { builder, file ->
            builder.addStream(FileProvider.getUriForFile(app, "com.talvomex.fileprovider", file))
        }.addStream(Uri.parse("content://com.talvomex.test.gone/old.txt")).intent
        JavaScript.context()
        open(shared(share))
        Screen.click("✎")
        // Only two attachments are counted: the stream whose provider returns no row is dropped.
        assertNotNull(Screen.find("2 attachments"))
        Screen.type("Meeting")
        Screen.imeAction()

        // Each attachment travels in the work input as a JSON string in a string array, carrying
        // uri, name and size.
        val attachments = input(sent().single()).getStringArray("commentAttachments")!!.map { JSONObject(it) }
        val copies = attachments.map { File(Uri.parse(it.getString("uri")).path!!) }
        assertEquals(listOf("notes.txt", "plan.txt"), attachments.map { it.getString("name") })
        // Sizes are byte counts of the copies: "Agenda" is 6 bytes and "Steps" 5.
        assertEquals(listOf(6 to "Agenda", 5 to "Steps"), attachments.zip(copies) { attachment, copy -> attachment.getInt("size") to copy.readText() })
        // The copies sit directly in the cache directory, not in the shared folder the originals
        // came from.
        assertEquals(setOf(app.cacheDir), copies.map { it.parentFile }.toSet())
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), JavaScript.runWork(AddTaskWorker::class.java))
        // The worker hands the attachments on, and they appear as a list of maps in the recorded
        // call.
        assertTrue(JavaScript.received().any { "commentAttachments=[{" in it && "name=plan.txt" in it })
    }

    @Test
    fun theAddTaskWorkerHandsTheTaskToJavaScript() {
        TestData.loggedIn(app)
        JavaScript.context()
        open()
        Screen.type("Call Ada")
        Screen.imeAction()

        // Running the worker gives one SUCCEEDED state, and the headless task call carries the
        // typed name.
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), JavaScript.runWork(AddTaskWorker::class.java))
        assertTrue(JavaScript.received().any { it.startsWith("AppRegistry.startHeadlessTask(") && "AddTask" in it && "name=Call Ada" in it })
    }
}
