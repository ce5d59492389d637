/*
 * Suspends to load the AvatarFrame list for token from api.frames.
 */
package com.ixvovex.app

import com.ixvovex.app.data.AvatarFrame

private suspend fun YuyuViewModel.loadFramesList(token: String): List<AvatarFrame> = api.frames(token)
