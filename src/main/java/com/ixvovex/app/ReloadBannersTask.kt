/*
 * Fetches banners for the given current value through the model's api.
 */
package com.ixvovex.app

suspend fun reloadBannersTask(model: YuyuViewModel, current: String) = model.api.banners(current)
