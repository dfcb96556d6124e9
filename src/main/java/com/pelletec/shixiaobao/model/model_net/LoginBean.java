/*
 * Carries the login reply. Status, message and token sit at the top level, and data nests a user
 * record and a role list. Every field is read-only through getters and stays null or 0 unless it
 * is filled by reflection.
 */
package com.pelletec.shixiaobao.model.model_net;

import java.io.Serializable;
import java.util.List;

/**
 * 登录返回: token 在顶层, data 含用户信息和角色列表
 */
public class LoginBean {
    /**
     * status reads 0 when absent and message reads null. A 0 status therefore cannot be told apart
     * from a missing one.
     */
    private int status;
    private String message;
    private String token;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * user and list may each be null independently, so check each one before use. getList
         * returns the stored list without copying it.
         */
        private UserBean user;
        private List<ListBean> list;//账号的角色

        public UserBean getUser() {
            return user;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class UserBean {
            private String id;
            private String phone;
            /**
             * password is kept as the plain String that was received. getPassword returns that
             * same value unchanged.
             */
            private String password;
            private String type;
            private String uuid;
            private String userCode;
            /**
             * This status is a String and is separate from the int status at the top level of
             * LoginBean.
             */
            private String status;
            private String platfromType;

            public String getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }

            public String getPassword() {
                return password;
            }

            public String getType() {
                return type;
            }

            public String getUuid() {
                return uuid;
            }

            public String getUserCode() {
                return userCode;
            }

            public String getStatus() {
                return status;
            }

            public String getPlatfromType() {
                return platfromType;
            }
        }

        /**
         * 角色, 经 Intent 传给 ChooseRoleActivity
         */
        public static class ListBean implements Serializable {
            private String roleName;//工人 班组承包人 项目经理 建筑公司 分包班组单位
            private String userCode;//该角色的用户编码
            /**
             * roleId reads 0 when absent. Every ListBean field is a String or an int, so Java
             * serialization succeeds. With no serialVersionUID, any change to the fields changes
             * the derived ID.
             */
            private int roleId;

            public String getRoleName() {
                return roleName;
            }

            public String getUserCode() {
                return userCode;
            }

            public int getRoleId() {
                return roleId;
            }
        }
    }
}
