package com.pelletec.shixiaobao.api;

import android.app.Application;

import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.model.model_company.receive.CompanyBaseInfo;
import com.pelletec.shixiaobao.model.model_net.LoginBean;
import com.pelletec.shixiaobao.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShixiaobaoApi2LoginTest {

    @Before
    public void setUp() {
        StandIn.reset();
    }

    private static LoginBean login(String account, String password) {
        final AtomicReference<LoginBean> result = new AtomicReference<>();
        ShixiaobaoApi2.login(null, account, password, "2", new HttpCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                result.set(response);
            }
        });
        return StandIn.await(result);
    }

    @Test
    public void loginGivesTheSeedUserAndToken() {
        LoginBean bean = login("worker01", StandIn.PASSWORD);
        assertEquals(200, bean.getStatus());
        assertNotNull(bean.getToken());
        assertEquals("13800000001", bean.getData().getUser().getPhone());
        LoginBean.DataBean.ListBean role = bean.getData().getList().get(0);
        assertEquals("工人", role.getRoleName());
        assertEquals("W1001", role.getUserCode());
        assertEquals(1, role.getRoleId());
        assertEquals(3, login("multi01", StandIn.PASSWORD).getData().getList().size());
    }

    @Test
    public void wrongPasswordGivesTheErrorStatus() {
        LoginBean bean = login("worker01", "654321");
        assertEquals(400, bean.getStatus());
        assertEquals("用户名或密码错误", bean.getMessage());
        assertNull(bean.getToken());
        assertNull(bean.getData());
    }

    @Test
    public void signedInCompanyReadsItsProfile() {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.signIn(app, "company01", null);
        assertEquals(4, SpUtils.getInstance(app).getInt("role_type"));
        final AtomicReference<CompanyBaseInfo> result = new AtomicReference<>();
        ShixiaobaoApi2.getCompanyUserInfo(null, SpUtils.getInstance(app).getString("userCode"),
                new HttpCallback<CompanyBaseInfo>() {
                    @Override
                    public void onSuccess(CompanyBaseInfo response) {
                        result.set(response);
                    }
                });
        CompanyBaseInfo info = StandIn.await(result);
        assertEquals(200, info.getStatus());
        assertEquals("宏建建筑", info.getData().getCompanyShortname());
        assertEquals(730, info.getData().getSettledYears());
    }
}
