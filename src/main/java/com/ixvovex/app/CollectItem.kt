/*
 * Delegates collecting item id for token to the model's api, returning its Boolean unchanged.
 */
package com.ixvovex.app

fun collectItem(model: YuyuViewModel, token: String, id: String): Boolean =
    model.api.collect(token, id)
