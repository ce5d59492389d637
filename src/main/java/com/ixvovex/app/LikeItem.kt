/*
 * Likes item id for current via the api, passing back its Boolean and Int pair untouched.
 */
package com.ixvovex.app

fun likeItem(model: YuyuViewModel, current: String, id: String): Pair<Boolean, Int> =
    model.api.like(current, id)
