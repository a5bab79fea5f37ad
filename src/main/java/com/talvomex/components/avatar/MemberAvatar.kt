/*
 * Draws one member's avatar. With no member id it draws an unassigned icon; otherwise it draws a
 * clipped RawAvatar with the member's name and colour and an optional circle-cropped bitmap loaded
 * from the server.
 */
package com.talvomex.components.avatar

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.sp
import com.talvomex.MainApplication
import com.talvomex.R
import com.talvomex.components.NozbeIcon
import com.talvomex.model.Member

@Composable
fun AvatarMember(
    modifier: Modifier = Modifier,
    member: Member?,
    size: AvatarSize = AvatarSize.SMALL,
    @StringRes unassignedIcon: Int = R.string.icon_no,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Rounds the dp diameter to whole pixels at the current density, so SMALL (28.dp) at density
    // 2.0 asks the server for width=56.
    val pixels = with(density) { size.avatarSize.roundToPx() }
    if (member?.id == null) {
        NozbeIcon(
            modifier = modifier.testTag("unassigned_avatar"),
            iconId = unassignedIcon,
            size = size.avatarSize.value.sp,
            color = colorResource(R.color.onBackground3)
        )
    } else {
        // Without an avatar key, image stays null and RawAvatar receives no bitmap.
        val image = member.avatar?.let {
            NozbeAvatarUtils.getAvatarBitmap(
                source = "${MainApplication.serverURL}/files/avatars/$it?width=$pixels",
                context = context
            ) {
                it.circleCrop()
            }
        }

        RawAvatar(
            modifier = modifier
                .clip(roundedCorners)
                .testTag("member_avatar"),
            name = member.name,
            bitmap = image,
            color = colorResource(member.color ?: R.color.avatarColor1),
            size = size,
        )
    }
}
