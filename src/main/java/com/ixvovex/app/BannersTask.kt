/*
 * Banners task: passes token to api.banners and returns its items as given.
 */
package com.ixvovex.app

import com.ixvovex.app.data.BannerItem

suspend fun YuyuViewModel.bannersTask(token: String): List<BannerItem> = api.banners(token)
