/*
 * Supplies composable content with two matching colour sources chosen by one dark flag: the app's
 * own AppColors palette, through a composition local, and a Material 3 colour scheme built from
 * that same palette. The two schemes map the palette's roles onto Material slots, so Material
 * components and code that reads the local stay in step. Content sees the chosen palette only when
 * it is wrapped in YuyuTheme; without a provider above it, the local falls back to DarkColors.
 */
package com.ixvovex.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider

/**
 * Because the local is static, a change in the provided palette recomposes the whole subtree
 * instead of only the readers.
 */
internal val LocalAppColors = staticCompositionLocalOf { DarkColors }

/**
 * Primary takes the inverted pair, so filled Material buttons look inverted. Error reuses text on
 * bg, so errors show in the palette's text colour, not a separate hue.
 */
private val DarkScheme = darkColorScheme(
    primary = DarkColors.invertedBg,
    onPrimary = DarkColors.invertedText,
    secondary = DarkColors.textSecondary,
    onSecondary = DarkColors.bg,
    background = DarkColors.bg,
    onBackground = DarkColors.text,
    surface = DarkColors.surface,
    onSurface = DarkColors.text,
    surfaceVariant = DarkColors.surfaceAlt,
    onSurfaceVariant = DarkColors.textSecondary,
    outline = DarkColors.border,
    error = DarkColors.text,
    onError = DarkColors.bg,
)

/**
 * Same slot mapping as DarkScheme, taken from LightColors.
 */
private val LightScheme = lightColorScheme(
    primary = LightColors.invertedBg,
    onPrimary = LightColors.invertedText,
    secondary = LightColors.textSecondary,
    onSecondary = LightColors.bg,
    background = LightColors.bg,
    onBackground = LightColors.text,
    surface = LightColors.surface,
    onSurface = LightColors.text,
    surfaceVariant = LightColors.surfaceAlt,
    onSurfaceVariant = LightColors.textSecondary,
    outline = LightColors.border,
    error = LightColors.text,
    onError = LightColors.bg,
)

/** 应用主题；按 [dark] 选择深浅色板并提供给子内容。 */
@Composable
fun YuyuTheme(dark: Boolean, content: @Composable () -> Unit) {
    // The provider wraps MaterialTheme so content gets both the palette and its matching scheme,
    // and both branches test the same flag.
    CompositionLocalProvider(LocalAppColors provides if (dark) DarkColors else LightColors) {
        MaterialTheme(
            colorScheme = if (dark) DarkScheme else LightScheme,
            typography = YuyuTypography,
            content = content,
        )
    }
}
