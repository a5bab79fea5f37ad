/*
 * Two single-line Glance text composables for the list widget, both full-width with
 * WidgetPadding.aroundContent vertical padding: a primary-colored "show more" label and a bold
 * section header. The caller supplies the show-more click behaviour through a modifier transform.
 */
package com.talvomex.widget.list.views

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.talvomex.R
import com.talvomex.widget.common.WidgetPadding

/**
 * onPress gets the padded full-width modifier and returns the one applied, so callers can add a
 * click action. A positive moreCount adds a prefix, e.g. 3 gives "+3, ".
 */
@Composable
fun ShowMoreButton(
    onPress: (GlanceModifier) -> GlanceModifier,
    moreCount: Int = 0
) {
    val context = LocalContext.current
    Text(
        text = (if (moreCount > 0) "+$moreCount, " else "") +
                context.getString(R.string.intl_widget_list_show_more),
        modifier = onPress(
            GlanceModifier
                .fillMaxWidth()
                .padding(vertical = WidgetPadding.aroundContent)
        ),
        style = TextStyle(
            color = GlanceTheme.colors.primary,
        ),
        maxLines = 1
    )
}

/**
 * Long names are cut to one line by maxLines.
 */
@Composable
fun SectionItem(modifier: GlanceModifier = GlanceModifier, name: String) =
    Text(
        text = name,
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = WidgetPadding.aroundContent),
        style = TextStyle(
            color = GlanceTheme.colors.onBackground,
            fontWeight = FontWeight.Bold
        ),
        maxLines = 1
    )
