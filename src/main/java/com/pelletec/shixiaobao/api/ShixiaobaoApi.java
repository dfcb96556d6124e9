package com.pelletec.shixiaobao.api;

import android.app.Activity;
import android.text.TextUtils;

import com.pelletec.shixiaobao.library.http.Encoding;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.http.HttpClient;
import com.pelletec.shixiaobao.library.http.RequestMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state; the only shared value is HOST, so any method may be called at any time
 * without setup or call order.
 */
public class ShixiaobaoApi {

    /**
     * Read once, when the class is initialized, from HostConfig.getAppHost(); because the field is
     * static final, a host change made later in HostConfig does not reach requests built here.
     */
    private static final String HOST = HostConfig.getAppHost();

    /**
     * Sends data as the raw body of a PUT, with no path or query maps, and carries userCode as a
     * request header rather than in the URL. This is one of only two methods here that set
     * headers; payProcess is the other.
     */
    public static void releaseWorkerCenter(Activity activity, byte[] data, String userCode, HttpCallback callback) {
        // A fresh map per call, so concurrent calls never share header state.
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        // Argument order for putBytes here is path values (null), queries (null), body bytes,
        // headers, then callback; swapping data and headers would not compile, but swapping the
        // two nulls would go unnoticed.
        HttpClient.getInstance().putBytes(activity, "http://", HOST, "/shixiaobao/app/workerCenter/release", null, null, data, headers, callback, RequestMode
                .ASYNC);

    }

