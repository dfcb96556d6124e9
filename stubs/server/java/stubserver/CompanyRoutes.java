// Stand-in (stubs/): not the real servers. The construction company and the affiliated unit: finding
// project contractors (the managers' 找项目 posts), favourites, 招项目承包人 posts and their management,
// the company's projects, and the unit's affiliated teams.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.text;
import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

final class CompanyRoutes {
    private static final String C = "/shixiaobao/app/company";
    private static final String FAV = "companyFavourites", POSTS = "companyPosts", SEEK = "managerSeekPosts";
    private static final String GONE = "该信息不存在或已删除";
    private static final List<String> ENUMS = Arrays.asList("GOOD", "BETTER", "BEST"), LABELS = Arrays.asList("普通", "优良", "创杯");

    private CompanyRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // contractors (FindManager): live 找项目 posts by project type, area ("province,city") and keyword
        s.route("GET", C + "/listManager", req -> {
            String type = req.param("expectProjectTypeId"), area = req.param("areaCode"), key = nz(req.param("random"));
            return ok(page(newest(store.filter(SEEK, p -> num(p, "verifyStatus") == 1 && num(p, "publishStatus") == 1
                    && (type == null || Arrays.asList(nz(text(p, "expectProjectTypeId")).split(",")).contains(type))
                    && (area == null || Arrays.asList(nz(text(p, "cityCode")).split("[,|]")).contains(area.substring(area.lastIndexOf(',') + 1)))
                    && (nz(text(p, "projectManagerName")) + nz(text(p, "expectProjectTypeName")) + nz(text(p, "cityName")) + nz(text(p, "describe"))).contains(key))),
                    req.intParam("pageNum", 1), req.intParam("pageSize", 8)));
        });
        // ContractorDetail: the post (isInsert = favourited by the asker) and its publisher's profile
        s.route("GET", C + "/managerDetail/{userCode}/{uuid}/{publishId}", req -> {
            JsonObject p = store.find(SEEK, "id", req.path("publishId"));
            if (p == null) {
                return error(GONE);
            }
            JsonObject info = p.deepCopy(), d = new JsonObject(), u = store.find("profiles", "userCode", text(p, "userCode"));
            info.addProperty("isInsert", fav(store, req) == null ? 0 : 1);
            d.add("managerFindProjectInfo", info);
            d.add("userInfo", u == null ? new JsonObject() : u);
            return ok(d);
        });
        s.route("POST", C + "/collectManager/{userCode}/{uuid}/{publishId}", req -> {
            if (store.find(SEEK, "id", req.path("publishId")) == null) {
                return error(GONE);
            }
            if (fav(store, req) != null) {
                return error("已经收藏过了");
            }
            JsonObject f = new JsonObject();
            f.addProperty("userCode", req.path("userCode"));
            f.addProperty("targetId", Integer.parseInt(req.path("publishId")));
            store.insert(FAV, f);
            return ok("收藏成功");
        });
        s.route("DELETE", C + "/cancelCollectManager/{userCode}/{uuid}/{publishId}", req -> {
            JsonObject f = fav(store, req);
            return f != null && store.list(FAV).remove(f) ? ok("取消收藏成功") : error("尚未收藏");
        });
        s.route("GET", C + "/listCollectManager/{userCode}/{uuid}", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : store.filter(FAV, f -> req.path("userCode").equals(text(f, "userCode")))) {
                JsonObject p = store.find(SEEK, "id", text(f, "targetId"));
                if (p != null) {
                    out.add(p);
                }
            }
            return ok(page(out, req.intParam("pageNum", 1), req.intParam("pageSize", 8)));
        });
        // ProjectNameListBean: the company's projects to publish for
        s.route("GET", C + "/ProjectByCompanyUserCode/{userCode}", req -> {
            JsonArray out = new JsonArray();
            projects(store, req.path("userCode")).values().forEach(out::add);
            return ok(out);
        });
        // 招项目承包人 posts: a new one waits for review; an edit goes back to review
        s.route("POST", C + "/companyPublishproject", req -> {
            JsonObject b = post(req);
            b.remove("id");
            b.addProperty("publishStatus", 1);
            b.addProperty("publishTime", System.currentTimeMillis());
            store.insert(POSTS, b);
            return ok("发布成功");
        });
        s.route("PUT", C + "/companyPublishproject", req -> {
            JsonObject b = post(req), old = store.find(POSTS, "id", text(b, "id"));
            if (old == null) {
                return error(GONE);
            }
            b.keySet().forEach(k -> old.add(k, b.get(k)));
            old.remove("reason");
            return ok("修改成功");
        });
        s.route("GET", C + "/listProject/{userCode}/{verifyStatus}/{pageNum}/{pageSize}", req -> ok(page(newest(store.filter(POSTS,
                p -> req.path("userCode").equals(text(p, "userCode")) && tail(req.path("verifyStatus")).equals(text(p, "verifyStatus")))),
                req.intParam("pageNum", 1), req.intParam("pageSize", 8))));
        s.route("GET", C + "/projectInfoDetail/{publishId}", req -> {
            JsonObject p = store.find(POSTS, "id", req.path("publishId"));
            return p == null ? error(GONE) : ok(p);
        });
        // pause (PUBLISH_STATUS_0) / resume (PUBLISH_STATUS_1) an approved post
        s.route("PUT", C + "/companyPublishproject/{publishId}/{publishStatus}", req -> {
            JsonObject p = store.find(POSTS, "id", req.path("publishId"));
            if (p == null) {
                return error(GONE);
            }
            if (num(p, "verifyStatus") != 1) {
                return error("审核通过后才能修改发布状态");
            }
            p.addProperty("publishStatus", Integer.parseInt(tail(req.path("publishStatus"))));
            return ok("修改状态成功");
        });
        s.route("DELETE", C + "/companyPublishProject", req -> store.remove(POSTS, "id", req.param("publishId")) ? ok("删除成功") : error(GONE));
        // project control (ManagerProjectControlModel): the company's projects with what is due and paid
        s.route("GET", C + "/companyProjectManage/listByConstructUsercode/{userCode}", req -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject p : projects(store, req.path("userCode")).values()) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"id", "projectCode", "projectName", "projectStart", "constructionUnit", "contractorName", "provinceArea", "cityArea", "projectAddress", "paid"}) {
                    o.add(f, p.get(f));
                }
                double adjusted = num(p, "projectTotalPrice");
                for (JsonObject a : store.filter("priceAdjusts", a -> "1".equals(text(a, "type")) && text(p, "id").equals(text(a, "objectId")))) {
                    adjusted += num(a, "priceAdjust");
                }
                o.add("projectType", p.get("projectTypeName"));
                o.add("projectTotalPrice", p.get("projectTotalPrice"));
                o.addProperty("projectAdjustedPrice", adjusted == num(p, "projectTotalPrice") ? 0 : adjusted);
                o.addProperty("payable", adjusted);
                o.add("constructUserCode", p.get("constructUnitCode"));
                o.add("constructUnitName", p.get("constructUnit"));
                list.add(o);
            }
            return ok(page(list, 1, Math.max(list.size(), 1)));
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
                double price = num(t, "subcontractPrice");
                for (JsonObject a : store.filter("priceAdjusts", a -> "2".equals(text(a, "type")) && text(t, "teamId").equals(text(a, "objectId")))) {
                    price += num(a, "priceAdjust");
                }
                o.add("teamUserCode", t.get("teamUserCode"));
                o.addProperty("realName", realName);
                o.addProperty("imageUrl", u == null ? "" : text(u, "headIconUrl"));
                o.addProperty("num", num(o, "num") + 1);
                o.addProperty("needPayMoney", num(o, "needPayMoney") + price);
                o.addProperty("unPayMoney", num(o, "unPayMoney") + price - num(t, "incomePaid"));
            }
            return ok(page(new ArrayList<>(teams.values()), req.intParam("pageNum", 1), req.intParam("pageSize", 8)));
        });
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static double num(JsonObject o, String field) {
        String v = text(o, field);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static String tail(String s) {
        return s.substring(s.lastIndexOf('_') + 1);
    }

    private static List<JsonObject> newest(List<JsonObject> list) {
        list.sort((a, b) -> Double.compare(num(b, "publishTime"), num(a, "publishTime")));
        return list;
    }

    private static JsonObject fav(Store store, Req req) {
        List<JsonObject> f = store.filter(FAV, o -> req.path("userCode").equals(text(o, "userCode")) && req.path("publishId").equals(text(o, "targetId")));
        return f.isEmpty() ? null : f.get(0);
    }

    /** a submitted post as kept: standard label from its enum, area "省/市" split, waiting for review */
    private static JsonObject post(Req req) {
        JsonObject b = req.json().getAsJsonObject();
        String label = LABELS.get(Math.max(0, ENUMS.indexOf(nz(text(b, "projectStandardEnum")))));
        b.addProperty("projectStandard", label);
        b.addProperty("projectState", label);
        String[] area = nz(text(b, "cityName")).split("/");
        if (area.length == 2) {
            b.addProperty("provinceName", area[0]);
            b.addProperty("cityName", area[1]);
        }
        b.addProperty("verifyStatus", 0);
        return b;
    }

    /** the company's projects by code: the first team record of each with the project's own data */
    private static Map<String, JsonObject> projects(Store store, String userCode) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject t : store.filter("teamProjects", t -> String.valueOf(userCode).equals(text(t, "constructUnitCode")))) {
            if (!out.containsKey(text(t, "projectCode"))) {
                JsonObject p = t.deepCopy(), own = store.find("projects", "projectCode", text(t, "projectCode"));
                for (String k : new String[]{"teamUserCode", "teamId", "teamName", "engCategoryId", "affiliatedUnits", "subcontractPrice", "incomePaid"}) {
                    p.remove(k);
                }
                if (own != null) {
                    own.entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
                    p.add("projectTotalPrice", own.get("totalPrice"));
                }
                out.put(text(t, "projectCode"), p);
            }
        }
        return out;
    }
}
