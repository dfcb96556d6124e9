/*
 * Wraps one worker detail on top of the fields inherited from GroupBaseResponse. data holds a Bean
 * that pairs a GroupWorkerDetailModel, reached through getFindWork(), with an int isInsert.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

public class GroupWorkerDetail extends GroupBaseResponse {

    private Bean data;

    public Bean getData() {
        return data;
    }

    public void setData(Bean data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it is built through an outer instance.
     */
    public class Bean {
        private GroupWorkerDetailModel findWork;
        private int isInsert;

        public GroupWorkerDetailModel getFindWork() {
            return findWork;
        }

        public void setFindWork(GroupWorkerDetailModel findWork) {
            this.findWork = findWork;
        }

        public int getIsInsert() {
            return isInsert;
        }

        public void setIsInsert(int isInsert) {
            this.isInsert = isInsert;
        }
    }

}
