/*
 * Maps a response listing provinces, each with a name and a code. It has the same status, message
 * and list shape as BankCityModel, with Province in place of City.
 */
package com.pelletec.shixiaobao.pay.model;

import java.util.List;

public class BankProvinceModel {

    private int status;
    private String message;
    private List<Province> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Province> getData() {
        return data;
    }

    public static class Province {

        private String provinceName;
        private String provinceCode;

        public String getProvinceName() {
            return provinceName;
        }

        public String getProvinceCode() {
            return provinceCode;
        }
    }
}
