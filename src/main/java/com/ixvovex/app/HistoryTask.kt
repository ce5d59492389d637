/*
 * History task: passes current to api.history and returns its quotes as given.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.historyTask(current: String): List<Quote> = api.history(current)
