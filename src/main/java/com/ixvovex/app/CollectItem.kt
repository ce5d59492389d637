/*
 * Delegates collecting item id for current to the model's api, returning its Boolean unchanged.
 */
package com.ixvovex.app

fun collectItem(model: YuyuViewModel, current: String, id: String): Boolean =
    model.api.collect(current, id)
