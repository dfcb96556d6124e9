/*
 * Holds a reply listing jobs a worker has done by extending the base response type with a list of
 * WorkerJobDidModel entries. Each entry keeps the project, units, team, skill and work levels,
 * start and end times, hours worked, a photo list and a user code. All are plain values read and
 * written through getters and setters. The entry class is inner, not static, so each entry is tied
 * to a WorkerJobDid instance.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

import java.util.List;

public class WorkerJobDid extends WorkerResponseBase {
    /**
     * The list is kept and returned by reference; it is null until set, and an empty list is
     * stored as is.
     */
    private List<WorkerJobDidModel> data;

    public List<WorkerJobDidModel> getData() {
        return data;
    }

    public void setData(List<WorkerJobDidModel> data) {
        this.data = data;
    }

    /**
     * Non-static, so building an entry outside this class needs an enclosing instance, as in
     * reply.new WorkerJobDidModel(). Fields start at 0 or null.
     */
    public class WorkerJobDidModel {
        private long ctime; //创建时间
        /**
         * An int flag; any int is accepted and no meaning is assigned here.
         */
        private int isValid; //是否有效
        private String projectName; //所在项目名称
        private String projectTypeName; //项目类型
        private String projectContractorName; //工地负责人
        private String projectAddress; //项目地址
        /**
         * workLevel and skillLevel are plain ints with no range check, so a value like -1 or 99 is
         * stored as given.
         */
        private int workLevel; //工作饱和度等级
        private int skillLevel; //职工技能等级
        private String workTypeName; //工作工种
        /**
         * The unit id and unit name are separate fields; changing one does not update the other.
         */
        private int affiliatedUnitsId; //所属单位id
        private String affiliatedUnitName; //所属单位
        private String teamTypeName; //班组类型
        private String teamContractorName; //班组负责人
        /**
         * Start and end times are longs set independently; nothing checks that end comes after
         * start.
         */
        private long startWorkTime; //实际开始工作时间
        private long endWorkTime; //实际结束工作时间
        /**
         * Not derived from startWorkTime and endWorkTime; it keeps whatever int was set, 0 by
         * default.
         */
        private int totalWorkHour; //工作时间
        /**
         * The photo list is held by reference, so additions made through getFinishPhotos change
         * this entry. Null until set.
         */
        private List<String> finishPhotos; //完成工作照片
        /**
         * User code text; nothing links it to any other field.
         */
        private String userCode;
        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public int getIsValid() {
            return isValid;
        }

        public void setIsValid(int isValid) {
            this.isValid = isValid;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getProjectTypeName() {
            return projectTypeName;
        }

        public void setProjectTypeName(String projectTypeName) {
            this.projectTypeName = projectTypeName;
        }

        public String getProjectContractorName() {
            return projectContractorName;
        }

        public void setProjectContractorName(String projectContractorName) {
            this.projectContractorName = projectContractorName;
        }

        public String getProjectAddress() {
            return projectAddress;
        }

        public void setProjectAddress(String projectAddress) {
            this.projectAddress = projectAddress;
        }

        public int getWorkLevel() {
            return workLevel;
        }

        public void setWorkLevel(int workLevel) {
            this.workLevel = workLevel;
        }

        public int getSkillLevel() {
            return skillLevel;
        }

        public void setSkillLevel(int skillLevel) {
            this.skillLevel = skillLevel;
        }

        public String getWorkTypeName() {
            return workTypeName;
        }

        public void setWorkTypeName(String workTypeName) {
            this.workTypeName = workTypeName;
        }

        public int getAffiliatedUnitsId() {
            return affiliatedUnitsId;
        }

        public void setAffiliatedUnitsId(int affiliatedUnitsId) {
            this.affiliatedUnitsId = affiliatedUnitsId;
        }

        public String getAffiliatedUnitName() {
            return affiliatedUnitName;
        }

        public void setAffiliatedUnitName(String affiliatedUnitName) {
            this.affiliatedUnitName = affiliatedUnitName;
        }

        public String getTeamTypeName() {
            return teamTypeName;
        }

        public void setTeamTypeName(String teamTypeName) {
            this.teamTypeName = teamTypeName;
        }

        public String getTeamContractorName() {
            return teamContractorName;
        }

        public void setTeamContractorName(String teamContractorName) {
            this.teamContractorName = teamContractorName;
        }

        public long getStartWorkTime() {
            return startWorkTime;
        }

        public void setStartWorkTime(long startWorkTime) {
            this.startWorkTime = startWorkTime;
        }

        public long getEndWorkTime() {
            return endWorkTime;
        }

        public void setEndWorkTime(long endWorkTime) {
            this.endWorkTime = endWorkTime;
        }

        public int getTotalWorkHour() {
            return totalWorkHour;
        }

        public void setTotalWorkHour(int totalWorkHour) {
            this.totalWorkHour = totalWorkHour;
        }

        public List<String> getFinishPhotos() {
            return finishPhotos;
        }

        public void setFinishPhotos(List<String> finishPhotos) {
            this.finishPhotos = finishPhotos;
        }
    }
}
