/*
 * Models the shopping cart as a tree: the data block holds a sum, a project list and shop groups,
 * each shop holds merchandise, and each merchandise holds SKU lines. Shop, merchandise and SKU
 * levels each keep a checked flag with a setter, and the shop and SKU levels also keep a
 * stateFlag. A cart screen can therefore record selection and state on the same objects it shows.
 * Nothing here keeps the levels consistent: checking a shop leaves its merchandise and SKUs
 * unchanged, so callers push a change down and roll it up themselves.
 */
package com.pelletec.shixiaobao.super_mall.bean;

import java.util.List;

public class ShoppingCartBean {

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

        /**
         * sum is read as given; nothing here recomputes it from the SKU lines, so after
         * setQuantity or setChecked it can differ from what the cart holds.
         */
        private int sum;
        private List<ProjectListBean> projectList;
        /**
         * list holds the shop groups; projectList is a separate list with no link to them in this
         * class.
         */
        private List<ListBean> list;

        public int getSum() {
            return sum;
        }

        public List<ProjectListBean> getProjectList() {
            return projectList;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ProjectListBean {

            private int projectId;
            private String projectCode;
            private String projectName;

            public int getProjectId() {
                return projectId;
            }

            public String getProjectCode() {
                return projectCode;
            }

            public String getProjectName() {
                return projectName;
            }
        }

        public static class ListBean {

            private int shopId;
            private String shopName;
            private int type;
            /**
             * This flag is independent of the merchandise flags below; setChecked changes only
             * this shop object.
             */
            private boolean checked;
            /**
             * stateFlag is an int with a setter at shop and SKU level; its values are not
             * interpreted here and it defaults to 0.
             */
            private int stateFlag;
            private List<MerchandiseListBean> merchandiseList;

            public int getShopId() {
                return shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public int getType() {
                return type;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public int getStateFlag() {
                return stateFlag;
            }

            public void setStateFlag(int stateFlag) {
                this.stateFlag = stateFlag;
            }

            public List<MerchandiseListBean> getMerchandiseList() {
                return merchandiseList;
            }

            public static class MerchandiseListBean {

                private int merchandiseId;
                private String merchandiseName;
                private String imgUrl;
                private boolean checked;
                private List<SkuListBean> skuList;

                public int getMerchandiseId() {
                    return merchandiseId;
                }

                public String getMerchandiseName() {
                    return merchandiseName;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }

                public List<SkuListBean> getSkuList() {
                    return skuList;
                }

                public static class SkuListBean {

                    private int cartId;
                    private int mpId;
                    private String attribute;
                    /**
                     * price is a double and quantity an int; multiplying them, as 12.5 × 3 = 37.5,
                     * gives a double, and sums of such doubles can pick up rounding error.
                     */
                    private double price;
                    private int quantity;
                    private boolean checked;
                    private int stateFlag;

                    public int getCartId() {
                        return cartId;
                    }

                    public int getMpId() {
                        return mpId;
                    }

                    public String getAttribute() {
                        return attribute;
                    }

                    public double getPrice() {
                        return price;
                    }

                    public int getQuantity() {
                        return quantity;
                    }

                    /**
                     * setQuantity accepts any int, including 0 or negatives, so limits must be
                     * checked before it is called.
                     */
                    public void setQuantity(int quantity) {
                        this.quantity = quantity;
                    }

                    public boolean isChecked() {
                        return checked;
                    }

                    public void setChecked(boolean checked) {
                        this.checked = checked;
                    }

                    public int getStateFlag() {
                        return stateFlag;
                    }

                    public void setStateFlag(int stateFlag) {
                        this.stateFlag = stateFlag;
                    }
                }
            }
        }
    }
}
