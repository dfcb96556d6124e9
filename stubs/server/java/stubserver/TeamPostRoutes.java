// Stand-in (stubs/): not the real servers. The team leader's posts: finding project posts and workers,
// favourites, publishing and managing 招工人 / 求项目 posts, the personal centre and the pickers' lists.
// (A project leader and a construction company, /worker/projectDetail and /worker/company: WorkerRoutes.)
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.Store.copy;
import static stubserver.Store.newest;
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

final class TeamPostRoutes {
    private static final String APP = "/shixiaobao/app";
    private static final String TEAM = APP + "/teammanager";
    private static final String FAV = "teamFavourites";

    private TeamPostRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // the pickers (work types: WorkerRoutes): GroupTypeModel, ProTypeModel
        s.route("GET", TEAM + "/teampage/teamtypelist", req -> ok(store.list("teamTypes")));
        s.route("GET", APP + "/basedata/projecttype", req -> ok(req.page(store.filter("projectTypes", o -> true), 10)));
        // project posts for teams -> FindProject; filters: region (city or province code), teamType, 清包/重包, keyword
        s.route("GET", TEAM + "/mainpage/projectby", req -> {
            String region = req.param("region"), type = req.param("teamType"), eng = req.param("engCategoryId"), key = req.param("random");
            return ok(req.page(newest(store.filter("projectPosts", p -> live(p, "1")
                    && (region == null || region.equals(text(p, "cityCode")) || region.equals(text(p, "provinceCode")))
                    && (type == null || Arrays.asList(String.valueOf(text(p, "teamTypeIds")).split(",")).contains(type))
                    && (eng == null || eng.equals(text(p, "engCategoryId")) || "0".equals(text(p, "engCategoryId")))
                    && (key == null || has(p, "projectName", key) || has(p, "constructionUnit", key))), "publishTime"), 8));
        });
        // ProjectDetail, with isInsert = favourited by the asking team
        s.route("GET", TEAM + "/mainpage/teamjobsdetail/{userCode}/{uuid}/{id}", req -> {
            JsonObject p = store.find("projectPosts", "id", req.path("id"));
            if (p == null) {
                return error("项目信息不存在");
            }
            JsonObject d = p.deepCopy();
            d.addProperty("isInsert", store.favourite(FAV, req.path("userCode"), "project", req.path("id")) == null ? 0 : 1);
            return ok(d);
        });
        // workers' job-seeking posts -> GroupFindBuilderResponse; filters: area codes, work type
        s.route("GET", TEAM + "/findwork/workers", req -> {
            String area = req.param("workAreaIds"), type = req.param("workTypeId");
            String city = area == null || area.isEmpty() ? null : area.substring(area.lastIndexOf(',') + 1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : newest(store.filter("workerPosts", w -> live(w, "0")
                    && (city == null || Arrays.asList(String.valueOf(text(w, "cityCode")).split("[,|]")).contains(city))
                    && (type == null || type.isEmpty() || Arrays.asList(String.valueOf(text(w, "workTypeId")).split(",")).contains(type))), "publishTime")) {
                out.add(withUser(store, w));
            }
            return ok(req.page(out, 8));
        });
        // GroupWorkerDetail {findWork, isInsert}
        s.route("GET", TEAM + "/findwork/workById/{userCode}/{uuid}/{id}", req -> {
            JsonObject w = store.find("workerPosts", "id", req.path("id"));
            if (w == null) {
                return error("工人信息不存在");
            }
            JsonObject d = new JsonObject();
            d.add("findWork", withUser(store, w));
            d.addProperty("isInsert", store.favourite(FAV, req.path("userCode"), "worker", req.path("id")) == null ? 0 : 1);
            return ok(d);
        });
        // favourites: add (POST) / remove (DELETE) -> PublishModel
        s.route("POST", TEAM + "/findwork/collectionWorker/{userCode}/{uuid}/{id}", req -> collect(store, FAV, "worker", "workerPosts", req.path("userCode"), req.path("id"), true));
        s.route("DELETE", TEAM + "/findwork/notCollection/{userCode}/{uuid}/{id}", req -> collect(store, FAV, "worker", "workerPosts", req.path("userCode"), req.path("id"), false));
        s.route("POST", TEAM + "/mainpage/teamcollectionproject/{userCode}/{uuid}/{id}", req -> collect(store, FAV, "project", "projectPosts", req.path("userCode"), req.path("id"), true));
        s.route("DELETE", TEAM + "/mainpage/teamcollectionproject/{userCode}/{uuid}/{id}", req -> collect(store, FAV, "project", "projectPosts", req.path("userCode"), req.path("id"), false));
        // GroupCollectWorker
        s.route("GET", TEAM + "/teampage/teamPage/collectionWorker/{userCode}/{uuid}", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : favourites(store, FAV, "worker", "workerPosts", req.path("userCode"))) {
                JsonObject u = profile(store, text(w, "userCode")), o = new JsonObject();
                o.add("workerPublishId", w.get("id"));
                copy(w, o, "workTypeName", "publishTime", "ctime");
                copy(u, o, "realName", "headIconUrl", "stayYear");
                o.add("areaName", w.get("cityName"));
                o.addProperty("isValid", live(w, "0") ? 1 : 0);
                out.add(o);
            }
            return ok(req.page(out, 8));
        });
        // GroupCollectProject
        s.route("GET", TEAM + "/teampage/collectionprojectlist/{userCode}/{uuid}", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : favourites(store, FAV, "project", "projectPosts", req.path("userCode"))) {
                JsonObject o = new JsonObject();
                copy(p, o, "id", "projectName", "teamTypeName", "projectContactName", "publishTime");
                o.add("areaName", p.get("cityName"));
                o.add("contract", p.get("engCategoryId"));
                out.add(o);
            }
            return ok(req.page(out, 8));
        });
        // my posts by review status (VERIFY_STATUS_n) -> GroupPublishWorker / GroupProject
        s.route("GET", TEAM + "/teampage/teamrecruitmentinfolist/{userCode}/{pageNum}/{pageSize}/{verifyStatus}", req -> mine(store, req, "teamRecruitments"));
        s.route("GET", TEAM + "/teampage/teamPage/projectList/{userCode}/{pageNum}/{pageSize}/{verifyStatus}", req -> mine(store, req, "teamSeekPosts"));
        // pause / resume (PUBLISH_STATUS_0 / _1)
        s.route("PUT", TEAM + "/teampage/recpublishstatus/{publishStatus}/{id}", req -> publishStatus(store, "teamRecruitments", req.path("id"), req.path("publishStatus")));
        s.route("PUT", TEAM + "/teampage/teamPage/status/{publishStatus}/{id}", req -> publishStatus(store, "teamSeekPosts", req.path("id"), req.path("publishStatus")));
        // delete
        s.route("DELETE", TEAM + "/teampage/teamrecruitmentinfo/{id}", req -> store.remove("teamRecruitments", "id", req.path("id"))
                ? ok("删除成功") : error(GONE));
        s.route("DELETE", TEAM + "/teampage/projectcollection/{id}", req -> store.remove("teamSeekPosts", "id", req.path("id"))
                ? ok("删除成功") : error(GONE));
        // details -> GroupPublishWorkerDetail / GroupPublishProjectDetail
        s.route("GET", TEAM + "/teampage/teamPage/teamRecruitmentInfoDetail/{id}", req -> okOrGone(store.find("teamRecruitments", "id", req.path("id"))));
        s.route("GET", TEAM + "/teampage/teamPage/teamProjectInfoDetail/{id}", req -> okOrGone(store.find("teamSeekPosts", "id", req.path("id"))));
        // publish (POST) / edit (PUT) a 招工人 post and a 求项目 post
        s.route("POST", TEAM + "/teampage/findworkers", req -> save(store, req, "teamRecruitments", false));
        s.route("PUT", TEAM + "/teampage/position", req -> save(store, req, "teamRecruitments", true));
        s.route("POST", TEAM + "/teampage/findproject", req -> save(store, req, "teamSeekPosts", false));
        s.route("PUT", TEAM + "/teampage/findproject", req -> save(store, req, "teamSeekPosts", true));
        // the team's projects for 招工人 (role_group GroupProject)
        s.route("GET", TEAM + "/teampage/teamfindprojectbyusercode/{userCode}", req -> ok(store.filter("teamProjects",
                p -> req.path("userCode").equals(text(p, "teamUserCode")))));
        // personal centre -> PerCenModel: the team's sub-units, the manager's construction companies
        s.route("GET", TEAM + "/homepage/teamhomepagedetail/{userCode}", req -> homepage(store, req.path("userCode"), "teamProjects", "teamUserCode"));
        s.route("GET", APP + "/manager/homePage/detail/{userCode}", req -> homepage(store, req.path("userCode"), "projectPosts", "projectContactCode"));
    }

    /** approved and not paused: a post's publishStatus 1 is live, a worker's job-seeking post's 0 (its screens say so) */
    private static boolean live(JsonObject o, String liveStatus) {
        return "1".equals(text(o, "verifyStatus")) && liveStatus.equals(text(o, "publishStatus"));
    }

    private static boolean has(JsonObject o, String field, String key) {
        return text(o, field) != null && text(o, field).contains(key);
    }

    private static JsonObject profile(Store store, String userCode) {
        return store.find("profiles", "userCode", userCode);
    }

    private static JsonObject withUser(Store store, JsonObject post) {
        JsonObject o = post.deepCopy();
        JsonObject u = profile(store, text(post, "userCode"));
        o.add("userInfo", u == null ? new JsonObject() : u);
        return o;
    }

    /** a submitted post as kept: settleType and engCategoryId from their enums */
    private static JsonObject save(Store store, Req req, String name, boolean edit) {
        JsonObject body = req.json().getAsJsonObject();
        if (body.has("settleTypeEnum")) {
            // ALL -1 (不限), DAILY 0 (日结), MONTHLY 1 (月结)
            body.addProperty("settleType", Arrays.asList("DAILY", "MONTHLY").indexOf(text(body, "settleTypeEnum")));
        }
        if (body.has("engCategoryEnum")) {
            body.addProperty("engCategoryId", Integer.parseInt(tail(text(body, "engCategoryEnum"))));
        }
        return StubServer.save(store, name, body, edit);
    }

    private static JsonObject homepage(Store store, String userCode, String projects, String field) {
        JsonObject u = profile(store, userCode);
        if (u == null) {
            return error("用户不存在");
        }
        JsonArray units = new JsonArray();
        for (JsonObject p : store.filter(projects, p -> userCode.equals(text(p, field)))) {
            List<String> names = new ArrayList<>();
            if (p.has("affiliatedUnits")) {
                p.getAsJsonArray("affiliatedUnits").forEach(e -> names.add(text(e.getAsJsonObject(), "affiliatedUnitsName")));
            } else {
                names.add(text(p, "constructionUnit"));
            }
            names.stream().filter(n -> n != null && !units.contains(new JsonPrimitive(n))).forEach(units::add);
        }
        JsonObject d = u.deepCopy();
        d.add("affiliatedunit", units);
        return ok(d);
    }
}
