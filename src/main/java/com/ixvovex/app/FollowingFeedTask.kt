/*
 * Following-feed task: passes current to api.followingFeed and returns its quotes unchanged.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.followingFeedTask(current: String): List<Quote> = api.followingFeed(current)
