/*
 * The activity Android (and Robolectric) launches: it gets the YuyuViewModel and shows YuyuRoot
 * in YuyuTheme, dark while themeMode is 1 (the stored default).
 */
package com.ixvovex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.ixvovex.app.ui.YuyuRoot
import com.ixvovex.app.ui.theme.YuyuTheme

class MainActivity : ComponentActivity() {
    private val vm: YuyuViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { YuyuTheme(dark = vm.themeMode == 1) { YuyuRoot(vm) } }
    }
}
