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
            JsonObject post = store.find("projectPosts", "id", req.path("id"));
            if (post == null) {
                return error("项目信息不存在");
            }
            JsonObject data = post.deepCopy();
            data.addProperty("isInsert", store.favourite(FAV, req.path("userCode"), "project", req.path("id")) == null ? 0 : 1);
            return ok(data);
        });
        // workers' job-seeking posts -> GroupFindBuilderResponse; filters: area codes, work type
        s.route("GET", TEAM + "/findwork/workers", req -> {
            String area = req.param("workAreaIds"), type = req.param("workTypeId");
            String city = area == null || area.isEmpty() ? null : area.substring(area.lastIndexOf(',') + 1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject post : newest(store.filter("workerPosts", w -> live(w, "0")
                    && (city == null || Arrays.asList(String.valueOf(text(w, "cityCode")).split("[,|]")).contains(city))
                    && (type == null || type.isEmpty() || Arrays.asList(String.valueOf(text(w, "workTypeId")).split(",")).contains(type))), "publishTime")) {
                out.add(withUser(store, post));
            }
            return ok(req.page(out, 8));
        });
        // GroupWorkerDetail {findWork, isInsert}
        s.route("GET", TEAM + "/findwork/workById/{userCode}/{uuid}/{id}", req -> {
            JsonObject post = store.find("workerPosts", "id", req.path("id"));
            if (post == null) {
                return error("工人信息不存在");
            }
            JsonObject data = new JsonObject();
            data.add("findWork", withUser(store, post));
            data.addProperty("isInsert", store.favourite(FAV, req.path("userCode"), "worker", req.path("id")) == null ? 0 : 1);
            return ok(data);
        });
        // favourites: add (POST) / remove (DELETE) -> PublishModel
        s.route("POST", TEAM + "/findwork/collectionWorker/{userCode}/{uuid}/{id}", req -> collect(store, FAV, "worker", "workerPosts", req.path("userCode"), req.path("id"), true));
        s.route("DELETE", TEAM + "/findwork/notCollection/{userCode}/{uuid}/{id}", req -> collect(store, FAV, "worker", "workerPosts", req.path("userCode"), req.path("id"), false));
        s.route("POST", TEAM + "/mainpage/teamcollectionproject/{userCode}/{uuid}/{id}", req -> collect(store, FAV, "project", "projectPosts", req.path("userCode"), req.path("id"), true));
        s.route("DELETE", TEAM + "/mainpage/teamcollectionproject/{userCode}/{uuid}/{id}", req -> collect(store, FAV, "project", "projectPosts", req.path("userCode"), req.path("id"), false));
        // GroupCollectWorker
        s.route("GET", TEAM + "/teampage/teamPage/collectionWorker/{userCode}/{uuid}", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject post : favourites(store, FAV, "worker", "workerPosts", req.path("userCode"))) {
                JsonObject profile = profile(store, text(post, "userCode")), item = new JsonObject();
                item.add("workerPublishId", post.get("id"));
                copy(post, item, "workTypeName", "publishTime", "ctime");
                copy(profile, item, "realName", "headIconUrl", "stayYear");
                item.add("areaName", post.get("cityName"));
                item.addProperty("isValid", live(post, "0") ? 1 : 0);
                out.add(item);
            }
            return ok(req.page(out, 8));
        });
        // GroupCollectProject
        s.route("GET", TEAM + "/teampage/collectionprojectlist/{userCode}/{uuid}", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject post : favourites(store, FAV, "project", "projectPosts", req.path("userCode"))) {
                JsonObject item = new JsonObject();
                copy(post, item, "id", "projectName", "teamTypeName", "projectContactName", "publishTime");
                item.add("areaName", post.get("cityName"));
                item.add("contract", post.get("engCategoryId"));
                out.add(item);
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
    private static boolean live(JsonObject post, String liveStatus) {
        return "1".equals(text(post, "verifyStatus")) && liveStatus.equals(text(post, "publishStatus"));
    }

    private static boolean has(JsonObject o, String field, String key) {
        return text(o, field) != null && text(o, field).contains(key);
    }

    private static JsonObject profile(Store store, String userCode) {
        return store.find("profiles", "userCode", userCode);
    }

    private static JsonObject withUser(Store store, JsonObject post) {
        JsonObject item = post.deepCopy();
        JsonObject profile = profile(store, text(post, "userCode"));
        item.add("userInfo", profile == null ? new JsonObject() : profile);
        return item;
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
        JsonObject profile = profile(store, userCode);
        if (profile == null) {
            return error("用户不存在");
        }
        JsonArray units = new JsonArray();
        for (JsonObject project : store.filter(projects, p -> userCode.equals(text(p, field)))) {
            List<String> names = new ArrayList<>();
            if (project.has("affiliatedUnits")) {
                project.getAsJsonArray("affiliatedUnits").forEach(e -> names.add(text(e.getAsJsonObject(), "affiliatedUnitsName")));
            } else {
                names.add(text(project, "constructionUnit"));
            }
            names.stream().filter(n -> n != null && !units.contains(new JsonPrimitive(n))).forEach(units::add);
        }
        JsonObject data = profile.deepCopy();
        data.add("affiliatedunit", units);
        return ok(data);
    }
}
