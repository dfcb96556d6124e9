/*
 * Builds and sends the app's REST calls to the shixiaobao backend, one static method per endpoint,
 * with no state besides the host read once at class load. Each method assembles a path template
 * and fills separate maps for bracketed path placeholders, query parameters, form fields or
 * headers. It hands these, with the caller's Activity and HttpCallback, to the shared HttpClient
 * instance. Boolean or role arguments pick between paths, or between GET, POST, PUT and DELETE.
 * Every method returns void, so results reach the caller only through the callback, and every call
 * is issued with RequestMode.ASYNC.
 */
package com.pelletec.shixiaobao.api;

import android.app.Activity;

import com.pelletec.shixiaobao.library.http.Encoding;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.http.HttpClient;
import com.pelletec.shixiaobao.library.http.RequestMode;

import java.util.HashMap;
import java.util.Map;

public class ShixiaobaoApi2 {

	private static final String HOST = HostConfig.getAppHost();

	/**
	 * 登陆
	 * 
	 * @param activity
	 * @param userName
	 * @param password
	 * @param source
	 * @param callback
	 */
	public static void login(Activity activity, String userName, String password, String source, HttpCallback callback) {
		// Each bracketed segment names a key put into pathParams below, so placeholder text and
		// map keys must stay spelled alike. Credentials and source travel in the path of a GET,
		// not in a body.
		String path = "/shixiaobao/app/login/[userName]/[password]/[source]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userName", userName);
		pathParams.put("password", password);
		pathParams.put("source", source);
		// The maps follow the path in the order pathParams, query params, headers; null marks a
		// kind not used, here the query and headers.
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, null, null, callback, RequestMode.ASYNC);
	}

	/**
	 * Logs in with only a user code, sent as a query parameter to a fixed path that has no
	 * placeholders.
	 */
	public static void loginByUserCode(Activity activity, String userCode, HttpCallback callback) {
		String path = "/shixiaobao/app/login/userCode";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userCode", userCode);
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 工人获取关注队招
	 * 
	 * @param activity
	 * @param userCode
	 * @param uuid
	 * @param callback
	 */
	public static void listFavoriteTeamRecruitments(Activity activity, String userCode, String uuid, int pageNum, int pageSize,
			HttpCallback callback) {
		// User and session identifiers fill the path while paging goes as query parameters. Ints
		// become decimal strings by concatenation, so pageNum 3 is sent as "3".
		String path = "/shixiaobao/app/workerCenter/myfavorite/teamRecruitment/list/[userCode]/[uuid]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		pathParams.put("uuid", uuid);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 融合工人找工作列表，综合设备服务用工
	 * 
	 * @param activity
	 * @param pageNum
	 * @param pageSize
	 * @param areaCode
	 * @param workTypes
	 * @param randomKey
	 * @param callback
	 */
	public static void listWorkList(Activity activity, int pageNum, int pageSize, String areaCode, String workTypes, String randomKey,
	        HttpCallback callback) {
		// Here paging sits in the path rather than the query, the reverse of most paged list calls
		// in this class.
		String path = "/shixiaobao/app/worker/workList/[pageNum]/[pageSize]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("pageNum", pageNum + "");
		pathParams.put("pageSize", pageSize + "");
		Map<String, String> params = new HashMap<String, String>();
		// A fixed pair is sent with every call, alongside the area, work-type and random-key
		// filters. Those values are passed as given, including null.
		params.put("Aaa", "aaa");
		params.put("area_code", areaCode);
		params.put("work_type", workTypes);
		params.put("randomKey", randomKey);
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 获取指定的队伍招聘详情
	 * 
	 * @param activity
	 * @param trId
	 * @param userCode
	 * @param uuid
	 * @param callback
	 */
	public static void getSpecificRecruitment(Activity activity, int trId, String userCode, String uuid, HttpCallback callback) {
		// All three identifiers go in the query string; trId 42 is sent as "42".
		String path = "/shixiaobao/app/worker/specificRecruitment";
		Map<String, String> params = new HashMap<String, String>();
		params.put("trId", trId + "");
		params.put("userCode", userCode);
		params.put("uuid", uuid);
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 工人获取收藏队伍招聘，删除我的关注队伍的发布信息
	 * 
	 * @param activity
	 * @param userCode
	 * @param uuid
	 * @param publishId
	 * @param callback
	 */
	public static void updateFavoriteTeamRecruitment(Activity activity, String userCode, String uuid, int publishId,
	        HttpCallback callback, boolean isMyFavorite) {
		String path;
		// false adds the recruitment to favorites through the worker path; true removes it through
		// the work-center favorites path. Both templates use the same three placeholders, so one
		// pathParams map serves either.
		if (!isMyFavorite) {
			path = "/shixiaobao/app/worker/favoriteTeamRecruitmentWork/[userCode]/[uuid]/[publishId]";
		} else {
			path = "/shixiaobao/app/workerCenter/myfavorite/teamRecruitment/[userCode]/[uuid]/[publishId]";
		}
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		pathParams.put("uuid", uuid);
		pathParams.put("publishId", publishId + "");
		// The same flag then picks the HTTP method: adding POSTs with one fixed form entry,
		// removing sends DELETE with no form map.
		if (!isMyFavorite) {
			Map<String, String> formParams = new HashMap<String, String>();
			formParams.put("test", "test");
			// For post the maps run pathParams, query params, form params, headers, so the fixed
			// entry travels as a form field.
			HttpClient.getInstance().post(activity, "http://", HOST, path, pathParams, null, formParams, null, callback,
			        RequestMode.ASYNC);
		} else {
			HttpClient.getInstance().delete(activity, "http://", HOST, path, pathParams, null, null, callback,
			        RequestMode.ASYNC);
		}
	}

	/**
	 * 工人获取:1.队伍招聘详情 2.获取特殊项目班组 3.获取指定个人发布的职业详情
	 * 
	 * @param activity
	 * @param publishId
	 * @param callback
	 */
	public static void getReleaseDetail(Activity activity, int publishId, HttpCallback callback) {
		// One placeholder, the publish id as a decimal string; per the Javadoc this single
		// endpoint serves three kinds of detail.
		String path = "/shixiaobao/app/workerCenter/release/detail/[publishId]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("publishId", publishId + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, null, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 调取公式接口
	 * 
	 * @param activity
	 * @param workerItemsRelationId
	 * @param workerSalaryMonthId
	 * @param userCode
	 * @param callback
	 */
	public static void getDayWage(Activity activity, String userCode, int workerItemsRelationId, int workerSalaryMonthId,
	        HttpCallback callback) {
		// Formula lookup by query parameters only; the two ids become decimal strings, so 17 is
		// sent as "17".
		String path = "/shixiaobao/app/worker/dayWage";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userCode", userCode);
		params.put("workerItemsRelationId", workerItemsRelationId + "");
		params.put("workerSalaryMonthId", workerSalaryMonthId + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 获取我的发布
	 * 
	 * @param activity
	 */
	public static void listMyPublishByStatus(Activity activity, String userCode, int pageNum, int pageSize, String orderby,
	        String status, HttpCallback callback) {
		// Five placeholders, all filled from the arguments. The orderby argument is stored under
		// the key orderBy and status under verifyStatus to match the template, so renaming a
		// template segment needs the matching key change.
		String path = "/shixiaobao/app/workerCenter/status/[userCode]/mypublish/[pageNum]/[pageSize]/[orderBy]/[verifyStatus]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		pathParams.put("pageNum", pageNum + "");
		pathParams.put("pageSize", pageSize + "");
		pathParams.put("orderBy", orderby);
		pathParams.put("verifyStatus", status);
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, null, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 班组收藏或取消收藏工人
	 * 
	 * @param activity
	 * @param userCode
	 * @param uuid
	 * @param workerPulishId
	 * @param callback
	 * @param isDelete
	 */
	public static void updateCollectionWorker(Activity activity, String userCode, String uuid, String workerPulishId,
	        HttpCallback callback, boolean isDelete) {
		String path;
		// isDelete false collects the worker through collectionWorker and POSTs; true goes through
		// notCollection and sends DELETE, so the two actions differ in both path and HTTP method.
		if (!isDelete) {
			path = "/shixiaobao/app/teammanager/findwork/collectionWorker/[userCode]/[uuid]/[workerPulishId]";
		} else {
			path = "/shixiaobao/app/teammanager/findwork/notCollection/[userCode]/[uuid]/[workerPulishId]";
		}
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		pathParams.put("uuid", uuid);
		// The publish id is already a String here, unlike the int ids elsewhere, and goes into the
		// path map unchanged.
		pathParams.put("workerPulishId", workerPulishId);

		if (!isDelete) {
			Map<String, String> formParams = new HashMap<String, String>();
			formParams.put("test", "test");
			HttpClient.getInstance().post(activity, "http://", HOST, path, pathParams, null, formParams, null, callback,
			        RequestMode.ASYNC);
		} else {
			HttpClient.getInstance().delete(activity, "http://", HOST, path, pathParams, null, null, callback,
			        RequestMode.ASYNC);
		}
	}

	/**
	 * 获取我是班组关注的人
	 * 
	 * @param activity
	 * @param userCode
	 * @param uuid
	 * @param callback
	 */
	public static void listCollectionWorkers(Activity activity, String userCode, String uuid, int pageNum, int pageSize,
	        HttpCallback callback) {
		// Same shape as the other paged favorite lists: identity in the path, paging in the query.
		String path = "/shixiaobao/app/teammanager/teampage/teamPage/collectionWorker/[userCode]/[uuid]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		pathParams.put("uuid", uuid);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 获取我的收藏工程项目
	 * 
	 * @param activity
	 * @param userCode
	 * @param uuid
	 * @param callback
	 */
	public static void listCollectionProjects(Activity activity, String userCode, String uuid, int pageNum, int pageSize,
	        HttpCallback callback) {
		String path = "/shixiaobao/app/teammanager/teampage/collectionprojectlist/[userCode]/[uuid]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		pathParams.put("uuid", uuid);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("pageNum", pageNum + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 班组收藏或取消收藏工程项目
	 */
	public static void updateTeamCollectionProject(Activity activity, String userCode, String uuid, int publishProjectId,
	        HttpCallback callback, boolean isDelete) {
		// Unlike the other toggles in this class, add and remove share one path and differ only in
		// HTTP method: DELETE when isDelete is true, otherwise POST with one fixed form entry.
		String path = "/shixiaobao/app/teammanager/mainpage/teamcollectionproject/[userCode]/[uuid]/[publishProjectId]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		pathParams.put("uuid", uuid);
		pathParams.put("publishProjectId", publishProjectId + "");
		if (isDelete) {
			HttpClient.getInstance().delete(activity, "http://", HOST, path, pathParams, null, null, callback,
			        RequestMode.ASYNC);
		} else {
			Map<String, String> formParams = new HashMap<String, String>();
			formParams.put("test", "test");
			HttpClient.getInstance().post(activity, "http://", HOST, path, pathParams, null, formParams, null, callback,
			        RequestMode.ASYNC);
		}
	}

	/**
	 * 用途：工人在个人中心进入“个人主页”
	 * 
	 * @param activity
	 * @param callback
	 */
	public static void getPersonalHomepage(Activity activity, String userCode, HttpCallback callback) {
		// Fetches by user code in the path; the same one-placeholder GET pattern as
		// getCompanyUserInfo below.
		String path = "/shixiaobao/app/worker/personalHomepage/[userCode]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, null, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 用途：工人在个人中心进入“企业信息”
	 * 
	 * @param activity
	 * @param callback
	 */
	public static void getCompanyUserInfo(Activity activity, String userCode, HttpCallback callback) {
		String path = "/shixiaobao/app/company/userInfo/[userCode]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, null, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 发布或修改工作信息
	 * 
	 * @param activity
	 * @param isEdit
	 *            true：修改 false：发布
	 * @param bytes
	 * @param callback
	 */
	public static void submitWork(Activity activity, boolean isEdit, byte[] bytes, HttpCallback callback) {
		String path;
		// isEdit true posts to the modification path and false to the publish path; both branches
		// use POST, so only the path changes.
		if (isEdit)
			path = "/shixiaobao/app/workerCenter/modification/release";
		else
			path = "/shixiaobao/app/worker/work";
		// The caller's bytes form the whole request body, placed between the query slot and the
		// header slot; no path, query or header maps are sent.
		HttpClient.getInstance().postBytes(activity, "http://", HOST, path, null, null, bytes, null, callback, RequestMode.ASYNC);
	}

	/**
	 * @param activity
	 * @param isEdit
	 *            true：修改 false：发布
	 * @param userCode
	 * @param bytes
	 * @param callback
	 */
	public static void findProject(Activity activity, boolean isEdit, String userCode, byte[] bytes, HttpCallback callback) {
		// The user code is prepared as a request header, not as a path or query value.
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("userCode", userCode);
		String path = "/shixiaobao/app/teammanager/teampage/findproject";
		// Editing sends the body with PUT and no headers; creating uses POST, and only that branch
		// passes the userCode header map.
		if (isEdit) {
			HttpClient.getInstance().putBytes(activity, "http://", HOST, path, null, null, bytes, null, callback,
			        RequestMode.ASYNC);
		} else {
			HttpClient.getInstance().postBytes(activity, "http://", HOST, path, null, null, bytes, headers, callback,
			        RequestMode.ASYNC);
		}
	}

	/**
	 * 获取队伍分类列表
	 * 
	 * @param activity
	 * @param callback
	 */
	public static void getTeamTypeList(Activity activity, HttpCallback callback) {
		// Fixed lookup list: no path, query or header maps.
		String path = "/shixiaobao/app/teammanager/teampage/teamtypelist";
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, null, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 获取聘用职位/工价分类/工种
	 * 
	 * @param activity
	 * @param callback
	 */
	public static void getWorkClassAndTypeList(Activity activity, HttpCallback callback) {
		String path = "/shixiaobao/app/worker/workClassAndTypeList";
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, null, null, callback, RequestMode.ASYNC);
	}

	/**
	 * Project type list with paging in the query and no identity parameters.
	 */
	public static void listProjectTypes(Activity activity, int pageNum, int pageSize, HttpCallback callback) {
		String path = "/shixiaobao/app/basedata/projecttype";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("pageNum", pageNum + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * Editing PUTs to the position path and creating POSTs to findworkers; the body bytes are the
	 * same in both branches, and only path and method change.
	 */
	public static void submitTeamPosition(Activity activity, boolean isEdit, byte[] bytes, HttpCallback callback) {
		String path;
		if (isEdit) {
			path = "/shixiaobao/app/teammanager/teampage/position";
			HttpClient.getInstance().putBytes(activity, "http://", HOST, path, null, null, bytes, null, callback,
			        RequestMode.ASYNC);
		} else {
			path = "/shixiaobao/app/teammanager/teampage/findworkers";
			HttpClient.getInstance().postBytes(activity, "http://", HOST, path, null, null, bytes, null, callback, RequestMode.ASYNC);
		}
	}

	/**
	 * 根据班组usercode获取工程项目信息
	 * 
	 * @param activity
	 * @param userCode
	 * @param callback
	 */
	public static void getTeamProjectsByUserCode(Activity activity, String userCode, HttpCallback callback) {
		String path = "/shixiaobao/app/teammanager/teampage/teamfindprojectbyusercode/[userCode]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, null, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 1.获取指定班组的工程项目列表 2.获取自己班组的工程项目列表
	 * 
	 * @param activity
	 * @param userCode
	 * @param teamUserCode
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public static void listTeamProjects(Activity activity, String userCode, String teamUserCode, int pageNum, int pageSize,
	        HttpCallback callback) {
		// The default template targets the caller's own team's projects; it is replaced below when
		// another team is named.
		String path = "/shixiaobao/app/teamProjectManage/listByTeamUsercode/[userCode]";
		Map<String, String> pathParams = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize + "");
		params.put("pageNum", pageNum + "");
		// With teamUserCode set, the other team's code fills the path and the caller's code moves
		// to the query. For example, teamUserCode "T1" with userCode "U1" uses listProject with T1
		// as the path value and userCode=U1 in the query. With null, userCode fills the default
		// template's path instead.
		if (teamUserCode != null) {
			path = "/shixiaobao/app/teamProjectManage/listProject/[teamUserCode]";
			params.put("userCode", userCode);
			pathParams.put("teamUserCode", teamUserCode);
		} else {
			pathParams.put("userCode", userCode);
		}
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 根据用户信息获取用户首页
	 * 
	 * @param activity
	 * @param userCode
	 * @param callback
	 */
	public static void getHomePageDetail(Activity activity, int roleId, String userCode, HttpCallback callback) {
		String path = "";
		// roleId 2 picks the team home page and 3 the manager home page. Any other value leaves
		// path as the empty string, which is still handed to HttpClient with the userCode map.
		if (roleId == 2) {
			path = "/shixiaobao/app/teammanager/homepage/teamhomepagedetail/[userCode]";
		} else if (roleId == 3) {
			path = "/shixiaobao/app/manager/homePage/detail/[userCode]";
		}

		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, null, null, callback, RequestMode.ASYNC);
	}

	/**
	 * Manager project publishing uses PUT to publishManagement for edits and POST to publish for
	 * new entries, with the same bytes either way.
	 */
	public static void submitManagerProject(Activity activity, boolean isEdit, byte[] bytes, HttpCallback callback) {
		String path;
		if (isEdit) {
			path = "/shixiaobao/app/manager/publishManagement/project";
			HttpClient.getInstance().putBytes(activity, "http://", HOST, path, null, null, bytes, null, callback,
			        RequestMode.ASYNC);
		} else {
			path = "/shixiaobao/app/manager/publish/project";
			HttpClient.getInstance().postBytes(activity, "http://", HOST, path, null, null, bytes, null, callback, RequestMode.ASYNC);
		}
	}

	/**
	 * Same split as submitManagerProject, for team postings: PUT to publishManagement, POST to
	 * publish.
	 */
	public static void submitManagerTeam(Activity activity, boolean isEdit, byte[] bytes, HttpCallback callback) {
		String path;
		if (isEdit) {
			path = "/shixiaobao/app/manager/publishManagement/team";
			HttpClient.getInstance().putBytes(activity, "http://", HOST, path, null, null, bytes, null, callback,
			        RequestMode.ASYNC);
		} else {
			path = "/shixiaobao/app/manager/publish/team";
			HttpClient.getInstance().postBytes(activity, "http://", HOST, path, null, null, bytes, null, callback, RequestMode.ASYNC);
		}
	}

	/**
	 * 分包商和点工人根据usercode查询企业工程
	 * 
	 * @param activity
	 * @param userCode
	 * @param callback
	 */
	public static void getCompanyProjects(Activity activity, int roleId, String userCode, HttpCallback callback) {
		String path = "";
		// Role 4 queries by company user code and role 3 through the manager publish path. Any
		// other roleId leaves path empty, as in getHomePageDetail.
		if (roleId == 4) {
			path = "/shixiaobao/app/company/ProjectByCompanyUserCode/[userCode]";
		} else if (roleId == 3) {
			path = "/shixiaobao/app/manager/publish/projectByUserCodeAndProjectName/[userCode]";
		}

		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, null, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 分包商获取自己建设工程管理
	 * 
	 * @param activity
	 * @param userCode
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public static void listCompanyProjects(Activity activity, String userCode, int pageNum, int pageSize, HttpCallback callback) {
		// Paged list of the subcontractor's own projects, with the user code in the path and
		// paging in the query.
		String path = "/shixiaobao/app/company/companyProjectManage/listByConstructUsercode/[userCode]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 分包商发布工程项目 post:发布,put:修改
	 * 
	 * @param activity
	 * @param isEdit
	 * @param bytes
	 * @param callback
	 */
	public static void submitCompanyProject(Activity activity, boolean isEdit, byte[] bytes, HttpCallback callback) {
		// One path for both actions; only the HTTP method changes with isEdit.
		String path = "/shixiaobao/app/company/companyPublishproject";
		if (isEdit) {
			HttpClient.getInstance().putBytes(activity, "http://", HOST, path, null, null, bytes, null, callback,
			        RequestMode.ASYNC);
		} else {
			HttpClient.getInstance().postBytes(activity, "http://", HOST, path, null, null, bytes, null, callback, RequestMode.ASYNC);
		}

	}

	/**
	 * 登出
	 * 
	 * @param activity
	 * @param userName
	 * @param ip
	 * @param source
	 * @param callback
	 */
	public static void logOut(Activity activity, String userName, String ip, String source, HttpCallback callback) {
		// Logout is a GET with user name, ip and source in the query, and no path placeholders.
		String path = "/shixiaobao/app/login/logOut";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("ip", ip);
		params.put("source", source);
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 登录修改用户密码
	 * 
	 * @param activity
	 * @param userName
	 * @param newPassword
	 * @param callback
	 */
	public static void changePastPassword(Activity activity, String userName, String newPassword, HttpCallback callback) {
		// Both the user name and the new password are sent as query parameters of a GET.
		// changePassword below uses a different path, a header and PUT.
		String path = "/shixiaobao/app/login/pastPassWd";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("newPassword", newPassword);
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * All three filters are put in the map even when null, and there is no paging.
	 */
	public static void listSupplierShops(Activity activity, String projectCode, String shopName, String merchandiseType,
	        HttpCallback callback) {
		String path = "/shixiaobao/app/store/shoppingEquipment/supplier";
		Map<String, String> params = new HashMap<>();
		params.put("projectCode", projectCode);
		params.put("shopName", shopName);
		params.put("merchandiseType", merchandiseType);
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * The team id fills the single path placeholder as a decimal string.
	 */
	public static void getTeamMembers(Activity activity, int teamId, HttpCallback callback) {
		String path = "/shixiaobao/app/store/teamFinance/team/members/[teamId]";
		Map<String, String> pathParams = new HashMap<>();
		pathParams.put("teamId", teamId + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, null, null, callback, RequestMode.ASYNC);
	}

	/**
	 * Salary list filtered by team, user and date; isSum and date are passed as the caller's
	 * strings, unparsed.
	 */
	public static void getWorkerAllSalary(Activity activity, int teamId, int pageNum, int pageSize, String isSum, String userCode,
	        String date, HttpCallback callback) {
		String path = "/shixiaobao/app/store/teamFinance/workerAllSalary";
		Map<String, String> params = new HashMap<>();
		params.put("teamId", teamId + "");
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		params.put("isSum", isSum);
		params.put("userCode", userCode);
		params.put("date", date);
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * teamId and shopId are boxed so they can be left out: a null skips the entry entirely instead
	 * of adding a value.
	 */
	public static void listMaterialExpend(Activity activity, Integer teamId, Integer shopId, String projectCode,
	        int merchandiseType, int pageNum, int pageSize, HttpCallback callback) {
		String path = "/shixiaobao/app/materialShopping/material/materialExpendFilter";
		Map<String, String> params = new HashMap<String, String>();
		// Concatenating a non-null Integer gives its decimal text, so 8 is sent as "8".
		if (teamId != null) {
			params.put("teamId", teamId + "");
		}
		if (shopId != null) {
			params.put("shopId", shopId + "");
		}
		params.put("projectCode", projectCode);
		params.put("merchandiseType", merchandiseType + "");
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 班组：获取财务资金信息
	 * 
	 * @param activity
	 * @param teamId
	 * @param projectCode
	 * @param userCode
	 * @param callback
	 */

	public static void getTeamFinance(Activity activity, int teamId, String projectCode, String userCode, HttpCallback callback) {
		// Team id and project code fill the path; the user code goes in the query.
		String path = "/shixiaobao/app/teamSituation/finance/[teamId]/[projectCode]";
		Map<String, String> pathParams = new HashMap<>();
		pathParams.put("teamId", teamId + "");
		pathParams.put("projectCode", projectCode);
		Map<String, String> params = new HashMap<>();
		params.put("userCode", userCode);
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 *调价记录列表
	 * 
	 * @param activity
	 * @param objectId
	 * @param type
	 * @param callback
	 */
	public static void listPriceAdjustLogs(Activity activity, int objectId, int type, HttpCallback callback) {
		// Both ints fill the path, so objectId 5 and type 1 go in as "5" and "1"; no query or
		// headers are sent.
		String path = "/shixiaobao/app/teammanager/priceadjustlog/priceadjustlist/[objectId]/[type]";
		Map<String, String> pathParams = new HashMap<>();
		pathParams.put("objectId", objectId + "");
		pathParams.put("type", type + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, null, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 分页获取收入明细
	 * 
	 * @param activity
	 * @param userCode
	 * @param teamId
	 * @param projectCode
	 * @param roleId
	 * @param mainUserCode
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public static void listIncomeDetails(Activity activity, String userCode, Integer teamId, String projectCode, int roleId,
	        String mainUserCode, int pageNum, int pageSize, HttpCallback callback) {
		String path = "/shixiaobao/app/bank/inComeDetail";
		// The user code is sent as a header, as in payBatch.
		Map<String, String> headers = new HashMap<>();
		headers.put("userCode", userCode);
		Map<String, String> params = new HashMap<>();
		// teamId is optional here, while roleId, pageNum and pageSize are always present as
		// decimal strings.
		if (teamId != null) {
			params.put("teamId", teamId + "");
		}
		params.put("projectCode", projectCode);
		params.put("roleId", roleId + "");
		params.put("mainUserCode", mainUserCode);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, headers, callback, RequestMode.ASYNC);
	}

	/**
	 * 班组获取收入和可用金额
	 * 
	 * @param activity
	 * @param teamId
	 * @param userCode
	 * @param roleType
	 * @param callback
	 */
	public static void getTeamIncome(Activity activity, Integer teamId, String userCode, int roleType, HttpCallback callback) {
		String path = "/shixiaobao/app/teamSalary/income/[teamId]/[userCode]";
		Map<String, String> params = new HashMap<>();
		Map<String, String> pathParams = new HashMap<>();
		// When teamId is null no teamId key is added, so the [teamId] placeholder has no matching
		// entry in pathParams. The userCode placeholder is always supplied, and roleType goes in
		// the query.
		if (teamId != null) {
			pathParams.put("teamId", teamId + "");
		}
		pathParams.put("userCode", userCode);
		params.put("roleType", roleType + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 沙石储料储料列表
	 * 
	 * @param activity
	 * @param teamId
	 * @param projectCode
	 * @param callback
	 */
	public static void listOrderGathers(Activity activity, Integer teamId, String projectCode, HttpCallback callback) {
		// teamId is added only when non-null; projectCode is always included.
		String path = "/shixiaobao/app/materialShopping/material/orderGatherList";
		Map<String, String> params = new HashMap<>();
		if (teamId != null) {
			params.put("teamId", teamId + "");
		}
		params.put("projectCode", projectCode);
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 设备/沙石 储料列表
	 * 
	 * @param activity
	 * @param teamId
	 * @param projectCode
	 * @param callback
	 */
	public static void listMaterialTypeStore(Activity activity, Integer teamId, String projectCode, HttpCallback callback) {
		// Same optional-teamId pattern as listOrderGathers, against the type-store path.
		String path = "/shixiaobao/app/materialShopping/material/materialConsume/typeStore";
		Map<String, String> params = new HashMap<>();
		if (teamId != null) {
			params.put("teamId", teamId + "");
		}
		params.put("projectCode", projectCode);
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 设备/沙石中含早编号的储料信息
	 * 
	 * @param activity
	 * @param teamId
	 * @param projectCode
	 * @param callback
	 */
	public static void listMaterialBuyers(Activity activity, Integer teamId, String projectCode, String sourceType,
	        int merchandiseType, String categoryName, int pageNum, int pageSize, HttpCallback callback) {
		// merchandiseType, pageNum and pageSize are always present, and teamId is skipped when
		// null. Source type and category name are passed as given.
		String path = "/shixiaobao/app/materialShopping/material/materialConsume/materialBuyer";
		Map<String, String> params = new HashMap<>();
		if (teamId != null) {
			params.put("teamId", teamId + "");
		}
		params.put("projectCode", projectCode);
		params.put("sourceType", sourceType);
		params.put("merchandiseType", merchandiseType + "");
		params.put("categoryName", categoryName);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 获取工资清单明细
	 * 
	 * @param activity
	 * @param teamId
	 * @param callback
	 */
	public static void getWorkerSalaryMembers(Activity activity, int teamId, HttpCallback callback) {
		String path = "/shixiaobao/app/workerSalary/members/[teamId]";
		Map<String, String> pathParams = new HashMap<>();
		pathParams.put("teamId", teamId + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, null, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 批量支付接口
	 * 
	 * @param activity
	 * @param userCode
	 * @param payBatch
	 * @param amount
	 * @param type
	 * @param roleId
	 * @param teamId
	 * @param projectCode
	 * @param tradeUsername
	 * @param callback
	 */
	public static void payBatch(Activity activity, String userCode, String payBatch, double amount, String type, int roleId,
	        Integer teamId, String projectCode, String tradeUsername, HttpCallback callback) {
		// The caller's user code goes in a header, the payment details in the query, and the batch
		// text becomes the request body.
		String path = "/shixiaobao/app/bank/payBatchProcess";
		Map<String, String> headers = new HashMap<>();
		headers.put("userCode", userCode);

		Map<String, String> params = new HashMap<>();
		// A double concatenates through Double.toString, so 150.5 is sent as "150.5" and 20 as
		// "20.0".
		params.put("amount", amount + "");
		params.put("tradeType", type);
		params.put("roleId", roleId + "");
		if (teamId != null) {
			params.put("teamId", teamId + "");
		}
		params.put("projectCode", projectCode);
		params.put("username", tradeUsername);
		// Every batch carries the same fixed memo text, independent of the arguments.
		params.put("tradeMemo", "工资转账");
		// The batch string is encoded with the charset constant from Encoding before sending. A
		// null payBatch throws NullPointerException here, and no request is made.
		HttpClient.getInstance().postBytes(activity, "http://", HOST, path, null, params, payBatch.getBytes(Encoding.CHARSET), headers,
		        callback, RequestMode.ASYNC);
	}

	/**
	 * 班组: 班组结余结款项目列表
	 * 
	 * @param activity
	 * @param usercode
	 * @param projectCode
	 * @param companyUsercode
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public static void listPayOffProjects(Activity activity, String usercode, String projectCode, String companyUsercode,
	        int pageNum, int pageSize, HttpCallback callback) {
		String path = "/shixiaobao/app/teamProjectManage/account/payOff/projectInfoList";
		Map<String, String> params = new HashMap<String, String>();
		// The usercode argument is stored under userCode and companyUsercode under
		// constructionUnitCode, so the query keys differ from the Java names.
		params.put("userCode", usercode);
		params.put("projectCode", projectCode);
		params.put("constructionUnitCode", companyUsercode);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");

		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}
	
	/**
	 * 班组获取分包商信息
	 * @param activity
	 * @param userCode
	 * @param callback
	 */
	public static void getTeamCompanyInfos(Activity activity,String userCode,HttpCallback callback){
		// The team's user code fills the single placeholder; no query or headers are sent.
		String path = "/shixiaobao/app/teammanager/teamgetcompanyinfo/companyinfolistbyteamusercode/[userCode]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, null, null, callback, RequestMode.ASYNC);
		
	}
	/**
	 * 班组: 班组结余分包商列表
	 * @param activity
	 * @param teamUserCode
	 * @param companyUserCode
	 * @param callback
	 */
	public static void listTeamCompanyInfos(Activity activity, String teamUserCode, String companyUserCode, HttpCallback callback) {
		// Both codes go in the query of a fixed path, passed as given.
		String path = "/shixiaobao/app/teammanager/teamgetcompanyinfo/listbyteamandcompanyusercode";
		Map<String, String> params = new HashMap<String, String>();
		params.put("teamUserCode", teamUserCode);
		params.put("companyUserCode", companyUserCode);
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}

	/**
	 * 班组和工人公用，搜索
	 * @param activity
	 * @param path 搜索接口路径
	 * @param userCode
	 * @param search 搜索关键字
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public static void searchList(Activity activity, String path,String userCode, String search, int pageNum, int pageSize
			, HttpCallback callback) {
		// The caller supplies the whole path and no pathParams map is passed, so only the four
		// query parameters vary per call.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userCode", userCode);
		params.put("search", search);
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, null, params, null, callback, RequestMode.ASYNC);
	}
	
	/**
	 * 用途：工人在个人中心“我的工作”进入“在建项目”
	 * 
	 * @param activity
	 * @param userCode 用户账号
	 * @param relationId 工人用工对应Id
	 * @param callback
	 */
	public static void getMyWorkDetail(Activity activity, String userCode, Integer relationId, HttpCallback callback) {
		// relationId is a boxed Integer concatenated into a string, so a null value becomes the
		// literal text "null" in the path map.
		String path = "/shixiaobao/app/worker/myWorkDetail/[userCode]/[relationId]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		pathParams.put("relationId", relationId + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, null, null, callback, RequestMode.ASYNC);
	}
	
	/**
	 * 用途：工人在个人中心“我的工作”进入“在建项目”
	 * 
	 * @param activity
	 * @param userCode 用户账号
	 * @param pageNum 开始条索引
	 * @param pageSize 需要查询的条数(从开始条索引开始，向后查询对应的条数)
	 * @param callback
	 */
	public static void listMyWork(Activity activity, String userCode, int pageNum, int pageSize, HttpCallback callback) {
		// Same layout as listFavoriteTeamRecruitments: the user code in the path, paging in the
		// query.
		String path = "/shixiaobao/app/worker/myWorkList/[userCode]";
		Map<String, String> pathParams = new HashMap<String, String>();
		pathParams.put("userCode", userCode);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNum", pageNum + "");
		params.put("pageSize", pageSize + "");
		HttpClient.getInstance().get(activity, "http://", HOST, path, pathParams, params, null, callback, RequestMode.ASYNC);
	}
	
	/**
	 * 登录修改用户密码
	 * 
	 * @param activity
	 * @param userName 用户名(手机号)
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 * @param callback
	 */
	public static void changePassword(Activity activity, String userName, String oldPassword, String newPassword, HttpCallback callback) {
		String path = "/shixiaobao/app/login/passWd";
		// The user name goes as a header rather than in the query.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("userName", userName);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		// The form map is created empty and passed as is, so the PUT carries no form fields; the
		// passwords ride in the query.
		HashMap<String, String> formParams = new HashMap<String, String>();
		
		HttpClient.getInstance().put(activity, "http://", HOST, path, null, params, formParams, headers, callback, RequestMode.ASYNC);
	}
}
