package com.talvomex.plugin.api

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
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
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class APIPluginTest {
    private val server = MockWebServer().apply { start() }
    private val url = server.url("/v1").toString()
    private val headers = Arguments.makeNativeMap(mapOf("access-token" to "tok", "client" to "android"))

    @After
    fun stop() = server.shutdown()

    @Test
    fun turboLoginHandsTheSyncBodyToTheDatabaseAndAFailureRejects() {
        val api = JavaScript.module<APIPlugin>("APIPlugin")
        server.enqueue(MockResponse().setBody("""{"changes":{}}"""))

        val result = JavaScript.await { api.turboLogin(4, url, headers, Arguments.makeNativeMap(mapOf("from" to "0")), it) }
        assertEquals(true, result)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/v1/sync?from=0", request.path)
        assertEquals("tok", request.getHeader("access-token"))
        assertEquals("""{"changes":{}}""", String(WatermelonJSI.takeSyncJson(4)))

        repeat(4) { server.enqueue(MockResponse().setResponseCode(500)) }
        val error = JavaScript.await { api.turboLogin(5, url, headers, Arguments.createMap(), it) } as ReadableMap
        assertEquals("API.turboLogin.error", error.getString("code"))
    }

    @Test
    fun uploadSendsTheFilesInOnePostReportsProgressAndStartsTheSync() {
        val app = RuntimeEnvironment.getApplication()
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
        val sync = WorkManager.getInstance(app).getWorkInfosByTag(SyncWork::class.java.name).get()
        assertEquals(1, sync.size)
        assertTrue(sync.single().state != WorkInfo.State.CANCELLED)
    }
}
