/*
 * Stand-in for com.baidu.mapapi.search.weather.WeatherSearchRealTime of the Baidu map search SDK (not served;
 * see WeatherSearch.java): the current weather of a district, as the stand-in server reports it.
 */
package com.baidu.mapapi.search.weather;

public class WeatherSearchRealTime {
    private final int temperature;
    private final int sensoryTemp;
    private final String phenomenon;
    private final int relativeHumidity;
    private final String windDirection;
    private final String windPower;
    private final int airQualityIndex;

    public WeatherSearchRealTime(int temperature, int sensoryTemp, String phenomenon, int relativeHumidity,
                                 String windDirection, String windPower, int airQualityIndex) {
        this.temperature = temperature;
        this.sensoryTemp = sensoryTemp;
        this.phenomenon = phenomenon;
        this.relativeHumidity = relativeHumidity;
        this.windDirection = windDirection;
        this.windPower = windPower;
        this.airQualityIndex = airQualityIndex;
    }

    /** °C */
    public int getTemperature() {
        return temperature;
    }

    /** felt temperature, °C */
    public int getSensoryTemp() {
        return sensoryTemp;
    }

    /** e.g. 晴, 多云, 小雨 */
    public String getPhenomenon() {
        return phenomenon;
    }

    /** % */
    public int getRelativeHumidity() {
        return relativeHumidity;
    }

    /** e.g. 东北风 */
    public String getWindDirection() {
        return windDirection;
    }

    /** e.g. 3级 */
    public String getWindPower() {
        return windPower;
    }

    public int getAirQualityIndex() {
        return airQualityIndex;
    }
}
