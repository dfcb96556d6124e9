/*
 * Wraps the pay-center and SMS endpoints as static calls. Each call builds optional header, query
 * and path maps and passes them to the HttpClient singleton in asynchronous mode, so results
 * arrive later through the caller's HttpCallback rather than as return values. Most account
 * operations identify the user through a userCode header, and string bodies are encoded with
 * Encoding.CHARSET before sending. Byte-array bodies are sent unchanged.
 */
package com.pelletec.shixiaobao.api;

import android.app.Activity;

import com.pelletec.shixiaobao.library.http.Encoding;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.http.HttpClient;
import com.pelletec.shixiaobao.library.http.RequestMode;
import com.pelletec.shixiaobao.library.util.common.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PaymentApi {

    /**
     * Both host fields are read once, when the class initializes, so changing the host.pay or
     * host.sms property afterwards does not affect requests made here.
     */
    private static final String payHost = HostConfig.getPayHost();

    private static final String smsHost = HostConfig.getSmsHost();

    public static void getAccountDetail(Activity activity, String userCode, HttpCallback callback) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("userCode", userCode);
        // Every HttpClient call in this class passes arguments in the order activity, scheme,
        // host, path, path-placeholder map, query map, header map, callback, mode, with null where
        // a call supplies no map.
        HttpClient.getInstance().get(activity, "http://", payHost, "/paycenter/account/detail"
                , null, null, header, callback, RequestMode.ASYNC);
    }

    public static void getPayInfo(Activity activity, String userCode, String bizzSn, String bizzSys, HttpCallback
            callback) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("userCode", userCode);

        // The payment is identified by the bizzSn and bizzSys pair as query parameters, while the
        // user travels in the header.
        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("bizzSn", bizzSn);
        urlParams.put("bizzSys", bizzSys);
        HttpClient.getInstance().get(activity, "http://", payHost, "/paycenter/pay/info", null,
                urlParams, header, callback, RequestMode.ASYNC);
    }

    public static void getChannelList(Activity activity, HttpCallback callback) {
        HttpClient.getInstance().get(activity, "http://", payHost,
                "/paycenter/channel/selectChannelList", null, null, null, callback, RequestMode.ASYNC);
    }

    public static void doPay(Activity activity, String userCode, String body, HttpCallback callback) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("userCode", userCode);
        // getBytes runs on the caller's thread before anything is queued, so a null body throws
        // NullPointerException here instead of reaching the callback.
        HttpClient.getInstance().postBytes(activity, "http://", payHost,
                "/paycenter/pay/doPay", null, null, body.getBytes(Encoding.CHARSET),
                header, callback, RequestMode.ASYNC);
    }

    public static void getPayStatus(Activity activity, String bizzSn, String bizzSys, HttpCallback callback) {
        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("bizzSn", bizzSn);
        urlParams.put("bizzSys", bizzSys);
        // Unlike getPayInfo, this lookup sends no userCode header and relies only on the bizzSn
        // and bizzSys query pair.
        HttpClient.getInstance().get(activity, "http://", payHost,
                "/paycenter/pay/status/bizzSn", null, urlParams, null, callback, RequestMode.ASYNC);
    }

    public static void getRechargeStatus(Activity activity, String rSn, HttpCallback callback) {
        Map<String, String> urlParams = new HashMap<String, String>();
        // When StringUtil.isEmpty reports rSn empty, the key is left out, so the request goes with
        // an empty query map rather than null or an empty value.
        if (!StringUtil.isEmpty(rSn))
            urlParams.put("rSn", rSn);
        HttpClient.getInstance().get(activity, "http://", payHost,
                "/paycenter/account/recharge/status/rSn", null, urlParams, null, callback, RequestMode.ASYNC);
    }

    public static void recharge(Activity activity, String userCode, String body, HttpCallback callback) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("userCode", userCode);
        HttpClient.getInstance().postBytes(activity, "http://", payHost,
                "/paycenter/account/recharge", null, null, body.getBytes(Encoding.CHARSET),
                header, callback, RequestMode.ASYNC);
    }

    public static void initPayPassword(Activity activity, String userCode, String body, HttpCallback callback) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("userCode", userCode);
        // The three pay-password calls share one shape: a userCode header and a string body
        // encoded to bytes, sent through putBytes to different payPass paths.
        HttpClient.getInstance().putBytes(activity, "http://", payHost,
                "/paycenter/account/payPass/init", null, null, body.getBytes(Encoding.CHARSET),
                header, callback, RequestMode.ASYNC);
    }

    public static void verifyPayPassword(Activity activity, String userCode, String body, HttpCallback callback) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("userCode", userCode);
        HttpClient.getInstance().putBytes(activity, "http://", payHost,
                "/paycenter/account/payPass/verify", null, null, body.getBytes(Encoding.CHARSET),
                header, callback, RequestMode.ASYNC);
    }

    public static void editPayPassword(Activity activity, String userCode, String body, HttpCallback callback) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("userCode", userCode);
        HttpClient.getInstance().putBytes(activity, "http://",
                payHost, "/paycenter/account/payPass/edit", null, null, body.getBytes(Encoding.CHARSET),
                header, callback, RequestMode.ASYNC);
    }

    public static void getPayType(Activity activity, String userCode, String body, HttpCallback callback) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("userCode", userCode);
        // Although it fetches a pay type, this call sends its body through putBytes like the
        // password calls rather than using a GET query.
        HttpClient.getInstance().putBytes(activity, "http://", payHost,
                "/paycenter/pay/payType", null, null, body.getBytes(Encoding.CHARSET),
                header, callback, RequestMode.ASYNC);
    }

    public static void getAccountBills(Activity activity, String userCode, String tradeMemo, String tradeType, String
            beforeMonth, String fundFlow, String startTime, String endTime, int pageNum, int pageSize, HttpCallback
                                               callback) {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("tradeMemo", tradeMemo);
        urlParams.put("tradeType", tradeType);
        urlParams.put("fundFlow", fundFlow);
        urlParams.put("startTime", startTime);
        urlParams.put("beforeMonth", beforeMonth);
        urlParams.put("endTime", endTime);
        // The int paging values become decimal strings, e.g. pageNum 2 becomes "2"; the string
        // filters go into the map as given, nulls included.
        urlParams.put("pageNum", pageNum + "");
        urlParams.put("pageSize", pageSize + "");

        Map<String, String> header = new HashMap<>();
        header.put("userCode", userCode);

        HttpClient.getInstance().get(activity, "http://", payHost,
                "/paycenter/accountBill/getBillPageByAccountId", null, urlParams, header, callback, RequestMode.ASYNC);
    }

    public static void sendSmsCode(Activity activity, String type, String code, String phoneNum, String usePlat, HttpCallback callback) {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("code", code);
        urlParams.put("phoneNum", phoneNum);
        urlParams.put("usePlat", usePlat);

        // type is appended right after "sms" with no separator, so the caller supplies any slash;
        // e.g. type "/send" gives "/component/message/sms/send". No userCode header is sent to the
        // SMS host.
        HttpClient.getInstance().get(activity, "http://", smsHost,
                "/component/message/sms" + type, null, urlParams, null, callback, RequestMode.ASYNC);
    }

    public static void sendTemplateSms(Activity activity, String type, String phone, String smsTemplateName, String
            params, HttpCallback callback) {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("phone", phone);
        urlParams.put("smsTemplateName", smsTemplateName);
        urlParams.put("params", params);

        // Uses the same type-suffixed SMS path as sendSmsCode but carries a template name and a
        // params string instead of a code.
        HttpClient.getInstance().get(activity, "http://", smsHost,
                "/component/message/sms" + type, null, urlParams, null, callback, RequestMode.ASYNC);
    }

    public static void getBankCardList(Activity activity, boolean isPublic, String userCode, String idisPublic, HttpCallback callback) {
        Map<String, String> header = new HashMap<>();
        header.put("userCode", userCode);
        Map<String, String> params = new HashMap<>();
        // idisPublic is sent only for non-public lists; for public ones the map stays empty.
        if (!isPublic) {
            params.put("idisPublic", idisPublic);
        }

        // For public lists null is passed instead of the empty map, so no query map reaches
        // HttpClient.
        HttpClient.getInstance().get(activity, "http://", payHost,
                "/paycenter/bankCard/bankCardList", null, isPublic ? null : params, header, callback, RequestMode.ASYNC);
    }

    public static void deleteBankCard(Activity activity, String userCode, int accountBankCardId, HttpCallback callback
    ) {
        Map<String, String> header = new HashMap<>();
        header.put("userCode", userCode);

        Map<String, String> urlParams = new HashMap<>();
        // The card id is converted to its decimal string, e.g. 17 becomes "17", and the removal is
        // sent with delete.
        urlParams.put("accountBankCardId", accountBankCardId + "");

        HttpClient.getInstance().delete(activity, "http://", payHost,
                "/paycenter/bankCard/delBankCard", null, urlParams, header, callback, RequestMode.ASYNC);
    }

    /**
     * The body arrives as raw bytes, so the caller has already chosen its encoding, unlike the
     * string-body methods that apply Encoding.CHARSET.
     */
    public static void addBankCard(Activity activity, String userCode, byte[] body, HttpCallback callback) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("userCode", userCode);
        HttpClient.getInstance().postBytes(activity, "http://", payHost,
                "/paycenter/bankCard/bankCard", null, null, body,
                header, callback, RequestMode.ASYNC);
    }

    public static void validateBankCardAmount(Activity activity, String userCode, int accountBankCardId, String
            amount, HttpCallback callback) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("userCode", userCode);

        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("accountBankCardId", accountBankCardId + "");
        // amount is passed as a string, so its formatting is whatever the caller produced.
        urlParams.put("amount", amount);

        HashMap<String, String> other = new HashMap<>();
        other.put("test", "test");
        HttpClient.getInstance().post(activity, "http://", payHost,
                "/paycenter/bankCard/validateAmount", null, urlParams, other, header, callback, RequestMode.ASYNC);
    }

    public static void getUbankProvinces(Activity activity, HttpCallback callback) {
        HttpClient.getInstance().get(activity, "http://", payHost,
                "/paycenter/account/ubank/province", null, null, null, callback, RequestMode.ASYNC);
    }

    public static void getUbankCities(Activity activity, String provinceCode, HttpCallback callback) {
        // The key matches the bracketed [provinceCode] segment in the path and goes in the
        // path-placeholder slot, not the query slot.
        Map<String, String> pathParams = new HashMap<>();
        pathParams.put("provinceCode", provinceCode);
        HttpClient.getInstance().get(activity, "http://", payHost,
                "/paycenter/account/ubank/city/[provinceCode]", pathParams, null, null, callback, RequestMode.ASYNC);
    }

    public static void withdraw(Activity activity, String userCode, byte[] body, HttpCallback callback) {
        Map<String, String> header = new HashMap<>();
        header.put("userCode", userCode);
        // Like addBankCard, the withdrawal body is passed as caller-encoded bytes.
        HttpClient.getInstance().postBytes(activity, "http://", payHost,
                "/paycenter/account/withdraw", null, null, body, header, callback, RequestMode.ASYNC);
    }

    public static void getUbankBanks(Activity activity, HttpCallback callback) {
        HttpClient.getInstance().get(activity, "http://", payHost,
                "/paycenter/account/ubank/bank", null, null, null, callback, RequestMode.ASYNC);
    }

    public static void getUbankBranches(Activity activity, String bankCode, String cityCode, HttpCallback callback) {
        // The two keys match the [bankCode] and [cityCode] segments of the path, in that order.
        HashMap<String, String> pathParams = new HashMap<>();
        pathParams.put("bankCode", bankCode);
        pathParams.put("cityCode", cityCode);

        HttpClient.getInstance().get(activity, "http://", payHost,
                "/paycenter/account/ubank/ubank/[bankCode]/[cityCode]", pathParams, null, null, callback, RequestMode.ASYNC);
    }
}
