package com.pelletec.shixiaobao.jobs;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.pay.activity.ChoosePayWayActivity;
import com.pelletec.shixiaobao.super_mall.SerializableMap;
import com.pelletec.shixiaobao.super_mall.activity.MallCheckOrderDetailActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallClassifyDrawerLayoutActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallGoodsDetailActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallGoodsListActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallGoodsStandardActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallIndexActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallNoPayActivity;
import com.pelletec.shixiaobao.super_mall.bean.GoodsDetailBean;
import com.pelletec.shixiaobao.super_mall.bean.PostOrderBean;
import com.pelletec.shixiaobao.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Store;

import static com.pelletec.shixiaobao.testutil.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall, as the team leader (group01). */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SpUtils sp = SpUtils.getInstance(app);
    /**
     * The stub server's data, shared with the screens under test; assertions read back what the UI
     * wrote here.
     */
    private final Store store = StandIn.server().store;

    @Before
    public void setUp() {
        // The server is reset and the preferences cleared before signing in, so values such as
        // merchandiseId or projectId set by one test cannot reach the next.
        StandIn.reset();
        sp.clear();
        StandIn.signIn(app, "group01", null);
        // Mall type 1 is the team leader's view, which has five categories; the first test
        // switches to type 3 to see a shorter set.
        sp.putInt("type", 1);
    }

    @Test
    public void mallHomeThenGoodsOfACategory() {
        MallIndexActivity home = open(MallIndexActivity.class);
        RecyclerView rows = list(home, R.id.recycler_mall_classify_down, 3);
        RecyclerView grid = list(rows.findViewHolderForAdapterPosition(1).itemView, R.id.recycler_mall_homePage_search, 6);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item_mall_grid_recycler).performClick();
        Intent goods = next(home, MallGoodsListActivity.class);
        // The first grid cell's category id travels to the goods list inside the serialized map,
        // not as a plain extra.
        assertEquals("11", ((SerializableMap) goods.getSerializableExtra("Map")).getMap().get("categoryId"));
        MallGoodsListActivity byCategory = open(MallGoodsListActivity.class, goods);
        list(byCategory, R.id.recycler_classify_detail, 1);
        HashMap<String, String> filter = new HashMap<>();
        filter.put("buyType", "1");
        filter.put("topPrice", "500");
        // The filter drawer's result carries only buyType and topPrice, so the category from the
        // first search is no longer applied and the result grows from one item to two.
        pick(byCategory, R.id.tv_mall_classify_detail_select, MallClassifyDrawerLayoutActivity.class, new Intent().putExtra("Map", new SerializableMap(filter)));
        list(byCategory, R.id.recycler_classify_detail, 2);  // category dropped, bought goods up to 500
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "水泥");
        MallGoodsListActivity search = open(MallGoodsListActivity.class, new Intent(app, MallGoodsListActivity.class).putExtra("Map", new SerializableMap(map)));
        list(search, R.id.recycler_classify_detail, 1);
        // A name search also records one search-history entry on the server.
        assertEquals(1, store.filter("mallSearchHistory", o -> "水泥".equals(Store.text(o, "historyName"))).size());
        store.remove("mallCategories", "id", "34");  // a mall type with fewer than the five categories a team leader sees
        store.remove("mallCategories", "id", "35");
        sp.putInt("type", 3);
        // With categories 34 and 35 gone, only three categories remain, yet the grid still holds
        // six cells: three filled and three blank.
        RecyclerView few = list(open(MallIndexActivity.class), R.id.recycler_mall_classify_down, 3);
        list(few.findViewHolderForAdapterPosition(1).itemView, R.id.recycler_mall_homePage_search, 6);  // three categories and three blank cells
    }

    @Test
    public void goodsDetailFavouriteAndAddToPurchaseList() throws Exception {
        // The detail screen takes the goods id and goods type from preferences, not from its
        // intent.
        sp.putInt("merchandiseId", 901);
        sp.putInt("goodsType", 1);
        MallGoodsDetailActivity detail = open(MallGoodsDetailActivity.class);
        WebView web = detail.findViewById(R.id.web_goods_detail);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the goods id and the signed-in user's code, G2001, which is also
        // the payer code on the pay order in the checkout test.
        assertTrue(url, url.startsWith("http://localhost:" + StandIn.server().port() + "/store.html?id=901&userCode=G2001"));
        // The "\\A" delimiter makes Scanner return the whole response as a single token.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("江苏省/南京市"));
        for (String call : new String[]{"showDialog", "gotoShop"}) {  // call and shop links reach the page's bridge
            assertTrue(page, page.contains("Android." + call + "()"));
            // A bridge method without @JavascriptInterface is hidden from page script, so each
            // call the page makes must have one.
            assertNotNull(shadowOf(web).getJavascriptInterface("Android").getClass().getMethod(call).getAnnotation(JavascriptInterface.class));
        }
        // Waits until the detail has loaded its favourite status, so the collect click below acts
        // on the loaded state.
        StandIn.await(() -> (int) ReflectionHelpers.getField(detail, "collectStatus") == 2);
        fromThePage(((MallGoodsDetailActivity.JsInterface) shadowOf(web).getJavascriptInterface("Android"))::showDialog);
        assertTrue(shows(dialog(), "02584000001"));
        detail.findViewById(R.id.ll_mall_goods_collect).performClick();
        awaitToast("收藏成功");
        assertNotNull(store.find("mallFavourites", "itemId", "901"));
        // Adding a favourite also stores the goods' shop id, 701, in preferences.
        assertEquals(701, sp.getInt("shopId"));
        sp.putString("projectId", "PJ503");
        GoodsDetailBean.DataBean.MerchandiseBean goods = new GoodsDetailBean.DataBean.MerchandiseBean();
        ReflectionHelpers.setField(goods, "id", 901);
        // The spec screen is given a goods bean carrying only id 901; projectId is set just before
        // so the cart line can take it as its project code.
        MallGoodsStandardActivity spec = open(MallGoodsStandardActivity.class, new Intent(app, MallGoodsStandardActivity.class).putExtra("goods", goods).putExtra("isBuy", 2));
        RecyclerView specs = list(spec, R.id.recycler_mall_shop_standard, 2);
        // With the count already at its lowest, decreasing only shows a toast, and confirming with
        // nothing chosen is refused.
        row(specs, 0).findViewById(R.id.iv_item_standard_decrease).performClick();
        assertEquals("受不了了，商品不能再减少了~", ShadowToast.getTextOfLatestToast());
        spec.findViewById(R.id.tv_mall_shop_standard_ok).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        ((TextView) row(specs, 0).findViewById(R.id.et_item_standard)).setText("");  // an emptied count
        // Pressing plus on an emptied count must not throw. Row 1's three presses become the cart
        // line for mpId 9012 with quantity 3.
        row(specs, 0).findViewById(R.id.iv_item_standard_plus).performClick();
        for (int i = 0; i < 3; i++) {
            row(specs, 1).findViewById(R.id.iv_item_standard_plus).performClick();
        }
        spec.findViewById(R.id.tv_mall_shop_standard_ok).performClick();
        awaitToast("已成功添加到进货单");
        JsonObject line = store.find("mallCart", "mpId", "9012");
        assertEquals(3, line.get("quantity").getAsInt());
        assertEquals("PJ503", Store.text(line, "projectCode"));
        // Goods 999 has no detail on the server, so the bridge calls that need one must start no
        // activity.
        sp.putInt("merchandiseId", 999);  // no such goods: the page's links find no detail
        MallGoodsDetailActivity gone = open(MallGoodsDetailActivity.class);
        StandIn.await(() -> true);
        MallGoodsDetailActivity.JsInterface bridge = (MallGoodsDetailActivity.JsInterface) shadowOf((WebView) gone.findViewById(R.id.web_goods_detail)).getJavascriptInterface("Android");
        fromThePage(bridge::checkStandard);
        fromThePage(bridge::showAddress);
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    /** Calls the page's bridge as WebView does, on a thread of its own, then runs what it posted. */
    private static void fromThePage(Runnable call) throws InterruptedException {
        // An exception on the bridge thread would not fail the test by itself, so it is captured
        // here and asserted null after the join.
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown.set(t);
            }
        });
        bridge.start();
        // Joining first means everything the call posted to the main looper is already queued
        // before idle runs it.
        bridge.join();
        assertNull(thrown.get());
        // UI work that the bridge posts back to the main thread runs only when the paused main
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkOutToThePayHandOff() {
        sp.putInt("goodsType", 1);
        // Two lines from two shops, 701 and 702, so checkout builds one order per shop under a
        // single pay order.
        PostOrderBean order = new PostOrderBean();
        PostOrderBean.ListBean line = new PostOrderBean.ListBean();
        line.setShopId(701);
        line.setMerchandiseId(901);
        line.setMpId(9011);
        line.setQuantity(2);
        PostOrderBean.ListBean other = new PostOrderBean.ListBean();
        other.setShopId(702);
        other.setMerchandiseId(902);
        other.setMpId(9021);
        other.setQuantity(1);
        order.setList(new java.util.ArrayList<>(java.util.Arrays.asList(line, other)));
        order.setBuyType("1");
        order.setProjectCode("PJ503");
        MallCheckOrderDetailActivity check = open(MallCheckOrderDetailActivity.class, new Intent(app, MallCheckOrderDetailActivity.class).putExtra("BuyNow", order));
        // The order rows exist only once the checkout data has loaded into checkOrderBean.
        StandIn.await(() -> ReflectionHelpers.getField(check, "checkOrderBean") != null);
        ((TextView) row(list(check, R.id.rc_mall_checkorder, 3), 2).findViewById(R.id.et_time)).setText("2024-07-01");  // the second shop's
        row(list(check, R.id.rc_mall_checkorder, 3), 1).findViewById(R.id.rl_group_name).performClick();
        // Choosing a team rebinds every row; the arrival time typed into row 2 must survive that
        // rebinding and reach shop 702's order.
        pick(0);  // the team pick rebinds the rows; the typed time stays
        assertEquals("2024-07-01", text(row(list(check, R.id.rc_mall_checkorder, 3), 2), R.id.et_time));
        check.findViewById(R.id.tv_check_order_detail_commit_project).performClick();
        StandIn.await(() -> store.find("payOrders", "payerUserCode", "G2001") != null);
        JsonObject payOrder = store.find("payOrders", "payerUserCode", "G2001");
        assertEquals("UNPAID", Store.text(payOrder, "status"));
        assertEquals("SHOP", Store.text(payOrder, "bizzSys"));
        // The pay order's amount is the two shop totals combined: 900 + 4200 = 5100.
        assertEquals(5100, payOrder.get("amount").getAsDouble(), 0.001);  // both shops' goods
        assertEquals(900, store.find("mallOrders", "bizzSn", Store.text(payOrder, "bizzSn")).get("actualPrice").getAsDouble(), 0.001);  // each shop's order its own total
        assertEquals(4200, store.find("mallOrders", "shopId", "702").get("actualPrice").getAsDouble(), 0.001);
        assertEquals("2024-07-01", Store.text(store.find("mallOrders", "shopId", "702"), "arrivalsTime"));
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog payWay = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button hands off to ChoosePayWayActivity with the pay order's serial and
        // system.
        payWay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pay = next(check, ChoosePayWayActivity.class);
        assertEquals(Store.text(payOrder, "bizzSn"), pay.getStringExtra("INTENT_BIZZSN"));
        assertEquals("SHOP", pay.getStringExtra("INTENT_BIZZSYS"));
        int orders = store.list("mallOrders").size();
        // A second checkout of the same order, this time ending in the on-account choice.
        MallCheckOrderDetailActivity onAccount = open(MallCheckOrderDetailActivity.class, new Intent(app, MallCheckOrderDetailActivity.class).putExtra("BuyNow", order));
        StandIn.await(() -> ReflectionHelpers.getField(onAccount, "checkOrderBean") != null);
        onAccount.findViewById(R.id.tv_check_order_detail_commit_project).performClick();
        // The first checkout's dialog is still the latest one until the new checkout shows its
        // own, so the test waits for a different one.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != payWay);
        // Item 1 of the choice dialog is the on-account option (挂账).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(onAccount, MallNoPayActivity.class);
        assertEquals(orders + 2, store.list("mallOrders").size());  // 挂账 puts the two orders just made on account
        // Only two orders match, not four, so the first checkout's orders, sent on to pay, were
        // not given these finish and pay-type values.
        assertEquals(2, store.filter("mallOrders", o -> Store.num(o, "finishStatus") == 2 && Store.num(o, "payType") == 2).size());
    }
}
