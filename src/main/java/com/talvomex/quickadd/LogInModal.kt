/*
 * Shows a bottom sheet that asks the user to log in, with a close button and a log-in button at
 * the end of one row. The composable holds no state of its own. Every way of leaving without
 * logging in calls onCancel: swiping the sheet away, tapping outside it, or pressing close. Only
 * the log-in button calls onLogin. The caller must stop composing the sheet to hide it after
 * either callback. The preview renders it with no-op callbacks.
 */
package com.talvomex.quickadd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talvomex.R
import com.talvomex.components.EntryButton

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginModal(
    onLogin: () -> Unit,
    onCancel: () -> Unit,
) {
    // Zero window insets stop the sheet from padding for system bars itself, so the column below
    // adds navigation bar padding instead.
    ModalBottomSheet(
        windowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp),
        onDismissRequest = onCancel,
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = stringResource(R.string.intl_quickAddPleaseLogIn))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Close calls the same handler as dismissing the sheet, so both paths behave alike
                // for the caller.
                EntryButton(
                    onClick = onCancel,
                    label = stringResource(R.string.intl_modal_close),
                    color = colorResource(id = R.color.gray5)
                )
                // The start padding leaves a 12 dp gap after the close button.
                EntryButton(
                    modifier = Modifier.padding(start = 12.dp),
                    onClick = onLogin,
                    label = stringResource(R.string.intl_logIn),
                    iconId = R.string.icon_login,
                    color = colorResource(id = R.color.blue)
                )
            }
        }
    }
}

@Composable
@Preview
fun LoginModalPreview() {
    LoginModal(
        onLogin = { },
        onCancel = { },
    )
}
