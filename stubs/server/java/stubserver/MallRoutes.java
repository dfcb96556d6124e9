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
    private static final String S = "/ios/shopping";

    private MallRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        s.route("GET", S + "/homepage", req -> {
            String type = req.param("categoryType");
            JsonObject data = new JsonObject();
            data.add("bannerVO", arr(store.filter("mallBanners", o -> true)));
            data.add("categoryVO", arr(store.filter("mallCategories", o -> o.get("parentId").getAsInt() == 0 && type.equals(Store.text(o, "type")))));
            JsonObject rec = req.page(goods(store, "merchandiseType", type), 10);
            data.add("recommendVO", rec);
            return ok(data);
        });
        s.route("GET", S + "/category/level2/{type}", req -> ok(arr(store.filter("mallCategories",
                o -> o.get("parentId").getAsInt() == 0 && req.path("type").equals(Store.text(o, "type"))))));
        s.route("GET", S + "/category/leaf/{id}", req -> ok(arr(store.filter("mallCategories", o -> req.path("id").equals(Store.text(o, "parentId"))))));
        s.route("GET", S + "/search", req -> {
            String name = req.param("name");
            if (name != null && !name.isEmpty() && store.filter("mallSearchHistory", o -> name.equals(Store.text(o, "historyName"))
                    && user(req).equals(Store.text(o, "userCode"))).isEmpty()) {
                JsonObject h = new JsonObject();
                h.addProperty("userCode", user(req));
                h.addProperty("historyType", req.param("merchandiseType"));
                h.addProperty("historyName", name);
                store.insert("mallSearchHistory", h);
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
        s.route("GET", S + "/search/entry", req -> {
            JsonObject data = new JsonObject();
            data.add("historyList", arr(store.filter("mallSearchHistory", o -> user(req).equals(Store.text(o, "userCode"))
                    && req.param("historyType").equals(Store.text(o, "historyType")))));
            JsonObject rec = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement g : goods(store, "merchandiseType", req.param("categoryId"))) {
                JsonObject t = new JsonObject();
                t.addProperty("title", Store.text(g.getAsJsonObject(), "name"));
                list.add(t);
            }
            rec.add("list", list);
            data.add("recommendVOList", rec);
            return ok(data);
        });
        s.route("DELETE", S + "/search", req -> {
            for (JsonObject h : store.filter("mallSearchHistory", o -> user(req).equals(Store.text(o, "userCode"))
                    && req.param("historyType").equals(Store.text(o, "historyType")))) {
                store.list("mallSearchHistory").remove(h);
            }
            return ok("删除成功");
        });
        s.route("GET", S + "/merchandise/merchandise/{id}", req -> {
            JsonObject g = store.find("mallGoods", "id", req.path("id"));
            if (g == null) {
                return error("商品不存在");
            }
            JsonObject m = g.deepCopy();
            m.addProperty("isFavourite", favourite(store, req, "Merchandise", req.path("id")) == null ? 2 : 1);
            JsonObject data = new JsonObject();
            data.add("shop", store.find("mallShops", "id", Store.text(g, "shopId")));
            data.add("merchandise", m);
            return ok(data);
        });
        s.route("POST", S + "/favourite", req -> {
            if (favourite(store, req, req.param("type"), req.param("itemId")) != null) {
                return error("已收藏");
            }
            JsonObject f = new JsonObject();
            f.addProperty("userCode", user(req));
            f.addProperty("type", req.param("type"));
            f.addProperty("itemId", req.param("itemId"));
            f.addProperty("buyType", req.param("buyType"));
            store.insert("mallFavourites", f);
            return ok(f.get("id"));
        });
        s.route("DELETE", S + "/favourite", req -> {
            JsonObject f = favourite(store, req, req.param("type"), req.param("itemId"));
            if (f == null) {
                return error("未收藏");
            }
            store.list("mallFavourites").remove(f);
            return ok("取消成功");
        });
        s.route("GET", S + "/condition/shopFriendproject", req -> ok(arr(store.filter("mallProjects", o -> user(req).equals(Store.text(o, "userCode"))))));
        s.route("GET", S + "/merchandisePrice", req -> ok(arr(store.filter("mallSpecs",
                o -> req.param("merchandiseId").equals(Store.text(o, "merchandiseId")) && req.param("priceType").equals(Store.text(o, "type"))))));
        s.route("POST", S + "/purchaseOrder", req -> {
            JsonObject body = req.json().getAsJsonObject();
            for (JsonElement e : body.getAsJsonArray("list")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject c = cartLine(store, req, line.get("mpId").getAsString(), Store.text(body, "projectCode"));
                if (c != null) {
                    c.addProperty("quantity", c.get("quantity").getAsInt() + line.get("quantity").getAsInt());
                    continue;
                }
                c = new JsonObject();
                c.addProperty("cartId", store.newId());
                c.addProperty("buyerCode", user(req));
                for (String k : new String[]{"shopId", "merchandiseId", "merchandiseType", "projectCode"}) {
                    c.add(k, body.get(k));
                }
                c.add("mpId", line.get("mpId"));
                c.add("type", line.get("type"));
                c.add("quantity", line.get("quantity"));
                store.insert("mallCart", c);
            }
            return ok("添加成功");
        });
        s.route("GET", S + "/purchaseOrder", req -> {
            String project = req.param("projectCode");
            List<JsonObject> lines = store.filter("mallCart", o -> user(req).equals(Store.text(o, "buyerCode"))
                    && eq(req.param("shopType"), o, "merchandiseType") && eq(req.param("type"), o, "type")
                    && (project == null || project.isEmpty() || project.equals(Store.text(o, "projectCode"))));
            JsonObject data = new JsonObject();
            JsonArray projects = new JsonArray();
            for (JsonObject p : store.filter("mallProjects", o -> user(req).equals(Store.text(o, "userCode")))) {
                projects.add(p);
            }
            data.add("projectList", projects);
            JsonArray shops = new JsonArray();
            for (JsonObject c : lines) {
                JsonObject shop = null;
                for (JsonElement e : shops) {
                    if (e.getAsJsonObject().get("shopId").getAsString().equals(Store.text(c, "shopId"))) {
                        shop = e.getAsJsonObject();
                    }
                }
                if (shop == null) {
                    shop = new JsonObject();
                    shop.add("shopId", c.get("shopId"));
                    shop.addProperty("shopName", Store.text(store.find("mallShops", "id", Store.text(c, "shopId")), "shopName"));
                    shop.add("type", c.get("type"));
                    shop.add("merchandiseList", new JsonArray());
                    shops.add(shop);
                }
                JsonObject goods = null;
                for (JsonElement e : shop.getAsJsonArray("merchandiseList")) {
                    if (e.getAsJsonObject().get("merchandiseId").getAsString().equals(Store.text(c, "merchandiseId"))) {
                        goods = e.getAsJsonObject();
                    }
                }
                if (goods == null) {
                    JsonObject g = store.find("mallGoods", "id", Store.text(c, "merchandiseId"));
                    goods = new JsonObject();
                    goods.add("merchandiseId", c.get("merchandiseId"));
                    goods.add("merchandiseName", g.get("name"));
                    goods.add("imgUrl", g.get("imgUrl"));
                    goods.add("skuList", new JsonArray());
                    shop.getAsJsonArray("merchandiseList").add(goods);
                }
                JsonObject spec = store.find("mallSpecs", "id", Store.text(c, "mpId"));
                JsonObject sku = new JsonObject();
                sku.add("cartId", c.get("cartId"));
                sku.add("mpId", c.get("mpId"));
                sku.add("attribute", spec.get("attribute"));
                sku.add("price", spec.get(c.get("type").getAsInt() == 2 ? "actualRentPrice" : "actualPrice"));
                sku.add("quantity", c.get("quantity"));
                goods.getAsJsonArray("skuList").add(sku);
            }
            data.addProperty("sum", lines.size());
            data.add("list", shops);
            return ok(data);
        });
        s.route("PUT", S + "/purchaseOrder", req -> {
            for (JsonElement e : req.json().getAsJsonObject().getAsJsonArray("list")) {
                JsonObject c = store.find("mallCart", "cartId", Store.text(e.getAsJsonObject(), "cartId"));
                if (c != null) {
                    c.add("quantity", e.getAsJsonObject().get("quantity"));
                }
            }
            return ok("修改成功");
        });
        s.route("PUT", S + "/purchaseOrder/project", req -> {
            JsonObject body = req.json().getAsJsonObject();
            for (JsonObject c : store.filter("mallCart", o -> user(req).equals(Store.text(o, "buyerCode")) && eq(Store.text(body, "merchandiseId"), o, "merchandiseId")
                    && eq(Store.text(body, "sourceProjectCode"), o, "projectCode") && eq(Store.text(body, "type"), o, "type"))) {
                JsonObject same = cartLine(store, req, Store.text(c, "mpId"), Store.text(body, "targetProjectCode"));
                if (same == null) {
                    c.add("projectCode", body.get("targetProjectCode"));
                } else {
                    same.addProperty("quantity", same.get("quantity").getAsInt() + c.get("quantity").getAsInt());
                    store.list("mallCart").remove(c);
                }
            }
            return ok("修改成功");
        });
        s.route("PUT", S + "/purchaseOrder/delete", req -> {
            for (JsonElement e : req.json().getAsJsonObject().getAsJsonArray("list")) {
                store.remove("mallCart", "cartId", Store.text(e.getAsJsonObject(), "cartId"));
            }
            return ok("删除成功");
        });
        s.route("DELETE", S + "/purchaseOrder/all", req -> {
            for (JsonObject c : store.filter("mallCart", o -> user(req).equals(Store.text(o, "buyerCode")))) {
                store.list("mallCart").remove(c);
            }
            return ok("删除成功");
        });
        s.route("POST", S + "/order/confirm/preparation", req -> {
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
            for (JsonElement e : lines) {
                JsonObject l = e.getAsJsonObject();
                JsonObject o = null;
                for (JsonElement x : orders) {
                    if (x.getAsJsonObject().get("shopId").getAsString().equals(Store.text(l, "shopId"))) {
                        o = x.getAsJsonObject();
                    }
                }
                if (o == null) {
                    o = new JsonObject();
                    o.add("shopId", l.get("shopId"));
                    o.addProperty("buyType", buyType);
                    o.addProperty("shopName", Store.text(store.find("mallShops", "id", Store.text(l, "shopId")), "shopName"));
                    o.addProperty("actualPrice", 0.0);
                    o.add("merchandiseMessageList", new JsonArray());
                    orders.add(o);
                }
                JsonObject g = store.find("mallGoods", "id", Store.text(l, "merchandiseId"));
                JsonObject spec = store.find("mallSpecs", "id", Store.text(l, "mpId"));
                double price = spec.get(buyType == 2 ? "actualRentPrice" : "actualPrice").getAsDouble();
                int qty = l.get("quantity").getAsInt();
                JsonObject attr = new JsonObject();
                attr.add("attribute", spec.get("attribute"));
                attr.addProperty("quantity", qty);
                attr.addProperty("actualPrice", price);
                attr.add("mpId", spec.get("id"));
                JsonObject m = new JsonObject();
                m.add("merchandiseId", g.get("id"));
                m.add("merchandiseName", g.get("name"));
                m.add("imgUrl", g.get("imgUrl"));
                JsonArray attrs = new JsonArray();
                attrs.add(attr);
                m.add("attributeMessageList", attrs);
                o.getAsJsonArray("merchandiseMessageList").add(m);
                o.addProperty("actualPrice", o.get("actualPrice").getAsDouble() + price * qty);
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
        s.route("POST", S + "/order/confirm", req -> ok(place(store, req)));
        s.route("PUT", S + "/order/confirm", req -> {
            JsonObject data = req.json().getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("orderMessageList")) {
                JsonObject o = order(store, req, Store.text(e.getAsJsonObject(), "id"));
                if (o == null || o.get("finishStatus").getAsInt() != 1) {
                    return error("订单不能挂账");
                }
                o.addProperty("payType", 2);
                o.addProperty("finishStatus", 2);
            }
            return ok(data);
        });
        s.route("GET", S + "/order/projectManager", req -> orders(store, req));
        s.route("GET", S + "/order/constructionCompany", req -> orders(store, req));
        s.route("GET", S + "/order/order/{id}", req -> {
            JsonObject o = order(store, req, req.path("id"));
            return o == null ? error("订单不存在") : ok(detail(o));
        });
        s.route("GET", S + "/order/ids", req -> {
            JsonObject o = order(store, req, String.valueOf(req.param("ids")).split(",")[0]);
            return o == null ? error("订单不存在") : ok(detail(o));
        });
        s.route("PUT", S + "/order/cancel", req -> {
            JsonObject o = order(store, req, req.param("id"));
            if (o == null || o.get("finishStatus").getAsInt() != 1 && o.get("finishStatus").getAsInt() != 2) {
                return error("订单不能取消");
            }
            closeOrder(o);
            return ok("取消成功");
        });
        s.route("DELETE", S + "/order/personal/{id}", req -> {
            JsonObject o = order(store, req, req.path("id"));
            if (o == null || o.get("finishStatus").getAsInt() != 0 && o.get("finishStatus").getAsInt() != 4) {
                return error("订单不能删除");
            }
            store.list("mallOrders").remove(o);
            return ok("删除成功");
        });
        s.route("POST", S + "/order/creditPay", req -> {
            JsonObject o = store.find("mallOrders", "orderSn", Store.text(req.json().getAsJsonObject(), "orderSn"));
            if (o == null) {
                return error("订单不存在");
            }
            o.addProperty("payType", 2);
            return ok(payOrder(store, o));
        });
        s.route("GET", S + "/merchantCategory/{shopId}", req -> {
            JsonArray groups = new JsonArray();
            for (JsonObject g : store.filter("mallGoods", o -> req.path("shopId").equals(Store.text(o, "shopId")))) {
                JsonObject leaf = store.find("mallCategories", "id", Store.text(g, "categoryId"));
                JsonObject top = "0".equals(Store.text(leaf, "parentId")) ? leaf : store.find("mallCategories", "id", Store.text(leaf, "parentId"));
                JsonObject group = null;
                for (JsonElement e : groups) {
                    group = Store.text(top, "name").equals(Store.text(e.getAsJsonObject(), "parentCategoryName")) ? e.getAsJsonObject() : group;
                }
                if (group == null) {
                    group = new JsonObject();
                    group.add("parentCategoryName", top.get("name"));
                    group.add("list", new JsonArray());
                    groups.add(group);
                }
                JsonObject c = new JsonObject();
                c.add("categoryId", leaf.get("id"));
                c.add("categoryName", leaf.get("name"));
                if (!group.getAsJsonArray("list").contains(c)) {
                    group.getAsJsonArray("list").add(c);
                }
            }
            return ok(groups);
        });
        s.route("GET", S + "/merchandise/filter/temp", req -> ok(req.page(new ArrayList<>(store.filter("mallCategories",
                o -> req.param("parentId").equals(Store.text(o, "parentId")))), 20)));
        s.route("GET", S + "/favorite", req -> {
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject f : store.filter("mallFavourites", o -> user(req).equals(Store.text(o, "userCode")) && req.param("type").equals(Store.text(o, "type")))) {
                JsonObject item = new JsonObject(), g = store.find("Shop".equals(req.param("type")) ? "mallShops" : "mallGoods", "id", Store.text(f, "itemId"));
                if (g == null) {
                    continue;
                }
                if ("Shop".equals(req.param("type"))) {
                    item = g.deepCopy();
                    item.add("isMerchants", item.get("isMerchant"));
                    item.addProperty("favoriteQuantity", store.filter("mallFavourites", o -> "Shop".equals(Store.text(o, "type")) && Store.text(f, "itemId").equals(Store.text(o, "itemId"))).size());
                } else {
                    for (String k : new String[]{"id", "name", "soldQuantity", "buyType"}) {
                        item.add(k, g.get(k));
                    }
                    item.add("photoPath", g.get("imgUrl"));
                    item.add("price", g.get("defaultPrice"));
                }
                items.add(item);
            }
            return ok(req.page(items, 10));
        });
        s.route("DELETE", S + "/favorite", req -> {
            List<String> ids = java.util.Arrays.asList(req.param("ids").split(","));
            List<JsonObject> gone = store.filter("mallFavourites", o -> user(req).equals(Store.text(o, "userCode")) && ids.contains(Store.text(o, "itemId")));
            if (gone.isEmpty()) {
                return error("未收藏");
            }
            gone.forEach(store.list("mallFavourites")::remove);
            return ok("删除成功");
        });
        s.route("POST", S + "/purchaseOrder/favourite", req -> {
            for (JsonElement e : req.json().getAsJsonObject().getAsJsonArray("param")) {
                JsonObject p = e.getAsJsonObject();
                if (favourite(store, req, Store.text(p, "type"), Store.text(p, "itemId")) == null) {
                    JsonObject f = new JsonObject();
                    f.addProperty("userCode", user(req));
                    for (String k : new String[]{"type", "itemId", "buyType"}) {
                        f.addProperty(k, Store.text(p, k));
                    }
                    store.insert("mallFavourites", f);
                }
                store.remove("mallCart", "cartId", Store.text(p, "cartId"));
            }
            return ok("收藏成功");
        });
        s.route("GET", S + "/cooperate/project", req -> ok(arr(store.filter("mallProjects", o -> user(req).equals(Store.text(o, "userCode"))))));
        s.route("GET", S + "/cooperate/team", req -> ok(arr(store.filter("mallTeams", o -> eq(req.param("projectCode"), o, "projectCode")))));
        s.route("GET", S + "/cooperate/shop", req -> {
            JsonArray shops = new JsonArray();
            for (JsonObject p : store.filter("mallPartners", o -> user(req).equals(Store.text(o, "userCode"))
                    && eq(req.param("projectCode"), o, "projectCode") && eq(req.param("teamId"), o, "teamId"))) {
                JsonObject shop = store.find("mallShops", "id", Store.text(p, "shopId")).deepCopy();
                JsonArray projects = new JsonArray();
                projects.add(store.find("mallProjects", "projectCode", Store.text(p, "projectCode")));
                shop.add("projectDtoList", projects);
                shops.add(shop);
            }
            return ok(shops);
        });
        for (String path : new String[]{"projectInfoByTeam", "projectInfoByManager", "projectInfoByCompany", "projectInfoByUnitCodeOrTeamUserCode"}) {
            s.route("GET", S + "/userCenter/" + path, req -> {
                JsonArray list = new JsonArray();
                // A unit may name one of its teams (userCode header) to get that team's projects.
                String who = store.filter("mallUnitTeams", o -> user(req).equals(Store.text(o, "unitCode"))
                        && String.valueOf(req.header("userCode")).equals(Store.text(o, "teamUserCode"))).isEmpty() ? user(req) : req.header("userCode");
                for (JsonObject p : store.filter("mallProjects", o -> who.equals(Store.text(o, "userCode")))) {
                    JsonObject g = new JsonObject();
                    g.add("projectCode", p.get("projectCode"));
                    g.add("projectName", p.get("projectName"));
                    g.add("constructionUnit", p.get("companyName"));
                    JsonObject team = store.find("mallTeams", "projectCode", Store.text(p, "projectCode"));
                    g.addProperty("teamName", Store.text(team == null ? p : team, "teamName"));
                    list.add(g);
                }
                return ok(list);
            });
        }
        s.route("GET", S + "/userCenter/teamInfoByUnitCode", req -> ok(arr(store.filter("mallUnitTeams", o -> user(req).equals(Store.text(o, "unitCode"))))));
        for (String path : new String[]{"team", "manager"}) {
            s.route("GET", S + "/userCenter/" + path, req -> {
                JsonObject p = store.find("profiles", "userCode", user(req));
                if (p == null) {
                    return error("用户不存在");
                }
                JsonObject d = new JsonObject();
                for (String k : new String[]{"realName", "headIconUrl", "phoneNumber", "idcardNum", "sex", "stayYear"}) {
                    d.add(k, p.get(k));
                }
                d.addProperty("userRole", "team".equals(path) ? "班组承包人" : "项目经理");
                return ok(d);
            });
        }
        s.route("GET", S + "/userCenter/companyUserInfo", req -> {
            JsonObject c = store.find("companies", "userCode", user(req));
            return c == null ? error("公司不存在") : ok(c);
        });
    }

    /** The goods page of HostConfig.getStoreUrl() (store.html?id=GOODS) in MallGoodsDetailActivity: the supply area, links to its bridge (Android). */
    static String storePage(Store store, String id) {
        JsonObject g = store.find("mallGoods", "id", id);
        return g == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h3>" + Store.text(g, "name") + "</h3><p>供货区域: <a href=\"#\" onclick=\"Android.showAddress(); return false\">" + Store.text(g, "supplyAreas") + "</a></p>"
                + "<p><a href=\"#\" onclick=\"Android.showDialog(); return false\">联系商家</a> <a href=\"#\" onclick=\"Android.gotoShop(); return false\">进入店铺</a></p></body></html>";
    }

    private static String user(Req req) {
        return req.session.userCode != null ? req.session.userCode : String.valueOf(req.header("userCode"));
    }

    private static boolean eq(String want, JsonObject o, String field) {
        return want == null || want.isEmpty() || want.equals(Store.text(o, field));
    }

    private static JsonArray arr(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static List<JsonElement> goods(Store store, String field, String value) {
        return new ArrayList<>(store.filter("mallGoods", o -> eq(value, o, field)));
    }

    private static boolean matches(Store store, JsonObject g, Req req) {
        String cat = req.param("categoryId");
        JsonObject c = cat == null ? null : store.find("mallCategories", "id", Store.text(g, "categoryId"));
        String name = req.param("name");
        String top = req.param("topPrice");
        String bottom = req.param("bottomPrice");
        double price = g.get("defaultPrice").getAsDouble();
        return eq(req.param("merchandiseType"), g, "merchandiseType") && eq(req.param("shopId"), g, "shopId")
                && (cat == null || cat.equals(Store.text(g, "categoryId")) || c != null && cat.equals(Store.text(c, "parentId")))
                && (name == null || Store.text(g, "name").contains(name))
                && (req.param("buyType") == null || Store.text(g, "buyType").equals("3") || eq(req.param("buyType"), g, "buyType"))
                && (top == null || price <= Double.parseDouble(top)) && (bottom == null || price >= Double.parseDouble(bottom))
                && (req.param("supplyCityCodes") == null || Store.text(g, "supplyCityCodes").contains(req.param("supplyCityCodes")));
    }

    private static JsonObject favourite(Store store, Req req, String type, String itemId) {
        List<JsonObject> f = store.filter("mallFavourites", o -> user(req).equals(Store.text(o, "userCode"))
                && String.valueOf(type).equals(Store.text(o, "type")) && String.valueOf(itemId).equals(Store.text(o, "itemId")));
        return f.isEmpty() ? null : f.get(0);
    }

    private static JsonObject cartLine(Store store, Req req, String mpId, String project) {
        List<JsonObject> c = store.filter("mallCart", o -> user(req).equals(Store.text(o, "buyerCode"))
                && mpId.equals(Store.text(o, "mpId")) && String.valueOf(project).equals(Store.text(o, "projectCode")));
        return c.isEmpty() ? null : c.get(0);
    }

    /** Turns the confirmed order into stored orders (payType 1) and one pay order for their total, left unpaid. */
    private static JsonObject place(Store store, Req req) {
        JsonObject data = req.json().getAsJsonObject();
        JsonObject common = data.getAsJsonObject("orderCommonMessageVo");
        JsonArray list = data.getAsJsonArray("orderMessageList");
        double total = 0;
        for (JsonElement e : list) {
            JsonObject msg = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            long id = store.newId();
            o.addProperty("id", id);
            o.addProperty("orderSn", "MO" + id);
            o.addProperty("buyerCode", user(req));
            o.addProperty("finishStatus", 1);
            o.addProperty("payType", 1);
            o.addProperty("createdAt", System.currentTimeMillis());
            o.addProperty("projectCode", Store.text(store.find("mallProjects", "projectName", Store.text(common, "projectName")), "projectCode"));
            for (String k : new String[]{"projectName", "receiverName", "receiverAddress", "isCooperation", "teamId"}) {
                o.add(k, common.get(k));
            }
            o.addProperty("payCompanyName", Store.text(common, "buyerCompanyName"));
            for (String k : new String[]{"buyType", "shopName", "actualPrice", "arrivalsTime", "merchandiseMessageList"}) {
                o.add(k, msg.get(k));
            }
            JsonObject shop = store.find("mallShops", "shopName", Store.text(msg, "shopName"));
            o.add("shopId", shop.get("id"));
            o.add("shopPhone", shop.get("contactWay"));
            o.add("sellerUserCode", shop.get("sellerUserCode"));
            o.addProperty("merchandiseType", Store.text(store.find("mallGoods", "name",
                    Store.text(msg.getAsJsonArray("merchandiseMessageList").get(0).getAsJsonObject(), "merchandiseName")), "merchandiseType"));
            store.insert("mallOrders", o);
            msg.addProperty("id", String.valueOf(id));
            total += o.get("actualPrice").getAsDouble();
            for (JsonElement m : msg.getAsJsonArray("merchandiseMessageList")) {
                String goods = Store.text(store.find("mallGoods", "name", Store.text(m.getAsJsonObject(), "merchandiseName")), "id");
                for (JsonObject c : store.filter("mallCart", x -> user(req).equals(Store.text(x, "buyerCode")) && goods.equals(Store.text(x, "merchandiseId"))
                        && Store.text(o, "projectCode").equals(Store.text(x, "projectCode")))) {
                    store.list("mallCart").remove(c);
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
        JsonObject p = new JsonObject();
        String sn = "SH" + store.newId();
        p.addProperty("bizzSn", sn);
        p.addProperty("bizzSys", "SHOP");
        p.addProperty("status", "UNPAID");
        p.add("payerUserCode", order.get("buyerCode"));
        p.add("amount", order.get("actualPrice"));
        p.addProperty("tradeType", "SHOPPING");
        p.addProperty("tradeMemo", "购物");
        p.add("orderSn", order.get("orderSn"));
        p.addProperty("ctime", System.currentTimeMillis());
        store.insert("payOrders", p);
        order.addProperty("bizzSn", sn);
        return sn;
    }

    private static JsonObject order(Store store, Req req, String id) {
        close(store);
        JsonObject o = store.find("mallOrders", "id", id);
        return o != null && user(req).equals(Store.text(o, "buyerCode")) ? o : null;
    }

    private static JsonObject orders(Store store, Req req) {
        String status = req.param("finishStatus");
        close(store);
        List<JsonElement> found = new ArrayList<>(store.filter("mallOrders", o -> user(req).equals(Store.text(o, "buyerCode"))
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
    private static void closeOrder(JsonObject o) {
        o.addProperty("finishStatus", 0);
        o.addProperty("dealAt", System.currentTimeMillis());
    }

    private static JsonObject detail(JsonObject o) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "orderSn", "finishStatus", "createdAt", "dealAt", "projectName", "receiverName", "receiverAddress"}) {
            d.add(k, o.get(k));
        }
        d.addProperty("payType", Store.text(o, "payType"));
        d.addProperty("systemAt", System.currentTimeMillis());
        d.add("orderAppMessageVo", o);
        JsonArray vos = new JsonArray();
        vos.add(o);
        d.add("messageVoList", vos);
        d.add("orderAppDeliveryMessageVoList", new JsonArray());
        return d;
    }
}
