/*
 * Draws a widget header row: a bold, single-line label on the left and, when a plus action is
 * given, a square plus button on the right. The caller decides what taps do by passing modifier
 * lambdas. On API 31 and up the button takes its color and shape from the theme; below that it
 * takes them from a drawable.
 */
package com.talvomex.widget.common

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import com.talvomex.R

/**
 * onPressLabel is applied to both the row and the label text, so a tap on either one leads to the
 * same action. Whether onPressPlus is null decides whether the plus button exists at all.
 */
@Composable
fun TopBar(
    modifier: GlanceModifier = GlanceModifier,
    label: String,
    onPressLabel: GlanceModifier.() -> GlanceModifier,
    onPressPlus: (GlanceModifier.() -> GlanceModifier)? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .onPressLabel(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // defaultWeight lets the label take all the width the button leaves free. A long label is
        // then cut to one line instead of pushing the button out of the row.
        Text(
            text = label,
            modifier = GlanceModifier
                .defaultWeight()
                .onPressLabel(),
            style = TextStyle(
                color = GlanceTheme.colors.onSurfaceVariant,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            ),
            maxLines = 1
        )
        // When no plus action is given, the row holds only the label.
        if (onPressPlus != null) {
            Image(
                provider = ImageProvider(R.drawable.ic_plus),
                contentDescription = "",
                modifier = GlanceModifier
                    .let { mod ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // On API 31 and up, the button gets a rounded background in the
                            // theme's secondary color, 12 dp corner radius.
                            mod.background(GlanceTheme.colors.secondary).cornerRadius(12.dp)
                        } else {
                            // Below API 31, a drawable resource supplies the button background,
                            // and no tint is set on the icon (see the else branch below).
                            mod.background(ImageProvider(R.drawable.widget_add_background))
                        }
                    }
                    .size(44.dp).padding(8.dp)
                    .onPressPlus(),
                colorFilter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The icon is tinted with the theme background color so it shows against the
                    // secondary-colored fill.
                    ColorFilter.tint(GlanceTheme.colors.background)
                } else {
                    null
                }
            )
        }
    }
}
