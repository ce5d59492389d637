/*
 * Forwards both nullable privacy flags unchanged to the api and returns the Profile it yields.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Profile

fun updatePrivacy(
    model: YuyuViewModel,
    token: String,
    likesPublic: Boolean?,
    collectionsPublic: Boolean?,
): Profile = model.api.updatePrivacy(token, likesPublic, collectionsPublic)
