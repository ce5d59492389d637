/*
 * Liked task: passes current to api.myLikes and returns its quotes as given.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.likedTask(current: String): List<Quote> = api.myLikes(current)

/** Suspends on the model api's myLikes call, passing current through unchanged. */
@JvmName("likedTaskOf")
suspend fun likedTask(model: YuyuViewModel, current: String) = model.api.myLikes(current)
