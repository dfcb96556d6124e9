/*
 * Carries a status, a message and a list of teams, each identified by an int teamId and labelled
 * by teamName. Getters only, so unset ints read 0 and unset references read null.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class MallPartnerGroupBean {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int teamId;
        private String teamName;

        public int getTeamId() {
            return teamId;
        }

        public String getTeamName() {
            return teamName;
        }
    }
}
