// Stand-in (stubs/): not the real servers. The worker's jobs: job posts and their favourites, my
// job-seeking posts, my work and its wages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import static stubserver.Store.byNum;
import static stubserver.Store.newest;
import static stubserver.Store.num;
import static stubserver.Store.orEmpty;
import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

final class WorkerRoutes {
    private static final String APP = "/shixiaobao/app";
    private static final List<String> EDITABLE = Arrays.asList("userName", "firstPhone", "secondPhone", "workTypeId",
            "workTypeName", "skillCertificateName", "expectSalary", "settleTypeEnum", "cityCode", "cityName");

    private WorkerRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // ShixiaobaoApi2.getWorkClassAndTypeList -> WorkTypeModel
        s.route("GET", APP + "/worker/workClassAndTypeList", req -> ok(store.list("workTypes")));
        // ShixiaobaoApi2.listWorkList -> WorkerRecruitmentModel: open posts by city, work type, keyword
        s.route("GET", APP + "/worker/workList/{pageNum}/{pageSize}", req -> {
            String area = orEmpty(req.param("area_code")), type = orEmpty(req.param("work_type")), key = orEmpty(req.param("randomKey"));
            List<JsonObject> found = store.filter("teamRecruitments", r -> num(r, "verifyStatus") == 1 && num(r, "publishStatus") == 1
                    && inArea(r, area) && hasType(r, type) && (key.isEmpty() || (orEmpty(Store.text(r, "workTypeName")) + orEmpty(Store.text(r, "projectName"))
                    + orEmpty(Store.text(r, "constructionUnit")) + orEmpty(Store.text(r, "cityName"))).contains(key)));
            newest(found, "publishTime");
            found.replaceAll(WorkerRoutes::listItem);
            return ok(req.page(found, 8));
        });
        // ShixiaobaoApi2.getSpecificRecruitment -> GroupPublishWorkerDetail, isInsert 1 when favourited
        s.route("GET", APP + "/worker/specificRecruitment", req -> {
            JsonObject recruitment = store.find("teamRecruitments", "id", req.param("trId"));
            if (recruitment == null) {
                return error("该招工信息不存在");
            }
            JsonObject data = recruitment.deepCopy();
            data.addProperty("isInsert", favorite(store, req.param("userCode"), req.param("trId")) == null ? 0 : 1);
            return ok(data);
        });
        // ShixiaobaoApi2.updateFavoriteTeamRecruitment: POST adds, DELETE removes -> PublishModel
        s.route("POST", APP + "/worker/favoriteTeamRecruitmentWork/{userCode}/{uuid}/{publishId}", req -> {
            if (store.find("teamRecruitments", "id", req.path("publishId")) == null) {
                return error("该招工信息不存在");
            }
            if (favorite(store, req.path("userCode"), req.path("publishId")) != null) {
                return error("您已收藏过该招工信息");
            }
            JsonObject favorite = new JsonObject();
            favorite.addProperty("userCode", req.path("userCode"));
            favorite.addProperty("recruitmentId", Integer.parseInt(req.path("publishId")));
            favorite.addProperty("ctime", System.currentTimeMillis());
            store.list("recruitmentFavorites").add(favorite);
            return ok("收藏成功");
        });
        s.route("DELETE", APP + "/workerCenter/myfavorite/teamRecruitment/{userCode}/{uuid}/{publishId}", req -> {
            JsonObject favorite = favorite(store, req.path("userCode"), req.path("publishId"));
            if (favorite == null) {
                return error("未收藏该招工信息");
            }
            store.list("recruitmentFavorites").remove(favorite);
            return ok("取消收藏成功");
        });
        // ShixiaobaoApi2.listFavoriteTeamRecruitments -> WorkerCollect, newest favourite first
        s.route("GET", APP + "/workerCenter/myfavorite/teamRecruitment/list/{userCode}/{uuid}", req -> {
            List<JsonObject> favs = store.filter("recruitmentFavorites", f -> req.path("userCode").equals(Store.text(f, "userCode"))
                    && store.find("teamRecruitments", "id", Store.text(f, "recruitmentId")) != null);
            newest(favs, "ctime");
            favs.replaceAll(f -> store.find("teamRecruitments", "id", Store.text(f, "recruitmentId")));
            return ok(req.page(favs, 8));
        });
        // ShixiaobaoApi.getWorkerTeamOrCompany -> CompanyDetail; data null when not certified
        StubServer.Handler companyDetail = req -> {
            JsonObject company = store.find("companies", "userCode", req.path("userCode"));
            if (company == null) {
                return ok(JsonNull.INSTANCE);
            }
            JsonObject data = company.deepCopy();
            data.add("companyIntroduce", company.get("companyProfile"));
            data.add("companyScale", company.get("businessScope"));
            return ok(data);
        };
        s.route("GET", APP + "/worker/company/{userCode}", companyDetail);
        s.route("GET", APP + "/worker/team/{userCode}", companyDetail);
        // ShixiaobaoApi.getWorkerProjectDetail -> ProjLeaderInfo (the person's profile)
        s.route("GET", APP + "/worker/projectDetail/{userCode}", req -> {
            JsonObject profile = store.find("profiles", "userCode", req.path("userCode"));
            return ok(profile == null ? JsonNull.INSTANCE : profile);
        });
        // ShixiaobaoApi2.submitWork: a new job-seeking post, or an edit; both go (back) to review
        s.route("POST", APP + "/worker/work", req -> {
            JsonObject body = req.json().getAsJsonObject(), post = new JsonObject();
            if (orEmpty(Store.text(body, "workTypeName")).isEmpty() || orEmpty(Store.text(body, "cityCode")).isEmpty()) {
                return error("请选择工种和地区");
            }
            post.addProperty("userCode", Store.text(body, "userCode"));
            post.addProperty("favoriteCount", 0);
            post.addProperty("publishStatus", 0);
            post.addProperty("publishTime", System.currentTimeMillis());
            store.insert("workerPosts", edit(post, body));
            return ok("发布成功");
        });
        s.route("POST", APP + "/workerCenter/modification/release", req -> {
            JsonObject body = req.json().getAsJsonObject();
            JsonObject post = store.find("workerPosts", "id", Store.text(body, "id"));
            if (post == null) {
                return error("发布信息不存在");
            }
            edit(post, body);
            return ok("修改成功");
        });
        // ShixiaobaoApi2.listMyPublishByStatus -> WorkerPublish; VERIFY_STATUS_0 under review, 1 passed, 2 refused
        s.route("GET", APP + "/workerCenter/status/{userCode}/mypublish/{pageNum}/{pageSize}/{orderBy}/{verifyStatus}", req -> {
            String status = req.path("verifyStatus").replace("VERIFY_STATUS_", "");
            List<JsonObject> posts = store.filter("workerPosts", p -> req.path("userCode").equals(Store.text(p, "userCode"))
                    && status.equals(Store.text(p, "verifyStatus")));
            posts.sort("desc".equals(req.path("orderBy")) ? byNum("publishTime").reversed() : byNum("publishTime"));
            return ok(req.page(posts, 8));
        });
        // ShixiaobaoApi2.getReleaseDetail -> PublishDetail
        s.route("GET", APP + "/workerCenter/release/detail/{publishId}", req -> {
            JsonObject post = store.find("workerPosts", "id", req.path("publishId"));
            return post == null ? error("发布信息不存在") : ok(post);
        });
        // ShixiaobaoApi.releaseWorkerCenter (UpdateStatusDTO, header userCode): isValid 1 deletes,
        // else publishStatus PUBLISH_STATUS_0 seeks work again and PUBLISH_STATUS_1 pauses
        s.route("PUT", APP + "/workerCenter/release", req -> {
            JsonObject dto = req.json().getAsJsonObject();
            List<JsonObject> found = store.filter("workerPosts", p -> Store.text(dto, "id").equals(Store.text(p, "id"))
                    && Store.text(p, "userCode").equals(req.header("userCode")));
            if (found.isEmpty()) {
                return error("发布信息不存在");
            }
            if (num(dto, "isValid") == 1) {
                store.list("workerPosts").remove(found.get(0));
                return ok("删除成功");
            }
            found.get(0).addProperty("publishStatus", Integer.parseInt(Store.text(dto, "publishStatus").replace("PUBLISH_STATUS_", "")));
            return ok("修改成功");
        });
        // ShixiaobaoApi2.listMyWork -> MyJob, with each project's wage totals
        s.route("GET", APP + "/worker/myWorkList/{userCode}", req -> {
            List<JsonObject> jobs = store.filter("workerJobs", j -> req.path("userCode").equals(Store.text(j, "userCode")));
            newest(jobs, "openDate");
            jobs.replaceAll(j -> totals(store, j));
            return ok(req.page(jobs, 8));
        });
        // ShixiaobaoApi2.getMyWorkDetail -> WorkerJobDetail: totals and the months' wages
        s.route("GET", APP + "/worker/myWorkDetail/{userCode}/{relationId}", req -> {
            List<JsonObject> jobs = store.filter("workerJobs", j -> req.path("userCode").equals(Store.text(j, "userCode"))
                    && req.path("relationId").equals(Store.text(j, "relationId")));
            if (jobs.isEmpty()) {
                return error("项目不存在");
            }
            JsonObject data = totals(store, jobs.get(0));
            data.add("teamContractorName", data.get("teamContactor"));
            List<JsonObject> months = store.filter("salaryMonths", m -> req.path("relationId").equals(Store.text(m, "workerItemsRelationId")));
            months.sort(byNum("realDate"));
            JsonArray list = new JsonArray();
            for (JsonObject month : months) {
                JsonObject row = month.deepCopy();
                row.addProperty("workTime", sum(store, month, false));
                list.add(row);
            }
            data.add("salaryMonthList", list);
            return ok(data);
        });
        // ShixiaobaoApi2.getDayWage / ShixiaobaoApi.getDayWage -> SalaryForDay: one month's days
        s.route("GET", APP + "/worker/dayWage", req -> {
            JsonObject month = store.find("salaryMonths", "id", req.param("workerSalaryMonthId"));
            if (month == null || !Store.text(month, "workerItemsRelationId").equals(req.param("workerItemsRelationId"))) {
                return error("工资记录不存在");
            }
            List<JsonObject> days = store.filter("salaryDays", d -> Store.text(month, "id").equals(Store.text(d, "workerSalaryMonthId")));
            days.sort(byNum("dataTime"));
            JsonArray list = new JsonArray();
            for (JsonObject day : days) {
                JsonObject row = day.deepCopy();
                row.addProperty("actualSalary", num(day, "workTime") * num(day, "unitSalary"));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalWorkTime", sum(store, month, false));
            data.addProperty("receivableMoney", sum(store, month, true));
            data.addProperty("receivedMoney", num(month, "receivedMoney"));
            data.addProperty("unpaidMoney", sum(store, month, true) - num(month, "receivedMoney"));
            data.add("workerSalaryDayInterfaceVOS", list);
            return ok(data);
        });
    }

