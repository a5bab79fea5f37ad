/*
 * Shows a bottom sheet holding a WebView that runs a Sign in with Apple authorization and reports
 * the result to callbacks. newInstance stores the server URL and state in the fragment arguments
 * and sets the two callbacks. onCreateView reads them back, builds the authorize URL whose
 * redirect points at the server's /apple-signin path, and loads it. The WebViewClient keeps
 * navigation on allowed hosts; when the callback page starts, it parses the query into a map,
 * dismisses the sheet and calls onComplete. Cancelling, or a main-frame load error, ends in onFail
 * instead.
 */
package com.talvomex.components

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bundle keys shared by newInstance, which writes them, and onCreateView, which reads them back.
 */
private const val SERVER_URL_KEY = "serverUrl"
private const val STATE_KEY = "state"

class SIWADialog : BottomSheetDialogFragment() {
	/**
	 * Set only as fields and not in the arguments, so a fragment the system recreates has null
	 * callbacks, and the ?. calls then do nothing.
	 */
	var onComplete: ((params: WritableMap) -> Unit)? = null
	var onFail: (() -> Unit)? = null

	private fun isSameOrigin(uri: Uri, origin: Uri): Boolean {
		return uri.scheme.equals(origin.scheme, ignoreCase = true) &&
			uri.host?.equals(origin.host, ignoreCase = true) == true &&
			uri.port == origin.port
	}

	private fun isAppleUrl(uri: Uri): Boolean {
		return uri.scheme.equals("https", ignoreCase = true) &&
			uri.host?.equals("appleid.apple.com", ignoreCase = true) == true
	}

	/**
	 * Accepts the bare host and any subdomain by suffix, and rejects a URL with no host.
	 */
	private fun isTasksUrl(uri: Uri): Boolean {
		val host = uri.host?.lowercase() ?: return false
		return host == "tasks.example" || host.endsWith(".tasks.example")
	}

	/**
	 * A cheap substring test runs first, then an origin check, so the same path on another host is
	 * not taken as the callback.
	 */
	private fun isSignInCallback(url: String, serverUri: Uri): Boolean {
		return url.contains("/apple-signin?") && isSameOrigin(Uri.parse(url), serverUri)
	}

