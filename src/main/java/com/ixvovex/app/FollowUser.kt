/*
 * Asks the model's api to follow userId for current, returning its Boolean result directly.
 */
package com.ixvovex.app

fun followUser(model: YuyuViewModel, current: String, userId: String): Boolean =
    model.api.follow(current, userId)
