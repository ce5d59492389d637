package com.ixvovex.app

import com.ixvovex.app.data.AvatarFrame

/** 头像框。 */
suspend fun YuyuViewModel.framesTask(token: String): List<AvatarFrame> = api.frames(token)
