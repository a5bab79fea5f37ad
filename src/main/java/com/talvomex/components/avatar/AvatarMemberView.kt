/*
 * Wraps the AvatarMember composable in a classic Android View, so layouts and view code can show a
 * member avatar. The member and size properties are Compose state, so assigning them from view
 * code recomposes Content with the new values inside NozbeTheme.
 */
package com.talvomex.components.avatar

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import com.talvomex.R
import com.talvomex.model.Member
import com.talvomex.style.NozbeTheme

class AvatarMemberView : AbstractComposeView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * A null member, or one whose id is null, shows the unassigned icon instead of an avatar.
     */
    var member: Member? by mutableStateOf(null)
    var size: AvatarSize by mutableStateOf(AvatarSize.SMALL)
    @get:StringRes private var unassignedIcon: Int by mutableIntStateOf(R.string.icon_no)

    @Composable
    override fun Content() {
        NozbeTheme {
            AvatarMember(member = member, size = size, unassignedIcon = unassignedIcon)
        }
    }
}
