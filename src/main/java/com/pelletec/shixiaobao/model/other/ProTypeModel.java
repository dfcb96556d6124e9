/*
 * Holds a response that carries a list of project types, each with an id, a name and a selection
 * flag that callers can change. The outer class adds only data to what GroupBaseResponse already
 * declares, and DataBean wraps the list. Of the three classes, only ListBean is Serializable.
 */
package com.pelletec.shixiaobao.model.other;

import com.pelletec.shixiaobao.model.model_group.receive.GroupBaseResponse;

import java.io.Serializable;
import java.util.List;

public class ProTypeModel extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {

            private int id;
            private String projectType;
            /**
             * selected is the only mutable field; id and projectType are fixed once the
             * constructor has run.
             */
            private boolean selected;

            public ListBean(int id, String projectType, boolean selected) {
                this.id = id;
                this.projectType = projectType;
                this.selected = selected;
            }

            public int getId() {
                return id;
            }

            public String getProjectType() {
                return projectType;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
