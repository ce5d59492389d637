/*
 * Fetches WeatherInfo from api.weather, sending the view model's token rather than any argument.
 */
package com.ixvovex.app

import com.ixvovex.app.data.WeatherInfo

private suspend fun YuyuViewModel.loadWeatherRemote(): WeatherInfo = api.weather(token)
