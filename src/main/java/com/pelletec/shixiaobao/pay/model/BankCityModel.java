/*
 * Maps a response whose data is a list of City entries, each pairing a city name with an area
 * code. Every field has a getter and none has a setter.
 */
package com.pelletec.shixiaobao.pay.model;

import java.util.List;

public class BankCityModel {

    private int status;
    private String message;
    private List<City> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<City> getData() {
        return data;
    }

    public static class City {

        private String cityName;
        private String areaCode;

        public String getCityName() {
            return cityName;
        }

        public String getAreaCode() {
            return areaCode;
        }
    }
}
