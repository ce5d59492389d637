/*
 * Suspends on the model api's myLikes call, passing current through unchanged.
 */
package com.ixvovex.app

suspend fun likedTask(model: YuyuViewModel, current: String) = model.api.myLikes(current)
