package com.talvomex.quickadd

import android.content.Intent
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.talvomex.MainActivity
import com.talvomex.R

/**
 * Tells that the task was sent; its action opens the app.
 */
@Composable
fun QuickAddSnackbar() {
    val context = LocalContext.current
    Snackbar(
        action = {
            TextButton(onClick = { context.startActivity(Intent(context, MainActivity::class.java)) }) {
                Text(stringResource(R.string.intl_quickAdd_openProject))
            }
        }
    ) {
        Text(stringResource(R.string.intl_quickAddTaskSent))
    }
}
