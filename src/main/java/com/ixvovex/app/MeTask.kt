/*
 * Profile task: passes current to api.me and returns the resulting Profile unchanged.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Profile

suspend fun YuyuViewModel.meTask(current: String): Profile = api.me(current)

/** Suspends on the model api's me call, passing current through unchanged. */
@JvmName("meTaskOf")
suspend fun meTask(model: YuyuViewModel, current: String) = model.api.me(current)
