/*
 * Suspends on the model api's myCollections call, passing current through unchanged.
 */
package com.ixvovex.app

suspend fun collectedTask(model: YuyuViewModel, current: String) = model.api.myCollections(current)
