/*
 * Collected task: passes current to api.myCollections and returns its quotes as given.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.collectedTask(current: String): List<Quote> = api.myCollections(current)

/** Suspends on the model api's myCollections call, passing current through unchanged. */
@JvmName("collectedTaskOf")
suspend fun collectedTask(model: YuyuViewModel, current: String) = model.api.myCollections(current)
