/*
 * Shows a centred sign-in prompt, cut to at most two lines, above a log-in button; tapping the
 * button opens MainActivity.
 */
package com.talvomex.widget.common

import androidx.compose.runtime.Composable
import androidx.glance.Button
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.text.Text
import com.talvomex.MainActivity
import com.talvomex.R

@Composable
fun LoggedOutContent() {
  val context = LocalContext.current
  Column(
    verticalAlignment = Alignment.Vertical.CenterVertically,
    horizontalAlignment = Alignment.Horizontal.CenterHorizontally
  ) {
    Text(context.resources.getString(R.string.intl_widget_login), maxLines = 2)
    Button(
      text = context.resources.getString(R.string.intl_logIn),
      onClick = actionStartActivity<MainActivity>(actionParametersOf())
    )
  }
}
