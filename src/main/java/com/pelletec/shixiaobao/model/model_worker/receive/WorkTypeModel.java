/*
 * Carries the work-type catalogue as a bare list of groups with no paging. Each DataBean has a
 * supername and a list of ListBean entries. Each entry carries an id, a superId and a name.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.util.List;

public class WorkTypeModel extends GroupBaseResponse {

    /**
     * data is the list itself with no pages wrapper. It may be null, and getData returns it
     * without copying.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String supername;
        /**
         * The setters let a group's name and entries be replaced locally. setList stores the given
         * list reference itself, so later edits to that list show through getList.
         */
        private List<ListBean> list;

        public String getSupername() {
            return supername;
        }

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
             * superId is an int, while the group it sits in is labelled by the supername String.
             * No code here checks that the two match.
             */
            private int superId;
            private String name;

            public int getId() {
                return id;
            }

            public int getSuperId() {
                return superId;
            }

            public String getName() {
                return name;
            }

            /**
             * name is the only ListBean field with a setter. id and superId keep the values that
             * were received.
             */
            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
