/*
 * Dialog that shows the bundled license HTML in a WebView. Its "next" button opens
 * AcknowledgementsRestDialog and then cancels this dialog. showLicenses must be called on a new
 * instance to display it.
 */
package com.talvomex.plugin

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.DialogFragment

import com.facebook.react.ReactActivity
import com.talvomex.R

class AcknowledgementsDialog : DialogFragment() {
    fun showLicenses(activity: ReactActivity) {
        val fragmentManager = activity.supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        // Any earlier dialog with the same tag is removed in the same transaction, so only one
        // license dialog is shown at a time.
        val prev = fragmentManager.findFragmentByTag("dialog_licenses")

        if (prev != null) {
            ft.remove(prev)
        }
        // Adding to the back stack lets Back pop the dialog.
        ft.addToBackStack(null)
        show(ft, "dialog_licenses")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no context there is no WebView, and the dialog is built without a content view.
        val webView = context?.let {
            WebView(it).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                loadUrl("file:///android_asset/open_source_licenses.html")
            }
        }

        val builder = AlertDialog.Builder(requireActivity())
                .setTitle("Open Source Licenses")
                .apply {
                    if (webView != null) {
                        setView(webView)
                    }
                }
                .setPositiveButton(getString(R.string.intl_modal_next)) { dialog, _ ->
                    activity?.let {
                        // The next dialog reuses the "dialog_licenses" tag, so its showLicenses
                        // removes this one first.
                        AcknowledgementsRestDialog().showLicenses(it)
                    }
                    dialog.cancel()
                }
                .setNegativeButton(getString(R.string.intl_modal_close)) { dialog, _ ->
                    dialog.cancel()
                }

        return builder.create()
    }
}
