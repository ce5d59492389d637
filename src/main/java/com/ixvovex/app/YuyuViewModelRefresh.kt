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

suspend fun refreshAll(model: YuyuViewModel, current: String) = coroutineScope {
    val me = async(Dispatchers.IO) { meTask(model, current); }
    val feed = async(Dispatchers.IO) { feedTask(model, current); }
    val mine = async(Dispatchers.IO) { mineTask(model, current); }
    val myFeed = async(Dispatchers.IO) { followingFeedTask(model, current); }
    val liked = async(Dispatchers.IO) { likedTask(model, current); }
    val collected = async(Dispatchers.IO) { collectedTask(model, current); }
    val history = async(Dispatchers.IO) { historyTask(model, current); }
    val banners = async(Dispatchers.IO) { model.bannersTask(current); }
    val notices = async(Dispatchers.IO) { noticesTask(model, current); }
    val messages = async(Dispatchers.IO) { model.messagesTask(current); }
    // Frames refresh only when the model already holds some; otherwise this is null and the field
    // is untouched.
    val frames = if (model.frames.isNotEmpty()) async(Dispatchers.IO) { model.framesTask(current); } else null
    // No viewed-user request starts while viewedUserId is null, so viewedUser keeps its value.
    val viewed = model.viewedUserId?.let { async(Dispatchers.IO) { model.viewedTask(current, it); } }
    model.profile = me.await()
    model.feed = feed.await()
    model.myFeed = mine.await()
    model.followingFeed = myFeed.await()
    model.likedQuotes = liked.await()
    model.collectedList = collected.await()
    model.history = history.await()
    model.banners = banners.await()
    model.notices = notices.await()
    model.messages = messages.await()
    if (frames != null) model.frames = frames.await()
    viewed?.let { model.viewedUser = it.await() }
}
