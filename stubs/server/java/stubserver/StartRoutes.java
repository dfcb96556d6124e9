// Stand-in (stubs/): not the real servers. The start path: sign-in, token by role, profiles.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

final class StartRoutes {
    private static final String APP = "/shixiaobao/app";

    private StartRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // ShixiaobaoApi2.login -> LoginBean {status, message, token, data {user, list: roles}}
        s.openRoute("GET", APP + "/login/{userName}/{password}/{source}", req -> {
            JsonObject user = findUser(store, req.path("userName"));
            if (user == null || !req.path("password").equals(Store.text(user, "password"))) {
                return error("用户名或密码错误");
            }
            JsonObject data = new JsonObject();
            JsonObject bean = user.deepCopy();
            bean.remove("roles");
            data.add("user", bean);
            data.add("list", user.getAsJsonArray("roles").deepCopy());
            JsonObject answer = ok(data);
            answer.addProperty("message", "登录成功");
            answer.addProperty("token", store.issue(user, null).token);
            return answer;
        });
        // ShixiaobaoApi2.loginByUserCode -> TokenModel {status, message, token, data {clientId}}
        s.route("GET", APP + "/login/userCode", req -> {
            String userCode = req.param("userCode");
            if (role(req.session.user, userCode) == null) {
                return error("该账号没有此角色");
            }
            JsonObject data = new JsonObject();
            data.addProperty("clientId", Store.text(req.session.user, "clientId"));
            JsonObject answer = ok(data);
            answer.addProperty("token", store.issue(req.session.user, userCode).token);
            return answer;
        });
        // ShixiaobaoApi2.getPersonalHomepage -> UserBaseInfo (roles 1-3)
        s.route("GET", APP + "/worker/personalHomepage/{userCode}", req -> {
            JsonObject profile = store.find("profiles", "userCode", req.path("userCode"));
            return profile == null ? error("用户不存在") : ok(profile);
        });
        // ShixiaobaoApi2.getCompanyUserInfo -> CompanyBaseInfo (roles 4-5)
        s.route("GET", APP + "/company/userInfo/{userCode}", req -> {
            JsonObject company = store.find("companies", "userCode", req.path("userCode"));
            return company == null ? error("企业不存在") : ok(company);
        });
    }

    /** The user signing in by account name or phone. */
    static JsonObject findUser(Store store, String account) {
        JsonObject user = store.find("users", "userName", account);
        return user != null ? user : store.find("users", "phone", account);
    }

    /** The user's role with that userCode, or null. */
    static JsonObject role(JsonObject user, String userCode) {
        JsonArray roles = user.getAsJsonArray("roles");
        for (JsonElement role : roles) {
            if (role.getAsJsonObject().get("userCode").getAsString().equals(userCode)) {
                return role.getAsJsonObject();
            }
        }
        return null;
    }
}
