/*
 * Starts an aggregate of the given type through the model's api and returns its string.
 */
package com.ixvovex.app

suspend fun requestAggregateStart(model: YuyuViewModel, type: String): String =
    model.api.aggregateStart(type)
