/*
 * Lists the fixed avatar sizes, and each one pairs a diameter with the font size used for text
 * drawn inside it.
 */
package com.talvomex.components.avatar

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Both values grow from TINY to BIG. AvatarMember turns avatarSize into pixels for the image
 * request and reuses its number as the sp size of the unassigned icon.
 */
enum class AvatarSize {
    TINY {
        override val avatarSize: Dp = 20.dp
        override val fontSize: TextUnit = 8.sp
    },
    SPACE_SWITCH {
        override val avatarSize: Dp = 22.dp
        override val fontSize: TextUnit = 9.sp
    },
    SMALL {
        override val avatarSize: Dp = 28.dp
        override val fontSize: TextUnit = 10.sp
    },
    NORMAL {
        override val avatarSize: Dp = 32.dp
        override val fontSize: TextUnit = 14.sp
    },
    MEDIUM {
        override val avatarSize: Dp = 56.dp
        override val fontSize: TextUnit = 24.sp
    },
    LARGE {
        override val avatarSize: Dp = 88.dp
        override val fontSize: TextUnit = 37.sp
    },
    BIG {
        override val avatarSize: Dp = 144.dp
        override val fontSize: TextUnit = 47.sp
    };

    abstract val fontSize: TextUnit
    abstract val avatarSize: Dp
}
