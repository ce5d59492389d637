/*
 * Loads the Profile for token by delegating straight to the model's api me call.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Profile

fun loadProfile(model: YuyuViewModel, token: String): Profile =
    model.api.me(token)
