/*
 * Suspends while api.equipFrame applies frame id for current, returning the resulting Profile.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Profile

private suspend fun YuyuViewModel.equipFrameUpdated(current: String, id: String): Profile = api.equipFrame(current, id)
