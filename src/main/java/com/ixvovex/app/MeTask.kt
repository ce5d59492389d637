/*
 * Profile task: passes token to api.me and returns the resulting Profile unchanged.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Profile

suspend fun YuyuViewModel.meTask(token: String): Profile = api.me(token)

/** Suspends on the model api's me call, passing token through unchanged. */
@JvmName("meTaskOf")
suspend fun meTask(model: YuyuViewModel, token: String) = model.api.me(token)
