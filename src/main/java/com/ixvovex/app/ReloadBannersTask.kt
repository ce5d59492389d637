/*
 * Fetches banners for the given token value through the model's api.
 */
package com.ixvovex.app

suspend fun reloadBannersTask(model: YuyuViewModel, token: String) = model.api.banners(token)