	/**
	 * redirect_uri is serverUrl plus /apple-signin, the path that isSignInCallback later looks for
	 * on the server's origin.
	 */
	private fun getSignInWithAppleUrl(serverUrl: String, state: String): String {
		return "https://appleid.apple.com/auth/authorize?" +
			"client_id=YOUR_APPLE_CLIENT_ID" +
			"&redirect_uri=$serverUrl/apple-signin" +
			"&response_type=code id_token" +
			"&scope=name%20email" +
			"&response_mode=form_post" +
			"&state=$state"
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val activity = activity ?: return null

		// Missing arguments or keys throw, so the dialog must be built through newInstance.
		val bundle = arguments
			?: throw NullPointerException("SIWADialog needs arguments with serverUrl and state")


		val webView = WebView(activity)

		val serverUrl = bundle.getString(SERVER_URL_KEY)
			?: throw NullPointerException("serverUrl shouldn't be null")

		val state = bundle.getString(STATE_KEY)
			?: throw NullPointerException("state shouldn't be null")

		webView.settings.javaScriptEnabled = true
		val serverUri = Uri.parse(serverUrl)
		val siwaUrl = getSignInWithAppleUrl(serverUrl, state)
		webView.loadUrl(siwaUrl)
		webView.webViewClient = object : WebViewClient() {
			// A page that fails to load, offline for example, closes the dialog as a cancel, so the
			// caller hears of the failure; a failed image or script on the page is left alone.
			override fun onReceivedError(
				view: WebView?,
				request: WebResourceRequest?,
				error: WebResourceError?
			) {
				if (request?.isForMainFrame == true) dialog?.cancel()
				super.onReceivedError(view, request, error)
			}

			override fun shouldOverrideUrlLoading(
				view: WebView?,
				request: WebResourceRequest?
			): Boolean {
				val url = request?.url.toString()
				val uri = Uri.parse(url)

				// If the URL isn't related to Apple or our server, return to the Sign in with Apple url.
				if (!(isAppleUrl(uri) || isTasksUrl(uri) || isSignInCallback(url, serverUri))) {
					// Returning true cancels the requested navigation, so the WebView does not
					// follow it and goes back to the authorize page.
					view?.loadUrl(siwaUrl)
					return true
				}

				// Allowed URLs fall through to the default, which lets the WebView load them
				// itself.
				return super.shouldOverrideUrlLoading(view, request)
			}

			override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
				// Reads the callback parameters as soon as navigation to that URL begins, without
				// waiting for the server page to finish.
				if (url != null && isSignInCallback(url, serverUri)) {
					// The whole URL is decoded here, and getQueryParameter decodes again, so a
					// value encoded twice, such as %253D, comes out as =.
					val parsedUri = Uri.parse(Uri.decode(url))
					// A flag is true only for the exact string True; true, 1 or a missing
					// parameter give false. A missing code is put in as null.
					val isNew = parsedUri.getQueryParameter("is_new") == "True"
					val code = parsedUri.getQueryParameter("code")
					val conflict = parsedUri.getQueryParameter("conflict") == "True"

					val params = Arguments.createMap()
					params.apply {
						putString("code", code)
						putBoolean("isNewAccount", isNew)
						putBoolean("conflict", conflict)
					}

					// dismiss does not go through onCancel, so onFail is not called on success.
					dialog?.dismiss()
					onComplete?.invoke(params)
				}

				super.onPageStarted(view, url, favicon)
			}

			override fun onPageFinished(view: WebView?, url: String?) {
				super.onPageFinished(view, url)

				// Resize the webview to the visible window height
				val rect = Rect().also { activity.window.decorView.getWindowVisibleDisplayFrame(it) }
				view?.apply {
					layoutParams = layoutParams.apply {
						// The visible frame leaves out areas such as the status bar or an open
						// keyboard.
						height = rect.height()
					}
				}
			}
		}

		// Expand the bottom sheet to full height when shown
		dialog?.setOnShowListener {
			// The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog, which
			// already exists when onCreateView runs.
			val bottomSheetDialog = it as BottomSheetDialog
			val parentLayout = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
			parentLayout?.let { bottomSheet ->
				val behaviour = BottomSheetBehavior.from(bottomSheet)
				// MATCH_PARENT together with STATE_EXPANDED opens the sheet at the full height of
				// its parent rather than at the peek height.
				setupFullHeight(bottomSheet)
				behaviour.state = BottomSheetBehavior.STATE_EXPANDED
			}
		}

		return webView
	}

	/**
	 * Reached on back press, on an outside touch or from the cancel in onReceivedError.
	 */
	override fun onCancel(dialog: DialogInterface) {
		super.onCancel(dialog)
		onFail?.invoke()
	}

	private fun setupFullHeight(bottomSheet: View) {
		val layoutParams = bottomSheet.layoutParams.apply {
			height = ViewGroup.LayoutParams.MATCH_PARENT
		}
		bottomSheet.layoutParams = layoutParams
	}

	companion object {

		/**
		 * The callbacks are set as fields after the arguments, so they are not restored when the
		 * fragment is recreated.
		 */
		fun newInstance(
			serverUrl: String,
			state: String,
			onComplete: (params: WritableMap) -> Unit,
			onFail: () -> Unit
		): SIWADialog {
			return SIWADialog().apply {
				arguments = Bundle().apply {
					putString(SERVER_URL_KEY, serverUrl)
					putString(STATE_KEY, state)
				}
				this.onComplete = onComplete
				this.onFail = onFail
			}
		}
	}
}
