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
import static stubserver.Store.orEmpty;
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
    private static final String MANAGER = APP + "/manager";
    private static final String TEAM_COLLECTION = APP + "/projectmanager/projectManagerTeamCollection";
    private static final String FAV = "managerFavourites";

    private ManagerRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // company project posts (ManagerFindProjectList): live ones, by project type, area and keyword
        s.route("GET", MANAGER + "/project/projectList", req -> {
            int type = req.intParam("projectTypeId", 0);
            String key = orEmpty(req.param("random")), area = req.param("areaCode");
            return ok(req.page(newest(store.filter("companyPosts", p -> live(p) && (type <= 0 || type == num(p, "projectTypeId")) && inArea(p, area)
                    && (orEmpty(text(p, "projectName")) + orEmpty(text(p, "projectTypeName")) + orEmpty(text(p, "constructionUnit")) + orEmpty(text(p, "constructUnit"))).contains(key)), "publishTime"), 8));
        });
        s.route("GET", MANAGER + "/project/projectInfo/{userCode}/{uuid}/{publishId}", req -> detail(store, req, "companyPosts", "project", null));
        s.route("POST", MANAGER + "/project/collection/{userCode}/{uuid}/{publishId}", req -> collect(store, FAV, "project", "companyPosts", req.path("userCode"), req.path("publishId"), true));
        s.route("DELETE", MANAGER + "/project/collection/{userCode}/{uuid}/{publishId}", req -> collect(store, FAV, "project", "companyPosts", req.path("userCode"), req.path("publishId"), false));
        s.route("GET", MANAGER + "/project/projectCollectionList/{userCode}/{uuid}", req -> ok(req.page(favourites(store, FAV, "project", "companyPosts", req.path("userCode")), 8)));
        // teams' 求项目 posts (ManagerFindTeam): live ones, by team type, area and keyword
        s.route("GET", MANAGER + "/team/teamInfoList", req -> {
            String type = req.param("projectTypeId"), key = orEmpty(req.param("random")), area = req.param("areaCode");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject post : newest(store.filter("teamSeekPosts", t -> live(t) && inArea(t, area)
                    && (type == null || Arrays.asList(orEmpty(text(t, "teamTypeId")).split(",")).contains(type))
                    && (orEmpty(text(t, "teamTypeName")) + orEmpty(text(t, "teamContacts"))).contains(key)), "publishTime")) {
                out.add(teamItem(post));
            }
            return ok(req.page(out, 8));
        });
        s.route("GET", MANAGER + "/team/teamContactDetail/{userCode}/{uuid}/{publishId}", req -> detail(store, req, "teamSeekPosts", "team", "userInfo"));
        s.route("POST", TEAM_COLLECTION + "/collectionTeam/{userCode}/{uuid}/{publishId}", req -> collect(store, FAV, "team", "teamSeekPosts", req.path("userCode"), req.path("publishId"), true));
        s.route("DELETE", TEAM_COLLECTION + "/notCollectionTeam/{userCode}/{uuid}/{publishId}", req -> collect(store, FAV, "team", "teamSeekPosts", req.path("userCode"), req.path("publishId"), false));
        s.route("GET", TEAM_COLLECTION + "/collectionTeamList/{userCode}/{uuid}", req -> {
            List<JsonObject> out = favourites(store, FAV, "team", "teamSeekPosts", req.path("userCode"));
            out.replaceAll(ManagerRoutes::teamItem);
            return ok(req.page(out, 8));
        });
        // my projects for 招分包班组 (ProjectNameListBean, data a list)
        s.route("GET", MANAGER + "/publish/projectByUserCodeAndProjectName/{userCode}", req -> {
            List<JsonObject> out = store.projects("managerUserCode", req.path("userCode"));
            out.forEach(p -> p.add("projectTotalPrice", p.get("totalPrice")));
            return ok(out);
        });
        // publish (POST) or edit (PUT) a 招分包班组 post (projectPosts, which teams find) and a 找项目 post
        s.route("POST", MANAGER + "/publish/team", req -> save(store, req, "projectPosts", false));
        s.route("PUT", MANAGER + "/publishManagement/team", req -> save(store, req, "projectPosts", true));
        s.route("POST", MANAGER + "/publish/project", req -> save(store, req, "managerSeekPosts", false));
        s.route("PUT", MANAGER + "/publishManagement/project", req -> save(store, req, "managerSeekPosts", true));
        // my posts by review status (VERIFY_STATUS_n)
        s.route("GET", MANAGER + "/publishManagement/projectList/{userCode}/{verifyStatus}/{pageSize}/{pageNum}", req -> mine(store, req, "managerSeekPosts"));
        s.route("GET", MANAGER + "/publishManagement/teamList/{userCode}/{verifyStatus}", req -> mine(store, req, "projectPosts"));
        for (String[] kindAndPosts : new String[][]{{"project", "managerSeekPosts"}, {"team", "projectPosts"}}) {
            s.route("GET", MANAGER + "/publishManagement/" + kindAndPosts[0] + "/{id}", req -> okOrGone(store.find(kindAndPosts[1], "id", req.path("id"))));
            // no data: the list reads a PublishModel, the detail screen a Publish*Detail
            s.route("DELETE", MANAGER + "/publishManagement/" + kindAndPosts[0] + "/{id}", req -> store.remove(kindAndPosts[1], "id", req.path("id")) ? StubServer.status(200, "删除成功") : error(GONE));
            // pause (PUBLISH_STATUS_0) / resume (PUBLISH_STATUS_1) an approved post
            s.route("PUT", MANAGER + "/publishManagement/" + kindAndPosts[0] + "PublishStatus/{id}/{publishStatus}", req ->
                    publishStatus(store, kindAndPosts[1], req.path("id"), req.path("publishStatus")));
        }
        // project control: my projects (ManagerProjectControlModel), their teams (GroupCondition), project finance
        s.route("GET", MANAGER + "/projectManager/List/{userCode}", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject project : store.projects("managerUserCode", req.path("userCode"))) {
                JsonObject row = new JsonObject();
                copy(project, row, "id", "projectCode", "projectName", "projectStart", "constructionUnit", "contractorName", "provinceArea", "cityArea", "projectAddress");
                row.add("projectType", project.get("projectTypeName"));
                row.add("constructUserCode", project.get("constructUnitCode"));
                row.add("constructUnitName", project.get("constructUnit"));
                row.add("projectTotalPrice", project.get("totalPrice"));
                row.addProperty("projectAdjustedPrice", adjusted(store, "1", text(project, "id"), num(project, "totalPrice")));
                row.add("paid", project.get("paid"));
                row.addProperty("payable", num(project, "totalPrice") - num(project, "paid"));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        s.route("GET", APP + "/store/projectFinance/projectSalary", req -> {
            String key = orEmpty(req.param("search"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject teamProject : store.filter("teamProjects", t -> String.valueOf(req.param("projectCode")).equals(text(t, "projectCode")))) {
                JsonObject team = team(store, teamProject);
                if ((orEmpty(text(team, "teamName")) + orEmpty(text(team, "teamUserName"))).contains(key)) {
                    out.add(team);
                }
            }
            return ok(req.page(out, 8));
        });
        // FinancialSummary of a project: its teams' contracts and the materials, equipment, facilities received
        s.route("GET", APP + "/project/finance/amount/{projectCode}", req -> {
            String code = req.path("projectCode");
            JsonObject teams = new JsonObject(), data = new JsonObject();
            double payable = 0, paid = 0;
            int count = 0;
            for (JsonObject teamProject : store.filter("teamProjects", t -> code.equals(text(t, "projectCode")))) {
                JsonObject team = team(store, teamProject);
                payable += num(team, "adjustedPrice") > 0 ? num(team, "adjustedPrice") : num(team, "totalPrice");
                paid += num(team, "paid");
                count++;
            }
            if (count == 0) {
                return error("项目不存在");
            }
            teams.addProperty("teamCount", count);
            teams.addProperty("payable", payable);
            teams.addProperty("paid", paid);
            data.add("teamFinanceVO", teams);
            String[] names = {"", "materialFinanceVO", "facilitiesFinanceVO", "equipmentFinanceVO"};
            for (int type = 1; type <= 3; type++) {
                final int merchandiseType = type;
                List<JsonObject> receipts = store.filter("materialReceipts", r -> code.equals(text(r, "projectCode")) && num(r, "merchandiseType") == merchandiseType);
                if (!receipts.isEmpty()) {
                    Set<String> shops = new HashSet<>();
                    JsonObject vo = new JsonObject();
                    double due = 0, done = 0;
                    for (JsonObject receipt : receipts) {
                        if (receipt.has("shopId")) {
                            shops.add(text(receipt, "shopId"));
                        }
                        due += num(receipt, "actualPrice");
                        done += num(receipt, "paid");
                    }
                    vo.addProperty("supplierCount", shops.size());
                    vo.addProperty("workerCount", shops.size());
                    vo.addProperty("payable", due);
                    vo.addProperty("paid", done);
                    data.add(names[type], vo);
                }
            }
            return ok(data);
        });
    }

    /** approved and not paused */
    private static boolean live(JsonObject post) {
        return num(post, "verifyStatus") == 1 && num(post, "publishStatus") == 1;
    }

    /** area "province,city" from the city picker: the post's codes hold the city; empty means anywhere */
    private static boolean inArea(JsonObject post, String area) {
        return area == null || area.isEmpty() || Arrays.asList(orEmpty(text(post, "cityCode")).split("[,|]")).contains(area.substring(area.lastIndexOf(',') + 1));
    }

    /** a team's post as the manager's lists show it (ManagerFindTeamModel) */
    private static JsonObject teamItem(JsonObject post) {
        JsonObject item = new JsonObject();
        copy(post, item, "id", "engCategoryId", "teamTypeName", "projectTypeName", "cityName", "publishTime");
        item.add("teamPublishId", post.get("id"));
        item.add("teamContractor", post.get("teamContacts"));
        return item;
    }

    /** a post with isInsert = favourited by the asker, and the publisher's profile when user is named */
    private static JsonObject detail(Store store, Req req, String posts, String kind, String user) {
        JsonObject post = store.find(posts, "id", req.path("publishId"));
        if (post == null) {
            return error(GONE);
        }
        JsonObject data = post.deepCopy();
        data.addProperty("isInsert", store.favourite(FAV, req.path("userCode"), kind, req.path("publishId")) == null ? 0 : 1);
        if (user != null) {
            JsonObject profile = store.find("profiles", "userCode", text(post, "userCode"));
            data.add(user, profile == null ? new JsonObject() : profile);
        }
        return ok(data);
    }

    /** a submitted post as kept: engCategoryId and projectState from their enums, the publisher; a new one gets its time and releaseNo */
    private static JsonObject save(Store store, Req req, String posts, boolean edit) {
        JsonObject body = req.json().getAsJsonObject();
        if (body.has("engCategoryEnum")) {
            body.addProperty("engCategoryId", Integer.parseInt(tail(text(body, "engCategoryEnum"))));
        }
        if (body.has("projectStateEnum")) {
            body.addProperty("projectState", Store.standardLabel(text(body, "projectStateEnum")));
        }
        String code = text(body, "cityCode"), name = text(body, "cityName");
        if ("projectPosts".equals(posts) && code != null && code.contains(",")) {
            body.addProperty("provinceCode", code.split(",")[0]);
            body.addProperty("cityCode", code.split(",")[1]);
        }
        if ("projectPosts".equals(posts) && name != null && name.contains("/")) {
            body.addProperty("provinceName", name.split("/")[0]);
            body.addProperty("cityName", name.split("/")[1]);
        }
        body.addProperty("publisher", text(body, body.has("projectManagerName") ? "projectManagerName" : "projectContactName"));
        if (!edit) {
            body.addProperty("publishTime", System.currentTimeMillis());
        }
        JsonObject answer = StubServer.save(store, posts, body, edit);
        if (!edit) {
            body.addProperty("releaseNo", "PP" + text(body, "id"));
        }
        return answer;
    }

    /** the price after adjustments (priceAdjusts of type 1 project, 2 team), or 0 when never adjusted */
    private static double adjusted(Store store, String type, String objectId, double price) {
        List<JsonObject> adjustments = store.filter("priceAdjusts", o -> type.equals(text(o, "type")) && String.valueOf(objectId).equals(text(o, "objectId")));
        return adjustments.isEmpty() ? 0 : price + adjustments.stream().mapToDouble(o -> num(o, "priceAdjust")).sum();
    }

    /** a team in a project as GroupCondition reads it */
    private static JsonObject team(Store store, JsonObject teamProject) {
        JsonObject team = new JsonObject(), profile = store.find("profiles", "userCode", text(teamProject, "teamUserCode"));
        copy(teamProject, team, "teamId", "teamName", "projectCode", "engCategoryId");
        team.addProperty("teamUserName", profile == null ? null : text(profile, "realName"));
        JsonArray units = teamProject.has("affiliatedUnits") ? teamProject.getAsJsonArray("affiliatedUnits") : new JsonArray();
        if (units.size() > 0) {
            String unit = text(units.get(0).getAsJsonObject(), "affiliatedUnitsCode");
            JsonObject company = store.find("companies", "userCode", unit);
            team.addProperty("affiliatedUnitsCode", unit);
            team.addProperty("companyShortname", company == null ? text(units.get(0).getAsJsonObject(), "affiliatedUnitsName") : text(company, "companyShortname"));
        }
        team.addProperty("totalPrice", num(teamProject, "subcontractPrice"));
        team.addProperty("adjustedPrice", adjusted(store, "2", text(teamProject, "teamId"), num(teamProject, "subcontractPrice")));
        team.addProperty("paid", num(teamProject, "incomePaid"));
        return team;
    }
}
