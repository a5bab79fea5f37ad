/*
 * Holds fixed on/off feature switches as compile-time constants; none can be changed at runtime,
 * and any behavior gated by them changes only with a rebuild.
 */
package com.talvomex.consts

object Features {
    /**
     * Const vals are inlined into reading code, so flipping any value here needs every module that
     * reads it to be recompiled.
     */
    const val HERMES = true

    const val ELECTRON_UPDATE_QUIT = false
    const val AUTO_LOGIN = true
    const val DEV = false
    const val WATERMELON_JSI_ANDROID = false
    const val FLASHLIST = true
    const val SIDEBAR_FLASHLIST = true
    const val PWA_CACHE = true
    const val TASK_LIST_PERFORMANCE = true
    const val TURBO_LOGIN = true
    const val GLOBAL_TASK_ME = true
    const val COMMENT_RIGHT_CLICK = false
    const val DISABLE_LINK_SHORTENING = true
    const val CALENDAR_WEEKS = true
    const val DOWNLOAD_ALL_ATTACHMENTS = false
    const val VACATION_MODE = false
    const val NATIVE_DARK_MODE_SWITCH = false
    const val BLOCK_MOBILE_LOGIN = true
    const val NP_LOGIN_REDIRECT = true
    const val RESIZING_WEB_MODALS = false
    const val SURVEY = false
    const val PICKER_UNREAD_DOT = false
    const val COMMENT_PREVIEW = false
    const val OLED_MODE = false
    const val MULTILINE_PROJECT_NAME = true
    const val DEBUG_RENDER_COUNT = false
    const val GDRIVE_INTEGRATION = false
    const val TZ_DEBUG = false
    const val PRIORITY_INCOMING = true
    const val CODESPLIT_PAGES = false
    const val HASHTAGS_RELATIVE_REMINDERS = false
    const val MOVE_TASK = true
    const val MOVE_PROJECT = true

    const val NEW_COMMENT_BOX = false
    const val NEW_REACTIONS_LINE = true
    const val NESTED_SIDEBAR_PROJECTS_FLASHLIST = true
    const val ACTIVE_PROJECTS_DND = true
}
