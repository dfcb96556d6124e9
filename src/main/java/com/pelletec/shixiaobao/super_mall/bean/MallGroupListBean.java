/*
 * Carries a status and a list of team user entries, each with a name and a code. Only the nested
 * DataBean is Serializable, so entries can go through Java serialization alone while the outer
 * wrapper cannot.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.io.Serializable;
import java.util.List;

public class MallGroupListBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String teamUserName;
        private String teamUserCode;

        public String getTeamUserName() {
            return teamUserName;
        }

        public String getTeamUserCode() {
            return teamUserCode;
        }
    }
}
