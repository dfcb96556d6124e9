/*
 * Maps a recharge result: data names the channel, flags success and gives the amount as a string.
 * Only DataBean is Serializable; the outer class with status and message is not.
 */
package com.pelletec.shixiaobao.pay.model;

import java.io.Serializable;

public class GetRechargeResult {

    private int status;
    private String message;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String channelName;
        private boolean success;
        private String amount;

        public String getChannelName() {
            return channelName;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getAmount() {
            return amount;
        }
    }
}
