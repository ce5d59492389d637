/*
 * Banners task: passes current to api.banners and returns its items as given.
 */
package com.ixvovex.app

import com.ixvovex.app.data.BannerItem

suspend fun YuyuViewModel.bannersTask(current: String): List<BannerItem> = api.banners(current)
