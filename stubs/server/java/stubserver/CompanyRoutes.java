// Stand-in (stubs/): not the real servers. The construction company and the affiliated unit: finding
// project contractors (the managers' 找项目 posts), favourites, 招项目承包人 posts and their management,
// the company's projects, and the unit's affiliated teams.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.newest;
import static stubserver.Store.num;
import static stubserver.Store.nz;
import static stubserver.Store.text;
import static stubserver.StubServer.GONE;
import static stubserver.StubServer.collect;
import static stubserver.StubServer.error;
import static stubserver.StubServer.favourites;
import static stubserver.StubServer.mine;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okOrGone;
import static stubserver.StubServer.publishStatus;
import static stubserver.StubServer.save;
import static stubserver.StubServer.page;

final class CompanyRoutes {
    private static final String C = "/shixiaobao/app/company";
    private static final String FAV = "companyFavourites", POSTS = "companyPosts", SEEK = "managerSeekPosts";

    private CompanyRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // contractors (FindManager): live 找项目 posts by project type, area ("province,city") and keyword
        s.route("GET", C + "/listManager", req -> {
            String type = req.param("expectProjectTypeId"), area = req.param("areaCode"), key = nz(req.param("random"));
            return ok(req.page(newest(store.filter(SEEK, p -> num(p, "verifyStatus") == 1 && num(p, "publishStatus") == 1
                    && (type == null || Arrays.asList(nz(text(p, "expectProjectTypeId")).split(",")).contains(type))
                    && (area == null || Arrays.asList(nz(text(p, "cityCode")).split("[,|]")).contains(area.substring(area.lastIndexOf(',') + 1)))
                    && (nz(text(p, "projectManagerName")) + nz(text(p, "expectProjectTypeName")) + nz(text(p, "cityName")) + nz(text(p, "describe"))).contains(key)), "publishTime"), 8));
        });
        // ContractorDetail: the post (isInsert = favourited by the asker) and its publisher's profile
        s.route("GET", C + "/managerDetail/{userCode}/{uuid}/{publishId}", req -> {
            JsonObject p = store.find(SEEK, "id", req.path("publishId"));
            if (p == null) {
                return error(GONE);
            }
            JsonObject info = p.deepCopy(), d = new JsonObject(), u = store.find("profiles", "userCode", text(p, "userCode"));
            info.addProperty("isInsert", store.favourite(FAV, req.path("userCode"), "manager", req.path("publishId")) == null ? 0 : 1);
            d.add("managerFindProjectInfo", info);
            d.add("userInfo", u == null ? new JsonObject() : u);
            return ok(d);
        });
        s.route("POST", C + "/collectManager/{userCode}/{uuid}/{publishId}", req ->
                collect(store, FAV, "manager", SEEK, req.path("userCode"), req.path("publishId"), true));
        s.route("DELETE", C + "/cancelCollectManager/{userCode}/{uuid}/{publishId}", req ->
                collect(store, FAV, "manager", SEEK, req.path("userCode"), req.path("publishId"), false));
        s.route("GET", C + "/listCollectManager/{userCode}/{uuid}", req -> ok(req.page(favourites(store, FAV, "manager", SEEK, req.path("userCode")), 8)));
        // ProjectNameListBean: the company's projects to publish for
        s.route("GET", C + "/ProjectByCompanyUserCode/{userCode}", req -> ok(store.projects("constructUnitCode", req.path("userCode"))));
        // 招项目承包人 posts: a new one waits for review; an edit goes back to review
        s.route("POST", C + "/companyPublishproject", req -> {
            JsonObject b = post(req);
            b.addProperty("publishTime", System.currentTimeMillis());
            return save(store, POSTS, b, false);
        });
        s.route("PUT", C + "/companyPublishproject", req -> save(store, POSTS, post(req), true));
        s.route("GET", C + "/listProject/{userCode}/{verifyStatus}/{pageNum}/{pageSize}", req -> mine(store, req, POSTS));
        s.route("GET", C + "/projectInfoDetail/{publishId}", req -> okOrGone(store.find(POSTS, "id", req.path("publishId"))));
        // pause (PUBLISH_STATUS_0) / resume (PUBLISH_STATUS_1) an approved post
        s.route("PUT", C + "/companyPublishproject/{publishId}/{publishStatus}", req ->
                publishStatus(store, POSTS, req.path("publishId"), req.path("publishStatus")));
        s.route("DELETE", C + "/companyPublishProject", req -> store.remove(POSTS, "id", req.param("publishId")) ? ok("删除成功") : error(GONE));
        // project control (ManagerProjectControlModel): the company's projects with what is due and paid
        s.route("GET", C + "/companyProjectManage/listByConstructUsercode/{userCode}", req -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject p : store.projects("constructUnitCode", req.path("userCode"))) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"id", "projectCode", "projectName", "projectStart", "constructionUnit", "contractorName", "provinceArea", "cityArea", "projectAddress", "paid"}) {
                    o.add(f, p.get(f));
                }
                double adjusted = store.adjusted("1", text(p, "id"), num(p, "projectTotalPrice"));
                o.add("projectType", p.get("projectTypeName"));
                o.add("projectTotalPrice", p.get("projectTotalPrice"));
                o.addProperty("projectAdjustedPrice", adjusted == num(p, "projectTotalPrice") ? 0 : adjusted);
                o.addProperty("payable", adjusted);
                o.add("constructUserCode", p.get("constructUnitCode"));
                o.add("constructUnitName", p.get("constructUnit"));
                list.add(o);
            }
            return ok(StubServer.page(list, 1, Math.max(list.size(), 1)));
        });
        // the unit's affiliated teams (GroupContactorModel): projects, what they are due and what is unpaid
        s.route("GET", "/shixiaobao/app/spegunit/spgeunitinfo", req -> {
            String unit = String.valueOf(req.param("userCode")), name = nz(req.param("realName"));
            Map<String, JsonObject> teams = new LinkedHashMap<>();
            for (JsonObject t : store.filter("teamProjects", t -> String.valueOf(t.get("affiliatedUnits")).contains("\"" + unit + "\""))) {
                JsonObject u = store.find("profiles", "userCode", text(t, "teamUserCode"));
                String realName = u == null ? "" : text(u, "realName");
                if (!realName.contains(name)) {
                    continue;
                }
                JsonObject o = teams.computeIfAbsent(text(t, "teamUserCode"), k -> new JsonObject());
                double price = store.adjusted("2", text(t, "teamId"), num(t, "subcontractPrice"));
                o.add("teamUserCode", t.get("teamUserCode"));
                o.addProperty("realName", realName);
                o.addProperty("imageUrl", u == null ? "" : text(u, "headIconUrl"));
                o.addProperty("num", num(o, "num") + 1);
                o.addProperty("needPayMoney", num(o, "needPayMoney") + price);
                o.addProperty("unPayMoney", num(o, "unPayMoney") + price - num(t, "incomePaid"));
            }
            return ok(req.page(new ArrayList<>(teams.values()), 8));
        });
    }

    /** a submitted post as kept: standard label from its enum, area "省/市" split */
    private static JsonObject post(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        String label = Store.standardLabel(text(b, "projectStandardEnum"));
        b.addProperty("projectStandard", label);
        b.addProperty("projectState", label);
        String[] area = nz(text(b, "cityName")).split("/");
        if (area.length == 2) {
            b.addProperty("provinceName", area[0]);
            b.addProperty("cityName", area[1]);
        }
        return b;
    }
}
