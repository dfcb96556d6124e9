package com.pelletec.shixiaobao.api;

import android.app.Activity;

import com.pelletec.shixiaobao.library.http.Encoding;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.http.HttpClient;
import com.pelletec.shixiaobao.library.http.RequestMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Every method here is static, so callers use it without creating an instance.
 */
public class ShoppingApi {

    /**
     * Evaluated once when the class is first initialized, so a host that HostConfig reports later
     * is not picked up; every request in this class goes to this value.
     */
    private static final String HOST = HostConfig.getShoppingHost();

    /**
     * 获取商城首页
     *
     * @param categoryType
     * @param pageNum
     * @param callback
     */
    public static void getHomepage(Activity activity, String categoryType, String pageNum, String pageSize, String userCode, String roleId, HttpCallback callback) {
        // A new map per call keeps requests independent; pageNum and pageSize arrive as strings
        // and are passed through unchanged, without range checks.
        Map<String, String> params = new HashMap<>();
        params.put("categoryType", categoryType);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // userCode and roleId travel as headers rather than parameters; HashMap accepts null
        // values, so a missing user code is put in as null and passed on as is.
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        // The argument order is activity, scheme, host, path, path parameters, parameters,
        // headers, callback, mode; this path has no placeholders, so the path-parameter slot is
        // null.
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/homepage", null, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 获取某个订单状态的采购单集合
     *
     * @param params
     * @param callback
     */
    public static void getPurchaseOrder(Activity activity, Map<String, String> params, String userCode, String roleId, HttpCallback callback) {
        // The caller owns the filter map and its keys; it is passed to HttpClient untouched, so
        // every filter value must already be in it.
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/purchaseOrder", null, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 查询商品的入口
     *
     * @param callback
     */

    public static void getSearchEntry(Activity activity, String categoryId, String historyType, String pageNum, String pageSize, String userCode, HttpCallback callback) {
        // categoryId, historyType and the paging values go as plain parameters; only userCode is
        // sent as a header here, with no roleId.
        Map<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        params.put("historyType", historyType);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/search/entry", null, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 查询所有三级分类
     *
     * @param id
     * @param callback
     */
    public static void getLeafCategory(Activity activity, String id, HttpCallback callback) {
        // The key "id" matches the bracketed [id] segment of the path; with no parameters or
        // headers, both of those slots are null.
        Map<String, String> pathParams = new HashMap<>();
        pathParams.put("id", id);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/category/leaf/[id]", pathParams, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 查询商品接口
     *
     * @param historyType
     * @param userCode
     * @param callback
     */
    public static void getSearchHistory(Activity activity, String historyType, String userCode, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("historyType", historyType);
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().delete(activity, "http://", HOST, "/ios/shopping/search", null, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 查询某个店铺的商品一二三级分类
     *
     * @param shopId
     * @param callback
     */
    public static void getMerchantCategory(Activity activity, String shopId, HttpCallback callback) {
        // shopId is keyed by the same name as the [shopId] placeholder; no user headers are
        // attached, so the request carries no identity.
        Map<String, String> pathParams = new HashMap<>();
        pathParams.put("shopId", shopId);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/merchantCategory/[shopId]", pathParams, null, null, callback, RequestMode.ASYNC);
    }


    /**
     * 查询商品接口
     *
     * @param params
     * @param callback
     */
    public static void searchWithParams(Activity activity, Map<String, String> params, String userCode, String roleId, HttpCallback callback) {
        // All search criteria come from the caller's map; only the two identity headers are added
        // here.
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/search", null, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * PM（项目经理）协同订单
     *
     * @param params
     * @param callback
     */
    public static void getProjectManagerOrders(Activity activity, Map<String, String> params, String userCode, HttpCallback callback) {
        // Only userCode identifies the caller; the order filters come wholly from params.
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/order/projectManager", null, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * CC （项目经理所在单位）协同订单
     *
     * @param params
     * @param callback
     */
    public static void getConstructionCompanyOrders(Activity activity, Map<String, String> params, String userCode, HttpCallback callback) {
        // Same shape as getProjectManagerOrders, differing only in the constructionCompany path
        // segment.
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/order/constructionCompany", null, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 查询所有项目经理自己的订单
     *
     * @param id
     * @param userCode
     * @param callback
     */
    public static void getPersonalOrder(Activity activity, String id, String userCode, HttpCallback callback) {
        // The id is keyed to the [id] placeholder; no query parameters are sent.
        Map<String, String> pathParams = new HashMap<>();
        pathParams.put("id", id);
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().delete(activity, "http://", HOST, "/ios/shopping/order/personal/[id]", pathParams, null, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 取消或者拒绝订单
     *
     * @param id
     * @param userCode
     * @param callback
     */
    public static void cancelOrder(Activity activity, String id, String userCode, HttpCallback callback) {
        // Here the id goes as an ordinary parameter, not a path placeholder as in getOrderDetail.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);

        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);

        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("test", "test");

        // put takes one more map than get, placed after params and before headers.
        HttpClient.getInstance().put(activity, "http://", HOST, "/ios/shopping/order/cancel", null, params, extraParams, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 查询所有二级分类
     *
     * @param type
     * @param callback
     */
    public static void getLevel2Category(Activity activity, String type, HttpCallback callback) {
        // type is keyed to the [type] placeholder; no headers are sent.
        Map<String, String> pathParams = new HashMap<>();
        pathParams.put("type", type);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/category/level2/[type]", pathParams, null, null, callback, RequestMode.ASYNC);
    }

    /**
     * 查询收藏的商品列表
     *
     * @param pageNum
     * @param pageSize
     * @param type
     * @param callback
     */
    public static void getFavorites(Activity activity, String pageNum, String pageSize, String type, String userCode, String roleId, HttpCallback callback) {
        // pageNum, pageSize and type are passed as strings without checks; a null value is still
        // put into the map.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("type", type);
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/favorite", null, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 查询商品价格
     *
     * @param merchandiseId
     * @param priceType
     * @param callback
     */
    public static void getMerchandisePrice(Activity activity, String merchandiseId, String priceType, HttpCallback callback) {
        // No headers are attached, so the price is requested without userCode or roleId.
        Map<String, String> params = new HashMap<>();
        params.put("merchandiseId", merchandiseId);
        params.put("priceType", priceType);

        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/merchandisePrice", null, params, null, callback, RequestMode.ASYNC);
    }

    /**
     * 删除收藏(支持进行批量删除)
     *
     * @param ids
     * @param userCode
     * @param callback
     */
    public static void deleteFavorite(Activity activity, String ids, String userCode, String roleId, HttpCallback callback) {
        // ids is one string for the whole batch; joining several ids into it is left to the
        // caller.
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);

        HttpClient.getInstance().delete(activity, "http://", HOST, "/ios/shopping/favorite", null, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 查询商圈项目经理查询朋友圈
     *
     * @param userCode
     * @param callback
     */
    public static void getShopFriendProjectCondition(Activity activity, String shopId, String userCode, String roleId, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        Map<String, String> params = new HashMap<>();
        // A null shopId is left out instead of being put in as null, so the request then goes with
        // an empty, non-null parameter map.
        if (shopId != null) {
            params.put("shopId", shopId);
        }
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/condition/shopFriendproject", null, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 查询协同商圈（项目经理）
     *
     * @param params
     * @param userCode
     * @param callback
     */
    public static void getCooperateShops(Activity activity, Map<String, String> params, String userCode, String roleId, HttpCallback callback) {
        // params is forwarded untouched once the two identity headers are built.
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/cooperate/shop", null, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 查询协同班组（项目经理）
     *
     * @param userCode
     * @param callback
     */
    public static void getCooperateTeams(Activity activity, Map<String, String> params, String userCode, HttpCallback callback) {
        // Unlike getCooperateShops, only userCode is sent, with no roleId.
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/cooperate/team", null, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 查询协同项目（班组）
     *
     * @param userCode
     * @param callback
     */
    public static void getCooperateProjects(Activity activity, String userCode, String roleId, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        // Neither path placeholders nor parameters are used; the caller is identified by headers
        // alone.
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/cooperate/project", null, null, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 获取商品详情
     *
     * @param id
     * @param priceType
     * @param userCode
     * @param callback
     */
    public static void getMerchandiseDetail(Activity activity, String id, String priceType, String userCode, String roleId, HttpCallback callback) {
        // Three separate maps are needed: id fills the [id] path segment, priceType goes as a
        // parameter, and the identity goes in headers.
        Map<String, String> pathParams = new HashMap<>();
        pathParams.put("id", id);
        Map<String, String> params = new HashMap<>();
        params.put("priceType", priceType);
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);

        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/merchandise/merchandise/[id]",
                pathParams, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 向收藏接口提交数据
     *
     * @param params
     * @param userCode
     * @param callback
     */
    public static void getFavourite(Activity activity, Map<String, String> params, String userCode, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        byte data[] = "test".getBytes(Encoding.UTF_8);

        // postBytes takes the params map and a raw byte body side by side, both before headers.
        HttpClient.getInstance().postBytes(activity, "http://", HOST,
                "/ios/shopping/favourite", null, params, data, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 确认信息
     *
     * @param callback
     */
    public static void prepareOrderConfirm(Activity activity, byte[] datas, String userCode, String roleId, HttpCallback callback) {
        // The caller supplies the finished request body as bytes; this method does not encode or
        // check it, and passes no parameters.
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().postBytes(activity, "http://", HOST, "/ios/shopping/order/confirm/preparation", null, null, datas, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 删除采购单
     *
     * @param userCode
     * @param callback
     */
    public static void getAllPurchaseOrders(Activity activity, String userCode, HttpCallback callback) {
        // No parameters, path values or body: the request is identified only by its path and
        // userCode.
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().delete(activity, "http://", HOST, "/ios/shopping/purchaseOrder/all", null,
                null, headers, callback, RequestMode.ASYNC);
    }


    /**
     * 展示区域数据
     *
     * @param parentId
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void getFilteredMerchandise(Activity activity, String parentId, String pageNum, String pageSize, HttpCallback callback) {
        // No identity headers are sent; parentId and the paging values make up the whole query.
        Map<String, String> params = new HashMap<>();
        params.put("parentId", parentId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/merchandise/filter/temp", null, params, null, callback, RequestMode.ASYNC);
    }

    /**
     * 根据订单id取得订单信息
     *
     * @param ids
     * @param userCode
     * @param callback
     */
    public static void getOrdersByIds(Activity activity, String ids, String userCode, HttpCallback callback) {
        // ids is passed as one string; putting several order ids into it is the caller's job.
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/order/ids", null, params, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 订单详情
     *
     * @param id
     * @param userCode
     * @param callback
     */
    public static void getOrderDetail(Activity activity, String id, String userCode, HttpCallback callback) {
        // Takes the id from the path, while cancelOrder sends its id as a parameter.
        Map<String, String> pathParams = new HashMap<>();
        pathParams.put("id", id);
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/order/order/[id]", pathParams, null, headers, callback, RequestMode.ASYNC);
    }

    /**
     * Header-only request: userCode and roleId are all that is sent.
     */
    public static void getTeamProjectInfo(Activity activity, String userCode, String roleId, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/userCenter/projectInfoByTeam", null, null, headers, callback, RequestMode.ASYNC);
    }

    /**
     * Same header-only shape as getTeamProjectInfo, against projectInfoByManager.
     */
    public static void getManagerProjectInfo(Activity activity, String userCode, String roleId, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/userCenter/projectInfoByManager", null, null, headers, callback, RequestMode.ASYNC);
    }

    /**
     * Differs from the two methods above only in its path.
     */
    public static void getCompanyProjectInfo(Activity activity, String userCode, String roleId, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/userCenter/projectInfoByCompany", null, null, headers, callback, RequestMode.ASYNC);
    }

    public static void getProjectInfoByUnitCodeOrTeamUserCode(Activity activity, String userCode, String roleId, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/userCenter/projectInfoByUnitCodeOrTeamUserCode", null, null, headers, callback, RequestMode.ASYNC);
    }

    /**
     * Header-only, like the other userCenter calls.
     */
    public static void getTeamInfoByUnitCode(Activity activity, String userCode, String roleId, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/userCenter/teamInfoByUnitCode", null, null, headers, callback, RequestMode.ASYNC);
    }

    /**
     * The userCenter methods differ only in their path, so a change to how identity is sent must
     * be repeated in each of them.
     */
    public static void getUserCenterTeam(Activity activity, String userCode, String roleId, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/userCenter/team", null, null, headers, callback, RequestMode.ASYNC);
    }

    public static void getUserCenterManager(Activity activity, String userCode, String roleId, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/userCenter/manager", null, null, headers, callback, RequestMode.ASYNC);
    }

    public static void getCompanyUserInfo(Activity activity, String userCode, String roleId, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().get(activity, "http://", HOST, "/ios/shopping/userCenter/companyUserInfo", null, null, headers, callback, RequestMode.ASYNC);
    }

    /**
     * Shares its path with uploadPurchaseOrder; the two differ in HTTP method (postBytes here,
     * putBytes there) and in whether roleId is sent.
     */
    public static void createPurchaseOrder(Activity activity, byte[] datas, String userCode, String roleId, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().postBytes(activity, "http://", HOST, "/ios/shopping/purchaseOrder", null, null, datas, headers, callback, RequestMode.ASYNC);
    }

    /**
     * 修改采购单
     *
     * @param userCode
     * @param callback
     */

    public static void uploadPurchaseOrder(Activity activity, byte[] datas, String userCode, HttpCallback callback) {
        // Only userCode goes with the body; unlike createPurchaseOrder, no roleId is sent.
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().putBytes(activity, "http://", HOST, "/ios/shopping/purchaseOrder", null, null, datas, headers, callback, RequestMode.ASYNC);
    }

    /**
     * Same as uploadPurchaseOrder except for the /project path.
     */
    public static void uploadPurchaseOrderProject(Activity activity, byte[] datas, String userCode, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().putBytes(activity, "http://", HOST, "/ios/shopping/purchaseOrder/project", null, null, datas, headers, callback, RequestMode.ASYNC);
    }

    /**
     * confirmOrder and submitOrderConfirm share the /order/confirm path; this one uses putBytes
     * and the other postBytes, so swapping them changes the request's HTTP method.
     */
    public static void confirmOrder(Activity activity, byte[] datas, String userCode, String roleId, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().putBytes(activity, "http://", HOST, "/ios/shopping/order/confirm", null, null, datas, headers, callback, RequestMode.ASYNC);
    }

    public static void submitOrderConfirm(Activity activity, byte[] datas, String userCode, String roleId, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        headers.put("roleId", roleId);
        HttpClient.getInstance().postBytes(activity, "http://", HOST, "/ios/shopping/order/confirm", null, null, datas, headers, callback, RequestMode.ASYNC);
    }

    /**
     * The body bytes are built by the caller; only userCode is sent in headers.
     */
    public static void payOrderByCredit(Activity activity, byte[] datas, String userCode, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().postBytes(activity, "http://", HOST, "/ios/shopping/order/creditPay", null, null, datas, headers, callback, RequestMode.ASYNC);
    }

    public static void addPurchaseOrderFavourite(Activity activity, byte[] datas, String userCode, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().postBytes(activity, "http://", HOST, "/ios/shopping/purchaseOrder/favourite", null, null, datas, headers, callback, RequestMode.ASYNC);
    }

    /**
     * Sent with putBytes to a /delete path; the body is the only carrier of what to remove.
     */
    public static void deletePurchaseOrder(Activity activity, byte[] datas, String userCode, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().putBytes(activity, "http://", HOST, "/ios/shopping/purchaseOrder/delete", null, null, datas, headers, callback, RequestMode.ASYNC);
    }


    /**
     * params is forwarded untouched with the userCode header.
     */
    public static void updateFavourite(Activity activity, Map<String, String> params, String userCode, HttpCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userCode", userCode);
        HttpClient.getInstance().delete(activity, "http://", HOST, "/ios/shopping/favourite", null, params, headers, callback, RequestMode.ASYNC);
    }
}
