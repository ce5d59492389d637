/*
 * Suspends to load the AvatarFrame list for current from api.frames.
 */
package com.ixvovex.app

import com.ixvovex.app.data.AvatarFrame

private suspend fun YuyuViewModel.loadFramesList(current: String): List<AvatarFrame> = api.frames(current)
