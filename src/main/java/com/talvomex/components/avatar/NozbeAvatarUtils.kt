/*
 * Derives short initials from a display name and loads avatar bitmaps for Compose. Initials take
 * whole code points, so emoji made of surrogate pairs are never split. The loader reads an API key
 * from encrypted preferences and sends it as an Authorization header on a Glide request. It writes
 * the result into remembered state, so the composable returns null at first and the bitmap on a
 * later recomposition.
 */
package com.talvomex.components.avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dylanvann.fastimage.GlideApp
import com.dylanvann.fastimage.GlideRequest
import com.talvomex.plugin.KeychainPlugin
import java.util.Locale
import kotlin.streams.toList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NozbeAvatarUtils {

    /**
     * Indexes by code point rather than by char; for example endIndex 1 keeps the first two code
     * points.
     */
    private fun splitToCodePoints(text: String, endIndex: Int? = null): List<String> {
        val points = text.codePoints().toList()
        // endIndex is inclusive, counted in code points
        val limitedPoints = if (endIndex != null) points.take(endIndex + 1) else points
        return limitedPoints.map { String(Character.toChars(it)) }
    }

    private fun firstWithEmoji(text: String): String {
        // An empty string would throw here because first() has no element, so callers pass only
        // non-blank words.
        return splitToCodePoints(text).first()
    }

    private fun substringWithEmoji(text: String, endIndex: Int): String {
        return splitToCodePoints(text, endIndex).joinToString("")
    }

    /**
     * Ampersands are dropped first. For example "Jan Kowalski" gives "JK", and "Kasia" gives "Ka".
     */
    fun getInitialsFromName(rawName: String): String {
        val name = rawName.filterNot {
            it == '&'
        }
        // several words: make initials
        if (name.contains(" ")) {
            var words = name.split("\\s+".toRegex())
            // account for abbreviations like middle initials or titles
            if (words.size > 2) {
                // filter out lowercase/empty and words ending in a period
                words = words.filter { part ->
                    part.lowercase(Locale.ROOT) !== part && !part.endsWith('.') && !part.isBlank()
                }
            } else {
                words = words.filter { part -> !part.isBlank() }
            }
            // If fewer than two words remain after filtering, control falls through to the prefix
            // of the whole name.
            if (words.size >= 2) {
                return "${firstWithEmoji(words[0])}${firstWithEmoji(words[1])}"
            }
        }
        // length counts UTF-16 units, so a lone emoji of two units also takes this branch and
        // yields just that one code point.
        return if (name.length > 1) {
            substringWithEmoji(name, 1) // first two characters
        } else {
            name // just one character
        }
    }

    @Composable
    fun getAvatarBitmap(source: String, context: Context, requestOptions: (GlideRequest<Bitmap>) -> GlideRequest<Bitmap> = { request: GlideRequest<Bitmap> -> request }): Bitmap? {
        // Remembered state keeps the bitmap across recompositions, and setting it from the Glide
        // callback triggers a recomposition.
        val bitmap = remember { mutableStateOf<Bitmap?>(null) }
        // Keyed on source and requestOptions, so a change to either cancels this load and starts a
        // new one.
        LaunchedEffect(source, requestOptions) {
            launch(Dispatchers.IO) {
                val securePrefs = KeychainPlugin.createEncryptedSharedPreferences(context)
                // Without a key the state stays null, so the caller gets no bitmap for this
                // source.
                val apiKey: String = securePrefs.getString(KeychainPlugin.API_KEY, null)
                    ?: return@launch // exit if no API key
                // build authorized URL
                val glideUrl = GlideUrl(
                    source, LazyHeaders.Builder()
                        .addHeader("Authorization", apiKey)
                        .build()
                )
                // custom Glide load
                val glideRequests = GlideApp.with(context)
                val glideBuilder: GlideRequest<Bitmap> = glideRequests.asBitmap().load(glideUrl)
                // The caller's hook can add options to the request before it starts; the default
                // returns it unchanged.
                val customizedBuilder = requestOptions(glideBuilder)
                customizedBuilder.into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        bitmap.value = resource
                    }

                    // A bitmap already stored in state stays there when Glide clears the target.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // NO-OP
                    }
                })
            }
        }
        // Null until a load completes, and stays null if the load fails.
        return bitmap.value
    }
}
