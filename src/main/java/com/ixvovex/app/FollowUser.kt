/*
 * Asks the model's api to follow userId for token, returning its Boolean result directly.
 */
package com.ixvovex.app

fun followUser(model: YuyuViewModel, token: String, userId: String): Boolean =
    model.api.follow(token, userId)
