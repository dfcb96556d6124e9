/*
 * Response model for a two-level grouping. Each DataBean carries a superid, a supername and a list
 * of ListBean children, and each child has its own id, a superId and a className.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.util.List;

public class GroupTypeModel extends GroupBaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int superid;
        private String supername;
        private List<ListBean> list;

        public int getSuperid() {
            return superid;
        }

        public String getSupername() {
            return supername;
        }

        /**
         * supername, the child list and a child's className have setters, so a caller can rename
         * entries or swap the child list after the response is read.
         */
        public void setSupername(String supername) {
            this.supername = supername;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private int id;
            /**
             * No code here checks that a child's superId equals its parent DataBean's superid.
             */
            private int superId;
            private String className;

            public int getId() {
                return id;
            }

            public int getSuperId() {
                return superId;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }
        }
    }
}
