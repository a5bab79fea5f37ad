/*
 * Draws a flat Material 3 button tinted from one color, with an optional leading icon before a
 * text label. The fill is that color at low opacity, the content uses the full color, and the
 * corners are clipped to 12dp. The preview shows one instance built from app resources.
 */
package com.talvomex.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvomex.R

@Composable
fun EntryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    label: String,
    @StringRes iconId: Int? = null,
    color: Color,
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .clip(RoundedCornerShape(12.dp)),
        colors = ButtonDefaults.buttonColors(
            containerColor = color.copy(alpha = 0.06f),
            contentColor = color,
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp
        ),
    ) {

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // A null iconId shows the label alone. Otherwise the string-resource id goes to
            // NozbeIcon at 17sp, with 4dp of end padding before the label.
            if (iconId != null) {
                NozbeIcon(Modifier.padding(end = 4.dp), iconId, 17.sp, color)
            }
            Text(label)
        }
    }
}

@Preview
@Composable
fun PreviewEntryButton() {
    // The onClick here does nothing, so the preview only renders the button.
    EntryButton(
        onClick = {},
        label = "Login",
        iconId = R.string.icon_login,
        color = colorResource(R.color.blue),
    )
}
