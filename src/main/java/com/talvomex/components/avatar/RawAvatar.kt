/*
 * Draws a square avatar: a filled color box that shows the name's initials when no bitmap is
 * given, with the bitmap, when present, drawn over that box. The caller picks the dimensions
 * through AvatarSize and any clipping through the modifier, for example with one of the two shared
 * corner shapes. The preview renders every size both ways.
 */
package com.talvomex.components.avatar

import android.graphics.Bitmap
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.graphics.drawable.toBitmap
import com.talvomex.R

/**
 * The Int argument is a percentage of the shape's size, so on a square avatar this gives a circle.
 */
val roundedCorners = RoundedCornerShape(100)
/**
 * At 35 percent the corners stay visibly rounded without forming a full circle.
 */
val mediumCorners = RoundedCornerShape(35)

@Composable
fun RawAvatar(
  modifier: Modifier = Modifier,
  name: String,
  bitmap: Bitmap?,
  color: Color,
  size: AvatarSize
) {

  // aspectRatio(1f) keeps the avatar square even if the caller's modifier changes one side.
  Box(
    modifier = modifier
      .size(size.avatarSize)
      .aspectRatio(1f),
    contentAlignment = Alignment.Center
  ) {
    // The background box is the first child, so the outer Box draws the image sibling on top of
    // it.
    Box(
      modifier = Modifier
        .fillMaxSize()
        .background(color = color)
        .testTag("raw_avatar_background"),
      contentAlignment = Alignment.Center
    ) {
      // Initials are shown only when there is no image
      if (bitmap == null) {
        // The font size comes from the same AvatarSize entry as the box, so the initials scale
        // with the avatar.
        Text(
          text = NozbeAvatarUtils.getInitialsFromName(name),
          color = colorResource(id = R.color.backgroundPrimary),
          fontSize = size.fontSize
        )
      }
    }
    // The test tags let UI tests tell whether the image or the initials path was rendered.
    bitmap?.let { bitmapNotNull ->
      Image(
        bitmap = bitmapNotNull.asImageBitmap(),
        contentDescription = name,
        modifier = Modifier
          .fillMaxSize()
          .testTag("raw_avatar_image")
      )
    }
  }
}

@Preview(backgroundColor = 0xFFFAFBFC, showBackground = true)
@Composable
fun RawAvatarPreview() {
  val context = LocalContext.current
  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
      AvatarSize.entries.forEach { size ->
        RawAvatar(
          modifier = Modifier.clip(roundedCorners),
          name = "John 🎉",
          bitmap = null,
          color = colorResource(id = R.color.lightpink),
          size = size,
        )
      }
    }
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
      AvatarSize.entries.forEach { size ->
        val color = colorResource(id = R.color.lightpink)
        // The drawable is rasterized at 500 by 500 and then scaled to fit. If getDrawable returns
        // null, the avatar falls back to initials.
        val bitmap =
          AppCompatResources.getDrawable(
            context,
            R.drawable.ic_launcher_21_background,
          )?.toBitmap(width = 500, height = 500)
        RawAvatar(
          modifier = Modifier.clip(mediumCorners),
          name = "John ð Dorian",
          bitmap = bitmap,
          color = color,
          size = size,
        )
      }
    }
  }
}
