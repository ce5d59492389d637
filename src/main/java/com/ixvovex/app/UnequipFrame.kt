/*
 * Removes the equipped frame for current through the api and returns the resulting Profile.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Profile

fun unequipFrame(model: YuyuViewModel, current: String): Profile =
    model.api.unequipFrame(current)
