// Stand-in (stubs/): not the real servers. The mall (shopping host): goods, purchase list, orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

final class MallRoutes {
    private static final String SHOPPING = "/ios/shopping";

    private MallRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        s.route("GET", SHOPPING + "/homepage", req -> {
            String type = req.param("categoryType");
            JsonObject data = new JsonObject();
            data.add("bannerVO", arr(store.filter("mallBanners", o -> true)));
            data.add("categoryVO", arr(store.filter("mallCategories", o -> o.get("parentId").getAsInt() == 0 && type.equals(Store.text(o, "type")))));
            JsonObject rec = req.page(goods(store, "merchandiseType", type), 10);
            data.add("recommendVO", rec);
            return ok(data);
        });
        s.route("GET", SHOPPING + "/category/level2/{type}", req -> ok(arr(store.filter("mallCategories",
                o -> o.get("parentId").getAsInt() == 0 && req.path("type").equals(Store.text(o, "type"))))));
        s.route("GET", SHOPPING + "/category/leaf/{id}", req -> ok(arr(store.filter("mallCategories", o -> req.path("id").equals(Store.text(o, "parentId"))))));
        s.route("GET", SHOPPING + "/search", req -> {
            String name = req.param("name");
            if (name != null && !name.isEmpty() && store.filter("mallSearchHistory", o -> name.equals(Store.text(o, "historyName"))
                    && userCode(req).equals(Store.text(o, "userCode"))).isEmpty()) {
                JsonObject history = new JsonObject();
                history.addProperty("userCode", userCode(req));
                history.addProperty("historyType", req.param("merchandiseType"));
                history.addProperty("historyName", name);
                store.insert("mallSearchHistory", history);
            }
            List<JsonObject> found = store.filter("mallGoods", o -> matches(store, o, req));
            JsonObject data = new JsonObject();
            String shopId = req.param("shopId");
            if (shopId != null) {
                JsonObject shop = store.find("mallShops", "id", shopId).deepCopy();
                shop.addProperty("merchandiseNum", found.size());
                shop.addProperty("isFavourite", favourite(store, req, "Shop", shopId) == null ? 2 : 1);
                data.add("shopVO", shop);
            }
            data.add("mrchandiseVOPage", req.page(new ArrayList<>(found), 10));
            return ok(data);
        });
        s.route("GET", SHOPPING + "/search/entry", req -> {
            JsonObject data = new JsonObject();
            data.add("historyList", arr(store.filter("mallSearchHistory", o -> userCode(req).equals(Store.text(o, "userCode"))
                    && req.param("historyType").equals(Store.text(o, "historyType")))));
            JsonObject rec = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement goods : goods(store, "merchandiseType", req.param("categoryId"))) {
                JsonObject title = new JsonObject();
                title.addProperty("title", Store.text(goods.getAsJsonObject(), "name"));
                list.add(title);
            }
            rec.add("list", list);
            data.add("recommendVOList", rec);
            return ok(data);
        });
        s.route("DELETE", SHOPPING + "/search", req -> {
            for (JsonObject history : store.filter("mallSearchHistory", o -> userCode(req).equals(Store.text(o, "userCode"))
                    && req.param("historyType").equals(Store.text(o, "historyType")))) {
                store.list("mallSearchHistory").remove(history);
            }
            return ok("删除成功");
        });
        s.route("GET", SHOPPING + "/merchandise/merchandise/{id}", req -> {
            JsonObject goods = store.find("mallGoods", "id", req.path("id"));
            if (goods == null) {
                return error("商品不存在");
            }
            JsonObject merchandise = goods.deepCopy();
            merchandise.addProperty("isFavourite", favourite(store, req, "Merchandise", req.path("id")) == null ? 2 : 1);
            JsonObject data = new JsonObject();
            data.add("shop", store.find("mallShops", "id", Store.text(goods, "shopId")));
            data.add("merchandise", merchandise);
            return ok(data);
        });
        s.route("POST", SHOPPING + "/favourite", req -> {
            if (favourite(store, req, req.param("type"), req.param("itemId")) != null) {
                return error("已收藏");
            }
            JsonObject favourite = new JsonObject();
            favourite.addProperty("userCode", userCode(req));
            favourite.addProperty("type", req.param("type"));
            favourite.addProperty("itemId", req.param("itemId"));
            favourite.addProperty("buyType", req.param("buyType"));
            store.insert("mallFavourites", favourite);
            return ok(favourite.get("id"));
        });
        s.route("DELETE", SHOPPING + "/favourite", req -> {
            JsonObject favourite = favourite(store, req, req.param("type"), req.param("itemId"));
            if (favourite == null) {
                return error("未收藏");
            }
            store.list("mallFavourites").remove(favourite);
            return ok("取消成功");
        });
        s.route("GET", SHOPPING + "/condition/shopFriendproject", req -> ok(arr(store.filter("mallProjects", o -> userCode(req).equals(Store.text(o, "userCode"))))));
        s.route("GET", SHOPPING + "/merchandisePrice", req -> ok(arr(store.filter("mallSpecs",
                o -> req.param("merchandiseId").equals(Store.text(o, "merchandiseId")) && req.param("priceType").equals(Store.text(o, "type"))))));
        s.route("POST", SHOPPING + "/purchaseOrder", req -> {
            JsonObject body = req.json().getAsJsonObject();
            for (JsonElement element : body.getAsJsonArray("list")) {
                JsonObject line = element.getAsJsonObject();
                JsonObject inCart = cartLine(store, req, line.get("mpId").getAsString(), Store.text(body, "projectCode"));
                if (inCart != null) {
                    inCart.addProperty("quantity", inCart.get("quantity").getAsInt() + line.get("quantity").getAsInt());
                    continue;
                }
                inCart = new JsonObject();
                inCart.addProperty("cartId", store.newId());
                inCart.addProperty("buyerCode", userCode(req));
                for (String field : new String[]{"shopId", "merchandiseId", "merchandiseType", "projectCode"}) {
                    inCart.add(field, body.get(field));
                }
                inCart.add("mpId", line.get("mpId"));
                inCart.add("type", line.get("type"));
                inCart.add("quantity", line.get("quantity"));
                store.insert("mallCart", inCart);
            }
            return ok("添加成功");
        });
        s.route("GET", SHOPPING + "/purchaseOrder", req -> {
            String projectCode = req.param("projectCode");
            List<JsonObject> lines = store.filter("mallCart", o -> userCode(req).equals(Store.text(o, "buyerCode"))
                    && eq(req.param("shopType"), o, "merchandiseType") && eq(req.param("type"), o, "type")
                    && (projectCode == null || projectCode.isEmpty() || projectCode.equals(Store.text(o, "projectCode"))));
            JsonObject data = new JsonObject();
            JsonArray projects = new JsonArray();
            for (JsonObject project : store.filter("mallProjects", o -> userCode(req).equals(Store.text(o, "userCode")))) {
                projects.add(project);
            }
            data.add("projectList", projects);
            JsonArray shops = new JsonArray();
            for (JsonObject line : lines) {
                JsonObject shop = null;
                for (JsonElement existing : shops) {
                    if (existing.getAsJsonObject().get("shopId").getAsString().equals(Store.text(line, "shopId"))) {
                        shop = existing.getAsJsonObject();
                    }
                }
                if (shop == null) {
                    shop = new JsonObject();
                    shop.add("shopId", line.get("shopId"));
                    shop.addProperty("shopName", Store.text(store.find("mallShops", "id", Store.text(line, "shopId")), "shopName"));
                    shop.add("type", line.get("type"));
                    shop.add("merchandiseList", new JsonArray());
                    shops.add(shop);
                }
                JsonObject goods = null;
                for (JsonElement existing : shop.getAsJsonArray("merchandiseList")) {
                    if (existing.getAsJsonObject().get("merchandiseId").getAsString().equals(Store.text(line, "merchandiseId"))) {
                        goods = existing.getAsJsonObject();
                    }
                }
                if (goods == null) {
                    JsonObject goodsRecord = store.find("mallGoods", "id", Store.text(line, "merchandiseId"));
                    goods = new JsonObject();
                    goods.add("merchandiseId", line.get("merchandiseId"));
                    goods.add("merchandiseName", goodsRecord.get("name"));
                    goods.add("imgUrl", goodsRecord.get("imgUrl"));
                    goods.add("skuList", new JsonArray());
                    shop.getAsJsonArray("merchandiseList").add(goods);
                }
                JsonObject spec = store.find("mallSpecs", "id", Store.text(line, "mpId"));
                JsonObject sku = new JsonObject();
                sku.add("cartId", line.get("cartId"));
                sku.add("mpId", line.get("mpId"));
                sku.add("attribute", spec.get("attribute"));
                sku.add("price", spec.get(line.get("type").getAsInt() == 2 ? "actualRentPrice" : "actualPrice"));
                sku.add("quantity", line.get("quantity"));
                goods.getAsJsonArray("skuList").add(sku);
            }
            data.addProperty("sum", lines.size());
            data.add("list", shops);
            return ok(data);
        });
        s.route("PUT", SHOPPING + "/purchaseOrder", req -> {
            for (JsonElement edited : req.json().getAsJsonObject().getAsJsonArray("list")) {
                JsonObject line = store.find("mallCart", "cartId", Store.text(edited.getAsJsonObject(), "cartId"));
                if (line != null) {
                    line.add("quantity", edited.getAsJsonObject().get("quantity"));
                }
            }
            return ok("修改成功");
        });
        s.route("PUT", SHOPPING + "/purchaseOrder/project", req -> {
            JsonObject body = req.json().getAsJsonObject();
            for (JsonObject line : store.filter("mallCart", o -> userCode(req).equals(Store.text(o, "buyerCode")) && eq(Store.text(body, "merchandiseId"), o, "merchandiseId")
                    && eq(Store.text(body, "sourceProjectCode"), o, "projectCode") && eq(Store.text(body, "type"), o, "type"))) {
                JsonObject same = cartLine(store, req, Store.text(line, "mpId"), Store.text(body, "targetProjectCode"));
                if (same == null) {
                    line.add("projectCode", body.get("targetProjectCode"));
                } else {
                    same.addProperty("quantity", same.get("quantity").getAsInt() + line.get("quantity").getAsInt());
                    store.list("mallCart").remove(line);
                }
            }
            return ok("修改成功");
        });
        s.route("PUT", SHOPPING + "/purchaseOrder/delete", req -> {
            for (JsonElement line : req.json().getAsJsonObject().getAsJsonArray("list")) {
                store.remove("mallCart", "cartId", Store.text(line.getAsJsonObject(), "cartId"));
            }
            return ok("删除成功");
        });
        s.route("DELETE", SHOPPING + "/purchaseOrder/all", req -> {
            for (JsonObject line : store.filter("mallCart", o -> userCode(req).equals(Store.text(o, "buyerCode")))) {
                store.list("mallCart").remove(line);
            }
            return ok("删除成功");
        });
        s.route("POST", SHOPPING + "/order/confirm/preparation", req -> {
            JsonObject body = req.json().getAsJsonObject();
            JsonArray lines = body.getAsJsonArray("list");
            if (lines == null || lines.size() == 0) {
                return error("请选择商品");
            }
            JsonObject project = store.find("mallProjects", "projectCode", Store.text(body, "projectCode"));
            JsonObject common = new JsonObject();
            int buyType = Integer.parseInt(Store.text(body, "buyType"));
            common.addProperty("buyType", buyType);
            common.addProperty("isCooperation", "1");
            common.addProperty("buyerCompanyName", Store.text(project, "companyName"));
            common.addProperty("projectName", Store.text(project, "projectName"));
            common.addProperty("projectCode", Store.text(project, "projectCode"));
            common.addProperty("receiverName", Store.text(project, "receiverName"));
            common.addProperty("receiverAddress", Store.text(project, "receiverAddress"));
            JsonArray orders = new JsonArray();
            double total = 0;
            for (JsonElement element : lines) {
                JsonObject line = element.getAsJsonObject();
                JsonObject order = null;
                for (JsonElement existing : orders) {
                    if (existing.getAsJsonObject().get("shopId").getAsString().equals(Store.text(line, "shopId"))) {
                        order = existing.getAsJsonObject();
                    }
                }
                if (order == null) {
                    order = new JsonObject();
                    order.add("shopId", line.get("shopId"));
                    order.addProperty("buyType", buyType);
                    order.addProperty("shopName", Store.text(store.find("mallShops", "id", Store.text(line, "shopId")), "shopName"));
                    order.addProperty("actualPrice", 0.0);
                    order.add("merchandiseMessageList", new JsonArray());
                    orders.add(order);
                }
                JsonObject goods = store.find("mallGoods", "id", Store.text(line, "merchandiseId"));
                JsonObject spec = store.find("mallSpecs", "id", Store.text(line, "mpId"));
                double price = spec.get(buyType == 2 ? "actualRentPrice" : "actualPrice").getAsDouble();
                int qty = line.get("quantity").getAsInt();
                JsonObject attr = new JsonObject();
                attr.add("attribute", spec.get("attribute"));
                attr.addProperty("quantity", qty);
                attr.addProperty("actualPrice", price);
                attr.add("mpId", spec.get("id"));
                JsonObject merchandise = new JsonObject();
                merchandise.add("merchandiseId", goods.get("id"));
                merchandise.add("merchandiseName", goods.get("name"));
                merchandise.add("imgUrl", goods.get("imgUrl"));
                JsonArray attrs = new JsonArray();
                attrs.add(attr);
                merchandise.add("attributeMessageList", attrs);
                order.getAsJsonArray("merchandiseMessageList").add(merchandise);
                order.addProperty("actualPrice", order.get("actualPrice").getAsDouble() + price * qty);
                total += price * qty;
            }
            common.addProperty("totalPrice", total);
            JsonObject data = new JsonObject();
            data.add("orderCommonMessageVo", common);
            data.add("orderPayMessageVo", new JsonObject());
            data.add("teamMessageVoList", arr(store.filter("mallTeams", o -> Store.text(project, "projectCode").equals(Store.text(o, "projectCode")))));
            data.add("orderMessageList", orders);
            return ok(data);
        });
        s.route("POST", SHOPPING + "/order/confirm", req -> ok(place(store, req)));
        s.route("PUT", SHOPPING + "/order/confirm", req -> {
            JsonObject data = req.json().getAsJsonObject();
            for (JsonElement message : data.getAsJsonArray("orderMessageList")) {
                JsonObject order = order(store, req, Store.text(message.getAsJsonObject(), "id"));
                if (order == null || order.get("finishStatus").getAsInt() != 1) {
                    return error("订单不能挂账");
                }
                order.addProperty("payType", 2);
                order.addProperty("finishStatus", 2);
            }
            return ok(data);
        });
        s.route("GET", SHOPPING + "/order/projectManager", req -> orders(store, req));
        s.route("GET", SHOPPING + "/order/constructionCompany", req -> orders(store, req));
        s.route("GET", SHOPPING + "/order/order/{id}", req -> {
            JsonObject order = order(store, req, req.path("id"));
            return order == null ? error("订单不存在") : ok(detail(order));
        });
        s.route("GET", SHOPPING + "/order/ids", req -> {
            JsonObject order = order(store, req, String.valueOf(req.param("ids")).split(",")[0]);
            return order == null ? error("订单不存在") : ok(detail(order));
        });
        s.route("PUT", SHOPPING + "/order/cancel", req -> {
            JsonObject order = order(store, req, req.param("id"));
            if (order == null || order.get("finishStatus").getAsInt() != 1 && order.get("finishStatus").getAsInt() != 2) {
                return error("订单不能取消");
            }
            closeOrder(order);
            return ok("取消成功");
        });
        s.route("DELETE", SHOPPING + "/order/personal/{id}", req -> {
            JsonObject order = order(store, req, req.path("id"));
            if (order == null || order.get("finishStatus").getAsInt() != 0 && order.get("finishStatus").getAsInt() != 4) {
                return error("订单不能删除");
            }
            store.list("mallOrders").remove(order);
            return ok("删除成功");
        });
        s.route("POST", SHOPPING + "/order/creditPay", req -> {
            JsonObject order = store.find("mallOrders", "orderSn", Store.text(req.json().getAsJsonObject(), "orderSn"));
            if (order == null) {
                return error("订单不存在");
            }
            order.addProperty("payType", 2);
            return ok(payOrder(store, order));
        });
        s.route("GET", SHOPPING + "/merchantCategory/{shopId}", req -> {
            JsonArray groups = new JsonArray();
            for (JsonObject goods : store.filter("mallGoods", o -> req.path("shopId").equals(Store.text(o, "shopId")))) {
                JsonObject leaf = store.find("mallCategories", "id", Store.text(goods, "categoryId"));
                JsonObject top = "0".equals(Store.text(leaf, "parentId")) ? leaf : store.find("mallCategories", "id", Store.text(leaf, "parentId"));
                JsonObject group = null;
                for (JsonElement existing : groups) {
                    group = Store.text(top, "name").equals(Store.text(existing.getAsJsonObject(), "parentCategoryName")) ? existing.getAsJsonObject() : group;
                }
                if (group == null) {
                    group = new JsonObject();
                    group.add("parentCategoryName", top.get("name"));
                    group.add("list", new JsonArray());
                    groups.add(group);
                }
                JsonObject category = new JsonObject();
                category.add("categoryId", leaf.get("id"));
                category.add("categoryName", leaf.get("name"));
                if (!group.getAsJsonArray("list").contains(category)) {
                    group.getAsJsonArray("list").add(category);
                }
            }
            return ok(groups);
        });
        s.route("GET", SHOPPING + "/merchandise/filter/temp", req -> ok(req.page(new ArrayList<>(store.filter("mallCategories",
                o -> req.param("parentId").equals(Store.text(o, "parentId")))), 20)));
        s.route("GET", SHOPPING + "/favorite", req -> {
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject favourite : store.filter("mallFavourites", o -> userCode(req).equals(Store.text(o, "userCode")) && req.param("type").equals(Store.text(o, "type")))) {
                JsonObject item = new JsonObject(), target = store.find("Shop".equals(req.param("type")) ? "mallShops" : "mallGoods", "id", Store.text(favourite, "itemId"));
                if (target == null) {
                    continue;
                }
                if ("Shop".equals(req.param("type"))) {
                    item = target.deepCopy();
                    item.add("isMerchants", item.get("isMerchant"));
                    item.addProperty("favoriteQuantity", store.filter("mallFavourites", o -> "Shop".equals(Store.text(o, "type")) && Store.text(favourite, "itemId").equals(Store.text(o, "itemId"))).size());
                } else {
                    for (String field : new String[]{"id", "name", "soldQuantity", "buyType"}) {
                        item.add(field, target.get(field));
                    }
                    item.add("photoPath", target.get("imgUrl"));
                    item.add("price", target.get("defaultPrice"));
                }
                items.add(item);
            }
            return ok(req.page(items, 10));
        });
        s.route("DELETE", SHOPPING + "/favorite", req -> {
            List<String> ids = java.util.Arrays.asList(req.param("ids").split(","));
            List<JsonObject> gone = store.filter("mallFavourites", o -> userCode(req).equals(Store.text(o, "userCode")) && ids.contains(Store.text(o, "itemId")));
            if (gone.isEmpty()) {
                return error("未收藏");
            }
            gone.forEach(store.list("mallFavourites")::remove);
            return ok("删除成功");
        });
        s.route("POST", SHOPPING + "/purchaseOrder/favourite", req -> {
            for (JsonElement element : req.json().getAsJsonObject().getAsJsonArray("param")) {
                JsonObject line = element.getAsJsonObject();
                if (favourite(store, req, Store.text(line, "type"), Store.text(line, "itemId")) == null) {
                    JsonObject favourite = new JsonObject();
                    favourite.addProperty("userCode", userCode(req));
                    for (String field : new String[]{"type", "itemId", "buyType"}) {
                        favourite.addProperty(field, Store.text(line, field));
                    }
                    store.insert("mallFavourites", favourite);
                }
                store.remove("mallCart", "cartId", Store.text(line, "cartId"));
            }
            return ok("收藏成功");
        });
        s.route("GET", SHOPPING + "/cooperate/project", req -> ok(arr(store.filter("mallProjects", o -> userCode(req).equals(Store.text(o, "userCode"))))));
        s.route("GET", SHOPPING + "/cooperate/team", req -> ok(arr(store.filter("mallTeams", o -> eq(req.param("projectCode"), o, "projectCode")))));
        s.route("GET", SHOPPING + "/cooperate/shop", req -> {
            JsonArray shops = new JsonArray();
            for (JsonObject partner : store.filter("mallPartners", o -> userCode(req).equals(Store.text(o, "userCode"))
                    && eq(req.param("projectCode"), o, "projectCode") && eq(req.param("teamId"), o, "teamId"))) {
                JsonObject shop = store.find("mallShops", "id", Store.text(partner, "shopId")).deepCopy();
                JsonArray projects = new JsonArray();
                projects.add(store.find("mallProjects", "projectCode", Store.text(partner, "projectCode")));
                shop.add("projectDtoList", projects);
                shops.add(shop);
            }
            return ok(shops);
        });
        for (String path : new String[]{"projectInfoByTeam", "projectInfoByManager", "projectInfoByCompany", "projectInfoByUnitCodeOrTeamUserCode"}) {
            s.route("GET", SHOPPING + "/userCenter/" + path, req -> {
                JsonArray list = new JsonArray();
                // A unit may name one of its teams (userCode header) to get that team's projects.
                String who = store.filter("mallUnitTeams", o -> userCode(req).equals(Store.text(o, "unitCode"))
                        && String.valueOf(req.header("userCode")).equals(Store.text(o, "teamUserCode"))).isEmpty() ? userCode(req) : req.header("userCode");
                for (JsonObject project : store.filter("mallProjects", o -> who.equals(Store.text(o, "userCode")))) {
                    JsonObject info = new JsonObject();
                    info.add("projectCode", project.get("projectCode"));
                    info.add("projectName", project.get("projectName"));
                    info.add("constructionUnit", project.get("companyName"));
                    JsonObject team = store.find("mallTeams", "projectCode", Store.text(project, "projectCode"));
                    info.addProperty("teamName", Store.text(team == null ? project : team, "teamName"));
                    list.add(info);
                }
                return ok(list);
            });
        }
        s.route("GET", SHOPPING + "/userCenter/teamInfoByUnitCode", req -> ok(arr(store.filter("mallUnitTeams", o -> userCode(req).equals(Store.text(o, "unitCode"))))));
        for (String path : new String[]{"team", "manager"}) {
            s.route("GET", SHOPPING + "/userCenter/" + path, req -> {
                JsonObject profile = store.find("profiles", "userCode", userCode(req));
                if (profile == null) {
                    return error("用户不存在");
                }
                JsonObject data = new JsonObject();
                for (String field : new String[]{"realName", "headIconUrl", "phoneNumber", "idcardNum", "sex", "stayYear"}) {
                    data.add(field, profile.get(field));
                }
                data.addProperty("userRole", "team".equals(path) ? "班组承包人" : "项目经理");
                return ok(data);
            });
        }
        s.route("GET", SHOPPING + "/userCenter/companyUserInfo", req -> {
            JsonObject company = store.find("companies", "userCode", userCode(req));
            return company == null ? error("公司不存在") : ok(company);
        });
    }

    /** The goods page of HostConfig.getStoreUrl() (store.html?id=GOODS) in MallGoodsDetailActivity: the supply area, links to its bridge (Android). */
    static String storePage(Store store, String id) {
        JsonObject goods = store.find("mallGoods", "id", id);
        return goods == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h3>" + Store.text(goods, "name") + "</h3><p>供货区域: <a href=\"#\" onclick=\"Android.showAddress(); return false\">" + Store.text(goods, "supplyAreas") + "</a></p>"
                + "<p><a href=\"#\" onclick=\"Android.showDialog(); return false\">联系商家</a> <a href=\"#\" onclick=\"Android.gotoShop(); return false\">进入店铺</a></p></body></html>";
    }

    private static String userCode(Req req) {
        return req.session.userCode != null ? req.session.userCode : String.valueOf(req.header("userCode"));
    }

    private static boolean eq(String want, JsonObject o, String field) {
        return want == null || want.isEmpty() || want.equals(Store.text(o, field));
    }

    private static JsonArray arr(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static List<JsonElement> goods(Store store, String field, String value) {
        return new ArrayList<>(store.filter("mallGoods", o -> eq(value, o, field)));
    }

    private static boolean matches(Store store, JsonObject goods, Req req) {
        String categoryId = req.param("categoryId");
        JsonObject category = categoryId == null ? null : store.find("mallCategories", "id", Store.text(goods, "categoryId"));
        String name = req.param("name");
        String top = req.param("topPrice");
        String bottom = req.param("bottomPrice");
        double price = goods.get("defaultPrice").getAsDouble();
        return eq(req.param("merchandiseType"), goods, "merchandiseType") && eq(req.param("shopId"), goods, "shopId")
                && (categoryId == null || categoryId.equals(Store.text(goods, "categoryId")) || category != null && categoryId.equals(Store.text(category, "parentId")))
                && (name == null || Store.text(goods, "name").contains(name))
                && (req.param("buyType") == null || Store.text(goods, "buyType").equals("3") || eq(req.param("buyType"), goods, "buyType"))
                && (top == null || price <= Double.parseDouble(top)) && (bottom == null || price >= Double.parseDouble(bottom))
                && (req.param("supplyCityCodes") == null || Store.text(goods, "supplyCityCodes").contains(req.param("supplyCityCodes")));
    }

    private static JsonObject favourite(Store store, Req req, String type, String itemId) {
        List<JsonObject> found = store.filter("mallFavourites", o -> userCode(req).equals(Store.text(o, "userCode"))
                && String.valueOf(type).equals(Store.text(o, "type")) && String.valueOf(itemId).equals(Store.text(o, "itemId")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonObject cartLine(Store store, Req req, String mpId, String project) {
        List<JsonObject> found = store.filter("mallCart", o -> userCode(req).equals(Store.text(o, "buyerCode"))
                && mpId.equals(Store.text(o, "mpId")) && String.valueOf(project).equals(Store.text(o, "projectCode")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Turns the confirmed order into stored orders (payType 1) and one pay order for their total, left unpaid. */
    private static JsonObject place(Store store, Req req) {
        JsonObject data = req.json().getAsJsonObject();
        JsonObject common = data.getAsJsonObject("orderCommonMessageVo");
        JsonArray list = data.getAsJsonArray("orderMessageList");
        double total = 0;
        for (JsonElement element : list) {
            JsonObject msg = element.getAsJsonObject();
            JsonObject order = new JsonObject();
            long id = store.newId();
            order.addProperty("id", id);
            order.addProperty("orderSn", "MO" + id);
            order.addProperty("buyerCode", userCode(req));
            order.addProperty("finishStatus", 1);
            order.addProperty("payType", 1);
            order.addProperty("createdAt", System.currentTimeMillis());
            order.addProperty("projectCode", Store.text(store.find("mallProjects", "projectName", Store.text(common, "projectName")), "projectCode"));
            for (String field : new String[]{"projectName", "receiverName", "receiverAddress", "isCooperation", "teamId"}) {
                order.add(field, common.get(field));
            }
            order.addProperty("payCompanyName", Store.text(common, "buyerCompanyName"));
            for (String field : new String[]{"buyType", "shopName", "actualPrice", "arrivalsTime", "merchandiseMessageList"}) {
                order.add(field, msg.get(field));
            }
            JsonObject shop = store.find("mallShops", "shopName", Store.text(msg, "shopName"));
            order.add("shopId", shop.get("id"));
            order.add("shopPhone", shop.get("contactWay"));
            order.add("sellerUserCode", shop.get("sellerUserCode"));
            order.addProperty("merchandiseType", Store.text(store.find("mallGoods", "name",
                    Store.text(msg.getAsJsonArray("merchandiseMessageList").get(0).getAsJsonObject(), "merchandiseName")), "merchandiseType"));
            store.insert("mallOrders", order);
            msg.addProperty("id", String.valueOf(id));
            total += order.get("actualPrice").getAsDouble();
            for (JsonElement merchandise : msg.getAsJsonArray("merchandiseMessageList")) {
                String goodsId = Store.text(store.find("mallGoods", "name", Store.text(merchandise.getAsJsonObject(), "merchandiseName")), "id");
                for (JsonObject line : store.filter("mallCart", x -> userCode(req).equals(Store.text(x, "buyerCode")) && goodsId.equals(Store.text(x, "merchandiseId"))
                        && Store.text(order, "projectCode").equals(Store.text(x, "projectCode")))) {
                    store.list("mallCart").remove(line);
                }
            }
        }
        JsonObject pay = new JsonObject();
        String sn = payOrder(store, store.find("mallOrders", "id", Store.text(list.get(0).getAsJsonObject(), "id")));
        store.find("payOrders", "bizzSn", sn).addProperty("amount", total);
        pay.addProperty("bizzSn", sn);
        pay.addProperty("payType", "1");
        data.add("orderPayMessageVo", pay);
        return data;
    }

    private static String payOrder(Store store, JsonObject order) {
        JsonObject payOrder = new JsonObject();
        String sn = "SH" + store.newId();
        payOrder.addProperty("bizzSn", sn);
        payOrder.addProperty("bizzSys", "SHOP");
        payOrder.addProperty("status", "UNPAID");
        payOrder.add("payerUserCode", order.get("buyerCode"));
        payOrder.add("amount", order.get("actualPrice"));
        payOrder.addProperty("tradeType", "SHOPPING");
        payOrder.addProperty("tradeMemo", "购物");
        payOrder.add("orderSn", order.get("orderSn"));
        payOrder.addProperty("ctime", System.currentTimeMillis());
        store.insert("payOrders", payOrder);
        order.addProperty("bizzSn", sn);
        return sn;
    }

    private static JsonObject order(Store store, Req req, String id) {
        close(store);
        JsonObject order = store.find("mallOrders", "id", id);
        return order != null && userCode(req).equals(Store.text(order, "buyerCode")) ? order : null;
    }

    private static JsonObject orders(Store store, Req req) {
        String status = req.param("finishStatus");
        close(store);
        List<JsonElement> found = new ArrayList<>(store.filter("mallOrders", o -> userCode(req).equals(Store.text(o, "buyerCode"))
                && eq(req.param("projectCode"), o, "projectCode") && eq(req.param("merchandiseType"), o, "merchandiseType")
                && eq(status, o, "finishStatus")));
        return ok(req.page(found, 5));
    }

    /** Closes the unpaid orders past their 30 pay minutes. */
    private static void close(Store store) {
        long end = System.currentTimeMillis() - 30 * 60 * 1000;
        store.filter("mallOrders", o -> o.get("finishStatus").getAsInt() == 1 && o.get("createdAt").getAsLong() < end).forEach(MallRoutes::closeOrder);
    }

    /** Closes the order (finishStatus 0), recording when as dealAt. */
    private static void closeOrder(JsonObject order) {
        order.addProperty("finishStatus", 0);
        order.addProperty("dealAt", System.currentTimeMillis());
    }

    private static JsonObject detail(JsonObject order) {
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"id", "orderSn", "finishStatus", "createdAt", "dealAt", "projectName", "receiverName", "receiverAddress"}) {
            detail.add(field, order.get(field));
        }
        detail.addProperty("payType", Store.text(order, "payType"));
        detail.addProperty("systemAt", System.currentTimeMillis());
        detail.add("orderAppMessageVo", order);
        JsonArray vos = new JsonArray();
        vos.add(order);
        detail.add("messageVoList", vos);
        detail.add("orderAppDeliveryMessageVoList", new JsonArray());
        return detail;
    }
}
