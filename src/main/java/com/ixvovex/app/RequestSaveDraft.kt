/*
 * Saves a draft through the model's api and returns the resulting Draft.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Draft

suspend fun requestSaveDraft(model: YuyuViewModel, token: String, text: String, isPublic: Boolean, showWeather: Boolean): Draft =
    model.api.saveDraft(token, text, isPublic, showWeather)
