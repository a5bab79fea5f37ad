/*
 * Draws a single glyph from a bundled icon font as text. The string resource supplies the
 * character and the font family turns it into an icon. An optional size sets both the font size
 * and a square box of the same size.
 */
package com.talvomex.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import com.talvomex.R

@Composable
fun NozbeIcon(
	modifier: Modifier = Modifier,
	@StringRes iconId: Int,
	size: TextUnit? = null,
	color: Color = colorResource(id = R.color.purple),
) {

	// Remembered so the font family is built once per composition and not on every recomposition.
	val purpleFont = remember { FontFamily(Font(R.font.purple_font)) }

	val density = LocalDensity.current

	// Square the icon to the font size when a size is given
	val iconModifier: Modifier = if (size != null) {
		// Converts the sp size to dp through the current density, so at a font scale of 1.0, 24.sp
		// gives a 24.dp square.
		modifier.size(with(density) { size.toDp() })
	}
	else {
		modifier
	}

	Text(
		text = stringResource(id = iconId),
		modifier = iconModifier,
		color = color,
		fontSize = size ?: TextUnit.Unspecified,
		fontFamily = purpleFont
	)
}


@Preview
@Composable
fun NozbeIconPreview() {
	NozbeIcon(iconId = R.string.icon_login)
}
