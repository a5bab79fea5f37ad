package com.talvomex.utils

/**
 * Each entry name must match an activity-alias "com.talvomex.<name>". Renaming an entry breaks
 * setIcon and getCurrentIcon for that icon.
 */
enum class NozbeAppIcon {
    AppIcon1, AppIcon2, AppIcon3, AppIcon4, AppIcon5, AppIcon6, AppIcon7, AppIcon8, AppIcon9, AppIcon10, AppIcon11, AppIcon12, AppIcon13, AppIcon14, AppIcon15, AppIcon16,
    AppIcon17, AppIcon18, AppIcon19, AppIcon20, AppIcon21, AppIcon22, AppIcon23, AppIcon24, AppIcon25, AppIcon26, AppIcon27, AppIcon28, AppIcon29, AppIcon30, AppIcon31,
    AppIcon32, AppIcon33, AppIcon34,
    AppIconDark,
    AppIconDev,
    AppIconPurple,
    AppIconWhite,
    AppIconWomen,
    AppIconUA1,
    AppIconUA2,
    AppIconUA3,
    AppIcon661,
    AppIcon662,
    AppIcon663,
    AppIcon771,
    AppIcon772,
    AppIcon773,
    AppIcon774,
    AppIcon775,
    AppIcon776
}
