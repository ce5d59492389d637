/*
 * Removes the equipped frame for token through the api and returns the resulting Profile.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Profile

fun unequipFrame(model: YuyuViewModel, token: String): Profile =
    model.api.unequipFrame(token)
