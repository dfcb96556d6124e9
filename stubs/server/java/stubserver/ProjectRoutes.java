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
            JsonObject p = store.find("teamProjects", "projectCode", req.path("projectCode"));
            if (p == null) {
                return error("项目不存在");
            }
            JsonObject time = new JsonObject();
            time.add("startTime", p.get("projectStart"));
            time.add("endTime", p.get("projectEnd"));
            return ok(time);
        });
        // ShixiaobaoApi2.getWorkerAllSalary -> WorkerGroupListModel: the team's workers for all months or one
        // ("yyyy年MM月"), with the team's sum
        s.route("GET", APP + "/store/teamFinance/workerAllSalary", req -> {
            String date = req.param("date") == null ? "" : req.param("date");
            List<JsonElement> rows = new ArrayList<>();
            double payable = 0, paid = 0;
            for (JsonObject r : relations(store, req.param("teamId"))) {
                if (req.param("userCode") != null && !req.param("userCode").equals(text(r, "userCode"))) {
                    continue;
                }
                JsonObject row = wage(store, r, date);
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
            for (JsonObject r : relations(store, req.path("teamId"))) {
                list.add(member(store, r));
            }
            return ok(list);
        });
        // ShixiaobaoApi2.getWorkerSalaryMembers -> SalaryListModel: what each worker is still owed
        s.route("GET", APP + "/workerSalary/members/{teamId}", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : relations(store, req.path("teamId"))) {
                JsonObject row = wage(store, r, "");
                JsonObject m = member(store, r);
                m.addProperty("payable", round(num(row, "receivableMoneySUM") - num(row, "receivedMoneySUM")));
                list.add(m);
            }
            return ok(list);
        });
        // ShixiaobaoApi.getRelationSalary -> SalaryForMonth: a worker's months, newest first
        s.route("GET", APP + "/store/teamFinance/relationSalary/{relationId}", req -> {
            List<JsonObject> months = store.filter("salaryMonths", m -> req.path("relationId").equals(text(m, "workerItemsRelationId")));
            newest(months, "realDate");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject m : months) {
                JsonObject row = new JsonObject();
                row.add("id", m.get("id"));
                row.add("realDate", m.get("realDate"));
                row.addProperty("receivableAmount", days(store, m, null));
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
            JsonObject order = order(store, req), t = team(store, req.param("teamId"));
            order.addProperty("targetUserCode", Store.nz(req.param("targetUserCode")).isEmpty() && t != null ? text(t, "teamUserCode") : req.param("targetUserCode"));
            return ok(text(order, "bizzSn"));
        });
        // ShixiaobaoApi2.getTeamIncome -> MoneyMgrTotalModel: the subcontract price (with adjustments) and
        // what the team has been paid of it; for the team leader or its affiliated unit
        s.route("GET", APP + "/teamSalary/income/{teamId}/{userCode}", req -> {
            JsonObject t = team(store, req.path("teamId"));
            if (t == null || !(req.path("userCode").equals(text(t, "teamUserCode")) || units(t).contains(req.path("userCode")))) {
                return error("没有该班组的收入");
            }
            JsonObject data = new JsonObject();
            data.addProperty("payable", price(store, t));
            data.addProperty("paid", num(t, "incomePaid"));
            return ok(data);
        });
        // ShixiaobaoApi2.getTeamFinance -> MoneyMgrModel and ShixiaobaoApi.getTeamFinance -> FinancialSummary
        s.route("GET", APP + "/teamSituation/finance/{teamId}/{projectCode}", req -> {
            JsonObject t = team(store, req.path("teamId"));
            if (t == null || !req.path("projectCode").equals(text(t, "projectCode"))) {
                return error("班组不存在");
            }
            JsonObject man = finance(0, 0, 0);
            double time = 0;
            for (JsonObject r : relations(store, text(t, "teamId"))) {
                JsonObject row = wage(store, r, "");
                add(man, num(row, "receivableMoneySUM"), num(row, "receivedMoneySUM"));
                time += num(row, "workTimeSUM");
            }
            man.addProperty("workerCount", relations(store, text(t, "teamId")).size());
            man.addProperty("workTimeSum", time);
            JsonObject data = new JsonObject();
            data.add("manFinanceVO", man);
            String[] names = {"materialFinanceVO", "facilitiesFinanceVO", "equipmentFinanceVO"};
            for (int type = 1; type <= 3; type++) {
                JsonObject vo = finance(0, 0, 0);
                List<JsonObject> shops = expend(store, text(t, "projectCode"), text(t, "teamId"), type + "", null);
                for (JsonObject shop : shops) {
                    add(vo, num(shop, "currentTotal"), num(shop, "currentHaspaid"));
                }
                vo.addProperty("supplierCount", shops.size());
                data.add(names[type - 1], vo);
            }
            data.add("teamFinanceVO", finance(1, price(store, t), num(t, "incomePaid")));
            data.addProperty("subcontractPrice", price(store, t));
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
            for (JsonObject r : receipts(store, req.param("projectCode"), req.param("teamId"), req.param("sourceType"), req.param("merchandiseType"))) {
                if (!text(r, "categoryName").contains(name)) {
                    continue;
                }
                JsonObject c = byCategory.computeIfAbsent(text(r, "categoryId"), k -> {
                    JsonObject o = new JsonObject();
                    o.add("categoryId", r.get("categoryId"));
                    o.add("categoryName", r.get("categoryName"));
                    o.add("merchandiseUnit", r.get("merchandiseUnit"));
                    return o;
                });
                c.addProperty("quantity", num(c, "quantity") + num(r, "quantity"));
                c.addProperty("totalPrice", num(c, "totalPrice") + num(r, "actualPrice"));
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
            for (JsonObject r : list) {
                total += num(r, "actualPrice");
                JsonObject m = byMonth.computeIfAbsent(month((long) num(r, "receptionAt")), k -> group(k, r));
                m.addProperty("subTotal", num(m, "subTotal") + num(r, "actualPrice"));
                m.addProperty("subQuantity", num(m, "subQuantity") + num(r, "quantity"));
            }
            JsonObject data = req.page(list, 10);
            JsonArray groups = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("list")) {
                JsonObject m = byMonth.get(month((long) num(e.getAsJsonObject(), "receptionAt")));
                if (m.getAsJsonArray("listVO2").size() == 0) {
                    m.add("pages", data.get("pages"));
                    groups.add(m);
                }
                m.getAsJsonArray("listVO2").add(e);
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
                    JsonObject o = new JsonObject();
                    o.add("shopId", shop.get("shopId"));
                    o.add("shopName", shop.get("shopName"));
                    list.add(o);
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
        for (JsonObject p : list) {
            JsonObject row = p.deepCopy();
            row.remove("affiliatedUnits");
            List<String> names = new ArrayList<>();
            for (JsonElement u : p.has("affiliatedUnits") ? p.getAsJsonArray("affiliatedUnits") : new JsonArray()) {
                names.add(text(u.getAsJsonObject(), "affiliatedUnitsName"));
            }
            row.addProperty("affiliatedUnitsName", String.join("、", names));
            row.addProperty("affiliatedUnitsCode", String.join(",", units(p)));
            rows.add(row);
        }
        return ok(req.page(rows, 10));
    }

    private static Set<String> units(JsonObject project) {
        Set<String> codes = new LinkedHashSet<>();
        for (JsonElement u : project.has("affiliatedUnits") ? project.getAsJsonArray("affiliatedUnits") : new JsonArray()) {
            codes.add(text(u.getAsJsonObject(), "affiliatedUnitsCode"));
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
        JsonObject m = new JsonObject();
        m.add("userCode", relation.get("userCode"));
        m.addProperty("realName", profile == null ? "" : text(profile, "realName"));
        m.addProperty("headIconURL", profile == null ? "" : text(profile, "headIconUrl"));
        return m;
    }

    /** a worker's wages in a team: all months, or the month "yyyy年MM月"; paid wage orders count as received */
    private static JsonObject wage(Store store, JsonObject relation, String date) {
        JsonObject row = member(store, relation);
        row.add("workerItemsRelationId", relation.get("relationId"));
        double time = 0, receivable = 0, received = 0;
        for (JsonObject m : store.filter("salaryMonths", m -> text(relation, "relationId").equals(text(m, "workerItemsRelationId")))) {
            if (date.isEmpty() || date.equals(month((long) num(m, "realDate")))) {
                JsonArray list = new JsonArray();
                receivable += days(store, m, list);
                received += num(m, "receivedMoney");
                for (JsonElement d : list) {
                    time += num(d.getAsJsonObject(), "workTime");
                }
            }
        }
        if (date.isEmpty()) {
            for (JsonObject o : store.filter("payOrders", o -> "PAID".equals(text(o, "status")) && o.has("items")
                    && text(relation, "teamId").equals(text(o, "teamId")))) {
                for (JsonElement i : o.getAsJsonArray("items")) {
                    if (text(relation, "userCode").equals(text(i.getAsJsonObject(), "userCode"))) {
                        received += num(i.getAsJsonObject(), "amount");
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
        for (JsonObject d : store.filter("salaryDays", d -> text(month, "id").equals(text(d, "workerSalaryMonthId")))) {
            double salary = round(num(d, "workTime") * num(d, "unitSalary"));
            sum += salary;
            if (list != null) {
                JsonObject day = d.deepCopy();
                day.addProperty("actualSalary", salary);
                list.add(day);
            }
        }
        return round(sum);
    }

    private static JsonObject order(Store store, Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("bizzSn", "LB" + store.newId());
        o.addProperty("bizzSys", "LABOR");
        o.addProperty("status", "UNPAID");
        o.addProperty("payerUserCode", req.header("userCode"));
        o.addProperty("amount", amount(req));
        for (String f : new String[]{"tradeType", "tradeMemo", "roleId", "teamId", "projectCode", "username"}) {
            o.addProperty(f, req.param(f));
        }
        o.addProperty("ctime", System.currentTimeMillis());
        return store.insert("payOrders", o);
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
            for (JsonObject r : receipts(store, req.param("projectCode"), req.param("teamId"), sourceType, type + "")) {
                if (r.has("shopId")) {
                    shops.add(text(r, "shopId"));
                }
                categories.add(text(r, "categoryId"));
                total += num(r, "actualPrice");
            }
            JsonObject o = new JsonObject();
            o.addProperty("merchandiseType", type);
            o.addProperty("supplierNum", shops.size());
            o.addProperty("totalPrice", total);
            o.addProperty("categoryNum", categories.size());
            list.add(o);
        }
        return list;
    }

    /** platform suppliers of a type in the project: delivered, paid (with paid orders) and owed */
    private static List<JsonObject> expend(Store store, String projectCode, String teamId, String type, String shopId) {
        Map<String, JsonObject> byShop = new LinkedHashMap<>();
        for (JsonObject r : receipts(store, projectCode, teamId, "1", type)) {
            JsonObject shop = store.find("supplierShops", "shopId", text(r, "shopId"));
            if (shop == null || !matches(r, "shopId", shopId)) {
                continue;
            }
            JsonObject o = byShop.computeIfAbsent(text(r, "shopId"), k -> {
                JsonObject c = shop.deepCopy();
                double paid = 0;
                for (JsonObject p : store.filter("payOrders", p -> "PAID".equals(text(p, "status")) && projectCode.equals(text(p, "projectCode"))
                        && text(shop, "supplierUserCode").equals(text(p, "targetUserCode")))) {
                    paid += num(p, "amount");
                }
                c.addProperty("currentHaspaid", paid);
                return c;
            });
            o.addProperty("currentTotal", num(o, "currentTotal") + num(r, "actualPrice"));
            o.addProperty("currentHaspaid", num(o, "currentHaspaid") + num(r, "paid"));
            o.addProperty("unpaidMoney", round(num(o, "currentTotal") - num(o, "currentHaspaid")));
        }
        return new ArrayList<>(byShop.values());
    }

    private static JsonObject group(String yearMonth, JsonObject first) {
        JsonObject m = new JsonObject();
        m.addProperty("yearMonth", yearMonth);
        m.add("merchandiseUnit", first.get("merchandiseUnit"));
        m.add("listVO2", new JsonArray());
        return m;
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

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
