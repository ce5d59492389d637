/*
 * Refreshes every section of a YuyuViewModel concurrently: all tasks start on the IO dispatcher,
 * then each result is awaited and written into the model in a fixed order. Inside coroutineScope,
 * one failing task cancels the others and rethrows, so fields assigned before it stay updated and
 * later ones stay unchanged.
 */
package com.ixvovex.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun refreshAll(model: YuyuViewModel, token: String) = coroutineScope {
    val me = async(Dispatchers.IO) { meTask(model, token) }
    val feed = async(Dispatchers.IO) { feedTask(model, token) }
    val mine = async(Dispatchers.IO) { mineTask(model, token) }
    val followingFeed = async(Dispatchers.IO) { followingFeedTask(model, token) }
    val liked = async(Dispatchers.IO) { likedTask(model, token) }
    val collected = async(Dispatchers.IO) { collectedTask(model, token) }
    val history = async(Dispatchers.IO) { historyTask(model, token) }
    val banners = async(Dispatchers.IO) { model.bannersTask(token) }
    val notices = async(Dispatchers.IO) { noticesTask(model, token) }
    val messages = async(Dispatchers.IO) { model.messagesTask(token) }
    // Frames refresh only when the model already holds some; otherwise this is null and the field
    // is untouched.
    val frames = if (model.frames.isNotEmpty()) async(Dispatchers.IO) { model.framesTask(token) } else null
    // No viewed-user request starts while viewedUserId is null, so viewedUser keeps its value.
    val viewed = model.viewedUserId?.let { async(Dispatchers.IO) { model.viewedTask(token, it) } }
    model.profile = me.await()
    model.feed = feed.await()
    model.myFeed = mine.await()
    model.followingFeed = followingFeed.await()
    model.likedQuotes = liked.await()
    model.collectedList = collected.await()
    model.history = history.await()
    model.banners = banners.await()
    model.notices = notices.await()
    model.messages = messages.await()
    if (frames != null) model.frames = frames.await()
    viewed?.let { model.viewedUser = it.await() }
}
