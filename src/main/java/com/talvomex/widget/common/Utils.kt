/*
 * Provides modifier helpers for widgets. One gives a rounded, colored background: on API 31 and up
 * it uses Glance's background and cornerRadius, and below that it draws a rounded-rectangle bitmap
 * sized from the modifier's own width and height. Another turns a cell count into dp. A click
 * modifier opens MainActivity with team, page-type and optional page-id parameters.
 */
package com.talvomex.widget.common

import android.graphics.Bitmap
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.toBitmap
import androidx.glance.GlanceModifier
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.HeightModifier
import androidx.glance.layout.WidthModifier
import androidx.glance.unit.Dimension
import com.talvomex.MainActivity
import kotlin.math.roundToInt

/**
 * alpha and useSystemRadius take effect only on API 31 and up. Below that, only color and radius
 * shape the result.
 */
@Composable
fun GlanceModifier.cornerRadiusCompat(
    radius: Int,
    color: Int,
    alpha: Float = 1f,
    useSystemRadius: Boolean = false,
): GlanceModifier = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    background(Color(color).copy(alpha = alpha)).let { mod ->
        if (useSystemRadius) {
            // Uses the platform's widget inner radius dimension instead of the radius argument.
            mod.cornerRadius(android.R.dimen.system_app_widget_inner_radius)
        } else {
            mod.cornerRadius(radius.dp)
        }
    }
} else {
    background(ImageProvider(createCompatBackground(color, radius)))
}

/**
 * Gives 70 dp per cell minus 30: 1 cell gives 40 dp, 3 cells give 180 dp.
 */
fun Int.toWidgetCell() = (this * 70 - 30).dp

/**
 * Sizes the bitmap from the receiver's own height and width modifiers. Unset sizes fall back to
 * the widget's current size or to fixed defaults.
 */
@Composable
fun GlanceModifier.createCompatBackground(color: Int, radius: Int): Bitmap {
    val size = LocalSize.current
    val context = LocalContext.current
    // A dimension resource is read in dp, as the explicit sizes are.
    fun dimensionInDp(res: Int) = context.resources.run { (getDimension(res) / displayMetrics.density).roundToInt() }
    // foldIn walks the elements in order, so the last HeightModifier wins. Every other element is
    // chained again without it.
    val (height, modifierWithoutHeight) = if (any { it is HeightModifier }) {
        foldIn(Pair<HeightModifier?, GlanceModifier>(null, GlanceModifier)) { acc, element ->
            when (element) {
                is HeightModifier -> element to acc.second
                else -> acc.first to acc.second.then(element)
            }
        }
    } else {
        Pair(null, this)
    }
    // The same split is done for width. The chain left over after it is not needed.
    val (width, _) = if (modifierWithoutHeight.any { it is WidthModifier }) {
        modifierWithoutHeight.foldIn(Pair<WidthModifier?, GlanceModifier>(null, GlanceModifier)) { acc, element ->
            when (element) {
                is WidthModifier -> element to acc.second
                else -> acc.first to acc.second.then(element)
            }
        }
    } else {
        Pair(null, modifierWithoutHeight)
    }
    // A height of 48.6 dp becomes 49. Fill and Expand take the widget's LocalSize. Any other case,
    // including a missing height, becomes 70.
    val heightValue = when (val dimension = height?.height) {
        is Dimension.Dp -> dimension.dp.value.roundToInt()
        is Dimension.Resource -> dimensionInDp(dimension.res)
        is Dimension.Fill,
        is Dimension.Expand,
        -> size.height.value.roundToInt()

        else -> 70
    }
    // Width follows the same rules as height, with 150 as its fallback.
    val widthValue = when (val dimension = width?.width) {
        is Dimension.Dp -> dimension.dp.value.roundToInt()
        is Dimension.Resource -> dimensionInDp(dimension.res)
        is Dimension.Fill,
        is Dimension.Expand,
        -> size.width.value.roundToInt()

        else -> 150
    }
    // The eight values are the x and y radii of the four corners, all equal. There is no inner
    // cutout.
    val shapeDrawable = ShapeDrawable(
        RoundRectShape(
            FloatArray(8) { radius.toFloat() },
            null,
            null
        )
    )
    // The alpha of 20 out of 255 replaces whatever alpha the color carried.
    shapeDrawable.paint.color = ColorUtils.setAlphaComponent(color, 20)
    // The dp numbers are passed as the bitmap's pixel width and height.
    return shapeDrawable.toBitmap(
        widthValue,
        heightValue
    )
}

/**
 * Passes team_id and page_type every time. listOfNotNull drops page_id when pageId is null, before
 * the pairs are spread into actionParametersOf.
 */
fun GlanceModifier.openNozbePage(
    teamId: String,
    pageType: String,
    pageId: String? = null,
): GlanceModifier = this.clickable(
    actionStartActivity<MainActivity>(
        actionParametersOf(
            *listOfNotNull(
                ActionParameters.Key<String>("team_id") to teamId,
                ActionParameters.Key<String>("page_type") to pageType,
                pageId?.let { ActionParameters.Key<String>("page_id") to it },
            ).toTypedArray()
        )
    )
)