    /**
     * @param activity
     * @param projectCode （项目的productCode）
     * @param callback
     */
    public static void getProjectStartEndTime(Activity activity, String projectCode, HttpCallback callback) {
        // The single key must match the [projectCode] segment in the template below; a null
        // projectCode is stored as-is, with no check here.
        Map<String, String> paths = new HashMap<>();
        paths.put("projectCode", projectCode);
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/store/shoppingEquipment/projectStartEndTime/[projectCode]", paths, null, null, callback, RequestMode
                .ASYNC);
    }

    /**
     * 主页：通过项目找队伍
     *
     * @param activity
     * @param pageNum
     * @param pageSize
     * @param region
     * @param teamType
     * @param engCategoryId
     * @param random
     * @param callback
     */
    public static void getTeamProjects(Activity activity, int pageNum, int pageSize, String region, String teamType, String engCategoryId, String random, HttpCallback callback) {
        // Page numbers are always sent. For example, pageNum 1 and pageSize 20 become the strings
        // "1" and "20".
        Map<String, String> queries = new HashMap<>();
        queries.put("pageNum", pageNum + "");
        queries.put("pageSize", pageSize + "");
        // TextUtils.isEmpty is true for both null and "", so an unset filter is left out of the
        // query entirely instead of being sent as an empty value.
        if (!TextUtils.isEmpty(region)) {
            queries.put("region", region);
        }
        if (!TextUtils.isEmpty(teamType)) {
            queries.put("teamType", teamType);
        }
        if (!TextUtils.isEmpty(engCategoryId)) {
            queries.put("engCategoryId", engCategoryId);
        }
        if (!TextUtils.isEmpty(random)) {
            queries.put("random", random);
        }
        // No path values are passed (null), because every argument travels as a query parameter.
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/teammanager/mainpage/projectby", null, queries, null, callback, RequestMode.ASYNC);
    }

    public static void getTeamJobsDetail(Activity activity, String userCode, String uuid, int publishProjectId, HttpCallback callback) {
        // All three keys fill the three bracketed segments of the template; publishProjectId is
        // turned into text with + "", so 42 becomes "42".
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        paths.put("publishProjectId", publishProjectId + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/teammanager/mainpage/teamjobsdetail/[userCode]/[uuid]/[publishProjectId]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * @param activity
     * @param pageNum
     * @param pageSize
     * @param workAreaIds（搜索地址s）
     * @param workTypeId
     * @param callback
     */
    public static void getWorkers(Activity activity, int pageNum, int pageSize, String workAreaIds, Integer workTypeId, HttpCallback callback) {
        // Unlike getTeamProjects, this method sends workAreaIds even when it is null or empty,
        // with no filtering.
        Map<String, String> queries = new HashMap<>();
        queries.put("pageNum", pageNum + "");
        queries.put("pageSize", pageSize + "");
        queries.put("workAreaIds", workAreaIds);
        // A null workTypeId is sent as an empty string, so the key is always present. A value of 7
        // becomes "7".
        if (workTypeId == null) {
            queries.put("workTypeId", "");
        } else {
            queries.put("workTypeId", workTypeId + "");
        }
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/teammanager/findwork/workers", null, queries, null, callback, RequestMode.ASYNC);
    }

    /**
     * 查看工人详情
     *
     * @param activity
     * @param userCode
     * @param uuid
     * @param workerPulishId （工人公共信息id）
     * @param callback
     */
    public static void getWorkById(Activity activity, String userCode, String uuid, int workerPulishId, HttpCallback callback) {
        // The key name workerPulishId is spelled exactly as in the bracketed segment; renaming
        // either one alone would leave the segment unmatched.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        paths.put("workerPulishId", workerPulishId + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/teammanager/findwork/workById/[userCode]/[uuid]/[workerPulishId]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * The collect flag chooses both the verb and the endpoint: true sends a DELETE to
     * notCollectionTeam, and false sends a POST to collectionTeam. The path values are the same
     * either way.
     */
    public static void setTeamCollection(Activity activity, boolean collect, String userCode, String uuid, int publishId, HttpCallback callback) {
        // Declared as HashMap rather than Map, which changes nothing about the call.
        HashMap<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        paths.put("publishId", publishId + "");
        // With collect true this sends exactly the same request that getNotCollectionTeam sends.
        if (collect) {
            HttpClient.getInstance().delete(activity, "http://", HOST, "/shixiaobao/app/projectmanager/projectManagerTeamCollection/notCollectionTeam/[userCode]/[uuid]/[publishId]", paths, null, null, callback, RequestMode
                    .ASYNC);
        } else {
            // The add branch uses postBytes with a fixed byte body, encoded with Encoding.CHARSET,
            // and no headers.
            HttpClient.getInstance().postBytes(activity, "http://", HOST, "/shixiaobao/app/projectmanager/projectManagerTeamCollection/collectionTeam/[userCode]/[uuid]/[publishId]", paths, null, "test".getBytes(Encoding.CHARSET), null,
                    callback, RequestMode.ASYNC);
        }
    }

    /**
     * Only a GET; the three identifiers are all path segments.
     */
    public static void getTeamContactDetail(Activity activity, String userCode, String uuid, int publishId, HttpCallback callback) {
        HashMap<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        paths.put("publishId", publishId + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/manager/team/teamContactDetail/[userCode]/[uuid]/[publishId]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * @param activity
     * @param userCode
     * @param pageNum
     * @param pageSize
     * @param verifyStatus（1平台审核未通过，2平台审核通过，空所有）
     * @param callback
     */
    public static void getTeamRecruitmentInfoList(Activity activity, String userCode, int pageNum, int pageSize, String verifyStatus, HttpCallback callback) {
        // pageNum, pageSize and verifyStatus are all path segments here, not query parameters. A
        // null or empty verifyStatus is still put into the map, leaving its segment value up to
        // HttpClient.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("pageNum", pageNum + "");
        paths.put("pageSize", pageSize + "");
        paths.put("verifyStatus", verifyStatus);
        // Segment order in the URL is userCode, pageNum, pageSize, verifyStatus; the map order
        // does not matter, only the key names.
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/teammanager/teampage/teamrecruitmentinfolist/[userCode]/[pageNum]/[pageSize]/[verifyStatus]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 我的项目的两个状态
     *
     * @param activity
     * @param userCode
     * @param pageNum
     * @param pageSize
     * @param verifyStatus（1.发布中2.发布完3.发布暂停）
     * @param callback
     */
    public static void getTeamProjectList(Activity activity, String userCode, int pageNum, int pageSize, String verifyStatus, HttpCallback callback) {
        // Same shape as getTeamRecruitmentInfoList but a different template. The doc gives
        // verifyStatus values 1 to 3 for publish states.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("pageNum", pageNum + "");
        paths.put("pageSize", pageSize + "");
        paths.put("verifyStatus", verifyStatus);
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/teammanager/teampage/teamPage/projectList/[userCode]/[pageNum]/[pageSize]/[verifyStatus]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 我的人才把发布暂停
     *
     * @param activity
     * @param publishStatus
     * @param id
     * @param callback
     */
    public static void updateRecruitmentPublishStatus(Activity activity, String publishStatus, int id, HttpCallback callback) {
        // Both status and id live in the path, so this PUT carries no query.
        Map<String, String> paths = new HashMap<>();
        paths.put("publishStatus", publishStatus);
        paths.put("id", id + "");

        // The PUT is given a form with one fixed entry alongside the path values.
        Map<String, String> formParams = new HashMap<>();
        formParams.put("test", "test");
        // put takes path values, queries (null), form fields, then a null before the callback;
        // post in setManagerCollection uses the same order.
        HttpClient.getInstance().put(activity, "http://", HOST, "/shixiaobao/app/teammanager/teampage/recpublishstatus/[publishStatus]/[id]", paths, null, formParams, null, callback, RequestMode
                .ASYNC);
    }

    /**
     * 我的项目把发布暂停（当项目和队伍的状态都是3.后最后才能删除）
     *
     * @param activity
     * @param publishStatus（2.发布完）
     * @param id
     * @param callback
     */
    public static void updateTeamPublishStatus(Activity activity, String publishStatus, int id, HttpCallback callback) {
        // Same request shape as updateRecruitmentPublishStatus, aimed at the teamPage/status
        // template.
        Map<String, String> paths = new HashMap<>();
        paths.put("publishStatus", publishStatus);
        paths.put("id", id + "");
        Map<String, String> formParams = new HashMap<>();
        formParams.put("test", "test");
        HttpClient.getInstance().put(activity, "http://", HOST, "/shixiaobao/app/teammanager/teampage/teamPage/status/[publishStatus]/[id]", paths, null, formParams, null, callback, RequestMode.ASYNC);
    }

    /**
     * 我的人才编辑
     *
     * @param activity
     * @param id
     * @param callback
     */
    public static void deleteTeamRecruitmentInfo(Activity activity, int id, HttpCallback callback) {
        // Sends a DELETE keyed only by id in the path, with no body or query.
        Map<String, String> paths = new HashMap<>();
        paths.put("id", id + "");
        HttpClient.getInstance().delete(activity, "http://", HOST, "/shixiaobao/app/teammanager/teampage/teamrecruitmentinfo/[id]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 我的项目普通用户修改项目跳进来的方法
     *
     * @param activity
     * @param id
     * @param callback
     */
    public static void deleteProjectCollection(Activity activity, int id, HttpCallback callback) {
        // Sends a DELETE on projectcollection/[id], despite the calling screen described above.
        Map<String, String> paths = new HashMap<>();
        paths.put("id", id + "");
        HttpClient.getInstance().delete(activity, "http://", HOST, "/shixiaobao/app/teammanager/teampage/projectcollection/[id]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 我的项目普通用户点击跳转进来(发布状态是2的)
     *
     * @param activity
     * @param id
     * @param callback
     */
    public static void getTeamProjectInfoDetail(Activity activity, int id, HttpCallback callback) {
        // A read-only GET keyed by the record id in the path.
        Map<String, String> paths = new HashMap<>();
        paths.put("id", id + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/teammanager/teampage/teamPage/teamProjectInfoDetail/[id]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 我的人才编辑点击跳进来（包括发布状态是1和2的）
     *
     * @param activity
     * @param id
     * @param callback
     */
    public static void getTeamRecruitmentInfoDetail(Activity activity, int id, HttpCallback callback) {
        // Same shape as getTeamProjectInfoDetail, aimed at the recruitment-info detail template.
        Map<String, String> paths = new HashMap<>();
        paths.put("id", id + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/teammanager/teampage/teamPage/teamRecruitmentInfoDetail/[id]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 队伍记录
     *
     * @param activity
     * @param relationId
     * @param pageNum
     * @param pageSize
     * @param isSum      是否求和（0.否1.是）
     * @param callback
     */
    public static void getRelationSalary(Activity activity, int relationId, int pageNum, int pageSize, String isSum, HttpCallback callback) {
        // Mixes the two kinds of map: relationId goes in the path, while paging and isSum go in
        // the query.
        Map<String, String> paths = new HashMap<>();
        paths.put("relationId", relationId + "");
        Map<String, String> queries = new HashMap<>();
        queries.put("pageNum", pageNum + "");
        queries.put("pageSize", pageSize + "");
        // isSum is sent as given ("0" or "1" per the doc); a null value is not filtered out here.
        queries.put("isSum", isSum);
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/store/teamFinance/relationSalary/[relationId]", paths, queries, null, callback, RequestMode.ASYNC);
    }

    /**
     * 获得指定月日薪
     *
     * @param activity
     * @param userCode
     * @param workerItemsRelationId
     * @param workerSalaryMonthId
     * @param callback
     */
    public static void getDayWage(Activity activity, String userCode, int workerItemsRelationId, int workerSalaryMonthId, HttpCallback callback) {
        // All three values are query parameters on a fixed path, so no path map is built.
        Map<String, String> queries = new HashMap<>();
        queries.put("userCode", userCode);
        queries.put("workerItemsRelationId", workerItemsRelationId + "");
        queries.put("workerSalaryMonthId", workerSalaryMonthId + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/worker/dayWage", null, queries, null, callback, RequestMode.ASYNC);
    }

    /**
     * 模块名：材料收水
     *
     * @param activity
     * @param callback
     */
    public static void getMaterialReceivingWater(Activity activity, String projectCode, long teamId, String merchandiseType,
                                                 String sourceType, long categoryId, int shopId, int pageNum, int pageSize,
                                                 long enterBeginTime, long enterEndTime, HttpCallback callback) {
        // projectCode, merchandiseType and sourceType are always put, even if null. The numeric
        // filters below are included only when positive.
        Map<String, String> queries = new HashMap<>();
        queries.put("projectCode", projectCode);
        // A teamId of 0 or below leaves the team filter out. For example, teamId 0 sends no teamId
        // key, while teamId 15 sends "15".
        if (teamId > 0) {
            queries.put("teamId", teamId + "");
        }
        queries.put("merchandiseType", merchandiseType);
        queries.put("sourceType", sourceType);
        // The same positive-only rule applies to categoryId and shopId, so 0 means "no filter" for
        // both.
        if (categoryId > 0) {
            queries.put("categoryId", categoryId + "");
        }
        if (shopId > 0) {
            queries.put("shopId", shopId + "");
        }
        queries.put("pageNum", pageNum + "");
        queries.put("pageSize", pageSize + "");
        // The begin and end times are optional and independent; passing 0 for either drops just
        // that bound. A long such as 1500 becomes "1500".
        if (enterBeginTime > 0) {
            queries.put("enterBeginTime", enterBeginTime + "");
        }
        if (enterEndTime > 0) {
            queries.put("enterEndTime", enterEndTime + "");
        }
        // All filters travel as query parameters on one fixed path.
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/materialShopping/material/materialConsume/materialReceivingWater", null, queries, null, callback, RequestMode.ASYNC);
    }

    /**
     * 路径 /app/manager/publishManagement/projectList/{userCode}/{verifyStatus}/{pageSize}/{pageNum}
     * 发布管理（项目）
     *
     * @param activity
     * @param userCode     用户编号
     * @param verifyStatus 审核状态（0、所有，1、平台审核未通过，2、平台审核通过））
     * @param pageSize     每页显示数量
     * @param pageNum      页数
     * @param callback
     */
    public static void getPublishProjectList(Activity activity, String userCode, String verifyStatus, int pageSize, int pageNum, HttpCallback callback) {
        // Unlike getPublishTeamList, paging here is part of the path, in the order pageSize then
        // pageNum, as the template below requires.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("verifyStatus", verifyStatus);
        paths.put("pageSize", pageSize + "");
        paths.put("pageNum", pageNum + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/manager/publishManagement/projectList/[userCode]/[verifyStatus]/[pageSize]/[pageNum]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 路径 /app/manager/publishManagement/teamList/{userCode}/{verifyStatus}
     * 发布管理（队伍）
     *
     * @param activity
     * @param userCode     用户编号
     * @param verifyStatus
     * @param pageSize
     * @param pageNum
     * @param callback
     */
    public static void getPublishTeamList(Activity activity, String userCode, String verifyStatus, int pageSize, int pageNum, HttpCallback callback) {
        // The team variant puts paging in the query and only userCode and verifyStatus in the
        // path, so the two publish lists cannot share one builder without changing the URL.
        Map<String, String> queries = new HashMap<>();
        queries.put("pageSize", pageSize + "");
        queries.put("pageNum", pageNum + "");

        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("verifyStatus", verifyStatus);

        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/manager/publishManagement/teamList/[userCode]/[verifyStatus]", paths, queries, null, callback, RequestMode.ASYNC);
    }

    /**
     * 路径 /app/manager/publishManagement/project/{id}
     * 发布管理（项目）---删除动作时使用
     *
     * @param activity
     * @param id
     * @param callback
     */
    public static void getPublishProjectDetail(Activity activity, int id, HttpCallback callback) {
        // Despite its get prefix, this issues a DELETE on the project record;
        // requestPublishProject with delete true sends the same request.
        Map<String, String> paths = new HashMap<>();
        paths.put("id", id + "");
        HttpClient.getInstance().delete(activity, "http://", HOST, "/shixiaobao/app/manager/publishManagement/project/[id]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 路径 /app/manager/publishManagement/team/{id}
     *
     * @param activity
     * @param id
     * @param callback
     */
    public static void getPublishTeamDetail(Activity activity, int id, HttpCallback callback) {
        // Also a DELETE; it matches requestPublishTeam with delete true.
        Map<String, String> paths = new HashMap<>();
        paths.put("id", id + "");
        HttpClient.getInstance().delete(activity, "http://", HOST, "/shixiaobao/app/manager/publishManagement/team/[id]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 路径 PUT /app/manager/publishManagement/projectPublishStatus/{id}/{publishStatus}
     * 更新发布状态（项目）
     * 参数：
     * id:数据id
     * publishStatus：发布状态（0、所有，2、发布完，暂时只支持修改为这个，有其他再添加，不一定是这个参数）
     *
     * @param activity
     * @param id
     * @param callback
     */
    public static void updateProjectPublishStatus(Activity activity, int id, String publishStatus, HttpCallback callback) {
        // The path template orders id before publishStatus, the reverse of the recpublishstatus
        // template used in updateRecruitmentPublishStatus.
        Map<String, String> paths = new HashMap<>();
        paths.put("id", id + "");
        paths.put("publishStatus", publishStatus);
        // This PUT passes an empty form map, unlike the team and recruitment status updates, which
        // send one entry.
        HashMap<String, String> formParams = new HashMap<>();
        HttpClient.getInstance().put(activity, "http://", HOST, "/shixiaobao/app/manager/publishManagement/projectPublishStatus/[id]/[publishStatus]", paths, null, formParams, null, callback, RequestMode.ASYNC);
    }

    /**
     * 路径 PUT /app/manager/publishManagement/teamPublishStatus/{id}/{publishStatus}
     * 发布管理（队伍）更新发布状态
     * 参数：
     * id:数据id
     * publishStatus：发布状态（0、所有，2、发布完，暂时只支持修改为这个，有其他再添加，不一定是这个参数）
     *
     * @param activity
     * @param id
     * @param callback
     */
    public static void updateTeamPublishStatusById(Activity activity, int id, String publishStatus, HttpCallback callback) {
        // A mirror of updateProjectPublishStatus for teams, with the same empty form map.
        Map<String, String> paths = new HashMap<>();
        paths.put("id", id + "");
        paths.put("publishStatus", publishStatus);
        HashMap<String, String> formParams = new HashMap<>();
        HttpClient.getInstance().put(activity, "http://", HOST, "/shixiaobao/app/manager/publishManagement/teamPublishStatus/[id]/[publishStatus]", paths, null, formParams, null, callback, RequestMode
                .ASYNC);
    }

    /**
     * 路径 GET /app/manager/publishManagement/project/{id}
     * 查询 项目
     * 参数：
     * id:数据id
     *
     * @param activity
     * @param id
     * @param callback
     */
    public static void queryPublishProject(Activity activity, int id, HttpCallback callback) {
        // A GET on the same URL that getPublishProjectDetail sends a DELETE to; only the verb
        // differs.
        Map<String, String> paths = new HashMap<>();
        paths.put("id", id + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/manager/publishManagement/project/[id]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 路径 GET /app/manager/publishManagement/team/{id}
     * 查询 队伍
     * 参数：
     * id:数据id
     *
     * @param activity
     * @param id
     * @param callback
     */
    public static void queryPublishTeam(Activity activity, int id, HttpCallback callback) {
        // A GET counterpart of getPublishTeamDetail's DELETE on the same team URL.
        Map<String, String> paths = new HashMap<>();
        paths.put("id", id + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/manager/publishManagement/team/[id]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 路径 /app/company/managerDetail/{userCode}/{uuid}/{publishId}
     * <p/>
     * 本人经手项目管理人（负责人）
     *
     * @param activity
     * @param userCode  发布者编号
     * @param uuid      发布人uuid
     * @param publishId 发布记录id
     * @param callback
     */
    public static void getCompanyManagerDetail(Activity activity, String userCode, String uuid, int publishId, HttpCallback callback) {
        // A plain GET; all three identifiers are path segments.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        paths.put("publishId", publishId + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/company/managerDetail/[userCode]/[uuid]/[publishId]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 路径 /app/company/collectManager/{userCode}/{uuid}/{publishId}
     * 本人经手项目管理人（负责人）（收藏或者取消收藏）
     *
     * @param activity
     * @param userCode  发布者编号
     * @param uuid      发布人uuid
     * @param publishId 发布记录id
     * @param callback
     * @param cancel    是否取消收藏
     */
    public static void setManagerCollection(Activity activity, String userCode, String uuid, int publishId, HttpCallback callback, boolean cancel) {
        // cancel decides both the template and, further down, the verb. Both templates share the
        // same three segments, so one paths map serves either branch.
        String path;
        if (cancel) {
            path = "/shixiaobao/app/company/cancelCollectManager/[userCode]/[uuid]/[publishId]";
        } else {
            path = "/shixiaobao/app/company/collectManager/[userCode]/[uuid]/[publishId]";
        }
        Map<String, String> paths = new HashMap<>();

        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        paths.put("publishId", publishId + "");

        // Cancelling sends a DELETE with no form; collecting sends a POST with a one-entry form.
        // cancelCollectManager produces the same request as the cancel branch.
        if (cancel) {
            HttpClient.getInstance().delete(activity, "http://", HOST, path, paths, null, null, callback, RequestMode.ASYNC);
        } else {
            Map<String, String> formParams = new HashMap<>();
            formParams.put("test", "test");
            HttpClient.getInstance().post(activity, "http://", HOST, path, paths, null, formParams, null, callback, RequestMode.ASYNC);
        }
    }

    /**
     * 路径 /app/worker/projectDetail/{userCode}
     * <p/>
     * 工人求职信息（参数userCode）
     *
     * @param activity
     * @param userCode 发布者编号
     * @param callback
     */
    public static void getWorkerProjectDetail(Activity activity, String userCode, HttpCallback callback) {
        // The only input is the userCode path segment.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/worker/projectDetail/[userCode]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * /app/company/listManager
     * 全部管理人（项目负责人）列表（参数：expectProjectTypeId,areaCode）
     *
     * @param activity
     * @param pageNum
     * @param pageSize
     * @param expectProjectTypeId
     * @param areaCode
     * @param callback
     */
    public static void getCompanyProjects(Activity activity, int pageNum, int pageSize, String expectProjectTypeId, String areaCode, String random, HttpCallback callback) {
        // Paging is always sent; the type, area and random filters are dropped when null or "". So
        // getCompanyProjects(a, 1, 10, null, "", "x", cb) sends pageNum, pageSize and random only.
        Map<String, String> queries = new HashMap<>();
        queries.put("pageNum", pageNum + "");
        queries.put("pageSize", pageSize + "");
        if (!TextUtils.isEmpty(expectProjectTypeId)) {
            queries.put("expectProjectTypeId", expectProjectTypeId);
        }
        if (!TextUtils.isEmpty(areaCode)) {
            queries.put("areaCode", areaCode);
        }
        if (!TextUtils.isEmpty(random)) {
            queries.put("random", random);
        }
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/company/listManager", null, queries, null, callback, RequestMode.ASYNC);
    }

    /**
     * /app/company/projectInfoDetail/{publishId}
     * 全部管理人（项目负责人）列表项进入的详情（参数publishId）
     *
     * @param activity
     * @param publishId 发布记录id
     * @param callback
     */
    public static void getCompanyProjectInfoDetail(Activity activity, int publishId, HttpCallback callback) {
        // Fetches one detail record by publishId as a path segment.
        Map<String, String> paths = new HashMap<>();
        paths.put("publishId", publishId + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/company/projectInfoDetail/[publishId]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * ** 我的项目普通用户点击跳转进来**
     * <p/>
     * <p/>
     * 路径 /app/company/listProject/{userCode}/{verifyStatus}/{pageNum}/{pageSize}
     * 传递 userCode、verifyStatus，发布状态（1：发布中，2：发布完，3：发布暂停）
     *
     * @param activity
     * @param callback
     */
    public static void getCompanyProjects(Activity activity, String userCode, String verifyStatus, int pageNum, int pageSize, HttpCallback callback) {
        // An overload of getCompanyProjects that differs only in parameter types. Here every
        // value, including paging, is a path segment in the order userCode, verifyStatus, pageNum,
        // pageSize.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("verifyStatus", verifyStatus);
        paths.put("pageNum", pageNum + "");
        paths.put("pageSize", pageSize + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/company/listProject/[userCode]/[verifyStatus]/[pageNum]/[pageSize]", paths, null, null, callback, RequestMode.ASYNC);

    }

    /**
     * 把发布暂停
     * 路径 /app/company/companyPublishproject/{publishId}/{publishStatus}
     *
     * @param activity
     * @param publishStatus publishStatus（2.发布完）
     * @param publishId
     * @param callback
     */
    public static void updateCompanyPublishStatus(Activity activity, int publishId, String publishStatus, HttpCallback callback) {
        // The template order is publishId then publishStatus, and the PUT carries a one-entry form
        // like the other status updates.
        Map<String, String> paths = new HashMap<>();
        paths.put("publishId", publishId + "");
        paths.put("publishStatus", publishStatus);

        Map<String, String> formParams = new HashMap<>();
        formParams.put("test", "test");
        HttpClient.getInstance().put(activity, "http://", HOST, "/shixiaobao/app/company/companyPublishproject/[publishId]/[publishStatus]", paths, null, formParams, null, callback, RequestMode.ASYNC);
    }

    /**
     * 获取特殊单位信息
     *
     * @param activity
     * @param realName
     * @param userCode
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void getSpecialUnitInfo(Activity activity, String realName, String userCode, int pageNum, int pageSize, HttpCallback callback) {
        // userCode and paging are always sent; realName is added only when non-empty, so an empty
        // search returns the unfiltered page.
        Map<String, String> queries = new HashMap<>();
        queries.put("userCode", userCode);
        queries.put("pageNum", pageNum + "");
        queries.put("pageSize", pageSize + "");
        if (!TextUtils.isEmpty(realName)) {
            queries.put("realName", realName);
        }
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/spegunit/spgeunitinfo", null, queries, null, callback, RequestMode.ASYNC);
    }

    /**
     * 我的项目修改项目点击跳转进来（publishId是2的）
     * 路径 /company/companyPublishProject
     *
     * @param activity
     * @param publishId
     * @param callback
     */
    public static void getCompanyPublishProject(Activity activity, int publishId, HttpCallback callback) {
        // Sends publishId as a query parameter, not a path segment, on a DELETE request.
        Map<String, String> queries = new HashMap<>();
        queries.put("publishId", publishId + "");
        HttpClient.getInstance().delete(activity, "http://", HOST, "/shixiaobao/app/company/companyPublishProject", null, queries, null, callback, RequestMode.ASYNC);
    }

    /**
     * 路径 /app/manager/project/projectInfo/{userCode}/{uuid}/{publishId}
     *
     * @param activity
     * @param userCode
     * @param uuid
     * @param publishId
     * @param callback
     */
    public static void getProjectInfo(Activity activity, String userCode, String uuid, int publishId, HttpCallback callback) {
        // A GET with three path segments; same shape as getCompanyManagerDetail on a different
        // template.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        paths.put("publishId", publishId + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/manager/project/projectInfo/[userCode]/[uuid]/[publishId]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 未传 constructUserCode（userId 为 null）时：队伍项目总金额
     * 路径：/teamSituation/finance/{teamId}/{projectCode}
     * <p/>
     * 否则：项目总金额
     * 路径：/project/finance/amount/{projectCode}，参数 constructUserCode
     *
     * @param activity
     * @param teamId
     * @param projectCode
     * @param userId
     * @param callback
     */
    public static void getTeamFinance(Activity activity, int teamId, String projectCode, String userId, HttpCallback callback) {
        // Both maps are created up front, so whichever branch runs passes non-null maps; in the
        // team branch the query map stays empty.
        Map<String, String> paths = new HashMap<>();
        Map<String, String> queries = new HashMap<>();
        String path;
        // Only null selects the team branch; an empty string userId takes the other branch and
        // sends constructUserCode as "". In the team branch, teamId 3 and projectCode "P1" fill
        // both segments.
        if (userId == null) {
            path = "/shixiaobao/app/teamSituation/finance/[teamId]/[projectCode]";
            paths.put("teamId", teamId + "");
            paths.put("projectCode", projectCode);
        } else {
            // In this branch teamId is ignored entirely, and the user code travels as the
            // constructUserCode query parameter.
            path = "/shixiaobao/app/project/finance/amount/[projectCode]";
            paths.put("projectCode", projectCode);
            queries.put("constructUserCode", userId);
        }
        HttpClient.getInstance().get(activity, "http://", HOST, path, paths, queries, null, callback, RequestMode.ASYNC);
    }

    /**
     * 项目薪资
     * 路径 /app/store/projectFinance/projectSalary
     *
     * @param activity
     * @param userCode
     * @param projectCode
     * @param search
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void getProjectSalary(Activity activity, String userCode, String projectCode, String search, int pageNum, int pageSize, HttpCallback callback) {
        // All five values are always put, including a null or empty search; nothing here filters
        // them.
        Map<String, String> queries = new HashMap<>();
        queries.put("userCode", userCode);
        queries.put("projectCode", projectCode);
        queries.put("search", search);
        queries.put("pageNum", pageNum + "");
        queries.put("pageSize", pageSize + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/store/projectFinance/projectSalary", null, queries, null, callback, RequestMode.ASYNC);
    }


    /**
     * 我的项目查询发布项目列表(不包括暂停的)
     * /app/manager/project/projectList
     *
     * @param activity
     * @param callback
     */
    public static void getProjectList(Activity activity, int pageNum, int pageSize, int projectTypeId, String random, String areaCode, HttpCallback callback) {
        // Paging is always included. projectTypeId is left out only for the exact value -1, so 0
        // is still sent as "0".
        Map<String, String> queries = new HashMap<>();
        queries.put("pageNum", pageNum + "");
        queries.put("pageSize", pageSize + "");
        if (projectTypeId != -1) {
            queries.put("projectTypeId", projectTypeId + "");
        }
        // random and areaCode are sent even when null or empty, unlike getTeamInfoList, which
        // drops them.
        queries.put("random", random);
        queries.put("areaCode", areaCode);
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/manager/project/projectList", null, queries, null, callback, RequestMode.ASYNC);
    }

    /**
     * 工程-班组分类
     * /app/manager/team/teamInfoList
     *
     * @param activity
     * @param callback
     */
    public static void getTeamInfoList(Activity activity, int projectTypeId, String areaCode, String random, int pageNum, int PageSize, HttpCallback callback) {
        // The parameter is named PageSize but is sent under the key "pageSize".
        Map<String, String> queries = new HashMap<>();
        queries.put("pageNum", pageNum + "");
        queries.put("pageSize", PageSize + "");
        // Here projectTypeId must be positive to be sent, so both 0 and -1 mean "no type filter";
        // this differs from getProjectList, which only skips -1.
        if (projectTypeId > 0) {
            queries.put("projectTypeId", projectTypeId + "");
        }
        if (!TextUtils.isEmpty(random)) {
            queries.put("random", random);
        }
        if (!TextUtils.isEmpty(areaCode)) {
            queries.put("areaCode", areaCode);
        }

        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/manager/team/teamInfoList", null, queries, null, callback, RequestMode.ASYNC);
    }

    /**
     * 我的项目管理人/负责人列表
     * app/manager/projectManager/List/{userCode}
     *
     * @param activity
     * @param userCode 用户编号
     * @param callback
     */
    public static void getProjectManagerList(Activity activity, String userCode, int pageNum, int pageSize, HttpCallback callback) {
        // userCode fills the path segment, while paging goes in the query. The template's List
        // segment is capitalized and must stay that way to match the key names used.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        Map<String, String> queries = new HashMap<>();
        queries.put("pageNum", pageNum + "");
        queries.put("pageSize", pageSize + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/manager/projectManager/List/[userCode]", paths, queries, null, callback, RequestMode.ASYNC);
    }

    /**
     * 队伍点击我的项目收藏队伍
     * 路径 /app/manager/project/collection/{userCode}/{uuid}/{publishId}
     *
     * @param activity
     * @param userCode  用户编号
     * @param uuid      uuid
     * @param publishId 记录id
     * @param callback
     */
    public static void updateProjectCollection(Activity activity, boolean collect, String userCode, String uuid, int publishId, HttpCallback callback) {
        // collect true sends a DELETE and false sends a POST, both to the same collection URL;
        // only the verb distinguishes adding from removing. saveProjectCollection sends the same
        // DELETE.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        paths.put("publishId", publishId + "");
        if (collect) {
            HttpClient.getInstance().delete(activity, "http://", HOST, "/shixiaobao/app/manager/project/collection/[userCode]/[uuid]/[publishId]", paths, null, null, callback, RequestMode.ASYNC);
        } else {
            // The POST branch sends a one-entry form, matching setManagerCollection's collect
            // branch.
            Map<String, String> formParams = new HashMap<>();
            formParams.put("test", "test");
            HttpClient.getInstance().post(activity, "http://", HOST, "/shixiaobao/app/manager/project/collection/[userCode]/[uuid]/[publishId]", paths, null, formParams, null, callback, RequestMode
                    .ASYNC);
        }
    }

    /**
     * 路径 /app/manager/publishManagement/team/{id}
     *
     * @param activity
     * @param delete   为 true 时删除，否则查询
     * @param id
     * @param callback
     */
    public static void requestPublishTeam(Activity activity, boolean delete, int id, HttpCallback callback) {
        // One URL, two verbs: delete true issues a DELETE, and false a GET equal to
        // queryPublishTeam.
        Map<String, String> paths = new HashMap<>();
        paths.put("id", id + "");
        if (delete) {
            HttpClient.getInstance().delete(activity, "http://", HOST, "/shixiaobao/app/manager/publishManagement/team/[id]", paths, null, null, callback, RequestMode.ASYNC);
        } else {
            HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/manager/publishManagement/team/[id]", paths, null, null, callback, RequestMode.ASYNC);
        }
    }

    /**
     * 路径 /app/manager/publishManagement/project/{id}
     *
     * @param activity
     * @param delete   为 true 时删除，否则查询
     * @param id
     * @param callback
     */
    public static void requestPublishProject(Activity activity, boolean delete, int id, HttpCallback callback) {
        // A project twin of requestPublishTeam: true matches getPublishProjectDetail, false
        // matches queryPublishProject.
        Map<String, String> paths = new HashMap<>();
        paths.put("id", id + "");
        if (delete) {
            HttpClient.getInstance().delete(activity, "http://", HOST, "/shixiaobao/app/manager/publishManagement/project/[id]", paths, null, null, callback, RequestMode.ASYNC);
        } else {
            HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/manager/publishManagement/project/[id]", paths, null, null, callback, RequestMode.ASYNC);
        }
    }

    /**
     * 调价记录
     * 路径 /app/teammanager/priceadjustlog/priceadjustlist/{objectId}/{type}
     *
     * @param activity
     * @param objectId
     * @param type
     * @param callback
     */
    public static void getPriceAdjustList(Activity activity, int objectId, int type, HttpCallback callback) {
        // Both ints become path segments; objectId 9 with type 1 fill the segments with "9" and
        // "1".
        Map<String, String> paths = new HashMap<>();
        paths.put("objectId", objectId + "");
        paths.put("type", type + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/teammanager/priceadjustlog/priceadjustlist/[objectId]/[type]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 队伍“我的项目”点击跳转进来的收藏的队伍列表
     * app/projectmanager/projectManagerTeamCollection/collectionTeamList/{userCode}/{uuid}
     *
     * @param activity
     * @param userCode 点击点用户编号（项目总负责人）
     * @param uuid     uuid
     * @param callback
     */
    public static void getCollectionTeamList(Activity activity, String userCode, String uuid, int pageNum, int pageSize, HttpCallback callback) {
        // Identity values go in the path and paging in the query, the pattern shared by the other
        // collection lists.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        Map<String, String> queries = new HashMap<>();
        queries.put("pageNum", pageNum + "");
        queries.put("pageSize", pageSize + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/projectmanager/projectManagerTeamCollection/collectionTeamList/[userCode]/[uuid]", paths, queries, null, callback,
                RequestMode.ASYNC);
    }

    /**
     * 队伍取消收藏别人的队伍
     * app/projectmanager/projectManagerTeamCollection/notCollectionTeam/{userCode}/{uuid}/{publishId}
     *
     * @param activity
     * @param userCode  收藏点击队伍的用户编号（项目总负责人）
     * @param uuid      uuid
     * @param publishId 点击队伍的发布记录id
     * @param callback
     */
    public static void getNotCollectionTeam(Activity activity, String userCode, String uuid, int publishId, HttpCallback callback) {
        // Produces exactly the request that setTeamCollection sends when collect is true.
        HashMap<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        paths.put("publishId", publishId + "");
        HttpClient.getInstance().delete(activity, "http://", HOST, "/shixiaobao/app/projectmanager/projectManagerTeamCollection/notCollectionTeam/[userCode]/[uuid]/[publishId]", paths, null, null, callback,
                RequestMode.ASYNC);
    }


    /**
     * 队伍“我的收藏”点击跳转进来的收藏的项目列表
     * /app/manager/project/projectCollectionList/{userCode}/{uuid}
     *
     * @param activity
     * @param userCode 发布者编号
     * @param uuid     发布人uuid
     * @param callback
     */
    public static void getProjectCollectionList(Activity activity, String userCode, String uuid, int pageNum, int pageSize, HttpCallback callback) {
        // Same structure as getCollectionTeamList, on the project collection list template.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        Map<String, String> queries = new HashMap<>();
        queries.put("pageNum", pageNum + "");
        queries.put("pageSize", pageSize + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/manager/project/projectCollectionList/[userCode]/[uuid]", paths, queries, null, callback,
                RequestMode.ASYNC);
    }

    /**
     * 我的项目点击跳转进来
     * 点击去掉收藏
     * /app/manager/project/collection/{userCode}/{uuid}/{publishId}
     *
     * @param activity
     * @param userCode  点击的项目的用户编号（经手项目负责人）
     * @param uuid      uuid
     * @param publishId 点击项目的发布记录id
     * @param callback
     */
    public static void saveProjectCollection(Activity activity, String userCode, String uuid, int publishId, HttpCallback callback) {
        // Despite its name, this sends a DELETE that removes the collection; it equals
        // updateProjectCollection with collect true.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        paths.put("publishId", publishId + "");

        HttpClient.getInstance().delete(activity, "http://", HOST, "/shixiaobao/app/manager/project/collection/[userCode]/[uuid]/[publishId]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 项目“我收藏的项目”点击进来的收藏的项目经手负责人
     * /app/company/listCollectManager/{userCode}/{uuid}
     *
     * @param activity
     * @param userCode 用户编号（项目总负责人）
     * @param uuid     uuid
     * @param callback
     */
    public static void getCollectManagerList(Activity activity, String userCode, String uuid, int pageNum, int pageSize, HttpCallback callback) {
        // Identity values go in the path and paging in the query, on the collected-manager list.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        Map<String, String> queries = new HashMap<>();
        queries.put("pageNum", pageNum + "");
        queries.put("pageSize", pageSize + "");
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/company/listCollectManager/[userCode]/[uuid]", paths, queries, null, callback, RequestMode.ASYNC);
    }

    /**
     * 项目“我收藏的项目”点击进来的收藏的项目经手负责人取消收藏
     * app/company/cancelCollectManager/{userCode}/{uuid}/{publishId}
     *
     * @param activity
     * @param userCode  点击的项目经手负责人的用户编号（经手项目负责人）
     * @param uuid      uuid
     * @param publishId 点击项目经手负责人的发布记录id
     * @param callback
     */
    public static void cancelCollectManager(Activity activity, String userCode, String uuid, int publishId, HttpCallback callback) {
        // Equal to the cancel branch of setManagerCollection.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        paths.put("uuid", uuid);
        paths.put("publishId", publishId + "");
        HttpClient.getInstance().delete(activity, "http://", HOST, "/shixiaobao/app/company/cancelCollectManager/[userCode]/[uuid]/[publishId]", paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 获取工人的班组列表或者公司列表(根据是否申请)
     *
     * @param activity
     * @param company  为 true 时查询公司列表，否则查询班组列表
     * @param userCode
     * @param callback
     */
    public static void getWorkerTeamOrCompany(Activity activity, boolean company, String userCode, HttpCallback callback) {
        // company chooses between two templates that share the [userCode] segment, so one paths
        // map fits both.
        String path;
        if (company) {
            path = "/shixiaobao/app/worker/company/[userCode]";
        } else {
            path = "/shixiaobao/app/worker/team/[userCode]";
        }
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        HttpClient.getInstance().get(activity, "http://", HOST, path, paths, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * @param activity
     * @param userCode
     * @param tradeType     支付操作类型（1.项目金额；2.班组金额；3.工人金额；4银行卡转账；5.银行卡提现；6银行卡充值）
     * @param tradeMemo
     * @param targetUserCode
     * @param projectCode
     * @param roleId         0系统角色，1、项目管理人员、项目工程人员，2、金融人员，3、工程人员
     * @param username       操作人用户名
     * @param amount 	 交易金额
     * @param teamId 	 普通队伍id,没有传-1
     */
    public static void payProcess(Activity activity, String userCode, String tradeType, String tradeMemo,
                                  String targetUserCode, String projectCode, int roleId, String username, double amount,long teamId,
                                  HttpCallback callback) {
        // userCode goes in a header rather than in the query, the same as in releaseWorkerCenter.
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        Map<String, String> queries = new HashMap<>();
        // Every query entry except teamId is always put; string values such as tradeMemo are sent
        // even when null.
        queries.put("tradeMemo", tradeMemo);
        queries.put("tradeType", tradeType);
        queries.put("targetUserCode", targetUserCode);
        queries.put("projectCode", projectCode);
        queries.put("roleId", "" + roleId);
        queries.put("username", username);
        // The amount is turned into text with Double.toString rules: 12.5 becomes "12.5" and 100
        // becomes "100.0". Values of 10,000,000 or more use E notation, such as "1.0E7".
        queries.put("amount", "" + amount);
        // Only the exact value -1 drops teamId, so 0 or any other value is sent; teamId 8 becomes
        // "8".
        if(teamId != -1){
            queries.put("teamId", "" + teamId);
        }
        // The POST carries a fixed byte body encoded with Encoding.CHARSET, while the real payment
        // fields travel as query parameters and the userCode header.
        HttpClient.getInstance().postBytes(activity, "http://", HOST, "/shixiaobao/app/bank/payProcess", null, queries,
                "true".getBytes(Encoding.CHARSET), headers, callback, RequestMode.ASYNC);
    }


    /**
     * 查询发布状态为1确认发布的项目名称及编号
     *
     * @param activity
     * @param userCode 用户编号（⚠只查询管理人的）
     * @param callback
     */
    public static void getProjectByUserCodeAndName(Activity activity, String userCode, HttpCallback callback) {
        // A single path segment; per the doc it applies only to manager accounts, though nothing
        // here checks the role.
        Map<String, String> paths = new HashMap<>();
        paths.put("userCode", userCode);
        HttpClient.getInstance().get(activity, "http://", HOST, "/shixiaobao/app/manager/publish/projectByUserCodeAndProjectName/[userCode]", paths, null, null, callback,
                RequestMode.ASYNC);
    }

}
