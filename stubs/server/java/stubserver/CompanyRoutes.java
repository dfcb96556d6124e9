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
import static stubserver.Store.orEmpty;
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
    private static final String COMPANY = "/shixiaobao/app/company";
    private static final String FAV = "companyFavourites", POSTS = "companyPosts", SEEK = "managerSeekPosts";

    private CompanyRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // contractors (FindManager): live 找项目 posts by project type, area ("province,city") and keyword
        s.route("GET", COMPANY + "/listManager", req -> {
            String type = req.param("expectProjectTypeId"), area = req.param("areaCode"), key = orEmpty(req.param("random"));
            return ok(req.page(newest(store.filter(SEEK, p -> num(p, "verifyStatus") == 1 && num(p, "publishStatus") == 1
                    && (type == null || Arrays.asList(orEmpty(text(p, "expectProjectTypeId")).split(",")).contains(type))
                    && (area == null || Arrays.asList(orEmpty(text(p, "cityCode")).split("[,|]")).contains(area.substring(area.lastIndexOf(',') + 1)))
                    && (orEmpty(text(p, "projectManagerName")) + orEmpty(text(p, "expectProjectTypeName")) + orEmpty(text(p, "cityName")) + orEmpty(text(p, "describe"))).contains(key)), "publishTime"), 8));
        });
        // ContractorDetail: the post (isInsert = favourited by the asker) and its publisher's profile
        s.route("GET", COMPANY + "/managerDetail/{userCode}/{uuid}/{publishId}", req -> {
            JsonObject post = store.find(SEEK, "id", req.path("publishId"));
            if (post == null) {
                return error(GONE);
            }
            JsonObject info = post.deepCopy(), data = new JsonObject(), profile = store.find("profiles", "userCode", text(post, "userCode"));
            info.addProperty("isInsert", store.favourite(FAV, req.path("userCode"), "manager", req.path("publishId")) == null ? 0 : 1);
            data.add("managerFindProjectInfo", info);
            data.add("userInfo", profile == null ? new JsonObject() : profile);
            return ok(data);
        });
        s.route("POST", COMPANY + "/collectManager/{userCode}/{uuid}/{publishId}", req ->
                collect(store, FAV, "manager", SEEK, req.path("userCode"), req.path("publishId"), true));
        s.route("DELETE", COMPANY + "/cancelCollectManager/{userCode}/{uuid}/{publishId}", req ->
                collect(store, FAV, "manager", SEEK, req.path("userCode"), req.path("publishId"), false));
        s.route("GET", COMPANY + "/listCollectManager/{userCode}/{uuid}", req -> ok(req.page(favourites(store, FAV, "manager", SEEK, req.path("userCode")), 8)));
        // ProjectNameListBean: the company's projects to publish for
        s.route("GET", COMPANY + "/ProjectByCompanyUserCode/{userCode}", req -> ok(store.projects("constructUnitCode", req.path("userCode"))));
        // 招项目承包人 posts: a new one waits for review; an edit goes back to review
        s.route("POST", COMPANY + "/companyPublishproject", req -> {
            JsonObject post = post(req);
            post.addProperty("publishTime", System.currentTimeMillis());
            return save(store, POSTS, post, false);
        });
        s.route("PUT", COMPANY + "/companyPublishproject", req -> save(store, POSTS, post(req), true));
        s.route("GET", COMPANY + "/listProject/{userCode}/{verifyStatus}/{pageNum}/{pageSize}", req -> mine(store, req, POSTS));
        s.route("GET", COMPANY + "/projectInfoDetail/{publishId}", req -> okOrGone(store.find(POSTS, "id", req.path("publishId"))));
        // pause (PUBLISH_STATUS_0) / resume (PUBLISH_STATUS_1) an approved post
        s.route("PUT", COMPANY + "/companyPublishproject/{publishId}/{publishStatus}", req ->
                publishStatus(store, POSTS, req.path("publishId"), req.path("publishStatus")));
        s.route("DELETE", COMPANY + "/companyPublishProject", req -> store.remove(POSTS, "id", req.param("publishId")) ? ok("删除成功") : error(GONE));
        // project control (ManagerProjectControlModel): the company's projects with what is due and paid
        s.route("GET", COMPANY + "/companyProjectManage/listByConstructUsercode/{userCode}", req -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject project : store.projects("constructUnitCode", req.path("userCode"))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "projectCode", "projectName", "projectStart", "constructionUnit", "contractorName", "provinceArea", "cityArea", "projectAddress", "paid"}) {
                    row.add(field, project.get(field));
                }
                double adjusted = store.adjusted("1", text(project, "id"), num(project, "projectTotalPrice"));
                row.add("projectType", project.get("projectTypeName"));
                row.add("projectTotalPrice", project.get("projectTotalPrice"));
                row.addProperty("projectAdjustedPrice", adjusted == num(project, "projectTotalPrice") ? 0 : adjusted);
                row.addProperty("payable", adjusted);
                row.add("constructUserCode", project.get("constructUnitCode"));
                row.add("constructUnitName", project.get("constructUnit"));
                list.add(row);
            }
            return ok(StubServer.page(list, 1, Math.max(list.size(), 1)));
        });
        // the unit's affiliated teams (GroupContactorModel): projects, what they are due and what is unpaid
        s.route("GET", "/shixiaobao/app/spegunit/spgeunitinfo", req -> {
            String unit = String.valueOf(req.param("userCode")), name = orEmpty(req.param("realName"));
            Map<String, JsonObject> teams = new LinkedHashMap<>();
            for (JsonObject teamProject : store.filter("teamProjects", t -> String.valueOf(t.get("affiliatedUnits")).contains("\"" + unit + "\""))) {
                JsonObject profile = store.find("profiles", "userCode", text(teamProject, "teamUserCode"));
                String realName = profile == null ? "" : text(profile, "realName");
                if (!realName.contains(name)) {
                    continue;
                }
                JsonObject team = teams.computeIfAbsent(text(teamProject, "teamUserCode"), k -> new JsonObject());
                double price = store.adjusted("2", text(teamProject, "teamId"), num(teamProject, "subcontractPrice"));
                team.add("teamUserCode", teamProject.get("teamUserCode"));
                team.addProperty("realName", realName);
                team.addProperty("imageUrl", profile == null ? "" : text(profile, "headIconUrl"));
                team.addProperty("num", num(team, "num") + 1);
                team.addProperty("needPayMoney", num(team, "needPayMoney") + price);
                team.addProperty("unPayMoney", num(team, "unPayMoney") + price - num(teamProject, "incomePaid"));
            }
            return ok(req.page(new ArrayList<>(teams.values()), 8));
        });
    }

    /** a submitted post as kept: standard label from its enum, area "省/市" split */
    private static JsonObject post(Req req) {
        JsonObject post = req.json().getAsJsonObject();
        String label = Store.standardLabel(text(post, "projectStandardEnum"));
        post.addProperty("projectStandard", label);
        post.addProperty("projectState", label);
        String[] area = orEmpty(text(post, "cityName")).split("/");
        if (area.length == 2) {
            post.addProperty("provinceName", area[0]);
            post.addProperty("cityName", area[1]);
        }
        return post;
    }
}
