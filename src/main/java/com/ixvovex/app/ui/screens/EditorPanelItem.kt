/*
 * Draws a fixed-height editor card as a lazy list item, bound both ways to a MutableState<String>
 * that the caller owns. Edits go through onValueChange into that state. The text field and the
 * character counter both read the state back, so recomposition keeps them in step.
 * editorDecorationBox gets the same colors and state to wrap the inner field.
 */
package com.ixvovex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvovex.app.ui.components.Panel
import com.ixvovex.app.ui.theme.AppColors

/**
 * As an extension on LazyItemScope, it can only be called inside a lazy list's item content.
 */
@Composable
internal fun LazyItemScope.EditorPanelItem(
    colors: AppColors,
    state: MutableState<String>
) {
    Panel(
        modifier = Modifier
            .fillMaxWidth()
            .height(330.dp),
        shape = RoundedCornerShape(10.dp),
        color = colors.surface,
        padding = PaddingValues(18.dp),
        content = {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) gives the field whatever column height is left after the spacer and
                // counter, so the counter stays at the bottom of the card.
                BasicTextField(
                    value = state.value,
                    onValueChange = {
                        // Input is capped at 500 characters
                        if (it.length <= 500) {
                            // An edit over the limit is dropped whole, not trimmed, so pasting 20
                            // characters into 490 leaves the text unchanged.
                            state.value = it
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    textStyle = TextStyle(
                        color = colors.text,
                        fontSize = 17.sp,
                        lineHeight = 29.sp
                    ),
                    cursorBrush = SolidColor(colors.text),
                    decorationBox = editorDecorationBox(colors, state)
                )
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                // This counts UTF-16 chars (String.length), so an emoji may count as 2. The 500
                // here must match the limit in onValueChange.
                Text(
                    text = "${state.value.length} / 500",
                    color = colors.textTertiary,
                    fontSize = 10.sp
                )
            }
        }
    )
}
