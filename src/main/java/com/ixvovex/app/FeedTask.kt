/*
 * Feed task: passes current to api.feed and returns its quotes as given.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.feedTask(current: String): List<Quote> = api.feed(current)
