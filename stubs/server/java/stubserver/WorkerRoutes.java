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
import static stubserver.Store.nz;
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
            String area = nz(req.param("area_code")), type = nz(req.param("work_type")), key = nz(req.param("randomKey"));
            List<JsonObject> found = store.filter("teamRecruitments", r -> num(r, "verifyStatus") == 1 && num(r, "publishStatus") == 1
                    && inArea(r, area) && hasType(r, type) && (key.isEmpty() || (nz(Store.text(r, "workTypeName")) + nz(Store.text(r, "projectName"))
                    + nz(Store.text(r, "constructionUnit")) + nz(Store.text(r, "cityName"))).contains(key)));
            newest(found, "publishTime");
            found.replaceAll(WorkerRoutes::listItem);
            return ok(req.page(found, 8));
        });
        // ShixiaobaoApi2.getSpecificRecruitment -> GroupPublishWorkerDetail, isInsert 1 when favourited
        s.route("GET", APP + "/worker/specificRecruitment", req -> {
            JsonObject r = store.find("teamRecruitments", "id", req.param("trId"));
            if (r == null) {
                return error("该招工信息不存在");
            }
            JsonObject data = r.deepCopy();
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
            JsonObject f = new JsonObject();
            f.addProperty("userCode", req.path("userCode"));
            f.addProperty("recruitmentId", Integer.parseInt(req.path("publishId")));
            f.addProperty("ctime", System.currentTimeMillis());
            store.list("recruitmentFavorites").add(f);
            return ok("收藏成功");
        });
        s.route("DELETE", APP + "/workerCenter/myfavorite/teamRecruitment/{userCode}/{uuid}/{publishId}", req -> {
            JsonObject f = favorite(store, req.path("userCode"), req.path("publishId"));
            if (f == null) {
                return error("未收藏该招工信息");
            }
            store.list("recruitmentFavorites").remove(f);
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
        StubServer.Handler company = req -> {
            JsonObject c = store.find("companies", "userCode", req.path("userCode"));
            if (c == null) {
                return ok(JsonNull.INSTANCE);
            }
            JsonObject data = c.deepCopy();
            data.add("companyIntroduce", c.get("companyProfile"));
            data.add("companyScale", c.get("businessScope"));
            return ok(data);
        };
        s.route("GET", APP + "/worker/company/{userCode}", company);
        s.route("GET", APP + "/worker/team/{userCode}", company);
        // ShixiaobaoApi.getWorkerProjectDetail -> ProjLeaderInfo (the person's profile)
        s.route("GET", APP + "/worker/projectDetail/{userCode}", req -> {
            JsonObject p = store.find("profiles", "userCode", req.path("userCode"));
            return ok(p == null ? JsonNull.INSTANCE : p);
        });
        // ShixiaobaoApi2.submitWork: a new job-seeking post, or an edit; both go (back) to review
        s.route("POST", APP + "/worker/work", req -> {
            JsonObject body = req.json().getAsJsonObject(), post = new JsonObject();
            if (nz(Store.text(body, "workTypeName")).isEmpty() || nz(Store.text(body, "cityCode")).isEmpty()) {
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
            for (JsonObject m : months) {
                JsonObject month = m.deepCopy();
                month.addProperty("workTime", sum(store, m, false));
                list.add(month);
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
            for (JsonObject d : days) {
                JsonObject day = d.deepCopy();
                day.addProperty("actualSalary", num(d, "workTime") * num(d, "unitSalary"));
                list.add(day);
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
    private static boolean inArea(JsonObject r, String area) {
        List<String> codes = Arrays.asList(nz(Store.text(r, "cityCode")).split("[,|]"));
        for (String code : area.split("\\|")) {
            if (code.isEmpty() || codes.contains(code.substring(code.lastIndexOf(',') + 1))) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasType(JsonObject r, String types) {
        List<String> names = Arrays.asList(nz(Store.text(r, "workTypeName")).split("/"));
        for (String type : types.split("/")) {
            // 全部, the type picker's first entry, filters by no type
            if (type.isEmpty() || "全部".equals(type) || names.contains(type)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject listItem(JsonObject r) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "projectName", "workTypeName", "wages", "projectAddress", "publishTime"}) {
            o.add(f, r.get(f));
        }
        String province = nz(Store.text(r, "provinceName")), city = nz(Store.text(r, "cityName"));
        o.add("constructionunit", r.get("constructionUnit"));
        o.add("affCompanyUserCode", r.get("affcompanyCode"));
        o.add("num", r.get("needNum"));
        o.add("address", r.get("projectAddress"));
        o.addProperty("wagesType", num(r, "settleType") == 0 ? 0 : 1);
        o.addProperty("areaName", province.isEmpty() || province.equals(city) ? city : province + "," + city);
        return o;
    }

    private static JsonObject favorite(Store store, String userCode, String recruitmentId) {
        List<JsonObject> found = store.filter("recruitmentFavorites", f -> Store.text(f, "userCode").equals(userCode)
                && Store.text(f, "recruitmentId").equals(recruitmentId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Copies the form's fields that it sends onto the post, which goes (back) to review. */
    private static JsonObject edit(JsonObject post, JsonObject body) {
        for (String f : EDITABLE) {
            if (body.has(f) && !body.get(f).isJsonNull()) {
                post.add(f, body.get(f));
            }
        }
        String settle = nz(Store.text(post, "settleTypeEnum"));
        post.addProperty("settleType", settle.equals("MONTHLY") ? 1 : settle.equals("DAILY") ? 0 : -1);
        post.addProperty("verifyStatus", 0);
        post.addProperty("reason", "");
        return post;
    }

    /** One month's work days (or their wages) summed from its day records. */
    private static double sum(Store store, JsonObject month, boolean money) {
        double total = 0;
        for (JsonObject d : store.filter("salaryDays", d -> Store.text(month, "id").equals(Store.text(d, "workerSalaryMonthId")))) {
            total += num(d, "workTime") * (money ? num(d, "unitSalary") : 1);
        }
        return total;
    }

    private static JsonObject totals(Store store, JsonObject job) {
        double receivable = 0, received = 0;
        for (JsonObject m : store.filter("salaryMonths", m -> Store.text(job, "relationId").equals(Store.text(m, "workerItemsRelationId")))) {
            receivable += sum(store, m, true);
            received += num(m, "receivedMoney");
        }
        JsonObject o = job.deepCopy();
        o.addProperty("totalReceivable", receivable);
        o.addProperty("totalReceived", received);
        o.addProperty("totalUnpaid", receivable - received);
        return o;
    }
}
