/*
 * Reads the composition's current AppColors from LocalAppColors, rather than storing them.
 */
package com.ixvovex.app.ui.theme

import androidx.compose.runtime.Composable

/**
 * 应用主题访问器。用法：`YuyuTheme.colors`。
 */
object YuyuTheme {
    val colors: AppColors
        /**
         * Composable getter, since CompositionLocal values resolve only during composition.
         */
        @Composable
        get() = LocalAppColors.current
}