    /** area_code "province,city" (several joined by "|"): a post in one of those cities. */
    private static boolean inArea(JsonObject recruitment, String area) {
        List<String> codes = Arrays.asList(orEmpty(Store.text(recruitment, "cityCode")).split("[,|]"));
        for (String code : area.split("\\|")) {
            if (code.isEmpty() || codes.contains(code.substring(code.lastIndexOf(',') + 1))) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasType(JsonObject recruitment, String types) {
        List<String> names = Arrays.asList(orEmpty(Store.text(recruitment, "workTypeName")).split("/"));
        for (String type : types.split("/")) {
            // 全部, the type picker's first entry, filters by no type
            if (type.isEmpty() || "全部".equals(type) || names.contains(type)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject listItem(JsonObject recruitment) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "projectName", "workTypeName", "wages", "projectAddress", "publishTime"}) {
            item.add(field, recruitment.get(field));
        }
        String province = orEmpty(Store.text(recruitment, "provinceName")), city = orEmpty(Store.text(recruitment, "cityName"));
        item.add("constructionunit", recruitment.get("constructionUnit"));
        item.add("affCompanyUserCode", recruitment.get("affcompanyCode"));
        item.add("num", recruitment.get("needNum"));
        item.add("address", recruitment.get("projectAddress"));
        item.addProperty("wagesType", num(recruitment, "settleType") == 0 ? 0 : 1);
        item.addProperty("areaName", province.isEmpty() || province.equals(city) ? city : province + "," + city);
        return item;
    }

    private static JsonObject favorite(Store store, String userCode, String recruitmentId) {
        List<JsonObject> found = store.filter("recruitmentFavorites", f -> Store.text(f, "userCode").equals(userCode)
                && Store.text(f, "recruitmentId").equals(recruitmentId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Copies the form's fields that it sends onto the post, which goes (back) to review. */
    private static JsonObject edit(JsonObject post, JsonObject body) {
        for (String field : EDITABLE) {
            if (body.has(field) && !body.get(field).isJsonNull()) {
                post.add(field, body.get(field));
            }
        }
        String settle = orEmpty(Store.text(post, "settleTypeEnum"));
        post.addProperty("settleType", settle.equals("MONTHLY") ? 1 : settle.equals("DAILY") ? 0 : -1);
        post.addProperty("verifyStatus", 0);
        post.addProperty("reason", "");
        return post;
    }

    /** One month's work days (or their wages) summed from its day records. */
    private static double sum(Store store, JsonObject month, boolean money) {
        double total = 0;
        for (JsonObject day : store.filter("salaryDays", d -> Store.text(month, "id").equals(Store.text(d, "workerSalaryMonthId")))) {
            total += num(day, "workTime") * (money ? num(day, "unitSalary") : 1);
        }
        return total;
    }

    private static JsonObject totals(Store store, JsonObject job) {
        double receivable = 0, received = 0;
        for (JsonObject month : store.filter("salaryMonths", m -> Store.text(job, "relationId").equals(Store.text(m, "workerItemsRelationId")))) {
            receivable += sum(store, month, true);
            received += num(month, "receivedMoney");
        }
        JsonObject withTotals = job.deepCopy();
        withTotals.addProperty("totalReceivable", receivable);
        withTotals.addProperty("totalReceived", received);
        withTotals.addProperty("totalUnpaid", receivable - received);
        return withTotals;
    }
}
