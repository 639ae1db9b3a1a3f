/*
 * Stand-in for com.baidu.mapapi.search.weather.OnGetWeatherResultListener of the Baidu map search SDK (not
 * served; see WeatherSearch.java). Called once per request, on the main thread.
 */
package com.baidu.mapapi.search.weather;

public interface OnGetWeatherResultListener {
    void onGetWeatherResultListener(WeatherResult result);
}
