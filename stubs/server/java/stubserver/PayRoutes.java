// Stand-in (stubs/): not the real servers. The pay host as a plain billing service: accounts, pay password,
// bank cards, bills; payments, recharges and withdrawals stay unpaid until a test calls markPaid. Also the
// app host's fund-account lists (wages to pay, receivables, income details).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import static stubserver.Store.newest;
import static stubserver.Store.num;
import static stubserver.Store.nz;
import static stubserver.Store.text;
import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

public final class PayRoutes {
    private static final String PAY = "/paycenter";
    private static final String APP = "/shixiaobao/app";
    private static final String WRONG = "支付密码输入不正确";
    private static final String LOCKED = "输入支付密码错误过多账户已被锁定，请点击忘记密码进行找回或10分钟后重试";
    private static final Random RANDOM = new Random();

    private PayRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // PaymentApi.getAccountDetail -> AccountInfoModel
        s.route("GET", PAY + "/account/detail", req -> {
            JsonObject a = account(store, uc(req)), d = new JsonObject();
            d.addProperty("isSetPayPass", text(a, "payPass") != null);
            d.addProperty("balance", String.format("%.2f", num(a, "balance")));
            d.addProperty("bankcardNum", cards(store, uc(req), null).size());
            return ok(d);
        });
        // PaymentApi.getPayInfo -> PayInfoModel: the order's amount, the balance and the default card
        s.route("GET", PAY + "/pay/info", req -> {
            JsonObject o = order(store, req.param("bizzSn")), a = account(store, uc(req)), d = new JsonObject();
            if (o == null) {
                return error("订单不存在");
            }
            d.addProperty("isSetPayPass", text(a, "payPass") != null);
            d.addProperty("amount", num(o, "amount"));
            d.addProperty("balance", num(a, "balance"));
            List<JsonObject> cards = cards(store, uc(req), null);
            cards.sort((x, y) -> String.valueOf(text(y, "isDefault")).compareTo(String.valueOf(text(x, "isDefault"))));
            if (!cards.isEmpty()) {
                JsonObject c = cards.get(0), vo = new JsonObject();
                vo.add("bank", c.get("bank"));
                vo.add("bankLogo", c.get("logo"));
                vo.addProperty("isPublic", num(c, "isPublic") == 1);
                d.add("accountBankcardVo", vo);
            }
            return ok(d);
        });
        // PaymentApi.getPayType -> PublishModel: the way chosen is kept on the order
        s.route("PUT", PAY + "/pay/payType", req -> {
            JsonObject body = req.json().getAsJsonObject(), o = order(store, text(body, "bizzSn"));
            if (o == null || "PAID".equals(text(o, "status"))) {
                return error(o == null ? "订单不存在" : "订单已支付");
            }
            if ("BALANCE".equals(text(body, "payType")) && num(account(store, uc(req)), "balance") < num(o, "amount")) {
                return error("账户余额不足");
            }
            o.add("payType", body.get("payType"));
            o.add("channel", body.get("channel"));
            return ok("成功");
        });
        // PaymentApi.doPay -> InputPwdModel: with payPass from the balance, else the bank's page in data.url
        s.route("POST", PAY + "/pay/doPay", req -> {
            JsonObject body = req.json().getAsJsonObject(), o = order(store, text(body, "bizzSn")), a = account(store, uc(req));
            if (o == null || "PAID".equals(text(o, "status"))) {
                return error(o == null ? "订单不存在" : "订单已支付");
            }
            JsonObject d = new JsonObject();
            if (text(body, "payPass") != null) {
                String fault = checkPass(a, text(body, "payPass"), "");
                if (fault != null) {
                    return error(fault);
                }
                if (num(a, "balance") < num(o, "amount")) {
                    return error("账户余额不足");
                }
                o.addProperty("payType", "BALANCE");
            } else {
                o.addProperty("payType", "B2C_APP");
                d.addProperty("url", bankPage(req, text(o, "bizzSn")));
            }
            o.addProperty("payerUserCode", uc(req));
            return ok(d);
        });
        // PaymentApi.getPayStatus -> GetPayResultModel: PAID, CLOSED or WAIT_PAY
        s.route("GET", PAY + "/pay/status/bizzSn", req -> {
            JsonObject o = order(store, req.param("bizzSn"));
            return o == null ? error("订单不存在") : ok("PAID".equals(text(o, "status")) || "CLOSED".equals(text(o, "status")) ? text(o, "status") : "WAIT_PAY");
        });
        // the bank's page is not rebuilt: this answers in its place
        s.openRoute("GET", PAY + "/bank/page/{sn}", req -> ok("银行支付页（替身）" + req.path("sn")));
        // PaymentApi.getChannelList -> BankListModel
        s.route("GET", PAY + "/channel/selectChannelList", req -> ok(store.list("payChannels")));
        // PaymentApi.recharge -> Recharge: an unpaid recharge and the bank's page
        s.route("POST", PAY + "/account/recharge", req -> {
            JsonObject body = req.json().getAsJsonObject(), r = new JsonObject(), d = new JsonObject();
            if (num(body, "amount") <= 0) {
                return error("充值金额必须大于0");
            }
            JsonObject bank = store.find("banks", "bankCode", text(body, "channel"));
            r.addProperty("sn", "RC" + store.newId());
            r.addProperty("userCode", uc(req));
            r.addProperty("amount", num(body, "amount"));
            r.addProperty("channelName", bank == null ? text(body, "channel") : text(bank, "bankName"));
            r.addProperty("status", "UNPAID");
            store.insert("recharges", r);
            d.addProperty("url", bankPage(req, text(r, "sn")));
            d.add("sn", r.get("sn"));
            return ok(d);
        });
        // PaymentApi.getRechargeStatus -> GetRechargeResult
        s.route("GET", PAY + "/account/recharge/status/rSn", req -> {
            JsonObject r = store.find("recharges", "sn", req.param("rSn")), d = new JsonObject();
            if (r == null) {
                return error("充值记录不存在");
            }
            d.add("channelName", r.get("channelName"));
            d.addProperty("success", "PAID".equals(text(r, "status")));
            d.addProperty("amount", String.format("%.2f", num(r, "amount")));
            return ok(d);
        });
        // PaymentApi.initPayPassword / verifyPayPassword / editPayPassword
        s.route("PUT", PAY + "/account/payPass/init", req -> {
            JsonObject a = account(store, uc(req));
            String pass = text(req.json().getAsJsonObject(), "payPass");
            if (text(a, "payPass") != null) {
                return error("支付密码已设置");
            }
            return setPass(a, pass, "设置成功");
        });
        s.route("PUT", PAY + "/account/payPass/verify", req -> {
            String fault = checkPass(account(store, uc(req)), text(req.json().getAsJsonObject(), "payPass"), "!");
            return fault == null ? ok(new JsonObject()) : error(fault);
        });
        s.route("PUT", PAY + "/account/payPass/edit", req -> {
            JsonObject a = account(store, uc(req)), body = req.json().getAsJsonObject();
            String fault = checkPass(a, text(body, "oldPayPass"), "");
            return fault == null ? setPass(a, text(body, "payPass"), "修改成功") : error(fault);
        });
        // PaymentApi.getAccountBills -> OrderList: newest first, by memo text, trade type or flow
        s.route("GET", PAY + "/accountBill/getBillPageByAccountId", req -> {
            String memo = nz(req.param("tradeMemo")), type = nz(req.param("tradeType")), flow = nz(req.param("fundFlow"));
            List<JsonObject> bills = store.filter("accountBills", b -> uc(req).equals(text(b, "userCode")) && nz(text(b, "tradeMemo")).contains(memo)
                    && (type.isEmpty() || type.equals(text(b, "tradeType"))) && (flow.isEmpty() || flow.equals(text(b, "fundFlow"))));
            return ok(req.page(newest(bills, "createdAt"), 10));
        });
        // PaymentApi.getBankCardList -> BankCardListModel; idisPublic "true" company cards, "false" personal
        s.route("GET", PAY + "/bankCard/bankCardList", req -> ok(cards(store, uc(req), req.param("idisPublic"))));
        s.route("DELETE", PAY + "/bankCard/delBankCard", req -> {
            JsonObject c = card(store, uc(req), req.param("accountBankCardId"));
            if (c == null) {
                return error("银行卡不存在");
            }
            store.list("bankCards").remove(c);
            return ok("删除成功");
        });
        // PaymentApi.addBankCard -> PublishModel, data the new card's id: a card with a branch is a
        // company card, left to verify by the small test deposit (printed to the log)
        s.route("POST", PAY + "/bankCard/bankCard", req -> {
            JsonObject body = req.json().getAsJsonObject(), a = account(store, uc(req)), c = new JsonObject(), bank = null;
            String no = nz(text(body, "bankcardNo")).trim(), branch = text(body, "bankUnionName");
            if (!store.filter("bankCards", x -> no.equals(text(x, "bankcardNo")) && uc(req).equals(text(x, "userCode"))).isEmpty()) {
                return error("该银行卡已添加");
            }
            JsonObject b = branch == null ? null : store.find("bankBranches", "ubankName", branch);
            for (JsonObject k : store.filter("banks", k -> true)) {
                if (b != null ? text(k, "bankCode").equals(text(b, "bankCode")) : no.startsWith(text(k, "bin"))) {
                    bank = k;
                }
            }
            if (bank == null || !no.matches("\\d{12,19}")) {
                return error("暂不支持该银行卡");
            }
            c.addProperty("id", store.newId());
            c.addProperty("userCode", uc(req));
            c.add("accountId", a.get("accountId"));
            c.add("bank", bank.get("bankName"));
            c.add("bankCode", bank.get("bankCode"));
            c.add("bankAccountName", body.get("bankAccountName"));
            c.addProperty("bankcardNo", no);
            c.addProperty("isPublic", b == null ? 0 : 1);
            c.add("bankUnionCode", body.get("bankUnionCode"));
            c.addProperty("bankUnionName", branch);
            c.addProperty("logo", "");
            c.addProperty("validStatus", b == null ? 1 : 0);
            c.addProperty("isDefault", cards(store, uc(req), null).isEmpty() ? "1" : "0");
            if (b != null) {
                c.addProperty("validAmount", (1 + RANDOM.nextInt(99)) / 100.0);
                System.out.println("[stand-in] test deposit to card " + no + ": " + text(c, "validAmount"));
            }
            store.insert("bankCards", c);
            return ok(text(c, "id"));
        });
        // PaymentApi.validateBankCardAmount -> PublishModel
        s.route("POST", PAY + "/bankCard/validateAmount", req -> {
            JsonObject c = card(store, uc(req), req.param("accountBankCardId"));
            if (c == null) {
                return error("银行卡不存在");
            }
            try {
                if (Math.abs(Double.parseDouble(req.param("amount")) - num(c, "validAmount")) > 0.001) {
                    return error("验证金额不正确");
                }
            } catch (RuntimeException e) {
                return error("验证金额不正确");
            }
            c.addProperty("validStatus", 1);
            return ok("验证成功");
        });
        // PaymentApi.getUbankProvinces / getUbankCities / getUbankBanks / getUbankBranches
        s.route("GET", PAY + "/account/ubank/province", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : store.filter("ubankProvinces", p -> true)) {
                JsonObject o = p.deepCopy();
                o.remove("cities");
                out.add(o);
            }
            return ok(out);
        });
        s.route("GET", PAY + "/account/ubank/city/{provinceCode}", req -> {
            JsonObject p = store.find("ubankProvinces", "provinceCode", req.path("provinceCode"));
            return p == null ? error("省份不存在") : ok(p.get("cities"));
        });
        s.route("GET", PAY + "/account/ubank/bank", req -> ok(store.list("banks")));
        s.route("GET", PAY + "/account/ubank/ubank/{bankCode}/{cityCode}", req -> ok(store.filter("bankBranches",
                b -> req.path("bankCode").equals(text(b, "bankCode")) && req.path("cityCode").equals(text(b, "cityCode")))));
        // PaymentApi.withdraw -> PublishModel: an unpaid withdrawal to one of the user's cards
        s.route("POST", PAY + "/account/withdraw", req -> {
            JsonObject body = req.json().getAsJsonObject(), a = account(store, uc(req)), w = new JsonObject();
            JsonObject c = card(store, uc(req), text(body, "bankCardId"));
            String fault = checkPass(a, text(body, "password"), "");
            if (fault != null || c == null) {
                return error(fault != null ? fault : "银行卡不存在");
            }
            if (num(body, "amount") <= 0 || num(body, "amount") > num(a, "balance")) {
                return error(num(body, "amount") <= 0 ? "提现金额必须大于0" : "账户余额不足");
            }
            w.addProperty("sn", "WD" + store.newId());
            w.addProperty("userCode", uc(req));
            w.addProperty("amount", num(body, "amount"));
            w.add("bankCardId", c.get("id"));
            w.addProperty("status", "UNPAID");
            store.insert("withdrawals", w);
            return ok(text(w, "sn"));
        });

        // ShixiaobaoApi2.getTeamCompanyInfos -> PayCompanyListModel: the companies of the team's projects
        s.route("GET", APP + "/teammanager/teamgetcompanyinfo/companyinfolistbyteamusercode/{userCode}", req -> {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            for (JsonObject t : store.filter("teamProjects", t -> req.path("userCode").equals(text(t, "teamUserCode")))) {
                JsonObject o = new JsonObject();
                o.add("companyName", t.get("constructionUnit"));
                o.add("companyUserCode", t.get("constructUnitCode"));
                out.putIfAbsent(text(t, "constructUnitCode"), o);
            }
            return ok(new ArrayList<>(out.values()));
        });
        // ShixiaobaoApi2.listTeamCompanyInfos -> PayProjectListModel: the team's projects for that company
        s.route("GET", APP + "/teammanager/teamgetcompanyinfo/listbyteamandcompanyusercode", req -> {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            for (JsonObject t : store.filter("teamProjects", t -> String.valueOf(req.param("teamUserCode")).equals(text(t, "teamUserCode"))
                    && String.valueOf(req.param("companyUserCode")).equals(text(t, "constructUnitCode")))) {
                JsonObject o = new JsonObject();
                o.add("projectName", t.get("projectName"));
                o.add("projectCode", t.get("projectCode"));
                out.putIfAbsent(text(t, "projectCode"), o);
            }
            return ok(new ArrayList<>(out.values()));
        });
        // ShixiaobaoApi2.listPayOffProjects -> PayWorkerSalaryModel: the team's project teams to pay wages in
        s.route("GET", APP + "/teamProjectManage/account/payOff/projectInfoList", req -> {
            String project = nz(req.param("projectCode")), company = nz(req.param("constructionUnitCode"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : store.filter("teamProjects", t -> String.valueOf(req.param("userCode")).equals(text(t, "teamUserCode"))
                    && (project.isEmpty() || project.equals(text(t, "projectCode"))) && (company.isEmpty() || company.equals(text(t, "constructUnitCode"))))) {
                JsonObject o = new JsonObject();
                o.addProperty("teamId", text(t, "teamId"));
                for (String f : new String[]{"projectCode", "projectName", "projectStart", "teamName", "contractorName"}) {
                    o.add(f, t.get(f));
                }
                o.addProperty("affiliatedUnitsName", unit(t, "affiliatedUnitsName"));
                out.add(o);
            }
            return ok(req.page(out, 10));
        });
        // ShixiaobaoApi2.searchList -> ProjectGetMoneyListModel, one path per role: the team's receivables,
        // the company's projects, the affiliated unit's receivables and what it paid its teams
        s.route("GET", APP + "/teamProjectManage/account/receivables/projectinfos", req ->
                receivables(store, req, t -> String.valueOf(req.param("userCode")).equals(text(t, "teamUserCode"))));
        s.route("GET", APP + "/spegunit/spgeunitinfo/receivable/account", req ->
                receivables(store, req, t -> t.has("affiliatedUnits") && t.get("affiliatedUnits").toString().contains("\"" + req.param("userCode") + "\"")));
        s.route("GET", APP + "/company/account/receivables", req -> {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            String key = nz(req.param("search"));
            for (JsonObject t : store.filter("teamProjects", t -> String.valueOf(req.param("userCode")).equals(text(t, "constructUnitCode"))
                    && (nz(text(t, "projectName")) + nz(text(t, "contractorName"))).contains(key))) {
                JsonObject p = store.find("projects", "projectCode", text(t, "projectCode")), o = new JsonObject();
                for (String f : new String[]{"projectCode", "projectName", "contractorName"}) {
                    o.add(f, t.get(f));
                }
                o.add("constructUserCode", t.get("constructUnitCode"));
                o.addProperty("totalPrice", p == null ? 0 : num(p, "totalPrice"));
                o.addProperty("paid", p == null ? 0 : num(p, "paid"));
                out.putIfAbsent(text(t, "projectCode"), o);
            }
            return ok(req.page(new ArrayList<>(out.values()), 10));
        });
        // ShixiaobaoApi2.listIncomeDetails -> GetIncomeListModel: what mainUserCode paid the asking user for
        // that team and project, newest first
        s.route("GET", APP + "/bank/inComeDetail", req -> {
            String payer = nz(req.param("mainUserCode")), team = nz(req.param("teamId")), project = nz(req.param("projectCode"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : incomes(store, uc(req))) {
                if ((payer.isEmpty() || payer.equals(text(e, "payerUserCode"))) && (team.isEmpty() || "0".equals(team) || team.equals(text(e, "teamId")))
                        && (project.isEmpty() || project.equals(text(e, "projectCode")))) {
                    out.add(e);
                }
            }
            return ok(req.page(newest(out, "ctime"), 10));
        });
    }

    /**
     * What the bank or the billing service would report later: the order, recharge or withdrawal of
     * that serial number is paid, the balances move and the bills show it. For tests and runs only.
     */
    public static void markPaid(Store store, String sn) {
        synchronized (store) {
            JsonObject o = order(store, sn), r = store.find("recharges", "sn", sn), w = store.find("withdrawals", "sn", sn);
            if (o != null && !"PAID".equals(text(o, "status"))) {
                o.addProperty("status", "PAID");
                if ("BALANCE".equals(text(o, "payType"))) {
                    move(store, text(o, "payerUserCode"), "OUT", num(o, "amount"), nz(text(o, "tradeMemo")), text(o, "tradeType"));
                }
                if (text(o, "targetUserCode") != null) {
                    move(store, text(o, "targetUserCode"), "IN", num(o, "amount"), nz(text(o, "tradeMemo")), text(o, "tradeType"));
                }
                JsonObject t = store.find("teamProjects", "teamId", text(o, "teamId"));
                if ("SUBPACKAGE".equals(text(o, "tradeType")) && t != null && text(t, "teamUserCode").equals(text(o, "targetUserCode"))) {
                    t.addProperty("incomePaid", num(t, "incomePaid") + num(o, "amount"));
                }
            } else if (r != null && !"PAID".equals(text(r, "status"))) {
                r.addProperty("status", "PAID");
                move(store, text(r, "userCode"), "IN", num(r, "amount"), "充值", "RECHARGE");
            } else if (w != null && !"PAID".equals(text(w, "status"))) {
                w.addProperty("status", "PAID");
                move(store, text(w, "userCode"), "OUT", num(w, "amount"), "提现", "WITHDRAW");
            }
        }
    }

    private static void move(Store store, String userCode, String flow, double amount, String memo, String type) {
        JsonObject a = account(store, userCode), b = new JsonObject();
        a.addProperty("balance", num(a, "balance") + ("IN".equals(flow) ? amount : -amount));
        b.addProperty("userCode", userCode);
        b.addProperty("createdAt", System.currentTimeMillis());
        b.addProperty("fundFlow", flow);
        b.addProperty("amount", amount);
        b.addProperty("tradeMemo", memo);
        b.addProperty("tradeType", type);
        b.addProperty("img", "");
        b.addProperty("status", "交易成功");
        store.insert("accountBills", b);
    }

    private static JsonObject receivables(Store store, Req req, Predicate<JsonObject> mine) {
        String key = nz(req.param("search"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.filter("teamProjects", t -> mine.test(t) && (nz(text(t, "projectName")) + nz(text(t, "teamName"))
                + nz(text(t, "constructionUnit"))).contains(key))) {
            JsonObject o = new JsonObject(), leader = store.find("profiles", "userCode", text(t, "teamUserCode"));
            for (String f : new String[]{"teamId", "teamName", "projectCode", "projectName", "contractorName"}) {
                o.add(f, t.get(f));
            }
            o.addProperty("teamContractorName", leader == null ? null : text(leader, "realName"));
            o.add("constructionUnitCode", t.get("constructUnitCode"));
            o.add("constructionUnitName", t.get("constructionUnit"));
            o.addProperty("affiliatedUnitsCode", unit(t, "affiliatedUnitsCode"));
            o.addProperty("affiliatedUnitsName", unit(t, "affiliatedUnitsName"));
            double paid = 0;
            o.addProperty("teamTotalPrice", num(t, "subcontractPrice"));
            o.addProperty("teamAdjustedPrice", store.adjusted("2", text(t, "teamId"), num(t, "subcontractPrice")));
            o.addProperty("teamPaid", num(t, "incomePaid"));
            for (JsonObject e : incomes(store, req.param("userCode"))) {
                if (text(t, "teamId").equals(text(e, "teamId")) && text(t, "projectCode").equals(text(e, "projectCode"))) {
                    paid += num(e, "amount");
                }
            }
            o.addProperty("paid", paid);
            out.add(o);
        }
        return ok(req.page(out, 10));
    }

    /** the seed's income entries and the paid orders to the user */
    private static List<JsonObject> incomes(Store store, String userCode) {
        List<JsonObject> out = store.filter("incomeEntries", e -> String.valueOf(userCode).equals(text(e, "payeeUserCode")));
        for (JsonObject o : store.filter("payOrders", o -> "PAID".equals(text(o, "status")) && String.valueOf(userCode).equals(text(o, "targetUserCode")))) {
            JsonObject e = new JsonObject();
            e.add("payerUserCode", o.get("payerUserCode"));
            e.add("teamId", o.get("teamId"));
            e.add("projectCode", o.get("projectCode"));
            e.add("amount", o.get("amount"));
            e.add("ctime", o.get("ctime"));
            out.add(e);
        }
        return out;
    }

    private static String unit(JsonObject t, String field) {
        JsonArray units = t.has("affiliatedUnits") ? t.getAsJsonArray("affiliatedUnits") : new JsonArray();
        return units.size() == 0 ? null : text(units.get(0).getAsJsonObject(), field);
    }

    /** the pay host reads the user from the userCode header, else the token's role */
    private static String uc(Req req) {
        String h = req.header("userCode");
        return h != null && !h.isEmpty() ? h : req.session.userCode;
    }

    private static JsonObject account(Store store, String userCode) {
        JsonObject a = store.find("accounts", "userCode", userCode);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("userCode", userCode);
            a.addProperty("accountId", store.newId());
            a.addProperty("balance", 0.0);
            store.insert("accounts", a);
        }
        return a;
    }

    private static JsonObject order(Store store, String sn) {
        return sn == null ? null : store.find("payOrders", "bizzSn", sn);
    }

    private static List<JsonObject> cards(Store store, String userCode, String isPublic) {
        return store.filter("bankCards", c -> String.valueOf(userCode).equals(text(c, "userCode"))
                && (isPublic == null || isPublic.isEmpty() || Boolean.parseBoolean(isPublic) == (num(c, "isPublic") == 1)));
    }

    private static JsonObject card(Store store, String userCode, String id) {
        for (JsonObject c : cards(store, userCode, null)) {
            if (String.valueOf(text(c, "id")).equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** null when the password is right; five wrong ones lock the account for ten minutes */
    private static String checkPass(JsonObject a, String pass, String mark) {
        if (text(a, "payPass") == null) {
            return "请先设置支付密码";
        }
        long now = System.currentTimeMillis();
        if (num(a, "failures") >= 5 && now - num(a, "lockedAt") < 600000) {
            return LOCKED + mark;
        }
        if (text(a, "payPass").equals(pass)) {
            a.addProperty("failures", 0);
            return null;
        }
        a.addProperty("failures", num(a, "failures") >= 5 ? 1 : num(a, "failures") + 1);
        a.addProperty("lockedAt", now);
        return (num(a, "failures") >= 5 ? LOCKED : WRONG) + mark;
    }

    private static JsonObject setPass(JsonObject a, String pass, String done) {
        if (pass == null || !pass.matches("\\d{6}")) {
            return error("支付密码须为6位数字");
        }
        a.addProperty("payPass", pass);
        a.addProperty("failures", 0);
        return ok(done);
    }

    private static String bankPage(Req req, String sn) {
        return "http://" + req.header("Host") + PAY + "/bank/page/" + sn;
    }
}
