/*
 * Likes item id for token via the api, passing back its Boolean and Int pair untouched.
 */
package com.ixvovex.app

fun likeItem(model: YuyuViewModel, token: String, id: String): Pair<Boolean, Int> =
    model.api.like(token, id)
