/*
 * Bridges JavaScript calls to native networking and file work: a sync fetch handed to
 * WatermelonJSI, attachment uploads run by WorkManager, attachment and file downloads run by the
 * system DownloadManager, and a Volley request for receipts. Results come back through each call's
 * Promise, and progress goes out as device events that JavaScript listens to by name. An upload's
 * progress comes from observing its WorkInfo. A download's completion is caught by a broadcast
 * receiver, and its progress comes from polling the download's row. Receivers for attachment
 * downloads are kept in a shared list so that invalidate can unregister any still pending when the
 * module is torn down.
 */
package com.talvomex.plugin

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Build
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.blob.BlobModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.nozbe.watermelondb.jsi.WatermelonJSI
import com.talvomex.R
import com.talvomex.plugin.api.RetrofitApi
import com.talvomex.plugin.api.UploadWorker
import com.talvomex.utils.FileUtils
import com.talvomex.utils.toArrayListTyped
import com.talvomex.utils.toHashMapTyped
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class APIPlugin(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext){
	// One receiver for each download started, so that invalidate can unregister every one of them.
	private val onDownloadCompleteReceivers = mutableListOf<BroadcastReceiver>()

	companion object{
		const val NAME = "APIPlugin"
		const val ATTACHMENTS_IDS = ""
		// FILE_URL, FILE_NAME and FILE_TYPE are suffixes added to an attachment id to make worker
		// input keys; for id "a1" they give "a1fileUrl", "a1fileName" and "a1fileType".
		const val FILE_URL = "fileUrl"
		const val FILE_NAME = "fileName"
		const val FILE_TYPE = "fileType"
		const val SERVER_URL = "serverUrl"
		const val HEADER_KEYS = "headerKeys"
	}

	@ReactMethod
	fun turboLogin(syncId: Int, serverUrl: String, headers: ReadableMap, searchParams: ReadableMap, promise: Promise) {
		// The raw response bytes are handed to WatermelonJSI under syncId, so the JavaScript side
		// reads the sync JSON by that same id; the promise itself only resolves true.
		RetrofitApi.sync(serverUrl, headers.toHashMapTyped<String, String>(), searchParams.toHashMapTyped<String, String>(),
			onError = {
				promise.reject("API.turboLogin.error", "turbo login error: ${it.localizedMessage}")
			},
			onSuccess = {
				WatermelonJSI.provideSyncJson(syncId, it!!.bytes())
				promise.resolve(true)
			}
		)
	}

	@ReactMethod
	fun uploadAttachments(jobId: String, attachments: ReadableArray, serverUrl: String, headers: ReadableMap, promise: Promise) {
		val attachmentsArray = attachments.toArrayListTyped<HashMap<String, Any?>>()
		// With an empty list no work is enqueued, so no progress events are emitted for this
		// jobId.
		if (attachmentsArray.isEmpty()) {
			promise.resolve(true)
			return
		}
		// The worker is given the list of ids so it can find each attachment's suffixed keys among
		// the other input entries.
		val attachmentsIds = attachmentsArray.map { it["id"] as String }
		// Builds one flat map for all attachments. An attachment with neither a non-blank uri nor
		// usable blob data adds no keys, but its id is still in the id list.
		val inputBuilder = attachmentsArray.fold(mutableMapOf<String, Any?>()) { acc, curr ->
			val file = curr["file"] as HashMap<String, Any?>
			val id = curr["id"] as String
			// A non-blank uri takes precedence, and the blob branch is only tried when no such uri
			// is present.
			if ((file["uri"] as String?)?.isNotBlank() == true) {
				acc[id + FILE_URL] = file["uri"] as String
				acc[id + FILE_NAME] = file["name"] as String? ?: ""
				acc[id + FILE_TYPE] = file["type"] as String? ?: ""
			}
			else if (file["_data"] != null) {
				val blobData = file["_data"] as HashMap<String, Any?>
				if (blobData["blobId"] != null && blobData["offset"] != null && blobData["size"] != null) {
					val blobModule = reactContext.getNativeModule(BlobModule::class.java) as BlobModule
					// Numbers from JavaScript arrive as Double, so offset and size are rounded to
					// Int before the blob bytes are resolved.
					val fileContent = blobModule.resolve(blobData["blobId"] as String, (blobData["offset"] as Double).roundToInt(), (blobData["size"] as Double).roundToInt())
					if (fileContent != null) {
						val fileName = blobData["name"] as String? ?: ""
						acc[id + FILE_NAME] = fileName
						acc[id + FILE_TYPE] = blobData["type"] as String? ?: ""
						// A temporary file's prefix needs three characters, so a short name is padded.
						val tempFile = File.createTempFile(fileName.padEnd(3, '_'), null, reactContext.cacheDir)
						tempFile.writeBytes(fileContent)
						// The worker reads the temporary copy in the cache directory through the
						// same url key that a uri attachment uses.
						acc[id + FILE_URL] = tempFile.absolutePath
					}
				}
			}
			acc
		}

		// Each header is stored under its own name, and HEADER_KEYS lists those names so the
		// worker can tell them apart from the attachment and server keys.
		val workerArgs = Data.Builder()
			.putStringArray(ATTACHMENTS_IDS, attachmentsIds.toTypedArray())
			.putAll(inputBuilder)
			.putAll(headers.toHashMap())
			.putString(SERVER_URL, serverUrl)
			.putStringArray(HEADER_KEYS, headers.toHashMap().keys.toTypedArray())
			.build()
		// The work only runs while a network connection is available.
		val worker = OneTimeWorkRequest.Builder(UploadWorker::class.java)
			.setConstraints(
				Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
			)
			.setInputData(workerArgs)
			.build()

		val workManager = WorkManager.getInstance(reactContext)
		workManager.enqueue(worker)
		val workInfo = workManager.getWorkInfoByIdLiveData(worker.id)
		// observeForever has to be called on the main thread, which is why this scope uses
		// Dispatchers.Main.
		CoroutineScope(Dispatchers.Main + Job()).launch {
			// Observed without an activity, so the progress and the result reach JavaScript also while
			// the app is in the background; the observer goes once the work has finished.
			workInfo.observeForever(object : Observer<WorkInfo> { override fun onChanged(it: WorkInfo) {
				val jsModule = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
				if (jsModule !== null) {
					val onUploadProgress = Arguments.createMap()
					onUploadProgress.putString("id", jobId)
					// The worker's progress data is read under "progress", and 0.0 is sent when it
					// has not set one yet.
					onUploadProgress.putDouble("progress", it.progress.getDouble("progress", 0.0))
					jsModule.emit("onUploadProgress", onUploadProgress)
					val onUploadAttachmentProgress = Arguments.createMap()
					onUploadAttachmentProgress.putString("id", jobId)
					onUploadAttachmentProgress.putString(
						"state",
						when (it.state) {
							// Both ENQUEUED and BLOCKED are reported as "pending", so JavaScript
							// does not tell them apart.
							WorkInfo.State.ENQUEUED -> "pending"
							WorkInfo.State.BLOCKED -> "pending"
							WorkInfo.State.RUNNING -> "uploading"
							WorkInfo.State.SUCCEEDED -> "done"
							WorkInfo.State.CANCELLED -> "aborted"
							WorkInfo.State.FAILED -> "error"
						}
					)
					if (it.state === WorkInfo.State.FAILED) {
						onUploadAttachmentProgress.putString("error", it.outputData.getString("error"))
					}
					jsModule.emit("onUploadAttachmentProgress", onUploadAttachmentProgress)
				}
				// CANCELLED and FAILED both reject, using the worker's "error" output as the
				// message; RUNNING and the waiting states leave the promise open.
				when (it.state) {
					WorkInfo.State.SUCCEEDED -> promise.resolve(true)
					WorkInfo.State.CANCELLED, WorkInfo.State.FAILED -> promise.reject(Exception(it.outputData.getString("error")))
					else -> {}
				}
				if (it.state.isFinished) workInfo.removeObserver(this)
			} })
		}
	}

	@ReactMethod
	fun downloadAttachment(url: String, headers: ReadableMap, id: String, name: String, size: Int, promise: Promise) {
		// Progress is sent as a fraction of the expected size; for example, 512000 bytes of a
		// 1024000-byte file gives 0.5.
		downloadFileIfNeeded(
			url, headers, id, name, size,
			onProgress = { progress ->
				val jsModule = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
				val onDownloadAttachmentProgress = Arguments.createMap()
				onDownloadAttachmentProgress.putString("id", id)
				onDownloadAttachmentProgress.putDouble("progress", progress / size.toDouble())
				jsModule.emit("onDownloadAttachmentProgress", onDownloadAttachmentProgress)
			},
			onSuccess = { fileUrl -> promise.resolve(fileUrl) },
			onError = { exception ->
				promise.reject("API.downloadAttachment.error", exception.localizedMessage, exception)
			}
		)
	}

	/**
	 * Reads only the first row and returns its local URI only when the status is successful; any
	 * other status, or no row at all, gives null.
	 */
	fun Cursor.getUriString(): String? {
		var uri: String? = null
		if (moveToFirst()) {
			if (DownloadManager.STATUS_SUCCESSFUL == getInt(getColumnIndex(DownloadManager.COLUMN_STATUS))) {
				uri = getColumnIndex(DownloadManager.COLUMN_LOCAL_URI).let { index ->
					if (index > 0) {
						getString(index)
					}
					else {
						null
					}
				}
			}
		}
		return uri
	}

	private fun downloadFileIfNeeded(url: String, headers: ReadableMap, id: String, name: String, size: Int, onProgress: (progress: Int) -> Unit, onSuccess: (uri: String) -> Unit, onError: (err: Exception) -> Unit) {
		// The file path comes from the name and size. A file already there with exactly that
		// length counts as downloaded and succeeds at once, without any progress events.
		val file = FileUtils.createNozbeDownloadFile(name, size, reactContext)
		if (file.exists() && file.length() == size.toLong()) {
			onSuccess(file.absolutePath)
			return
		}
		val downloadManager = reactApplicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
		// The id starts at -2 so that no broadcast can match it before enqueue sets the real id,
		// and so that it differs from the -1 default used when a broadcast has no id extra.
		var downloadId = -2L
		val onDownloadCompleteReceiver = object : BroadcastReceiver() {
			override fun onReceive(context: Context?, intent: Intent?) {
				val receivedID = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
				// The completion broadcast is sent for every download, so only the matching id is
				// handled; unregistering on that first match makes the callback fire once.
				if (downloadId == receivedID) {
					reactApplicationContext.unregisterReceiver(this)
					val query = DownloadManager.Query().setFilterById(receivedID!!)
					downloadManager.query(query).use { cursor ->
						val uri = cursor.getUriString()
						if (uri !== null) {
							onSuccess(uri)
						}
						else {
							// Any outcome other than a successful row is reported as a missing
							// target file.
							onError(NoSuchFileException(file = file))
						}
					}
				}
			}
		}
		// The receiver is recorded before it is registered, so invalidate can also reach one whose
		// download never completes.
		onDownloadCompleteReceivers += onDownloadCompleteReceiver
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			reactApplicationContext.registerReceiver(onDownloadCompleteReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED)
		}
		else {
			reactApplicationContext.registerReceiver(onDownloadCompleteReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
		}
		val request = DownloadManager.Request(Uri.parse(url))
			.setTitle(name)
			.setDescription(reactApplicationContext.getString(R.string.intl_appName))
			.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
			.setDestinationUri(Uri.fromFile(file))
		for ((header, value) in headers.toHashMapTyped<String, String>().entries) {
			request.addRequestHeader(header.toString(), value.toString())
		}
		// The receiver reads downloadId through its closure, so it sees this real id once enqueue
		// returns.
		downloadId = downloadManager.enqueue(request)
		// Polls every 200 ms on the IO dispatcher and reports the bytes downloaded so far on each
		// pass; if either column is missing, the pass reports nothing and the loop keeps going.
		CoroutineScope(Dispatchers.IO + Job()).launch {
			try {
				val query = DownloadManager.Query().setFilterById(downloadId)
				var cont = true
				while (cont) {
					downloadManager.query(query).use { cursor ->
						cursor.moveToFirst()
						val progressColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
						val statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
						if (progressColumn >= 0 && statusColumn >= 0) {
							val progress = cursor.getInt(progressColumn)
							val status = cursor.getInt(statusColumn)
							onProgress(progress)
							// Polling stops once the byte count reaches the expected size, even
							// while the status still says running; for example, size 1000 and
							// progress 1000 end the loop.
							if (progress >= size || status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_SUCCESSFUL) {
								cont = false
							}
						}
					}
					delay(200)
				}
			}
			catch (e: Exception) {
				// progress polling stops once the download can no longer be queried
			}
		}
	}

	@Throws(JSONException::class)
	private fun oldPurchaseDataToWritableMap(jsonObject: JSONObject): WritableMap {
		val writableMap = Arguments.createMap()
		writableMap.putString("team_id", jsonObject.get("team_id") as String)
		writableMap.putString("receipt_data",  jsonObject.get("receipt_data") as String)
		writableMap.putString("provider", jsonObject.get("provider") as String)
		writableMap.putString("plan_type",  jsonObject.get("plan_type") as String)
		writableMap.putString("product_id", jsonObject.get("product_id") as String)
		val expirationDate = jsonObject.get("expires_at") as Long?
		writableMap.putString("expires_at", expirationDate?.toString())
		return writableMap
	}

	/**
	 * Converts every element of the response, in order, into one map of the result array.
	 */
	private fun responseToWritableArray(jsonArray: JSONArray): WritableArray {
		val writableArray = Arguments.createArray()

		val len = jsonArray.length()
		for (i in 0 until len) {
			val jsonObject = jsonArray.getJSONObject(i)

			val writableMap = oldPurchaseDataToWritableMap(jsonObject)

			writableArray.pushMap(writableMap)
		}

		return writableArray
	}

	@ReactMethod
	fun getReceipts(url: String, headers: ReadableMap, promise: Promise) {
		// Each call builds its own request queue. Errors reject with Volley's error, and headers
		// come from getHeaders below.
		val requestQueue = Volley.newRequestQueue(reactApplicationContext)

		val responseListener = Response.Listener<JSONArray> {
			promise.resolve(responseToWritableArray(it))
		}

		val errorListener = Response.ErrorListener {
			promise.reject(it)
		}

		val jsonArrayRequest = object : JsonArrayRequest(Method.GET, url, null, responseListener, errorListener) {
			override fun getHeaders() = headers.toHashMapTyped<String, String>().toMutableMap()
		}

		requestQueue.add(jsonArrayRequest)
	}

	@ReactMethod
	fun dogfoodingUpdate(url: String) {
		// The destination name is a fixed prefix, a dot and the text after the url's last "/", and
		// 0 is passed as the size.
		val downloadFile = FileUtils.createNozbeDownloadFile("NozbeTeams.${url.substringAfterLast("/")}", 0, reactContext)
		val downloadManager = reactApplicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
		var downloadId = -2L
		val onDownloadCompleteReceiver = object : BroadcastReceiver() {
			override fun onReceive(context: Context?, intent: Intent?) {
				val receivedID = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
				// When the download succeeds, the file is opened through FileUtils; on failure
				// nothing happens, and there is no promise to settle.
				if (downloadId == receivedID) {
					reactApplicationContext.unregisterReceiver(this)
					val query = DownloadManager.Query().setFilterById(receivedID!!)
					downloadManager.query(query).use { cursor ->
						val uri = cursor.getUriString()
						if (uri !== null) {
							FileUtils.openFileFromUrl(uri, reactApplicationContext)
						}
					}
				}
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			reactApplicationContext.registerReceiver(onDownloadCompleteReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED)
		}
		else {
			reactApplicationContext.registerReceiver(onDownloadCompleteReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
		}
		val request = DownloadManager.Request(Uri.parse(url))
			.setTitle("Dogfooding apk download")
			.setDescription(reactApplicationContext.getString(R.string.intl_appName))
			.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
			.setDestinationUri(Uri.fromFile(downloadFile))
		downloadId = downloadManager.enqueue(request)
	}

	@ReactMethod
	fun cancelAllOperations() {
		// Cancels all WorkManager work for the app, not just uploads, and then removes every
		// download the unfiltered query returns.
		WorkManager.getInstance(reactApplicationContext).cancelAllWork()
		(reactApplicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).query(DownloadManager.Query()).use { cursor ->
			val idColumn = cursor.getColumnIndex(DownloadManager.COLUMN_ID)
			while (cursor.moveToNext()){
				(reactApplicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).remove(cursor.getLong(idColumn))
			}
		}
	}

	/**
	 * Receivers that already fired have unregistered themselves, so unregistering them again
	 * throws IllegalArgumentException, which is ignored.
	 */
	override fun invalidate() {
		for (onDownloadCompleteReceiver in onDownloadCompleteReceivers) {
			try {
				reactApplicationContext.unregisterReceiver(onDownloadCompleteReceiver)
			}
			catch (ignored: IllegalArgumentException) {
			}
		}
		super.invalidate()
	}

	@ReactMethod
	fun addListener(eventName: String) {
	}

	@ReactMethod
	fun removeListeners(count: Int) {
	}

	/**
	 * JavaScript looks up this module by NAME.
	 */
	override fun getName(): String {
		return NAME
	}
}
