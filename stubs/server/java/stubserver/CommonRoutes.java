// Stand-in (stubs/): not the real servers. Common jobs: SMS codes, password reset and change, logout.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Random;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;

final class CommonRoutes {
    private static final String SMS = "/component/message/sms";
    private static final String LOGIN = "/shixiaobao/app/login";
    private static final Random RANDOM = new Random();

    private CommonRoutes() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // PaymentApi.sendTemplateSms -> PublishModel; the code is kept per phone ("smsCodes") and logged
        s.openRoute("GET", SMS + "/sendSms", req -> {
            String phone = req.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return error("手机号码格式不正确");
            }
            store.remove("smsCodes", "phone", phone);
            JsonObject sms = new JsonObject();
            sms.addProperty("phone", phone);
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            sms.addProperty("verified", false);
            store.insert("smsCodes", sms);
            System.out.println("[stand-in] SMS " + req.param("smsTemplateName") + " to " + phone + ": code " + Store.text(sms, "code"));
            return ok("验证码已发送");
        });
        // PaymentApi.sendSmsCode -> PublishModel; IdentfyCodeActivity shows data on 400
        s.openRoute("GET", SMS + "/verify", req -> {
            JsonObject sms = store.find("smsCodes", "phone", req.param("phoneNum"));
            if (sms == null || !Store.text(sms, "code").equals(req.param("code"))) {
                JsonObject answer = error("验证码错误");
                answer.addProperty("data", "验证码错误");
                return answer;
            }
            sms.addProperty("verified", true);
            return ok("验证成功");
        });
        // ShixiaobaoApi2.changePastPassword -> PublishModel: after the phone's code was verified
        s.openRoute("GET", LOGIN + "/pastPassWd", req -> {
            JsonObject user = StartRoutes.findUser(store, req.param("userName"));
            if (user == null) {
                return error("该手机号未注册");
            }
            JsonObject sms = store.find("smsCodes", "phone", Store.text(user, "phone"));
            if (sms == null || !sms.get("verified").getAsBoolean()) {
                return error("请先验证手机号");
            }
            store.remove("smsCodes", "phone", Store.text(user, "phone"));
            return setPassword(user, req.param("newPassword"), "密码重置成功");
        });
        // ShixiaobaoApi2.changePassword -> PublishModel; userName comes as a header
        s.route("PUT", LOGIN + "/passWd", req -> {
            String name = req.header("userName");
            JsonObject user = name == null ? req.session.user : StartRoutes.findUser(store, name);
            if (user == null) {
                return error("用户不存在");
            }
            if (!Store.text(user, "password").equals(req.param("oldPassword"))) {
                return error("原密码错误");
            }
            return setPassword(user, req.param("newPassword"), "修改成功");
        });
        // ShixiaobaoApi2.logOut -> PublishModel: the token stops working
        s.route("GET", LOGIN + "/logOut", req -> {
            store.revoke(req.session.token);
            return ok("退出成功");
        });
    }

    private static JsonObject setPassword(JsonObject user, String password, String done) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            return error("请输入6-20位密码");
        }
        user.addProperty("password", password);
        return ok(done);
    }
}
