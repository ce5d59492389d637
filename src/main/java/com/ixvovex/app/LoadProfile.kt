/*
 * Loads the Profile for current by delegating straight to the model's api me call.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Profile

fun loadProfile(model: YuyuViewModel, current: String): Profile =
    model.api.me(current)
