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
import static stubserver.Store.orEmpty;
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
            JsonObject account = account(store, userCode(req)), data = new JsonObject();
            data.addProperty("isSetPayPass", text(account, "payPass") != null);
            data.addProperty("balance", String.format("%.2f", num(account, "balance")));
            data.addProperty("bankcardNum", cards(store, userCode(req), null).size());
            return ok(data);
        });
        // PaymentApi.getPayInfo -> PayInfoModel: the order's amount, the balance and the default card
        s.route("GET", PAY + "/pay/info", req -> {
            JsonObject order = order(store, req.param("bizzSn")), account = account(store, userCode(req)), data = new JsonObject();
            if (order == null) {
                return error("订单不存在");
            }
            data.addProperty("isSetPayPass", text(account, "payPass") != null);
            data.addProperty("amount", num(order, "amount"));
            data.addProperty("balance", num(account, "balance"));
            List<JsonObject> cards = cards(store, userCode(req), null);
            cards.sort((x, y) -> String.valueOf(text(y, "isDefault")).compareTo(String.valueOf(text(x, "isDefault"))));
            if (!cards.isEmpty()) {
                JsonObject card = cards.get(0), vo = new JsonObject();
                vo.add("bank", card.get("bank"));
                vo.add("bankLogo", card.get("logo"));
                vo.addProperty("isPublic", num(card, "isPublic") == 1);
                data.add("accountBankcardVo", vo);
            }
            return ok(data);
        });
        // PaymentApi.getPayType -> PublishModel: the way chosen is kept on the order
        s.route("PUT", PAY + "/pay/payType", req -> {
            JsonObject body = req.json().getAsJsonObject(), order = order(store, text(body, "bizzSn"));
            if (order == null || "PAID".equals(text(order, "status"))) {
                return error(order == null ? "订单不存在" : "订单已支付");
            }
            if ("BALANCE".equals(text(body, "payType")) && num(account(store, userCode(req)), "balance") < num(order, "amount")) {
                return error("账户余额不足");
            }
            order.add("payType", body.get("payType"));
            order.add("channel", body.get("channel"));
            return ok("成功");
        });
        // PaymentApi.doPay -> InputPwdModel: with payPass from the balance, else the bank's page in data.url
        s.route("POST", PAY + "/pay/doPay", req -> {
            JsonObject body = req.json().getAsJsonObject(), order = order(store, text(body, "bizzSn")), account = account(store, userCode(req));
            if (order == null || "PAID".equals(text(order, "status"))) {
                return error(order == null ? "订单不存在" : "订单已支付");
            }
            JsonObject data = new JsonObject();
            if (text(body, "payPass") != null) {
                String fault = checkPass(account, text(body, "payPass"), "");
                if (fault != null) {
                    return error(fault);
                }
                if (num(account, "balance") < num(order, "amount")) {
                    return error("账户余额不足");
                }
                order.addProperty("payType", "BALANCE");
            } else {
                order.addProperty("payType", "B2C_APP");
                data.addProperty("url", bankPage(req, text(order, "bizzSn")));
            }
            order.addProperty("payerUserCode", userCode(req));
            return ok(data);
        });
        // PaymentApi.getPayStatus -> GetPayResultModel: PAID, CLOSED or WAIT_PAY
        s.route("GET", PAY + "/pay/status/bizzSn", req -> {
            JsonObject order = order(store, req.param("bizzSn"));
            return order == null ? error("订单不存在") : ok("PAID".equals(text(order, "status")) || "CLOSED".equals(text(order, "status")) ? text(order, "status") : "WAIT_PAY");
        });
        // the bank's page is not rebuilt: this answers in its place
        s.openRoute("GET", PAY + "/bank/page/{sn}", req -> ok("银行支付页（替身）" + req.path("sn")));
        // PaymentApi.getChannelList -> BankListModel
        s.route("GET", PAY + "/channel/selectChannelList", req -> ok(store.list("payChannels")));
        // PaymentApi.recharge -> Recharge: an unpaid recharge and the bank's page
        s.route("POST", PAY + "/account/recharge", req -> {
            JsonObject body = req.json().getAsJsonObject(), recharge = new JsonObject(), data = new JsonObject();
            if (num(body, "amount") <= 0) {
                return error("充值金额必须大于0");
            }
            JsonObject bank = store.find("banks", "bankCode", text(body, "channel"));
            recharge.addProperty("sn", "RC" + store.newId());
            recharge.addProperty("userCode", userCode(req));
            recharge.addProperty("amount", num(body, "amount"));
            recharge.addProperty("channelName", bank == null ? text(body, "channel") : text(bank, "bankName"));
            recharge.addProperty("status", "UNPAID");
            store.insert("recharges", recharge);
            data.addProperty("url", bankPage(req, text(recharge, "sn")));
            data.add("sn", recharge.get("sn"));
            return ok(data);
        });
        // PaymentApi.getRechargeStatus -> GetRechargeResult
        s.route("GET", PAY + "/account/recharge/status/rSn", req -> {
            JsonObject recharge = store.find("recharges", "sn", req.param("rSn")), data = new JsonObject();
            if (recharge == null) {
                return error("充值记录不存在");
            }
            data.add("channelName", recharge.get("channelName"));
            data.addProperty("success", "PAID".equals(text(recharge, "status")));
            data.addProperty("amount", String.format("%.2f", num(recharge, "amount")));
            return ok(data);
        });
        // PaymentApi.initPayPassword / verifyPayPassword / editPayPassword
        s.route("PUT", PAY + "/account/payPass/init", req -> {
            JsonObject account = account(store, userCode(req));
            String pass = text(req.json().getAsJsonObject(), "payPass");
            if (text(account, "payPass") != null) {
                return error("支付密码已设置");
            }
            return setPass(account, pass, "设置成功");
        });
        s.route("PUT", PAY + "/account/payPass/verify", req -> {
            String fault = checkPass(account(store, userCode(req)), text(req.json().getAsJsonObject(), "payPass"), "!");
            return fault == null ? ok(new JsonObject()) : error(fault);
        });
        s.route("PUT", PAY + "/account/payPass/edit", req -> {
            JsonObject account = account(store, userCode(req)), body = req.json().getAsJsonObject();
            String fault = checkPass(account, text(body, "oldPayPass"), "");
            return fault == null ? setPass(account, text(body, "payPass"), "修改成功") : error(fault);
        });
        // PaymentApi.getAccountBills -> OrderList: newest first, by memo text, trade type or flow
        s.route("GET", PAY + "/accountBill/getBillPageByAccountId", req -> {
            String memo = orEmpty(req.param("tradeMemo")), type = orEmpty(req.param("tradeType")), flow = orEmpty(req.param("fundFlow"));
            List<JsonObject> bills = store.filter("accountBills", b -> userCode(req).equals(text(b, "userCode")) && orEmpty(text(b, "tradeMemo")).contains(memo)
                    && (type.isEmpty() || type.equals(text(b, "tradeType"))) && (flow.isEmpty() || flow.equals(text(b, "fundFlow"))));
            return ok(req.page(newest(bills, "createdAt"), 10));
        });
        // PaymentApi.getBankCardList -> BankCardListModel; idisPublic "true" company cards, "false" personal
        s.route("GET", PAY + "/bankCard/bankCardList", req -> ok(cards(store, userCode(req), req.param("idisPublic"))));
        s.route("DELETE", PAY + "/bankCard/delBankCard", req -> {
            JsonObject card = card(store, userCode(req), req.param("accountBankCardId"));
            if (card == null) {
                return error("银行卡不存在");
            }
            store.list("bankCards").remove(card);
            return ok("删除成功");
        });
        // PaymentApi.addBankCard -> PublishModel, data the new card's id: a card with a branch is a
        // company card, left to verify by the small test deposit (printed to the log)
        s.route("POST", PAY + "/bankCard/bankCard", req -> {
            JsonObject body = req.json().getAsJsonObject(), account = account(store, userCode(req)), card = new JsonObject(), bank = null;
            String no = orEmpty(text(body, "bankcardNo")).trim(), branchName = text(body, "bankUnionName");
            if (!store.filter("bankCards", x -> no.equals(text(x, "bankcardNo")) && userCode(req).equals(text(x, "userCode"))).isEmpty()) {
                return error("该银行卡已添加");
            }
            JsonObject branch = branchName == null ? null : store.find("bankBranches", "ubankName", branchName);
            for (JsonObject candidate : store.filter("banks", k -> true)) {
                if (branch != null ? text(candidate, "bankCode").equals(text(branch, "bankCode")) : no.startsWith(text(candidate, "bin"))) {
                    bank = candidate;
                }
            }
            if (bank == null || !no.matches("\\d{12,19}")) {
                return error("暂不支持该银行卡");
            }
            card.addProperty("id", store.newId());
            card.addProperty("userCode", userCode(req));
            card.add("accountId", account.get("accountId"));
            card.add("bank", bank.get("bankName"));
            card.add("bankCode", bank.get("bankCode"));
            card.add("bankAccountName", body.get("bankAccountName"));
            card.addProperty("bankcardNo", no);
            card.addProperty("isPublic", branch == null ? 0 : 1);
            card.add("bankUnionCode", body.get("bankUnionCode"));
            card.addProperty("bankUnionName", branchName);
            card.addProperty("logo", "");
            card.addProperty("validStatus", branch == null ? 1 : 0);
            card.addProperty("isDefault", cards(store, userCode(req), null).isEmpty() ? "1" : "0");
            if (branch != null) {
                card.addProperty("validAmount", (1 + RANDOM.nextInt(99)) / 100.0);
                System.out.println("[stand-in] test deposit to card " + no + ": " + text(card, "validAmount"));
            }
            store.insert("bankCards", card);
            return ok(text(card, "id"));
        });
        // PaymentApi.validateBankCardAmount -> PublishModel
        s.route("POST", PAY + "/bankCard/validateAmount", req -> {
            JsonObject card = card(store, userCode(req), req.param("accountBankCardId"));
            if (card == null) {
                return error("银行卡不存在");
            }
            try {
                if (Math.abs(Double.parseDouble(req.param("amount")) - num(card, "validAmount")) > 0.001) {
                    return error("验证金额不正确");
                }
            } catch (RuntimeException e) {
                return error("验证金额不正确");
            }
            card.addProperty("validStatus", 1);
            return ok("验证成功");
        });
        // PaymentApi.getUbankProvinces / getUbankCities / getUbankBanks / getUbankBranches
        s.route("GET", PAY + "/account/ubank/province", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject province : store.filter("ubankProvinces", p -> true)) {
                JsonObject item = province.deepCopy();
                item.remove("cities");
                out.add(item);
            }
            return ok(out);
        });
        s.route("GET", PAY + "/account/ubank/city/{provinceCode}", req -> {
            JsonObject province = store.find("ubankProvinces", "provinceCode", req.path("provinceCode"));
            return province == null ? error("省份不存在") : ok(province.get("cities"));
        });
        s.route("GET", PAY + "/account/ubank/bank", req -> ok(store.list("banks")));
        s.route("GET", PAY + "/account/ubank/ubank/{bankCode}/{cityCode}", req -> ok(store.filter("bankBranches",
                b -> req.path("bankCode").equals(text(b, "bankCode")) && req.path("cityCode").equals(text(b, "cityCode")))));
        // PaymentApi.withdraw -> PublishModel: an unpaid withdrawal to one of the user's cards
        s.route("POST", PAY + "/account/withdraw", req -> {
            JsonObject body = req.json().getAsJsonObject(), account = account(store, userCode(req)), withdrawal = new JsonObject();
            JsonObject card = card(store, userCode(req), text(body, "bankCardId"));
            String fault = checkPass(account, text(body, "password"), "");
            if (fault != null || card == null) {
                return error(fault != null ? fault : "银行卡不存在");
            }
            if (num(body, "amount") <= 0 || num(body, "amount") > num(account, "balance")) {
                return error(num(body, "amount") <= 0 ? "提现金额必须大于0" : "账户余额不足");
            }
            if (body.has("bankUnionCode")) {  // a card with no branch yet is bound to the one picked for this withdrawal
                card.add("bankUnionCode", body.get("bankUnionCode"));
                card.add("bankUnionName", body.get("bankUnionName"));
            }
            withdrawal.addProperty("sn", "WD" + store.newId());
            withdrawal.addProperty("userCode", userCode(req));
            withdrawal.addProperty("amount", num(body, "amount"));
            withdrawal.add("bankCardId", card.get("id"));
            withdrawal.addProperty("status", "UNPAID");
            store.insert("withdrawals", withdrawal);
            return ok(text(withdrawal, "sn"));
        });

        // ShixiaobaoApi2.getTeamCompanyInfos -> PayCompanyListModel: the companies of the team's projects
        s.route("GET", APP + "/teammanager/teamgetcompanyinfo/companyinfolistbyteamusercode/{userCode}", req -> {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            for (JsonObject teamProject : store.filter("teamProjects", t -> req.path("userCode").equals(text(t, "teamUserCode")))) {
                JsonObject company = new JsonObject();
                company.add("companyName", teamProject.get("constructionUnit"));
                company.add("companyUserCode", teamProject.get("constructUnitCode"));
                out.putIfAbsent(text(teamProject, "constructUnitCode"), company);
            }
            return ok(new ArrayList<>(out.values()));
        });
        // ShixiaobaoApi2.listTeamCompanyInfos -> PayProjectListModel: the team's projects for that company
        s.route("GET", APP + "/teammanager/teamgetcompanyinfo/listbyteamandcompanyusercode", req -> {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            for (JsonObject teamProject : store.filter("teamProjects", t -> String.valueOf(req.param("teamUserCode")).equals(text(t, "teamUserCode"))
                    && String.valueOf(req.param("companyUserCode")).equals(text(t, "constructUnitCode")))) {
                JsonObject project = new JsonObject();
                project.add("projectName", teamProject.get("projectName"));
                project.add("projectCode", teamProject.get("projectCode"));
                out.putIfAbsent(text(teamProject, "projectCode"), project);
            }
            return ok(new ArrayList<>(out.values()));
        });
        // ShixiaobaoApi2.listPayOffProjects -> PayWorkerSalaryModel: the team's project teams to pay wages in
        s.route("GET", APP + "/teamProjectManage/account/payOff/projectInfoList", req -> {
            String project = orEmpty(req.param("projectCode")), company = orEmpty(req.param("constructionUnitCode"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject teamProject : store.filter("teamProjects", t -> String.valueOf(req.param("userCode")).equals(text(t, "teamUserCode"))
                    && (project.isEmpty() || project.equals(text(t, "projectCode"))) && (company.isEmpty() || company.equals(text(t, "constructUnitCode"))))) {
                JsonObject row = new JsonObject();
                row.addProperty("teamId", text(teamProject, "teamId"));
                for (String field : new String[]{"projectCode", "projectName", "projectStart", "teamName", "contractorName"}) {
                    row.add(field, teamProject.get(field));
                }
                row.addProperty("affiliatedUnitsName", unit(teamProject, "affiliatedUnitsName"));
                out.add(row);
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
            String key = orEmpty(req.param("search"));
            for (JsonObject teamProject : store.filter("teamProjects", t -> String.valueOf(req.param("userCode")).equals(text(t, "constructUnitCode"))
                    && (orEmpty(text(t, "projectName")) + orEmpty(text(t, "contractorName"))).contains(key))) {
                JsonObject project = store.find("projects", "projectCode", text(teamProject, "projectCode")), row = new JsonObject();
                for (String field : new String[]{"projectCode", "projectName", "contractorName"}) {
                    row.add(field, teamProject.get(field));
                }
                row.add("constructUserCode", teamProject.get("constructUnitCode"));
                row.addProperty("totalPrice", project == null ? 0 : num(project, "totalPrice"));
                row.addProperty("paid", project == null ? 0 : num(project, "paid"));
                out.putIfAbsent(text(teamProject, "projectCode"), row);
            }
            return ok(req.page(new ArrayList<>(out.values()), 10));
        });
        // ShixiaobaoApi2.listIncomeDetails -> GetIncomeListModel: what mainUserCode paid the asking user for
        // that team and project, newest first
        s.route("GET", APP + "/bank/inComeDetail", req -> {
            String payer = orEmpty(req.param("mainUserCode")), team = orEmpty(req.param("teamId")), project = orEmpty(req.param("projectCode"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject income : incomes(store, userCode(req))) {
                if ((payer.isEmpty() || payer.equals(text(income, "payerUserCode"))) && (team.isEmpty() || "0".equals(team) || team.equals(text(income, "teamId")))
                        && (project.isEmpty() || project.equals(text(income, "projectCode")))) {
                    out.add(income);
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
            JsonObject order = order(store, sn), recharge = store.find("recharges", "sn", sn), withdrawal = store.find("withdrawals", "sn", sn);
            if (order != null && !"PAID".equals(text(order, "status"))) {
                order.addProperty("status", "PAID");
                if ("BALANCE".equals(text(order, "payType"))) {
                    move(store, text(order, "payerUserCode"), "OUT", num(order, "amount"), orEmpty(text(order, "tradeMemo")), text(order, "tradeType"));
                }
                if (text(order, "targetUserCode") != null) {
                    move(store, text(order, "targetUserCode"), "IN", num(order, "amount"), orEmpty(text(order, "tradeMemo")), text(order, "tradeType"));
                }
                JsonObject teamProject = store.find("teamProjects", "teamId", text(order, "teamId"));
                if ("SUBPACKAGE".equals(text(order, "tradeType")) && teamProject != null && text(teamProject, "teamUserCode").equals(text(order, "targetUserCode"))) {
                    teamProject.addProperty("incomePaid", num(teamProject, "incomePaid") + num(order, "amount"));
                }
            } else if (recharge != null && !"PAID".equals(text(recharge, "status"))) {
                recharge.addProperty("status", "PAID");
                move(store, text(recharge, "userCode"), "IN", num(recharge, "amount"), "充值", "RECHARGE");
            } else if (withdrawal != null && !"PAID".equals(text(withdrawal, "status"))) {
                withdrawal.addProperty("status", "PAID");
                move(store, text(withdrawal, "userCode"), "OUT", num(withdrawal, "amount"), "提现", "WITHDRAW");
            }
        }
    }

    private static void move(Store store, String userCode, String flow, double amount, String memo, String type) {
        JsonObject account = account(store, userCode), bill = new JsonObject();
        account.addProperty("balance", num(account, "balance") + ("IN".equals(flow) ? amount : -amount));
        bill.addProperty("userCode", userCode);
        bill.addProperty("createdAt", System.currentTimeMillis());
        bill.addProperty("fundFlow", flow);
        bill.addProperty("amount", amount);
        bill.addProperty("tradeMemo", memo);
        bill.addProperty("tradeType", type);
        bill.addProperty("img", "");
        bill.addProperty("status", "交易成功");
        store.insert("accountBills", bill);
    }

    private static JsonObject receivables(Store store, Req req, Predicate<JsonObject> mine) {
        String key = orEmpty(req.param("search"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject teamProject : store.filter("teamProjects", t -> mine.test(t) && (orEmpty(text(t, "projectName")) + orEmpty(text(t, "teamName"))
                + orEmpty(text(t, "constructionUnit"))).contains(key))) {
            JsonObject row = new JsonObject(), leader = store.find("profiles", "userCode", text(teamProject, "teamUserCode"));
            for (String field : new String[]{"teamId", "teamName", "projectCode", "projectName", "contractorName"}) {
                row.add(field, teamProject.get(field));
            }
            row.addProperty("teamContractorName", leader == null ? null : text(leader, "realName"));
            row.add("constructionUnitCode", teamProject.get("constructUnitCode"));
            row.add("constructionUnitName", teamProject.get("constructionUnit"));
            row.addProperty("affiliatedUnitsCode", unit(teamProject, "affiliatedUnitsCode"));
            row.addProperty("affiliatedUnitsName", unit(teamProject, "affiliatedUnitsName"));
            double paid = 0;
            row.addProperty("teamTotalPrice", num(teamProject, "subcontractPrice"));
            row.addProperty("teamAdjustedPrice", store.adjusted("2", text(teamProject, "teamId"), num(teamProject, "subcontractPrice")));
            row.addProperty("teamPaid", num(teamProject, "incomePaid"));
            for (JsonObject income : incomes(store, req.param("userCode"))) {
                if (text(teamProject, "teamId").equals(text(income, "teamId")) && text(teamProject, "projectCode").equals(text(income, "projectCode"))) {
                    paid += num(income, "amount");
                }
            }
            row.addProperty("paid", paid);
            out.add(row);
        }
        return ok(req.page(out, 10));
    }

    /** the seed's income entries and the paid orders to the user */
    private static List<JsonObject> incomes(Store store, String userCode) {
        List<JsonObject> out = store.filter("incomeEntries", e -> String.valueOf(userCode).equals(text(e, "payeeUserCode")));
        for (JsonObject order : store.filter("payOrders", o -> "PAID".equals(text(o, "status")) && String.valueOf(userCode).equals(text(o, "targetUserCode")))) {
            JsonObject income = new JsonObject();
            income.add("payerUserCode", order.get("payerUserCode"));
            income.add("teamId", order.get("teamId"));
            income.add("projectCode", order.get("projectCode"));
            income.add("amount", order.get("amount"));
            income.add("ctime", order.get("ctime"));
            out.add(income);
        }
        return out;
    }

    private static String unit(JsonObject teamProject, String field) {
        JsonArray units = teamProject.has("affiliatedUnits") ? teamProject.getAsJsonArray("affiliatedUnits") : new JsonArray();
        return units.size() == 0 ? null : text(units.get(0).getAsJsonObject(), field);
    }

    /** the pay host reads the user from the userCode header, else the token's role */
    private static String userCode(Req req) {
        String header = req.header("userCode");
        return header != null && !header.isEmpty() ? header : req.session.userCode;
    }

    private static JsonObject account(Store store, String userCode) {
        JsonObject account = store.find("accounts", "userCode", userCode);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("userCode", userCode);
            account.addProperty("accountId", store.newId());
            account.addProperty("balance", 0.0);
            store.insert("accounts", account);
        }
        return account;
    }

    private static JsonObject order(Store store, String sn) {
        return sn == null ? null : store.find("payOrders", "bizzSn", sn);
    }

    private static List<JsonObject> cards(Store store, String userCode, String isPublic) {
        return store.filter("bankCards", c -> String.valueOf(userCode).equals(text(c, "userCode"))
                && (isPublic == null || isPublic.isEmpty() || Boolean.parseBoolean(isPublic) == (num(c, "isPublic") == 1)));
    }

    private static JsonObject card(Store store, String userCode, String id) {
        for (JsonObject card : cards(store, userCode, null)) {
            if (String.valueOf(text(card, "id")).equals(id)) {
                return card;
            }
        }
        return null;
    }

    /** null when the password is right; five wrong ones lock the account for ten minutes */
    private static String checkPass(JsonObject account, String pass, String mark) {
        if (text(account, "payPass") == null) {
            return "请先设置支付密码";
        }
        long now = System.currentTimeMillis();
        if (num(account, "failures") >= 5 && now - num(account, "lockedAt") < 600000) {
            return LOCKED + mark;
        }
        if (text(account, "payPass").equals(pass)) {
            account.addProperty("failures", 0);
            return null;
        }
        account.addProperty("failures", num(account, "failures") >= 5 ? 1 : num(account, "failures") + 1);
        account.addProperty("lockedAt", now);
        return (num(account, "failures") >= 5 ? LOCKED : WRONG) + mark;
    }

    private static JsonObject setPass(JsonObject account, String pass, String done) {
        if (pass == null || !pass.matches("\\d{6}")) {
            return error("支付密码须为6位数字");
        }
        account.addProperty("payPass", pass);
        account.addProperty("failures", 0);
        return ok(done);
    }

    private static String bankPage(Req req, String sn) {
        return "http://" + req.header("Host") + PAY + "/bank/page/" + sn;
    }
}
