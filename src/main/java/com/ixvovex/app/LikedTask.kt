/*
 * Liked task: passes current to api.myLikes and returns its quotes as given.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.likedTask(current: String): List<Quote> = api.myLikes(current)
