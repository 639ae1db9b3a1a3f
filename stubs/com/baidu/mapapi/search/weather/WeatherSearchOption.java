/*
 * Stand-in for com.baidu.mapapi.search.weather.WeatherSearchOption of the Baidu map search SDK (not served; see
 * WeatherSearch.java): which district (Baidu district code) and which data to ask for.
 */
package com.baidu.mapapi.search.weather;

public class WeatherSearchOption {
    private String districtID;
    private WeatherDataType weatherDataType = WeatherDataType.WEATHER_DATA_TYPE_REAL_TIME;

    public WeatherSearchOption districtID(String districtID) {
        this.districtID = districtID;
        return this;
    }

    public WeatherSearchOption weatherDataType(WeatherDataType weatherDataType) {
        this.weatherDataType = weatherDataType;
        return this;
    }

    public String getDistrictID() {
        return districtID;
    }

    public WeatherDataType getWeatherDataType() {
        return weatherDataType;
    }
}
