/*
 * Suspends while api.equipFrame applies frame id for token, returning the resulting Profile.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Profile

private suspend fun YuyuViewModel.equipFrameUpdated(token: String, id: String): Profile = api.equipFrame(token, id)
