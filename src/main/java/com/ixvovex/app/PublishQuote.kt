/*
 * Publishes a quote via api, also passing the view model's own weather property alongside the
 * caller's flags.
 */
package com.ixvovex.app

import com.ixvovex.app.data.Quote

suspend fun YuyuViewModel.publishQuote(token: String, text: String, showWeather: Boolean, isPublic: Boolean): Quote =
    api.publish(token, text, showWeather, weather, isPublic)
