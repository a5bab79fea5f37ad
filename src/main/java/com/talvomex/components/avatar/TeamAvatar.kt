/*
 * Renders a team's avatar by building a server image URL from the team's avatar id and the
 * requested size in pixels, loading a bitmap for it through NozbeAvatarUtils with a Glide
 * resize-and-crop step, and handing that bitmap with the team's name and color resource to
 * RawAvatar clipped to medium corners.
 */
package com.talvomex.components.avatar

import android.graphics.Bitmap
import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dylanvann.fastimage.GlideRequest
import com.talvomex.MainApplication
import com.talvomex.R
import com.talvomex.model.Team

@Composable
fun TeamAvatar(
    team: Team,
    size: AvatarSize,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // The same pixel value goes into the URL's width query and into the Glide override, so the
    // requested image and the decoded bitmap share one size.
    val avatarSizeInPx = with(density) { size.avatarSize.roundToPx() }

    // A team with a null avatarId yields no URL, so no bitmap is requested and RawAvatar receives
    // null.
    val avatarUrl = team.avatarId?.let { avatarId ->
        "${MainApplication.serverURL}/files/avatars/${avatarId}?team_id=${team.id}&width=${avatarSizeInPx}"
    }

    val avatarBitmap = avatarUrl?.let {
        // Keyed on the pixel size so recompositions reuse one transform lambda until the size
        // changes.
        val block = remember(avatarSizeInPx) {
            { glide: GlideRequest<Bitmap> ->
                glide
                    .override(avatarSizeInPx)
                    .centerCrop()
            }
        }
        NozbeAvatarUtils.getAvatarBitmap(it, context, block)
    }
    RawAvatar(
        modifier = modifier.clip(mediumCorners),
        name = team.name,
        bitmap = avatarBitmap,
        color = colorResource(id = team.color),
        size = size,
    )
}

/**
 * The preview team has no avatarId, so it exercises only the name and color path.
 */
@Preview
@Composable
fun TeamAvatarPreview() {
    TeamAvatar(
        team = Team(name = "Team", id = "12", color = R.color.lightpurple),
        size = AvatarSize.SMALL,
        modifier = Modifier.border(20.dp, colorResource(R.color.gray2), mediumCorners)
    )
}
