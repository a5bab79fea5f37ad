/*
 * Drives the API module against a local MockWebServer and checks three things: what reaches the
 * server, what the promise resolves or rejects with, and which events JavaScript receives. The
 * server answers requests in the order its responses were enqueued, so each test queues responses
 * before the call that uses them. Downloads go through Robolectric's DownloadManager shadow, and
 * finishDownload stands in for the system completing the newest request. Uploads are also checked
 * to schedule the sync work.
 */
package com.talvomex.plugin.api

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.blob.BlobModule
import com.nozbe.watermelondb.jsi.WatermelonJSI
import com.talvomex.JavaScript
import com.talvomex.MainActivity
import com.talvomex.plugin.APIPlugin
import com.talvomex.plugin.SyncWork
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class APIPluginTest {
    /**
     * The server is started as the test instance is built, so url below can read from it; stop()
     * shuts it down after each test.
     */
    private val server = MockWebServer().apply { start() }
    private val url = server.url("/v1").toString()
    /**
     * These are the request headers for every call; the tests check that access-token and client
     * reach the server or the download request.
     */
    private val headers = Arguments.makeNativeMap(mapOf("access-token" to "tok", "client" to "android"))

    @After
    fun stop() = server.shutdown()

    @Test
    fun turboLoginHandsTheSyncBodyToTheDatabaseAndAFailureRejects() {
        val api = JavaScript.module<APIPlugin>("APIPlugin")
        // The body is expected to reach the database unparsed, stored under the first argument
        // that turboLogin receives.
        server.enqueue(MockResponse().setBody("""{"changes":{}}"""))

        val result = JavaScript.await { api.turboLogin(4, url, headers, Arguments.makeNativeMap(mapOf("from" to "0")), it) }
        assertEquals(true, result)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        // The query map becomes the query string of the sync path under the base URL.
        assertEquals("/v1/sync?from=0", request.path)
        assertEquals("tok", request.getHeader("access-token"))
        // takeSyncJson(4) reads what turboLogin stored under id 4, which shows that the body was
        // passed through unchanged.
        assertEquals("""{"changes":{}}""", String(WatermelonJSI.takeSyncJson(4)))

        // Four 500 responses are queued for the failing call; await hands back the rejection as a
        // map whose code is checked.
        repeat(4) { server.enqueue(MockResponse().setResponseCode(500)) }
        val error = JavaScript.await { api.turboLogin(5, url, headers, Arguments.createMap(), it) } as ReadableMap
        assertEquals("API.turboLogin.error", error.getString("code"))
    }

    @Test
    fun uploadSendsTheFilesInOnePostReportsProgressAndStartsTheSync() {
        val app = RuntimeEnvironment.getApplication()
        // Unlike the next test, this upload runs with MainActivity created.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val api = JavaScript.module<APIPlugin>("APIPlugin")
        val photo = File(app.cacheDir, "photo.jpg").apply { writeText("jpeg bytes") }
        server.enqueue(MockResponse().setBody("{}"))
        val attachment = mapOf("id" to "a1", "file" to mapOf("uri" to "file://${photo.absolutePath}", "name" to "photo.jpg", "type" to "image/jpeg"))

        val result = JavaScript.await { api.uploadAttachments("job1", Arguments.fromList(listOf(attachment)), url, headers, it) }
        assertEquals(true, result)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        assertEquals("/v1/files", request.path)
        assertEquals("android", request.getHeader("client"))
        val body = request.body.readUtf8()
        assertTrue("name=\"a1\"" in body && "filename=\"photo.jpg\"" in body && "jpeg bytes" in body)
        val events = JavaScript.received()
        assertTrue(events.any { "onUploadAttachmentProgress" in it && "state=done" in it })
        assertTrue(events.any { "onUploadProgress" in it && "id=job1" in it })
        // Sync work is looked up by a tag equal to the SyncWork class name; exactly one entry that
        // is not cancelled means the upload scheduled one sync.
        val sync = WorkManager.getInstance(app).getWorkInfosByTag(SyncWork::class.java.name).get()
        assertEquals(1, sync.size)
        assertTrue(sync.single().state != WorkInfo.State.CANCELLED)
    }

    @Test
    fun inTheBackgroundAnUploadSendsAFileWhoseUriIsEscapedAndABlobWithAShortName() {
        val app = RuntimeEnvironment.getApplication()
        val api = JavaScript.module<APIPlugin>("APIPlugin")
        val blob = JavaScript.module<BlobModule>("BlobModule").store("blob bytes".toByteArray())
        // The space in the file name makes Uri.fromFile percent-encode the path, so the upload has
        // to map the uri back to the real file for its bytes to be sent.
        val photo = File(app.cacheDir, "my photo.jpg").apply { writeText("jpeg bytes") }
        server.enqueue(MockResponse().setBody("{}"))
        val attachments = listOf(
            mapOf("id" to "a1", "file" to mapOf("uri" to Uri.fromFile(photo).toString(), "name" to "my photo.jpg", "type" to "image/jpeg")),
            mapOf("id" to "a2", "file" to mapOf("_data" to mapOf("blobId" to blob, "offset" to 0.0, "size" to 10.0, "name" to "a", "type" to "text/plain"))),
        )

        val result = JavaScript.await { api.uploadAttachments("job2", Arguments.fromList(attachments), url, headers, it) }
        assertEquals(true, result)
        val body = server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8()
        // The body doubles as the assertion message, so a failure shows what was sent.
        assertTrue(body, "jpeg bytes" in body && "blob bytes" in body)
    }

    @Test
    fun receiptsAreReadFromTheServerAndAnErrorRejects() {
        val api = JavaScript.module<APIPlugin>("APIPlugin")
        // expires_at is a JSON number, yet it is read back below as the string "1893456000000", so
        // it must convert without a decimal point or exponent.
        server.enqueue(MockResponse().setBody("""[{"team_id":"t1","receipt_data":"r","provider":"google","plan_type":"yearly","product_id":"p1","expires_at":1893456000000}]"""))

        val receipts = JavaScript.await { api.getReceipts("${url}/receipts", headers, it) } as ReadableArray
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        // Path and header are compared as one pair, so a single failure reports both.
        assertEquals("/v1/receipts" to "tok", request.path to request.getHeader("access-token"))
        val receipt = receipts.getMap(0)
        assertEquals(listOf("t1", "yearly", "p1", "1893456000000"), listOf("team_id", "plan_type", "product_id", "expires_at").map { receipt.getString(it) })

        // Unlike turboLogin's failure, a 401 here rejects with the generic code EUNSPECIFIED.
        server.enqueue(MockResponse().setResponseCode(401))
        val error = JavaScript.await { api.getReceipts(url, headers, it) } as ReadableMap
        assertEquals("EUNSPECIFIED", error.getString("code"))
    }

    /** Plays the system's download service: the file lands where it was asked for, and the app hears of it. */
    private fun finishDownload(content: String): DownloadManager.Request {
        val app = RuntimeEnvironment.getApplication()
        // Takes the newest request, on the basis that the shadow hands out ids from zero in
        // enqueue order, as requestCount - 1 implies.
        val id = downloads().requestCount - 1L
        val request = downloads().getRequest(id)
        // The module only chose the destination path, so the parent folders are created before the
        // content is written there.
        File(shadowOf(request).destination.path!!).apply { parentFile!!.mkdirs() }.writeText(content)
        // The request is marked successful with its full byte count, so a status query made on
        // completion sees a finished download.
        shadowOf(request).apply { status = DownloadManager.STATUS_SUCCESSFUL; bytesSoFar = content.length.toLong() }
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // The completion broadcast is delivered on the main looper; idling it runs the app's
        // receiver before this returns.
        shadowOf(Looper.getMainLooper()).idle()
        return request
    }

    /**
     * This is the shadow of the app's DownloadManager, through which requestCount and getRequest
     * show what the module enqueued.
     */
    private fun downloads() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java))

    @Test
    fun anAttachmentIsDownloadedWithItsHeadersReportsProgressAndIsThenFoundOnDisk() {
        val api = JavaScript.module<APIPlugin>("APIPlugin")
        // pending() gives a promise whose resolved values are collected in answers, so the call
        // can start before the download finishes.
        val (answers, promise) = JavaScript.pending()
        api.downloadAttachment("${url}/files/f1", headers, "f1", "notes.txt", 5, promise)
        val request = finishDownload("hello")

        val destination = shadowOf(request).destination
        assertEquals("${url}/files/f1", shadowOf(request).uri.toString())
        assertTrue(shadowOf(request).requestHeaders.any { it.first == "access-token" && it.second == "tok" })
        // The promise resolved exactly once, with the destination the request was given.
        assertEquals(listOf<Any?>(destination.toString()), answers)
        // Progress arrives asynchronously, so this polls up to 50 times, 100 ms apart (about 5
        // seconds), before asserting.
        repeat(50) { if (JavaScript.received().none { "onDownloadAttachmentProgress" in it }) Thread.sleep(100) }
        assertTrue(JavaScript.received().any { "onDownloadAttachmentProgress" in it && "id=f1" in it })

        // A second call with the same id and name resolves with the existing file's path and
        // enqueues nothing, so requestCount stays at 1.
        val again = JavaScript.await { api.downloadAttachment("${url}/files/f1", headers, "f1", "notes.txt", 5, it) }
        assertEquals(destination.path, again)
        assertEquals(1, downloads().requestCount)
    }

    @Test
    fun aDogfoodingBuildIsDownloadedThenOpenedAndCancellingRemovesEveryDownload() {
        // An activity must exist, because the finished download is expected to start a viewing
        // activity from it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val api = JavaScript.module<APIPlugin>("APIPlugin")
        api.dogfoodingUpdate("${url}/builds/app.apk")
        finishDownload("apk")

        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "com.talvomex.fileprovider", view.action to view.data!!.authority)
        // The opened path ends in a fixed name joined to the downloaded file name app.apk.
        assertTrue(view.data!!.path!!.endsWith("NozbeTeams.app.apk"))

        api.dogfoodingUpdate("${url}/builds/next.apk")
        // The second download is left unfinished, and cancelAllOperations removes it along with
        // the finished one, leaving zero requests.
        api.cancelAllOperations()
        assertEquals(0, downloads().requestCount)
    }
}
