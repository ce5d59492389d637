/*
 * Reloads every section of the view model for the given token value: all fetches run
 * concurrently, and their results are written back into the model one by one on the calling
 * coroutine.
 */
package com.ixvovex.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

// Starts every request on the IO dispatcher at once, then applies the results in a fixed order.
suspend fun CoroutineScope.reloadAll(model: YuyuViewModel, token: String) {
    val profile = async(Dispatchers.IO) { meTask(model, token) }
    val feed = async(Dispatchers.IO) { feedTask(model, token) }
    val mine = async(Dispatchers.IO) { mineTask(model, token) }
    val followingFeed = async(Dispatchers.IO) { followingFeedTask(model, token) }
    val liked = async(Dispatchers.IO) { likedTask(model, token) }
    val collected = async(Dispatchers.IO) { collectedTask(model, token) }
    val history = async(Dispatchers.IO) { historyTask(model, token) }
    val banners = async(Dispatchers.IO) { reloadBannersTask(model, token) }
    val notices = async(Dispatchers.IO) { noticesTask(model, token) }
    // The profile is applied first so the store's userId is set before any list. If a fetch fails,
    // its await rethrows, and every field after it keeps its old value.
    val me = profile.await()
    model.profile = me
    model.store.userId = me.id
    model.feed = feed.await()
    model.myFeed = mine.await()
    model.followingFeed = followingFeed.await()
    model.likedQuotes = liked.await()
    model.collectedList = collected.await()
    model.history = history.await()
    model.banners = banners.await()
    model.notices = notices.await()
}
