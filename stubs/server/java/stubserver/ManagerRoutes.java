// Stand-in (stubs/): not the real servers. The project manager's jobs: finding company project posts
// and team posts, favourites, publishing and managing 招分包班组 / 找项目 posts, my projects, their
// teams and finances.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Store.copy;
import static stubserver.Store.newest;
import static stubserver.Store.num;
import static stubserver.Store.nz;
import static stubserver.Store.tail;
import static stubserver.Store.text;
import static stubserver.StubServer.GONE;
import static stubserver.StubServer.collect;
import static stubserver.StubServer.error;
import static stubserver.StubServer.favourites;
import static stubserver.StubServer.mine;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okOrGone;
import static stubserver.StubServer.publishStatus;

final class ManagerRoutes {
    private static final String APP = "/shixiaobao/app";
    private static final String M = APP + "/manager";
    private static final String TC = APP + "/projectmanager/projectManagerTeamCollection";
    private static final String FAV = "managerFavourites";

    private ManagerRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // company project posts (ManagerFindProjectList): live ones, by project type, area and keyword
        s.route("GET", M + "/project/projectList", req -> {
            int type = req.intParam("projectTypeId", 0);
            String key = nz(req.param("random")), area = req.param("areaCode");
            return ok(req.page(newest(store.filter("companyPosts", p -> live(p) && (type <= 0 || type == num(p, "projectTypeId")) && inArea(p, area)
                    && (nz(text(p, "projectName")) + nz(text(p, "projectTypeName")) + nz(text(p, "constructionUnit")) + nz(text(p, "constructUnit"))).contains(key)), "publishTime"), 8));
        });
        s.route("GET", M + "/project/projectInfo/{userCode}/{uuid}/{publishId}", req -> detail(store, req, "companyPosts", "project", null));
        s.route("POST", M + "/project/collection/{userCode}/{uuid}/{publishId}", req -> collect(store, FAV, "project", "companyPosts", req.path("userCode"), req.path("publishId"), true));
        s.route("DELETE", M + "/project/collection/{userCode}/{uuid}/{publishId}", req -> collect(store, FAV, "project", "companyPosts", req.path("userCode"), req.path("publishId"), false));
        s.route("GET", M + "/project/projectCollectionList/{userCode}/{uuid}", req -> ok(req.page(favourites(store, FAV, "project", "companyPosts", req.path("userCode")), 8)));
        // teams' 求项目 posts (ManagerFindTeam): live ones, by team type, area and keyword
        s.route("GET", M + "/team/teamInfoList", req -> {
            String type = req.param("projectTypeId"), key = nz(req.param("random")), area = req.param("areaCode");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : newest(store.filter("teamSeekPosts", t -> live(t) && inArea(t, area)
                    && (type == null || Arrays.asList(nz(text(t, "teamTypeId")).split(",")).contains(type))
                    && (nz(text(t, "teamTypeName")) + nz(text(t, "teamContacts"))).contains(key)), "publishTime")) {
                out.add(teamItem(t));
            }
            return ok(req.page(out, 8));
        });
        s.route("GET", M + "/team/teamContactDetail/{userCode}/{uuid}/{publishId}", req -> detail(store, req, "teamSeekPosts", "team", "userInfo"));
        s.route("POST", TC + "/collectionTeam/{userCode}/{uuid}/{publishId}", req -> collect(store, FAV, "team", "teamSeekPosts", req.path("userCode"), req.path("publishId"), true));
        s.route("DELETE", TC + "/notCollectionTeam/{userCode}/{uuid}/{publishId}", req -> collect(store, FAV, "team", "teamSeekPosts", req.path("userCode"), req.path("publishId"), false));
        s.route("GET", TC + "/collectionTeamList/{userCode}/{uuid}", req -> {
            List<JsonObject> out = favourites(store, FAV, "team", "teamSeekPosts", req.path("userCode"));
            out.replaceAll(ManagerRoutes::teamItem);
            return ok(req.page(out, 8));
        });
        // my projects for 招分包班组 (ProjectNameListBean, data a list)
        s.route("GET", M + "/publish/projectByUserCodeAndProjectName/{userCode}", req -> {
            List<JsonObject> out = store.projects("managerUserCode", req.path("userCode"));
            out.forEach(p -> p.add("projectTotalPrice", p.get("totalPrice")));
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
            s.route("GET", M + "/publishManagement/" + k[0] + "/{id}", req -> okOrGone(store.find(k[1], "id", req.path("id"))));
            // no data: the list reads a PublishModel, the detail screen a Publish*Detail
            s.route("DELETE", M + "/publishManagement/" + k[0] + "/{id}", req -> store.remove(k[1], "id", req.path("id")) ? StubServer.status(200, "删除成功") : error(GONE));
            // pause (PUBLISH_STATUS_0) / resume (PUBLISH_STATUS_1) an approved post
            s.route("PUT", M + "/publishManagement/" + k[0] + "PublishStatus/{id}/{publishStatus}", req ->
                    publishStatus(store, k[1], req.path("id"), req.path("publishStatus")));
        }
        // project control: my projects (ManagerProjectControlModel), their teams (GroupCondition), project finance
        s.route("GET", M + "/projectManager/List/{userCode}", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : store.projects("managerUserCode", req.path("userCode"))) {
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
            return ok(req.page(out, 8));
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

    /** approved and not paused */
    private static boolean live(JsonObject o) {
        return num(o, "verifyStatus") == 1 && num(o, "publishStatus") == 1;
    }

    /** area "province,city" from the city picker: the post's codes hold the city; empty means anywhere */
    private static boolean inArea(JsonObject o, String area) {
        return area == null || area.isEmpty() || Arrays.asList(nz(text(o, "cityCode")).split("[,|]")).contains(area.substring(area.lastIndexOf(',') + 1));
    }

    /** a team's post as the manager's lists show it (ManagerFindTeamModel) */
    private static JsonObject teamItem(JsonObject t) {
        JsonObject o = new JsonObject();
        copy(t, o, "id", "engCategoryId", "teamTypeName", "projectTypeName", "cityName", "publishTime");
        o.add("teamPublishId", t.get("id"));
        o.add("teamContractor", t.get("teamContacts"));
        return o;
    }

    /** a post with isInsert = favourited by the asker, and the publisher's profile when user is named */
    private static JsonObject detail(Store store, Req req, String posts, String kind, String user) {
        JsonObject p = store.find(posts, "id", req.path("publishId"));
        if (p == null) {
            return error(GONE);
        }
        JsonObject d = p.deepCopy();
        d.addProperty("isInsert", store.favourite(FAV, req.path("userCode"), kind, req.path("publishId")) == null ? 0 : 1);
        if (user != null) {
            JsonObject u = store.find("profiles", "userCode", text(p, "userCode"));
            d.add(user, u == null ? new JsonObject() : u);
        }
        return ok(d);
    }

    /** a submitted post as kept: engCategoryId and projectState from their enums, the publisher; a new one gets its time and releaseNo */
    private static JsonObject save(Store store, Req req, String posts, boolean edit) {
        JsonObject b = req.json().getAsJsonObject();
        if (b.has("engCategoryEnum")) {
            b.addProperty("engCategoryId", Integer.parseInt(tail(text(b, "engCategoryEnum"))));
        }
        if (b.has("projectStateEnum")) {
            b.addProperty("projectState", Store.standardLabel(text(b, "projectStateEnum")));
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
        if (!edit) {
            b.addProperty("publishTime", System.currentTimeMillis());
        }
        JsonObject answer = StubServer.save(store, posts, b, edit);
        if (!edit) {
            b.addProperty("releaseNo", "PP" + text(b, "id"));
        }
        return answer;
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
