// Stand-in (stubs/): not the real servers. The project manager's jobs: finding company project posts
// and team posts, favourites, publishing and managing 招分包班组 / 找项目 posts, my projects, their
// teams and finances.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.text;
import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

final class ManagerRoutes {
    private static final String APP = "/shixiaobao/app";
    private static final String M = APP + "/manager";
    private static final String TC = APP + "/projectmanager/projectManagerTeamCollection";
    private static final String FAV = "managerFavourites";
    private static final String GONE = "该信息不存在或已删除";
    private static final List<String> STATES = Arrays.asList("GOOD", "BETTER", "BEST"), LABELS = Arrays.asList("普通", "优良", "创杯");

    private ManagerRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // company project posts (ManagerFindProjectList): live ones, by project type, area and keyword
        s.route("GET", M + "/project/projectList", req -> {
            int type = req.intParam("projectTypeId", 0);
            String key = nz(req.param("random")), area = req.param("areaCode");
            return ok(page(newest(store.filter("companyPosts", p -> live(p) && (type <= 0 || type == num(p, "projectTypeId")) && inArea(p, area)
                    && (nz(text(p, "projectName")) + nz(text(p, "projectTypeName")) + nz(text(p, "constructionUnit")) + nz(text(p, "constructUnit"))).contains(key))),
                    req.intParam("pageNum", 1), req.intParam("pageSize", 8)));
        });
        s.route("GET", M + "/project/projectInfo/{userCode}/{uuid}/{publishId}", req -> detail(store, req, "companyPosts", "project", null));
        s.route("POST", M + "/project/collection/{userCode}/{uuid}/{publishId}", req -> collect(store, req, "project", "companyPosts", true));
        s.route("DELETE", M + "/project/collection/{userCode}/{uuid}/{publishId}", req -> collect(store, req, "project", "companyPosts", false));
        s.route("GET", M + "/project/projectCollectionList/{userCode}/{uuid}", req -> favourites(store, req, "project", "companyPosts"));
        // teams' 求项目 posts (ManagerFindTeam): live ones, by team type, area and keyword
        s.route("GET", M + "/team/teamInfoList", req -> {
            String type = req.param("projectTypeId"), key = nz(req.param("random")), area = req.param("areaCode");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : newest(store.filter("teamSeekPosts", t -> live(t) && inArea(t, area)
                    && (type == null || Arrays.asList(nz(text(t, "teamTypeId")).split(",")).contains(type))
                    && (nz(text(t, "teamTypeName")) + nz(text(t, "teamContacts"))).contains(key)))) {
                out.add(teamItem(t));
            }
            return ok(page(out, req.intParam("pageNum", 1), req.intParam("pageSize", 8)));
        });
        s.route("GET", M + "/team/teamContactDetail/{userCode}/{uuid}/{publishId}", req -> detail(store, req, "teamSeekPosts", "team", "userInfo"));
        s.route("POST", TC + "/collectionTeam/{userCode}/{uuid}/{publishId}", req -> collect(store, req, "team", "teamSeekPosts", true));
        s.route("DELETE", TC + "/notCollectionTeam/{userCode}/{uuid}/{publishId}", req -> collect(store, req, "team", "teamSeekPosts", false));
        s.route("GET", TC + "/collectionTeamList/{userCode}/{uuid}", req -> favourites(store, req, "team", "teamSeekPosts"));
        // my projects for 招分包班组 (ProjectNameListBean, data a list)
        s.route("GET", M + "/publish/projectByUserCodeAndProjectName/{userCode}", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : projects(store, req.path("userCode")).values()) {
                JsonObject o = p.deepCopy();
                o.add("projectTotalPrice", p.get("totalPrice"));
                out.add(o);
            }
            return ok(out);
        });
        // publish (POST) or edit (PUT) a 招分包班组 post (projectPosts, which teams find) and a 找项目 post
        s.route("POST", M + "/publish/team", req -> save(store, req, "projectPosts", false));
        s.route("PUT", M + "/publishManagement/team", req -> save(store, req, "projectPosts", true));
        s.route("POST", M + "/publish/project", req -> save(store, req, "managerSeekPosts", false));
        s.route("PUT", M + "/publishManagement/project", req -> save(store, req, "managerSeekPosts", true));
        // my posts by review status (VERIFY_STATUS_n)
        s.route("GET", M + "/publishManagement/projectList/{userCode}/{verifyStatus}/{pageSize}/{pageNum}", req -> mine(store, req, "managerSeekPosts"));
        s.route("GET", M + "/publishManagement/teamList/{userCode}/{verifyStatus}", req -> mine(store, req, "projectPosts"));
        for (String[] k : new String[][]{{"project", "managerSeekPosts"}, {"team", "projectPosts"}}) {
            s.route("GET", M + "/publishManagement/" + k[0] + "/{id}", req -> {
                JsonObject o = store.find(k[1], "id", req.path("id"));
                return o == null ? error(GONE) : ok(o);
            });
            // no data: the list reads a PublishModel, the detail screen a Publish*Detail
            s.route("DELETE", M + "/publishManagement/" + k[0] + "/{id}", req -> store.remove(k[1], "id", req.path("id")) ? StubServer.status(200, "删除成功") : error(GONE));
            // pause (PUBLISH_STATUS_0) / resume (PUBLISH_STATUS_1) an approved post
            s.route("PUT", M + "/publishManagement/" + k[0] + "PublishStatus/{id}/{publishStatus}", req -> {
                JsonObject o = store.find(k[1], "id", req.path("id"));
                if (o == null) {
                    return error(GONE);
                }
                if (num(o, "verifyStatus") != 1) {
                    return error("审核通过后才能修改发布状态");
                }
                o.addProperty("publishStatus", Integer.parseInt(tail(req.path("publishStatus"))));
                return ok("修改状态成功");
            });
        }
        // project control: my projects (ManagerProjectControlModel), their teams (GroupCondition), project finance
        s.route("GET", M + "/projectManager/List/{userCode}", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : projects(store, req.path("userCode")).values()) {
                JsonObject o = new JsonObject();
                copy(p, o, "id", "projectCode", "projectName", "projectStart", "constructionUnit", "contractorName", "provinceArea", "cityArea", "projectAddress");
                o.add("projectType", p.get("projectTypeName"));
                o.add("constructUserCode", p.get("constructUnitCode"));
                o.add("constructUnitName", p.get("constructUnit"));
                o.add("projectTotalPrice", p.get("totalPrice"));
                o.addProperty("projectAdjustedPrice", adjusted(store, "1", text(p, "id"), num(p, "totalPrice")));
                o.add("paid", p.get("paid"));
                o.addProperty("payable", num(p, "totalPrice") - num(p, "paid"));
                list.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("list", list);
            return ok(d);
        });
        s.route("GET", APP + "/store/projectFinance/projectSalary", req -> {
            String key = nz(req.param("search"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : store.filter("teamProjects", t -> String.valueOf(req.param("projectCode")).equals(text(t, "projectCode")))) {
                JsonObject o = team(store, t);
                if ((nz(text(o, "teamName")) + nz(text(o, "teamUserName"))).contains(key)) {
                    out.add(o);
                }
            }
            return ok(page(out, req.intParam("pageNum", 1), req.intParam("pageSize", 8)));
        });
        // FinancialSummary of a project: its teams' contracts and the materials, equipment, facilities received
        s.route("GET", APP + "/project/finance/amount/{projectCode}", req -> {
            String code = req.path("projectCode");
            JsonObject teams = new JsonObject(), d = new JsonObject();
            double payable = 0, paid = 0;
            int count = 0;
            for (JsonObject t : store.filter("teamProjects", t -> code.equals(text(t, "projectCode")))) {
                JsonObject o = team(store, t);
                payable += num(o, "adjustedPrice") > 0 ? num(o, "adjustedPrice") : num(o, "totalPrice");
                paid += num(o, "paid");
                count++;
            }
            if (count == 0) {
                return error("项目不存在");
            }
            teams.addProperty("teamCount", count);
            teams.addProperty("payable", payable);
            teams.addProperty("paid", paid);
            d.add("teamFinanceVO", teams);
            String[] vo = {"", "materialFinanceVO", "facilitiesFinanceVO", "equipmentFinanceVO"};
            for (int type = 1; type <= 3; type++) {
                final int t = type;
                List<JsonObject> got = store.filter("materialReceipts", r -> code.equals(text(r, "projectCode")) && num(r, "merchandiseType") == t);
                if (!got.isEmpty()) {
                    Set<String> shops = new HashSet<>();
                    JsonObject o = new JsonObject();
                    double due = 0, done = 0;
                    for (JsonObject r : got) {
                        if (r.has("shopId")) {
                            shops.add(text(r, "shopId"));
                        }
                        due += num(r, "actualPrice");
                        done += num(r, "paid");
                    }
                    o.addProperty("supplierCount", shops.size());
                    o.addProperty("workerCount", shops.size());
                    o.addProperty("payable", due);
                    o.addProperty("paid", done);
                    d.add(vo[type], o);
                }
            }
            return ok(d);
        });
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static double num(JsonObject o, String field) {
        String v = text(o, field);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** approved and not paused */
    private static boolean live(JsonObject o) {
        return num(o, "verifyStatus") == 1 && num(o, "publishStatus") == 1;
    }

    /** area "province,city" from the city picker: the post's codes hold the city; empty means anywhere */
    private static boolean inArea(JsonObject o, String area) {
        return area == null || area.isEmpty() || Arrays.asList(nz(text(o, "cityCode")).split("[,|]")).contains(area.substring(area.lastIndexOf(',') + 1));
    }

    private static List<JsonObject> newest(List<JsonObject> list) {
        list.sort((a, b) -> Double.compare(num(b, "publishTime"), num(a, "publishTime")));
        return list;
    }

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            if (from.has(f)) {
                to.add(f, from.get(f));
            }
        }
    }

    private static String tail(String s) {
        return s.substring(s.lastIndexOf('_') + 1);
    }

    /** a team's post as the manager's lists show it (ManagerFindTeamModel) */
    private static JsonObject teamItem(JsonObject t) {
        JsonObject o = new JsonObject();
        copy(t, o, "id", "engCategoryId", "teamTypeName", "projectTypeName", "cityName", "publishTime");
        o.add("teamPublishId", t.get("id"));
        o.add("teamContractor", t.get("teamContacts"));
        return o;
    }

    private static JsonObject fav(Store store, String userCode, String kind, String id) {
        List<JsonObject> f = store.filter(FAV, o -> kind.equals(text(o, "kind")) && String.valueOf(userCode).equals(text(o, "userCode"))
                && String.valueOf(id).equals(text(o, "targetId")));
        return f.isEmpty() ? null : f.get(0);
    }

    /** a post with isInsert = favourited by the asker, and the publisher's profile when user is named */
    private static JsonObject detail(Store store, Req req, String posts, String kind, String user) {
        JsonObject p = store.find(posts, "id", req.path("publishId"));
        if (p == null) {
            return error(GONE);
        }
        JsonObject d = p.deepCopy();
        d.addProperty("isInsert", fav(store, req.path("userCode"), kind, req.path("publishId")) == null ? 0 : 1);
        if (user != null) {
            JsonObject u = store.find("profiles", "userCode", text(p, "userCode"));
            d.add(user, u == null ? new JsonObject() : u);
        }
        return ok(d);
    }

    private static JsonObject collect(Store store, Req req, String kind, String posts, boolean add) {
        String id = req.path("publishId");
        JsonObject f = fav(store, req.path("userCode"), kind, id);
        if (!add) {
            return f != null && store.list(FAV).remove(f) ? ok("取消收藏成功") : error("尚未收藏");
        }
        if (store.find(posts, "id", id) == null) {
            return error(GONE);
        }
        if (f != null) {
            return error("已经收藏过了");
        }
        JsonObject n = new JsonObject();
        n.addProperty("userCode", req.path("userCode"));
        n.addProperty("kind", kind);
        n.addProperty("targetId", Integer.parseInt(id));
        store.insert(FAV, n);
        return ok("收藏成功");
    }

    private static JsonObject favourites(Store store, Req req, String kind, String posts) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : store.filter(FAV, f -> req.path("userCode").equals(text(f, "userCode")) && kind.equals(text(f, "kind")))) {
            JsonObject p = store.find(posts, "id", text(f, "targetId"));
            if (p != null) {
                out.add("team".equals(kind) ? teamItem(p) : p);
            }
        }
        return ok(page(out, req.intParam("pageNum", 1), req.intParam("pageSize", 8)));
    }

    private static JsonObject mine(Store store, Req req, String posts) {
        String status = tail(req.path("verifyStatus"));
        return ok(page(newest(store.filter(posts, o -> req.path("userCode").equals(text(o, "userCode")) && status.equals(text(o, "verifyStatus")))),
                req.intParam("pageNum", 1), req.intParam("pageSize", 8)));
    }

    /** A new post waits for review (verifyStatus 0) and is live once approved; an edit goes back to review. */
    private static JsonObject save(Store store, Req req, String posts, boolean edit) {
        JsonObject b = req.json().getAsJsonObject();
        if (b.has("engCategoryEnum")) {
            b.addProperty("engCategoryId", Integer.parseInt(tail(text(b, "engCategoryEnum"))));
        }
        if (b.has("projectStateEnum")) {
            b.addProperty("projectState", LABELS.get(Math.max(0, STATES.indexOf(text(b, "projectStateEnum")))));
        }
        String code = text(b, "cityCode"), name = text(b, "cityName");
        if ("projectPosts".equals(posts) && code != null && code.contains(",")) {
            b.addProperty("provinceCode", code.split(",")[0]);
            b.addProperty("cityCode", code.split(",")[1]);
        }
        if ("projectPosts".equals(posts) && name != null && name.contains("/")) {
            b.addProperty("provinceName", name.split("/")[0]);
            b.addProperty("cityName", name.split("/")[1]);
        }
        b.addProperty("publisher", text(b, b.has("projectManagerName") ? "projectManagerName" : "projectContactName"));
        b.addProperty("verifyStatus", 0);
        if (!edit) {
            b.remove("id");
            b.addProperty("publishStatus", 1);
            b.addProperty("publishTime", System.currentTimeMillis());
            store.insert(posts, b).addProperty("releaseNo", "PP" + text(b, "id"));
            return ok("发布成功");
        }
        JsonObject old = store.find(posts, "id", text(b, "id"));
        if (old == null) {
            return error(GONE);
        }
        b.keySet().forEach(k -> old.add(k, b.get(k)));
        old.remove("reason");
        return ok("修改成功");
    }

    /** the manager's projects by code: the first team record of each, with the project's own data */
    private static Map<String, JsonObject> projects(Store store, String userCode) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject t : store.filter("teamProjects", t -> String.valueOf(userCode).equals(text(t, "managerUserCode")))) {
            String code = text(t, "projectCode");
            if (!out.containsKey(code)) {
                JsonObject p = t.deepCopy(), own = store.find("projects", "projectCode", code);
                for (String k : new String[]{"teamUserCode", "teamId", "teamName", "engCategoryId", "affiliatedUnits", "subcontractPrice", "incomePaid"}) {
                    p.remove(k);
                }
                if (own != null) {
                    own.entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
                }
                out.put(code, p);
            }
        }
        return out;
    }

    /** the price after adjustments (priceAdjusts of type 1 project, 2 team), or 0 when never adjusted */
    private static double adjusted(Store store, String type, String objectId, double price) {
        List<JsonObject> a = store.filter("priceAdjusts", o -> type.equals(text(o, "type")) && String.valueOf(objectId).equals(text(o, "objectId")));
        return a.isEmpty() ? 0 : price + a.stream().mapToDouble(o -> num(o, "priceAdjust")).sum();
    }

    /** a team in a project as GroupCondition reads it */
    private static JsonObject team(Store store, JsonObject t) {
        JsonObject o = new JsonObject(), u = store.find("profiles", "userCode", text(t, "teamUserCode"));
        copy(t, o, "teamId", "teamName", "projectCode", "engCategoryId");
        o.addProperty("teamUserName", u == null ? null : text(u, "realName"));
        JsonArray units = t.has("affiliatedUnits") ? t.getAsJsonArray("affiliatedUnits") : new JsonArray();
        if (units.size() > 0) {
            String unit = text(units.get(0).getAsJsonObject(), "affiliatedUnitsCode");
            JsonObject c = store.find("companies", "userCode", unit);
            o.addProperty("affiliatedUnitsCode", unit);
            o.addProperty("companyShortname", c == null ? text(units.get(0).getAsJsonObject(), "affiliatedUnitsName") : text(c, "companyShortname"));
        }
        o.addProperty("totalPrice", num(t, "subcontractPrice"));
        o.addProperty("adjustedPrice", adjusted(store, "2", text(t, "teamId"), num(t, "subcontractPrice")));
        o.addProperty("paid", num(t, "incomePaid"));
        return o;
    }
}
