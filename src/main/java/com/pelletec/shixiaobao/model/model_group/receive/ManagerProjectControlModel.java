/*
 * Response model for a list of projects. Its data wraps a list of ListBean entries, each
 * describing one project by code, name, type, start time, prices, payment amounts, construction
 * parties and location. Every field is read-only, and getList hands out the list reference itself.
 * Only ListBean implements Serializable, so Java serialization can write a single project entry
 * but not the DataBean wrapper.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

import java.io.Serializable;
import java.util.List;

public class ManagerProjectControlModel extends GroupBaseResponse {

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
            private String projectCode;
            private String projectName;
            private String projectType;
            private long projectStart;
            /**
             * projectAdjustedPrice and projectTotalPrice are independent doubles. Nothing here
             * computes one from the other, so both come through exactly as received.
             */
            private double projectAdjustedPrice;
            private double projectTotalPrice;
            /**
             * paid and payable are stored as sent. Nothing checks that they add up to either
             * price, so paid 300 and payable 800 against a total of 1000 passes through unflagged.
             */
            private double paid;
            private double payable;
            /**
             * constructUserCode, constructUnitName and constructionUnit are three separate
             * Strings, and no link between them is enforced here.
             */
            private String constructUserCode;
            private String constructUnitName;
            private String constructionUnit;
            private String contractorName;
            /**
             * provinceArea, cityArea and projectAddress stay separate Strings; this class never
             * combines them into one address.
             */
            private String provinceArea;
            private String cityArea;
            private String projectAddress;

            public int getId() {
                return id;
            }

            public String getProjectCode() {
                return projectCode;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getProjectType() {
                return projectType;
            }

            public long getProjectStart() {
                return projectStart;
            }

            public double getProjectAdjustedPrice() {
                return projectAdjustedPrice;
            }

            public double getProjectTotalPrice() {
                return projectTotalPrice;
            }

            public double getPaid() {
                return paid;
            }

            public double getPayable() {
                return payable;
            }

            public String getConstructUserCode() {
                return constructUserCode;
            }

            public String getConstructUnitName() {
                return constructUnitName;
            }

            public String getConstructionUnit() {
                return constructionUnit;
            }

            public String getContractorName() {
                return contractorName;
            }

            public String getProvinceArea() {
                return provinceArea;
            }

            public String getCityArea() {
                return cityArea;
            }

            public String getProjectAddress() {
                return projectAddress;
            }
        }
    }
}
