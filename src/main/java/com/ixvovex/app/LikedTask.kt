/*
 * Liked task: passes token to api.myLikes and returns its quotes as given.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.likedTask(token: String): List<Quote> = api.myLikes(token)

/** Suspends on the model api's myLikes call, passing token through unchanged. */
@JvmName("likedTaskOf")
suspend fun likedTask(model: YuyuViewModel, token: String) = model.api.myLikes(token)
