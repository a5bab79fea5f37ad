/*
 * Picks a Material 3 color scheme for light or dark mode and wraps the given content in
 * MaterialTheme with it. On Android 12 and later the scheme comes from the device's dynamic
 * colors. On older versions it is built from app color resources that override only the secondary,
 * background, surface and error roles and their on-colors, leaving every other role at the
 * Material defaults.
 */
package com.talvomex.style

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.talvomex.R

/**
 * darkTheme defaults to the system setting, so callers pass it only to force one mode.
 */
@Composable
fun NozbeTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current

    // The when takes the first matching branch, so the SDK check wins over darkTheme and dynamic
    // colors never use the app resources.
    val scheme = when {
        // Dynamic colors are available from Android 12 on
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        // Both fallback branches pass the same resource colors; they differ only in the Material
        // base defaults for the roles left unset.
        darkTheme -> darkColorScheme(
            secondary = colorResource(R.color.purple),
            onSecondary = colorResource(R.color.white),
            background = colorResource(R.color.backgroundPrimary),
            onBackground = colorResource(R.color.textPrimary),
            surface = colorResource(R.color.surface),
            onSurface = colorResource(R.color.textPrimary),
            error = colorResource(R.color.red),
            onError = colorResource(R.color.white)
        )
        else -> lightColorScheme(
            secondary = colorResource(R.color.purple),
            onSecondary = colorResource(R.color.white),
            background = colorResource(R.color.backgroundPrimary),
            onBackground = colorResource(R.color.textPrimary),
            surface = colorResource(R.color.surface),
            onSurface = colorResource(R.color.textPrimary),
            error = colorResource(R.color.red),
            onError = colorResource(R.color.white)
        )
    }

    MaterialTheme(
        colorScheme = scheme,
        content = content
    )
}
