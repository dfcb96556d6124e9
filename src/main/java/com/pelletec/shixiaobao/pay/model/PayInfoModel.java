/*
 * Maps payment details: whether a pay password exists, the amount and balance, and a bank card.
 * Amount and balance are BigDecimal, so compare them with compareTo rather than equals when their
 * scale may differ, since 1.0 and 1.00 are not equal under equals.
 */
package com.pelletec.shixiaobao.pay.model;

import java.math.BigDecimal;

public class PayInfoModel {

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

    public static class DataBean {

        private boolean isSetPayPass;
        private BigDecimal amount;
        private BigDecimal balance;
        private AccountBankcardVoBean accountBankcardVo;

        public boolean isSetPayPass() {
            return isSetPayPass;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public BigDecimal getBalance() {
            return balance;
        }

        public AccountBankcardVoBean getAccountBankcardVo() {
            return accountBankcardVo;
        }

        /**
         * Describes the card by bank name, logo and the isPublic flag. isIsPublic is the only way
         * to read that flag.
         */
        public static class AccountBankcardVoBean {

            private String bank;
            private String bankLogo;
            private boolean isPublic;

            public String getBank() {
                return bank;
            }

            public String getBankLogo() {
                return bankLogo;
            }

            public boolean isIsPublic() {
                return isPublic;
            }
        }
    }
}
