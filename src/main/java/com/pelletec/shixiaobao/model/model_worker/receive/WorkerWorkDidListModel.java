/*
 * Holds one record of work a worker has done: project, team, work type and unit details, skill and
 * work levels, start and end times, total hours and a list of finish photo strings. Each of its 23
 * fields is read and written only through a plain getter and setter pair, with no checks or
 * conversion, so the object carries exactly what a caller or a JSON mapper puts into it.
 */
package com.pelletec.shixiaobao.model.model_worker.receive;

import java.util.List;

public class WorkerWorkDidListModel {

    /**
     * Stored as a long like the other time fields, and left at 0 when never set.
     */
    private long utime;
    private String workTypeName;
    /**
     * Kept as a raw int; nothing here gives its values a meaning, and an unset field reads as 0.
     */
    private int isValid;
    /**
     * Paired with endWorkTime; the class does not check that the start comes before the end.
     */
    private long startWorkTime;
    private String affiliatedUnitName;
    private long endWorkTime;
    private int skillLevel;
    private String userCode;
    private String teamUserCode;
    private String projectCode;
    private String projectTypeName;
    private String projectContractorName;
    /**
     * Numeric ids such as this one default to 0, so 0 cannot be told apart from a missing value.
     */
    private int teamId;
    /**
     * An int, so only whole hours can be held here.
     */
    private int totalWorkHour;
    private int workerTeamRelationId;
    private long ctime;
    private String projectAddress;
    private String teamTypeName;
    private String projectName;
    private String teamContractorName;
    private int workLevel;
    private int affiliatedUnitsId;
    /**
     * Null until setFinishPhotos is called; it is not replaced with an empty list.
     */
    private List<String> finishPhotos;

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public long getStartWorkTime() {
        return startWorkTime;
    }

    public void setStartWorkTime(long startWorkTime) {
        this.startWorkTime = startWorkTime;
    }

    public String getAffiliatedUnitName() {
        return affiliatedUnitName;
    }

    public void setAffiliatedUnitName(String affiliatedUnitName) {
        this.affiliatedUnitName = affiliatedUnitName;
    }

    public long getEndWorkTime() {
        return endWorkTime;
    }

    public void setEndWorkTime(long endWorkTime) {
        this.endWorkTime = endWorkTime;
    }

    public int getSkillLevel() {
        return skillLevel;
    }

    public void setSkillLevel(int skillLevel) {
        this.skillLevel = skillLevel;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getTeamUserCode() {
        return teamUserCode;
    }

    public void setTeamUserCode(String teamUserCode) {
        this.teamUserCode = teamUserCode;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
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

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getTotalWorkHour() {
        return totalWorkHour;
    }

    public void setTotalWorkHour(int totalWorkHour) {
        this.totalWorkHour = totalWorkHour;
    }

    public int getWorkerTeamRelationId() {
        return workerTeamRelationId;
    }

    public void setWorkerTeamRelationId(int workerTeamRelationId) {
        this.workerTeamRelationId = workerTeamRelationId;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public void setProjectAddress(String projectAddress) {
        this.projectAddress = projectAddress;
    }

    public String getTeamTypeName() {
        return teamTypeName;
    }

    public void setTeamTypeName(String teamTypeName) {
        this.teamTypeName = teamTypeName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getTeamContractorName() {
        return teamContractorName;
    }

    public void setTeamContractorName(String teamContractorName) {
        this.teamContractorName = teamContractorName;
    }

    public int getWorkLevel() {
        return workLevel;
    }

    public void setWorkLevel(int workLevel) {
        this.workLevel = workLevel;
    }

    public int getAffiliatedUnitsId() {
        return affiliatedUnitsId;
    }

    public void setAffiliatedUnitsId(int affiliatedUnitsId) {
        this.affiliatedUnitsId = affiliatedUnitsId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<String> getFinishPhotos() {
        return finishPhotos;
    }

    /**
     * Keeps the given reference as is, null included, so later changes to the caller's list are
     * seen here.
     */
    public void setFinishPhotos(List<String> finishPhotos) {
        this.finishPhotos = finishPhotos;
    }
}
