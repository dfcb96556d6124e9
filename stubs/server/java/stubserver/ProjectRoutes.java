// Stand-in (stubs/): not the real servers. Team projects: project control, wages, team finance, price
// adjustments, materials and suppliers, and the wage and supplier payments they start (left unpaid).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static stubserver.Store.byNum;
import static stubserver.Store.newest;
import static stubserver.Store.num;
import static stubserver.Store.text;
import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

final class ProjectRoutes {
    private static final String APP = "/shixiaobao/app";
    private static final String MATERIAL = APP + "/materialShopping/material";

    private ProjectRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // ShixiaobaoApi2.listTeamProjects -> GroupProjectControlModel: the team's own projects, or those of
        // another team affiliated to the asking unit
        s.route("GET", APP + "/teamProjectManage/listByTeamUsercode/{userCode}", req -> projects(store, req, req.path("userCode"), null));
        s.route("GET", APP + "/teamProjectManage/listProject/{teamUserCode}", req -> projects(store, req, req.path("teamUserCode"), req.param("userCode")));
        // ShixiaobaoApi.getProjectStartEndTime -> Time
        s.route("GET", APP + "/store/shoppingEquipment/projectStartEndTime/{projectCode}", req -> {
            JsonObject project = store.find("teamProjects", "projectCode", req.path("projectCode"));
            if (project == null) {
                return error("项目不存在");
            }
            JsonObject time = new JsonObject();
            time.add("startTime", project.get("projectStart"));
            time.add("endTime", project.get("projectEnd"));
            return ok(time);
        });
        // ShixiaobaoApi2.getWorkerAllSalary -> WorkerGroupListModel: the team's workers for all months or one
        // ("yyyy年MM月"), with the team's sum
        s.route("GET", APP + "/store/teamFinance/workerAllSalary", req -> {
            String date = req.param("date") == null ? "" : req.param("date");
            List<JsonElement> rows = new ArrayList<>();
            double payable = 0, paid = 0;
            for (JsonObject relation : relations(store, req.param("teamId"))) {
                if (req.param("userCode") != null && !req.param("userCode").equals(text(relation, "userCode"))) {
                    continue;
                }
                JsonObject row = wage(store, relation, date);
                payable += num(row, "receivableMoneySUM");
                paid += num(row, "receivedMoneySUM");
                rows.add(row);
            }
            JsonObject data = req.page(rows, 10);
            JsonObject sum = new JsonObject();
            sum.addProperty("payable", payable);
            sum.addProperty("paid", paid);
            data.add("sum", sum);
            return ok(data);
        });
        // ShixiaobaoApi2.getTeamMembers -> GroupWorker
        s.route("GET", APP + "/store/teamFinance/team/members/{teamId}", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject relation : relations(store, req.path("teamId"))) {
                list.add(member(store, relation));
            }
            return ok(list);
        });
        // ShixiaobaoApi2.getWorkerSalaryMembers -> SalaryListModel: what each worker is still owed
        s.route("GET", APP + "/workerSalary/members/{teamId}", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject relation : relations(store, req.path("teamId"))) {
                JsonObject row = wage(store, relation, "");
                JsonObject member = member(store, relation);
                member.addProperty("payable", round(num(row, "receivableMoneySUM") - num(row, "receivedMoneySUM")));
                list.add(member);
            }
            return ok(list);
        });
        // ShixiaobaoApi.getRelationSalary -> SalaryForMonth: a worker's months, newest first
        s.route("GET", APP + "/store/teamFinance/relationSalary/{relationId}", req -> {
            List<JsonObject> months = store.filter("salaryMonths", m -> req.path("relationId").equals(text(m, "workerItemsRelationId")));
            newest(months, "realDate");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject month : months) {
                JsonObject row = new JsonObject();
                row.add("id", month.get("id"));
                row.add("realDate", month.get("realDate"));
                row.addProperty("receivableAmount", days(store, month, null));
                rows.add(row);
            }
            return ok(req.page(rows, 10));
        });
        // ShixiaobaoApi2.payBatch -> PayProcessModel: a wage order (bizzSn) for the workers in the body
        s.route("POST", APP + "/bank/payBatchProcess", req -> {
            JsonArray items = req.json().getAsJsonArray();
            if (team(store, req.param("teamId")) == null) {
                return error("班组不存在");
            }
            if (items.size() == 0 || amount(req) <= 0) {
                return error("支付金额必须大于0");
            }
            JsonObject order = order(store, req);
            order.add("items", items);
            return ok(text(order, "bizzSn"));
        });
        // ShixiaobaoApi.payProcess -> CreateWater: an order paying one party (a supplier, a unit, the named team's contractor)
        s.route("POST", APP + "/bank/payProcess", req -> {
            if (amount(req) <= 0) {
                return error("支付金额必须大于0");
            }
            JsonObject order = order(store, req), team = team(store, req.param("teamId"));
            order.addProperty("targetUserCode", Store.orEmpty(req.param("targetUserCode")).isEmpty() && team != null ? text(team, "teamUserCode") : req.param("targetUserCode"));
            return ok(text(order, "bizzSn"));
        });
        // ShixiaobaoApi2.getTeamIncome -> MoneyMgrTotalModel: the subcontract price (with adjustments) and
        // what the team has been paid of it; for the team leader or its affiliated unit
        s.route("GET", APP + "/teamSalary/income/{teamId}/{userCode}", req -> {
            JsonObject team = team(store, req.path("teamId"));
            if (team == null || !(req.path("userCode").equals(text(team, "teamUserCode")) || units(team).contains(req.path("userCode")))) {
                return error("没有该班组的收入");
            }
            JsonObject data = new JsonObject();
            data.addProperty("payable", price(store, team));
            data.addProperty("paid", num(team, "incomePaid"));
            return ok(data);
        });
        // ShixiaobaoApi2.getTeamFinance -> MoneyMgrModel and ShixiaobaoApi.getTeamFinance -> FinancialSummary
        s.route("GET", APP + "/teamSituation/finance/{teamId}/{projectCode}", req -> {
            JsonObject team = team(store, req.path("teamId"));
            if (team == null || !req.path("projectCode").equals(text(team, "projectCode"))) {
                return error("班组不存在");
            }
            JsonObject man = finance(0, 0, 0);
            double time = 0;
            for (JsonObject relation : relations(store, text(team, "teamId"))) {
                JsonObject row = wage(store, relation, "");
                add(man, num(row, "receivableMoneySUM"), num(row, "receivedMoneySUM"));
                time += num(row, "workTimeSUM");
            }
            man.addProperty("workerCount", relations(store, text(team, "teamId")).size());
            man.addProperty("workTimeSum", time);
            JsonObject data = new JsonObject();
            data.add("manFinanceVO", man);
            String[] names = {"materialFinanceVO", "facilitiesFinanceVO", "equipmentFinanceVO"};
            for (int type = 1; type <= 3; type++) {
                JsonObject vo = finance(0, 0, 0);
                List<JsonObject> shops = expend(store, text(team, "projectCode"), text(team, "teamId"), type + "", null);
                for (JsonObject shop : shops) {
                    add(vo, num(shop, "currentTotal"), num(shop, "currentHaspaid"));
                }
                vo.addProperty("supplierCount", shops.size());
                data.add(names[type - 1], vo);
            }
            data.add("teamFinanceVO", finance(1, price(store, team), num(team, "incomePaid")));
            data.addProperty("subcontractPrice", price(store, team));
            return ok(data);
        });
        // ShixiaobaoApi2.listPriceAdjustLogs -> PriceAdjust (also ShixiaobaoApi.getPriceAdjustList): type 1 a
        // project's id, type 2 a team's id; newest first
        s.route("GET", APP + "/teammanager/priceadjustlog/priceadjustlist/{objectId}/{type}", req -> {
            List<JsonObject> logs = store.filter("priceAdjusts", a -> req.path("objectId").equals(text(a, "objectId"))
                    && req.path("type").equals(text(a, "type")));
            return ok(newest(logs, "ctime"));
        });
        // ShixiaobaoApi2.listOrderGathers (platform) / listMaterialTypeStore (outsourced) -> MaterialCommonModel
        s.route("GET", MATERIAL + "/orderGatherList", req -> ok(gathers(store, req, "1")));
        s.route("GET", MATERIAL + "/materialConsume/typeStore", req -> ok(gathers(store, req, "2")));
        // ShixiaobaoApi2.listMaterialBuyers -> GroupMaterialListModel: the categories of one type, by name
        s.route("GET", MATERIAL + "/materialConsume/materialBuyer", req -> {
            Map<String, JsonObject> byCategory = new LinkedHashMap<>();
            String name = req.param("categoryName") == null ? "" : req.param("categoryName");
            for (JsonObject receipt : receipts(store, req.param("projectCode"), req.param("teamId"), req.param("sourceType"), req.param("merchandiseType"))) {
                if (!text(receipt, "categoryName").contains(name)) {
                    continue;
                }
                JsonObject category = byCategory.computeIfAbsent(text(receipt, "categoryId"), k -> {
                    JsonObject created = new JsonObject();
                    created.add("categoryId", receipt.get("categoryId"));
                    created.add("categoryName", receipt.get("categoryName"));
                    created.add("merchandiseUnit", receipt.get("merchandiseUnit"));
                    return created;
                });
                category.addProperty("quantity", num(category, "quantity") + num(receipt, "quantity"));
                category.addProperty("totalPrice", num(category, "totalPrice") + num(receipt, "actualPrice"));
            }
            return ok(req.page(new ArrayList<>(byCategory.values()), 10));
        });
        // ShixiaobaoApi.getMaterialReceivingWater -> ReceiveWaterDetail: receipts in the time range, or in the
        // latest month that has any, grouped by month
        s.route("GET", MATERIAL + "/materialConsume/materialReceivingWater", req -> {
            List<JsonObject> list = receipts(store, req.param("projectCode"), req.param("teamId"), req.param("sourceType"), req.param("merchandiseType"));
            list.removeIf(r -> !(matches(r, "categoryId", req.param("categoryId")) && matches(r, "shopId", req.param("shopId"))));
            list.sort(byNum("receptionAt"));
            long begin = longParam(req, "enterBeginTime"), end = longParam(req, "enterEndTime");
            if (begin > 0) {
                list.removeIf(r -> num(r, "receptionAt") < begin || end > 0 && num(r, "receptionAt") >= end);
            } else if (!list.isEmpty()) {
                String last = month((long) num(list.get(list.size() - 1), "receptionAt"));
                list.removeIf(r -> !last.equals(month((long) num(r, "receptionAt"))));
            }
            double total = 0;
            Map<String, JsonObject> byMonth = new LinkedHashMap<>();
            for (JsonObject receipt : list) {
                total += num(receipt, "actualPrice");
                JsonObject group = byMonth.computeIfAbsent(month((long) num(receipt, "receptionAt")), k -> group(k, receipt));
                group.addProperty("subTotal", num(group, "subTotal") + num(receipt, "actualPrice"));
                group.addProperty("subQuantity", num(group, "subQuantity") + num(receipt, "quantity"));
            }
            JsonObject data = req.page(list, 10);
            JsonArray groups = new JsonArray();
            for (JsonElement receipt : data.getAsJsonArray("list")) {
                JsonObject group = byMonth.get(month((long) num(receipt.getAsJsonObject(), "receptionAt")));
                if (group.getAsJsonArray("listVO2").size() == 0) {
                    group.add("pages", data.get("pages"));
                    groups.add(group);
                }
                group.getAsJsonArray("listVO2").add(receipt);
            }
            data.remove("list");
            data.addProperty("totalPrice", total);
            data.addProperty("merchandiseUnit", list.isEmpty() ? "" : text(list.get(0), "merchandiseUnit"));
            data.add("listVO1", groups);
            return ok(data);
        });
        // ShixiaobaoApi2.listMaterialExpend -> ProviderListModel: the suppliers of one type, with what they
        // delivered, what they were paid and what is owed
        s.route("GET", MATERIAL + "/materialExpendFilter", req -> ok(req.page(new ArrayList<>(expend(store, req.param("projectCode"),
                req.param("teamId"), req.param("merchandiseType"), req.param("shopId"))), 10)));
        // ShixiaobaoApi2.listSupplierShops -> GroupSearchProviderShop: the project's suppliers of a type, by name
        s.route("GET", APP + "/store/shoppingEquipment/supplier", req -> {
            String name = req.param("shopName") == null ? "" : req.param("shopName");
            JsonArray list = new JsonArray();
            for (JsonObject shop : expend(store, req.param("projectCode"), null, req.param("merchandiseType"), null)) {
                if (text(shop, "shopName").contains(name)) {
                    JsonObject item = new JsonObject();
                    item.add("shopId", shop.get("shopId"));
                    item.add("shopName", shop.get("shopName"));
                    list.add(item);
                }
            }
            return ok(list);
        });
    }

    private static JsonObject projects(Store store, Req req, String teamUserCode, String unitCode) {
        List<JsonObject> list = store.filter("teamProjects", p -> teamUserCode.equals(text(p, "teamUserCode"))
                && (unitCode == null || units(p).contains(unitCode)));
        newest(list, "projectStart");
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject project : list) {
            JsonObject row = project.deepCopy();
            row.remove("affiliatedUnits");
            List<String> names = new ArrayList<>();
            for (JsonElement unit : project.has("affiliatedUnits") ? project.getAsJsonArray("affiliatedUnits") : new JsonArray()) {
                names.add(text(unit.getAsJsonObject(), "affiliatedUnitsName"));
            }
            row.addProperty("affiliatedUnitsName", String.join("、", names));
            row.addProperty("affiliatedUnitsCode", String.join(",", units(project)));
            rows.add(row);
        }
        return ok(req.page(rows, 10));
    }

    private static Set<String> units(JsonObject project) {
        Set<String> codes = new LinkedHashSet<>();
        for (JsonElement unit : project.has("affiliatedUnits") ? project.getAsJsonArray("affiliatedUnits") : new JsonArray()) {
            codes.add(text(unit.getAsJsonObject(), "affiliatedUnitsCode"));
        }
        return codes;
    }

    private static JsonObject team(Store store, String teamId) {
        return store.find("teamProjects", "teamId", teamId);
    }

    /** the subcontract price with its adjustments */
    private static double price(Store store, JsonObject team) {
        return store.adjusted("2", text(team, "teamId"), num(team, "subcontractPrice"));
    }

    private static List<JsonObject> relations(Store store, String teamId) {
        return store.filter("workerJobs", r -> teamId != null && teamId.equals(text(r, "teamId")));
    }

    private static JsonObject member(Store store, JsonObject relation) {
        JsonObject profile = store.find("profiles", "userCode", text(relation, "userCode"));
        JsonObject member = new JsonObject();
        member.add("userCode", relation.get("userCode"));
        member.addProperty("realName", profile == null ? "" : text(profile, "realName"));
        member.addProperty("headIconURL", profile == null ? "" : text(profile, "headIconUrl"));
        return member;
    }

    /** a worker's wages in a team: all months, or the month "yyyy年MM月"; paid wage orders count as received */
    private static JsonObject wage(Store store, JsonObject relation, String date) {
        JsonObject row = member(store, relation);
        row.add("workerItemsRelationId", relation.get("relationId"));
        double time = 0, receivable = 0, received = 0;
        for (JsonObject month : store.filter("salaryMonths", m -> text(relation, "relationId").equals(text(m, "workerItemsRelationId")))) {
            if (date.isEmpty() || date.equals(month((long) num(month, "realDate")))) {
                JsonArray list = new JsonArray();
                receivable += days(store, month, list);
                received += num(month, "receivedMoney");
                for (JsonElement day : list) {
                    time += num(day.getAsJsonObject(), "workTime");
                }
            }
        }
        if (date.isEmpty()) {
            for (JsonObject order : store.filter("payOrders", o -> "PAID".equals(text(o, "status")) && o.has("items")
                    && text(relation, "teamId").equals(text(o, "teamId")))) {
                for (JsonElement item : order.getAsJsonArray("items")) {
                    if (text(relation, "userCode").equals(text(item.getAsJsonObject(), "userCode"))) {
                        received += num(item.getAsJsonObject(), "amount");
                    }
                }
            }
        }
        row.addProperty("workTimeSUM", time);
        row.addProperty("receivableMoneySUM", round(receivable));
        row.addProperty("receivedMoneySUM", round(received));
        return row;
    }

    /** a month's receivable wage; its days (with actualSalary) go into list when given */
    private static double days(Store store, JsonObject month, JsonArray list) {
        double sum = 0;
        for (JsonObject day : store.filter("salaryDays", d -> text(month, "id").equals(text(d, "workerSalaryMonthId")))) {
            double salary = round(num(day, "workTime") * num(day, "unitSalary"));
            sum += salary;
            if (list != null) {
                JsonObject row = day.deepCopy();
                row.addProperty("actualSalary", salary);
                list.add(row);
            }
        }
        return round(sum);
    }

    private static JsonObject order(Store store, Req req) {
        JsonObject order = new JsonObject();
        order.addProperty("bizzSn", "LB" + store.newId());
        order.addProperty("bizzSys", "LABOR");
        order.addProperty("status", "UNPAID");
        order.addProperty("payerUserCode", req.header("userCode"));
        order.addProperty("amount", amount(req));
        for (String field : new String[]{"tradeType", "tradeMemo", "roleId", "teamId", "projectCode", "username"}) {
            order.addProperty(field, req.param(field));
        }
        order.addProperty("ctime", System.currentTimeMillis());
        return store.insert("payOrders", order);
    }

    private static double amount(Req req) {
        try {
            return Double.parseDouble(req.param("amount"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static List<JsonObject> receipts(Store store, String projectCode, String teamId, String sourceType, String type) {
        return store.filter("materialReceipts", r -> text(r, "projectCode").equals(projectCode) && matches(r, "teamId", teamId)
                && text(r, "sourceType").equals(sourceType) && text(r, "merchandiseType").equals(type));
    }

    private static boolean matches(JsonObject o, String field, String value) {
        return value == null || value.equals(text(o, field));
    }

    private static JsonArray gathers(Store store, Req req, String sourceType) {
        JsonArray list = new JsonArray();
        for (int type = 1; type <= 3; type++) {
            Set<String> shops = new LinkedHashSet<>(), categories = new LinkedHashSet<>();
            double total = 0;
            for (JsonObject receipt : receipts(store, req.param("projectCode"), req.param("teamId"), sourceType, type + "")) {
                if (receipt.has("shopId")) {
                    shops.add(text(receipt, "shopId"));
                }
                categories.add(text(receipt, "categoryId"));
                total += num(receipt, "actualPrice");
            }
            JsonObject gather = new JsonObject();
            gather.addProperty("merchandiseType", type);
            gather.addProperty("supplierNum", shops.size());
            gather.addProperty("totalPrice", total);
            gather.addProperty("categoryNum", categories.size());
            list.add(gather);
        }
        return list;
    }

    /** platform suppliers of a type in the project: delivered, paid (with paid orders) and owed */
    private static List<JsonObject> expend(Store store, String projectCode, String teamId, String type, String shopId) {
        Map<String, JsonObject> byShop = new LinkedHashMap<>();
        for (JsonObject receipt : receipts(store, projectCode, teamId, "1", type)) {
            JsonObject shop = store.find("supplierShops", "shopId", text(receipt, "shopId"));
            if (shop == null || !matches(receipt, "shopId", shopId)) {
                continue;
            }
            JsonObject row = byShop.computeIfAbsent(text(receipt, "shopId"), k -> {
                JsonObject created = shop.deepCopy();
                double paid = 0;
                for (JsonObject order : store.filter("payOrders", p -> "PAID".equals(text(p, "status")) && projectCode.equals(text(p, "projectCode"))
                        && text(shop, "supplierUserCode").equals(text(p, "targetUserCode")))) {
                    paid += num(order, "amount");
                }
                created.addProperty("currentHaspaid", paid);
                return created;
            });
            row.addProperty("currentTotal", num(row, "currentTotal") + num(receipt, "actualPrice"));
            row.addProperty("currentHaspaid", num(row, "currentHaspaid") + num(receipt, "paid"));
            row.addProperty("unpaidMoney", round(num(row, "currentTotal") - num(row, "currentHaspaid")));
        }
        return new ArrayList<>(byShop.values());
    }

    private static JsonObject group(String yearMonth, JsonObject first) {
        JsonObject group = new JsonObject();
        group.addProperty("yearMonth", yearMonth);
        group.add("merchandiseUnit", first.get("merchandiseUnit"));
        group.add("listVO2", new JsonArray());
        return group;
    }

    private static JsonObject finance(int teamCount, double payable, double paid) {
        JsonObject vo = new JsonObject();
        vo.addProperty("teamCount", teamCount);
        vo.addProperty("payable", payable);
        vo.addProperty("paid", paid);
        return vo;
    }

    private static void add(JsonObject vo, double payable, double paid) {
        vo.addProperty("payable", round(num(vo, "payable") + payable));
        vo.addProperty("paid", round(num(vo, "paid") + paid));
    }

    /** "yyyy年MM月" of a time, in the servers' zone */
    static String month(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(time));
    }

    private static long longParam(Req req, String name) {
        try {
            return Long.parseLong(req.param(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
