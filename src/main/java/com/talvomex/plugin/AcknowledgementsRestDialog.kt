/*
 * Dialog that shows the text of acknowledgements.txt from assets in a scrolling view. An
 * indeterminate spinner is shown first while the file is read on the IO dispatcher. Once reading
 * ends, the spinner is swapped for the text on the main thread. showLicenses replaces any fragment
 * tagged "dialog_licenses" and adds the transaction to the back stack.
 */
package com.talvomex.plugin

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.talvomex.R

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AcknowledgementsRestDialog : DialogFragment() {
    fun showLicenses(activity: FragmentActivity) {
        val fragmentManager = activity.supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag("dialog_licenses")

        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        show(ft, "dialog_licenses")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A ScrollView holds a single direct child, so the spinner and the text view take turns in
        // it.
        val view = ScrollView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        val textView = context?.let { AppCompatTextView(it) }
        val progressBar = context?.let {
            ProgressBar(it).apply {
                isIndeterminate = true
            }
        }

        view.addView(progressBar)

        // The file is read off the main thread; the job belongs to the fragment's lifecycleScope
        // and is cancelled with it.
        lifecycleScope.launch(Dispatchers.IO) {
            // With no context there is no text view, and the spinner is never replaced.
            if (textView != null) {
                // The reader stays null if opening the asset fails, so close is skipped.
                var reader: BufferedReader? = null
                var text = ""
                try {
                    reader = BufferedReader(
                            InputStreamReader(requireContext().assets.open("acknowledgements.txt"))
                    )
                    // readLines drops line terminators, and joining with "\n" leaves no trailing
                    // newline.
                    text = reader.readLines().joinToString("\n")
                } finally {
                    try {
                        reader?.close()
                    } catch (e: IOException) {
                        io.sentry.Sentry.captureException(e)
                        e.printStackTrace()
                    }
                    // Views may only be changed on the main thread, so the swap is posted to
                    // Dispatchers.Main.
                    launch(Dispatchers.Main) {
                        // The spinner is removed before the text view is added, keeping the
                        // ScrollView at one child.
                        view.removeView(progressBar)
                        view.addView(textView)
                        textView.text = text
                    }
                }
            }
        }

        val builder = AlertDialog.Builder(requireActivity())
                .setTitle("Open Source Licenses")
                .setView(view)
                .setNegativeButton(getString(R.string.intl_modal_back)) { dialog, _ ->
                    dialog.cancel()
                }

        return builder.create()
    }
}
