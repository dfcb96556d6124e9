/*
 * Response model whose data holds a startTime and an endTime as longs. Nothing here checks that
 * startTime is not after endTime.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

public class Time extends GroupBaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long startTime;
        private long endTime;

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
