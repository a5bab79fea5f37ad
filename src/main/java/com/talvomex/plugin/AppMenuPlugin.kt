/*
 * Keeps one process-wide list of keyboard shortcuts that JavaScript adds, removes and clears per
 * reactTag, and matches hardware key presses against it. Each stored key name is rewritten and
 * uppercased into an Android KEYCODE_ name, then resolved with KeyEvent.keyCodeFromString. The
 * list and the debounce time live in the companion object, so every module instance shares them.
 */
package com.talvomex.plugin

import android.content.res.Configuration
import android.os.SystemClock
import android.view.KeyEvent
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.talvomex.utils.toArrayListTyped

/**
 * Arrow is replaced before Digit, so "ArrowUp" becomes "KEYCODE_DPAD_Up" and "Digit5" becomes
 * "KEYCODE_5"; callers uppercase the result before lookup.
 */
private fun sanitizeKey(key: String): String = sanitizeNumbersKeys(sanitizeArrowKeys(key))

private fun sanitizeNumbersKeys(key: String): String = key.replace("Digit", "KEYCODE_")

private fun sanitizeArrowKeys(key: String): String = key.replace("Arrow", "KEYCODE_DPAD_")

class AppMenuPlugin(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        const val NAME = "AppMenuPlugin"

        /**
         * This holds the elapsedRealtime of the last successful match and is set only when
         * findCommand finds a command.
         */
        private var lastShortcutTrigger: Long = 0L
        private const val SHORTCUT_DEBOUNCE_TIME = 500.0
        val commands = mutableListOf<ShortcutCommand>()
        val isAnyShortcutRegistered
            get() = commands.isNotEmpty()
        val usedKeyCodes
            get() = commands.map { KeyEvent.keyCodeFromString(sanitizeKey(it.key).uppercase()) }

        fun findCommand(pressedKeyCode: Int, pressedModifiers: List<String>): ShortcutCommand? {
            // Prevent multiple triggers by keyboard input
            if (SystemClock.elapsedRealtime() - lastShortcutTrigger < SHORTCUT_DEBOUNCE_TIME) return null
            return commands.find {
                // Modifiers must match as sets in both directions, so ["ctrl","shift"] matches
                // ["shift","ctrl"] but not ["ctrl"]; find returns the earliest added match.
                KeyEvent.keyCodeFromString(sanitizeKey(it.key).uppercase()) == pressedKeyCode &&
                it.modifiers.containsAll(pressedModifiers) && pressedModifiers.containsAll(it.modifiers)
            }?.also { lastShortcutTrigger = SystemClock.elapsedRealtime() }
        }
    }

    override fun getName(): String = NAME

    @ReactMethod
    fun addCommand(reactTag: Int, id: String, modifiers: ReadableArray, key: String, title: String) {
        // Nothing checks for an existing id, so a repeated add leaves two entries.
        commands += ShortcutCommand(reactTag, id, modifiers.toArrayListTyped(), key, title)
    }

    @ReactMethod
    fun removeCommand(reactTag: Int, id: String) {
        // Every entry with this id under this reactTag is removed; the same id under another tag
        // stays.
        commands.removeIf { it.id == id && it.reactTag == reactTag }
    }

    @ReactMethod
    fun resetCommands(reactTag: Int) {
        // Clears only the commands for reactTag, so other screens keep theirs.
        commands.removeIf { it.reactTag == reactTag }
    }

    @ReactMethod
    fun hasHardwareKeyboard(promise: Promise) {
        // Only a QWERTY keyboard counts, so other keyboard types resolve false.
        promise.resolve(reactContext.resources.configuration.keyboard == Configuration.KEYBOARD_QWERTY)
    }
}
