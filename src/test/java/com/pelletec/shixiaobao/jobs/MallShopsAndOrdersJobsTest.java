/*
 * Drives the mall screens under Robolectric against the store held by StandIn.server(): each test
 * opens an activity or a bottom-bar tab, acts on its views, then checks what the screen shows and
 * what the store now holds. Every test begins with StandIn.reset() and a sign-in as group01, and
 * tests that need another account sign in again themselves. The local helpers find a clickable
 * view inside a row, confirm the latest custom dialog, switch a bottom-navigation tab and open an
 * order detail once its number has loaded. The static Screens helpers do the rest of the screen
 * work.
 */
package com.pelletec.shixiaobao.jobs;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.IndexActivity;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.pay.activity.ChoosePayWayActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallCollectActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallCompanyIndexActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallCompanyInfoActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallGroupListActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallIndexActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallMineOrderActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallOrderDetailActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallPersonInfoActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallSearchActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallShopActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallShopClassifyActivity;
import com.pelletec.shixiaobao.super_mall.fragment.MallPartnerFragment;
import com.pelletec.shixiaobao.super_mall.fragment.MallPersonalFragment;
import com.pelletec.shixiaobao.super_mall.fragment.MallShoppingCartFragment;
import com.pelletec.shixiaobao.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

import static com.pelletec.shixiaobao.testutil.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mall screens MallJobsTest leaves (entry from each role, search, shops, the purchase list,
 * the team, favourites, orders), and their error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class MallShopsAndOrdersJobsTest {
    /**
     * Shared by every test in the class. sp is the SpUtils instance for this application, and
     * store holds the records that tests seed, edit and assert on.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests put values here before opening screens that read them, such as shopId and MALL_PART.
     * They read back values that screens write, such as type and MALL_PROJECT_CODE.
     */
    private final SpUtils sp = SpUtils.getInstance(app);
    /**
     * Edits made here, such as changing an order's finishStatus or createdAt, are what the next
     * screen load works from.
     */
    private final Store store = StandIn.server().store;

    @Before
    public void setUp() {
        // Reset runs before the sign-in, so the values stored by signIn are kept.
        StandIn.reset();
        signIn("group01");
    }

    private void signIn(String account) {
        // Every stored value is cleared first, so nothing from the previous account remains.
        sp.clear();
        StandIn.signIn(app, account, null);
        // type is written after StandIn.signIn returns, so it holds 1 whatever the sign-in stored.
        sp.putInt("type", 1);
    }

    /** Clicks the first view with a click listener in the row (depth first). */
    private static boolean click(View v) {
        // The search is depth first. The view itself wins if it has a listener; otherwise its
        // children are tried in index order, and the first one whose click returns true ends the
        // search.
        if (v.hasOnClickListeners()) {
            return v.performClick();
        }
        // The instanceof test sits in the loop condition, so a leaf view without a listener ends
        // the loop at once and yields false. A tree with no listener anywhere also returns false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static void confirmDialog() {
        // Waits until a dialog exists and is showing, then presses its tv_dialog_right button.
        // Both checks are needed because getLatestDialog can still return a dialog that has been
        // dismissed.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
    }

    private static View tab(FragmentActivity home, int bar, int position, Class<? extends Fragment> type) {
        ((BottomNavigationBar) home.findViewById(bar)).selectTab(position);
        // A wait on a condition that already holds. It is placed between the tab switch and the
        // fragment scan, so whatever StandIn.await runs while waiting happens before the scan.
        StandIn.await(() -> true);
        // Only a visible fragment of the wanted type counts, so an instance from another tab that
        // is kept but hidden is skipped. If none matches, the AssertionError carries the type's
        // simple name, e.g. MallPartnerFragment.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void eachRoleOpensTheMallFromItsHome() {
        // Each row holds the account, the home view that opens the mall, and the mall activity it
        // must start. Group and manager accounts reach MallIndexActivity; company and unit
        // accounts reach MallCompanyIndexActivity.
        Object[][] roles = {{"group01", R.id.iv_find_material, MallIndexActivity.class}, {"manager01", R.id.ll_find_material, MallIndexActivity.class},
                {"company01", R.id.ll_find_material, MallCompanyIndexActivity.class}, {"unit01", R.id.tv_find_material, MallCompanyIndexActivity.class}};
        for (Object[] role : roles) {
            signIn((String) role[0]);
            // signIn set type to 1, so it is put back to 0 here. The final assertion then shows
            // that opening the mall wrote 1 itself.
            sp.putInt("type", 0);
            IndexActivity index = open(IndexActivity.class);
            // The loop waits for the role's entry view to exist before clicking it.
            StandIn.await(() -> index.findViewById((int) role[1]) != null);
            index.findViewById((int) role[1]).performClick();
            next(index, (Class<?>) role[2]);
            assertEquals(1, sp.getInt("type"));
        }
    }

    @Test
    public void searchSuggestionsHistoryAndClearing() {
        MallSearchActivity search = open(MallSearchActivity.class);
        list(search, R.id.lv_mall_search, 1);
        // With the search box empty, the search button is refused with a toast asking for a
        // product name.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索的商品名称", ShadowToast.getTextOfLatestToast());
        // Clearing asks for confirmation first; the history goes only after the dialog's right
        // button.
        search.findViewById(R.id.tv_search_clear).performClick();
        confirmDialog();
        awaitToast("历史记录被清空");
        // The store check shows the history was removed from the records and not only from the
        // screen.
        assertEquals(0, store.filter("mallSearchHistory", o -> "G2001".equals(Store.text(o, "userCode"))).size());
    }

    @Test
    public void shopCategoriesAndFavouritingTheShop() {
        // The shop id is put in SpUtils before the shop screen opens.
        sp.putInt("shopId", 701);
        MallShopActivity shop = open(MallShopActivity.class);
        list(shop, R.id.recycler_company_shop, 2);
        assertEquals("南京建材商行", text(shop, R.id.tv_item_mall_company_shop_name));
        // The collect icon stores a favourite of type Shop for item 701, checked in the store once
        // the success toast appears.
        shop.findViewById(R.id.iv_item_mall_company_shop_collect).performClick();
        awaitToast("收藏成功");
        assertEquals("Shop", Store.text(store.find("mallFavourites", "itemId", "701"), "type"));
        shop.findViewById(R.id.tv_mall_company_classify).performClick();
        next(shop, MallShopClassifyActivity.class);
        // next gives the started intent, and the classify screen is then opened here from scratch.
        MallShopClassifyActivity classify = open(MallShopClassifyActivity.class);
        RecyclerView groups = list(classify, R.id.recycler_mall_classify_down, 2);
        assertEquals("水泥", text(groups.findViewHolderForAdapterPosition(0).itemView, R.id.tv_shop_classify_title));
        // The first group's row holds a nested list. Tapping its first entry's detail text starts
        // MallShopActivity narrowed to that category.
        list(groups.findViewHolderForAdapterPosition(0).itemView, R.id.recycler_shop_classify, 1).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_shop_classify_detail).performClick();
        Intent byCategory = next(classify, MallShopActivity.class);
        // The category intent is checked two ways. First it is opened as a new screen; then it is
        // handed to the shop screen that is already open through onNewIntent, which Activity
        // declares protected and is therefore called by reflection. Both must narrow the list from
        // 2 rows to 1.
        list(open(MallShopActivity.class, byCategory), R.id.recycler_company_shop, 1);
        ReflectionHelpers.callInstanceMethod(shop, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, byCategory));
        list(shop, R.id.recycler_company_shop, 1);
    }

    @Test
    public void cooperatingShopsByProjectAndThePurchaseListTab() {
        MallIndexActivity mall = open(MallIndexActivity.class);
        // Tab 2 of the mall's bottom bar holds the partner list.
        View partners = tab(mall, R.id.bnb_mall_index, 2, MallPartnerFragment.class);
        list(partners, R.id.recycler_mall_partner, 2);
        MallPartnerFragment fragment = (MallPartnerFragment) mall.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MallPartnerFragment).findFirst().get();
        // Waits for the fragment's projectList before tapping the project selector, so the
        // dropdown has its entries; the dropdown popup itself is then read from a private field.
        StandIn.await(() -> ReflectionHelpers.getField(fragment, "projectList") != null);
        partners.findViewById(R.id.ll_project).performClick();
        PopupWindow popup = ReflectionHelpers.getField(fragment, "dropdownPopup");
        // Picking the third project narrows the partners to one.
        click(list(popup.getContentView(), R.id.recycler_card_recycler_single, 3).findViewHolderForAdapterPosition(2).itemView);
        list(partners, R.id.recycler_mall_partner, 1);
        assertEquals("苏州钢铁贸易", text(((RecyclerView) partners.findViewById(R.id.recycler_mall_partner)).getChildAt(0), R.id.tv_company_name));
        // Two cart lines under different projects and shops are inserted directly, so the cart tab
        // has lines to split by project.
        JsonObject line = new com.google.gson.JsonParser().parse("{cartId: 8001, buyerCode: 'G2001', shopId: 701, merchandiseId: 901, merchandiseType: 1,"
                + " projectCode: 'PJ503', mpId: 9011, type: 1, quantity: 2}").getAsJsonObject();
        store.insert("mallCart", line);
        store.insert("mallCart", new com.google.gson.JsonParser().parse("{cartId: 8002, buyerCode: 'G2001', shopId: 702, merchandiseId: 902,"
                + " merchandiseType: 1, projectCode: 'PJ501', mpId: 9021, type: 1, quantity: 1}").getAsJsonObject());
        View cart = tab(mall, R.id.bnb_mall_index, 3, MallShoppingCartFragment.class);
        list(cart, R.id.recycler_shopping_cart_content, 1);  // the shown project's (PJ503) lines only
        cart.findViewById(R.id.tv_shopping_cart_change).performClick();  // 编辑
        cart.findViewById(R.id.cb_shopping_cart_checkAll).performClick();
        // With every line ticked in edit mode, collect moves the line into the favourites. The
        // store then holds it as a Merchandise favourite for item 901.
        cart.findViewById(R.id.tv_shopping_cart_change_collect).performClick();
        awaitToast("成功移入收藏夹，你可以在个人中心收藏夹中查看此商品");  // the first collect's hint
        assertEquals("Merchandise", Store.text(store.find("mallFavourites", "itemId", "901"), "type"));
        cart.findViewById(R.id.tv_shopping_cart_ok).performClick();  // 完成
        cart.findViewById(R.id.tv_project).performClick();
        // Switching to the second project shows the other line, from the second shop.
        click(list(popup(), R.id.recycler_card_recycler_single, 2).findViewHolderForAdapterPosition(1).itemView);
        RecyclerView other = list(cart, R.id.recycler_shopping_cart_content, 1);
        assertEquals("苏州钢铁贸易", text(other.getChildAt(0), R.id.tv_mall_order_detail_company_name));
        row(other, 0).findViewById(R.id.tv_project).performClick();  // the line moves to PJ503
        pick(0);
        assertEquals("PJ503", Store.text(store.find("mallCart", "cartId", "8002"), "projectCode"));
        cart.findViewById(R.id.tv_project).performClick();
        // Switching back to the first project shows one row again.
        click(list(popup(), R.id.recycler_card_recycler_single, 2).findViewHolderForAdapterPosition(0).itemView);
        list(cart, R.id.recycler_shopping_cart_content, 1);
        cart.findViewById(R.id.tv_shopping_cart_change).performClick();
        cart.findViewById(R.id.cb_shopping_cart_checkAll).performClick();
        View shop = row(list(cart, R.id.recycler_shopping_cart_content, 1), 0).findViewById(R.id.cb_mall_company);
        shop.performClick();  // the one shop unticked and ticked again ticks 全选 again
        shop.performClick();
        assertTrue(((CheckBox) cart.findViewById(R.id.cb_shopping_cart_checkAll)).isChecked());
        // Delete with everything ticked empties the whole cart, checked in the store as zero
        // lines.
        cart.findViewById(R.id.tv_shopping_cart_change_delete).performClick();
        awaitToast("购物车已清空");
        assertEquals(0, store.list("mallCart").size());
        assertEquals("结算", text(cart, R.id.tv_mall_shopping_cart_finish));  // the emptied cart has nothing to check out
        assertFalse(((CheckBox) cart.findViewById(R.id.cb_shopping_cart_checkAll)).isChecked());
    }

    @Test
    public void chooseTheTeamAndTheProfiles() {
        // unit01 uses the company mall, where the personal tab sits at position 3.
        signIn("unit01");
        MallCompanyIndexActivity mall = open(MallCompanyIndexActivity.class);
        View personal = tab(mall, R.id.bnb_mall_index_company, 3, MallPersonalFragment.class);
        StandIn.await(() -> "李志强".equals(text(personal, R.id.mall_group)));
        personal.findViewById(R.id.mall_group).performClick();
        MallGroupListActivity groups = follow(mall, MallGroupListActivity.class);
        list(groups, R.id.recycler_group, 2);
        ((TextView) groups.findViewById(R.id.et_mall_homePage_search)).setText("赵");  // the filtered list's first row: 赵海
        // The filter leaves one row, and clicking it sets the result intent on the group list
        // screen.
        click(list(groups, R.id.recycler_group, 1).findViewHolderForAdapterPosition(0).itemView);
        Intent result = shadowOf(groups).getResultIntent();
        // The activity is not asked to route the result. Each MallPersonalFragment gets
        // onActivityResult with request code 1, result code 0 and the group list's result intent.
        for (Fragment f : mall.getSupportFragmentManager().getFragments()) {
            if (f instanceof MallPersonalFragment) {
                f.onActivityResult(1, 0, result);
            }
        }
        assertEquals("赵海", text(personal, R.id.mall_group));
        StandIn.await(() -> true);
        // Choosing a team also stores its project in SpUtils under MALL_PROJECT_CODE.
        assertEquals("PJ504", sp.getString("MALL_PROJECT_CODE"));  // the chosen team's project
        MallCompanyInfoActivity company = open(MallCompanyInfoActivity.class);
        // companyWholeNameText is a private field read by reflection. The wait ends once the
        // loaded name has any text.
        StandIn.await(() -> ((TextView) ReflectionHelpers.getField(company, "companyWholeNameText")).getText().length() > 0);
        assertEquals("杭州安达劳务分包有限公司", ((TextView) ReflectionHelpers.getField(company, "companyWholeNameText")).getText().toString());
        // Signing in as group01 again shows the person screen with that account's name and its
        // role text.
        signIn("group01");
        MallPersonInfoActivity person = open(MallPersonInfoActivity.class);
        StandIn.await(() -> "李志强".equals(text(person, R.id.tv_name)));
        assertEquals("班组承包人", text(person, R.id.tv_role_type));
    }

    @Test
    public void mallFavouritesDeleteAGoods() {
        store.insert("mallFavourites", new com.google.gson.JsonParser().parse("{userCode: 'G2001', type: 'Merchandise', itemId: '999', buyType: '1'}").getAsJsonObject());  // a goods gone
        MallCollectActivity collect = open(MallCollectActivity.class);
        // The favourites list shows one goods row.
        RecyclerView goods = list(collect, R.id.rv_material_list, 1);
        ((View) ReflectionHelpers.getField(goods.findViewHolderForAdapterPosition(0), "itemLayout")).performLongClick();
        // A long press on the row's itemLayout asks for confirmation before deleting.
        confirmDialog();
        awaitToast("商品已经走啦~");
        // After the toast, the store holds no favourite for item 902.
        assertNull(store.find("mallFavourites", "itemId", "902"));
    }

    @Test
    public void ordersByStatusCancelPayOnAccountAndErrors() {
        sp.putInt("MALL_PART", 3);  // the company mall's 我的 tab
        // Taken before the first detail load, so closedSince can require a close time no earlier
        // than this.
        long start = System.currentTimeMillis();
        MallOrderDetailActivity closed = detail(5001);
        assertEquals("交易关闭", text(closed, R.id.tv_order_detail_top));  // the seed's unpaid 5001 is past its 30 pay minutes
        closedSince(closed, start);
        assertFalse(closed.findViewById(R.id.tv_pay).isShown());  // a closed order offers no 去支付, only 删除订单
        assertTrue(closed.findViewById(R.id.tv_del).isShown());
        // finishStatus 1 together with a fresh createdAt puts 5001 back among the open, unpaid
        // orders.
        store.find("mallOrders", "id", "5001").addProperty("finishStatus", 1);
        store.find("mallOrders", "id", "5001").addProperty("createdAt", System.currentTimeMillis());  // within its 30 pay minutes
        int[] counts = {3, 1, 1, 1};  // four rows an order: shop, goods, spec, buttons
        // For tab i the list must hold 4 rows per order. Tab 0 with 3 orders gives 12 rows, and
        // tabs 1 to 3 with one order each give 4. Row 3 is the buttons row of the first order.
        for (int i = 0; i < counts.length; i++) {
            MallMineOrderActivity orders = open(MallMineOrderActivity.class, "fragmentIndex", i);
            RecyclerView rows = list(orders, R.id.recycler_card_recycler_single, 4 * counts[i]);
            assertFalse(shows(row(rows, 3), "删除"));  // an unpaid, paid or shipped order has none
        }
        // Two detail screens are opened on the same order. One cancels it; the other, still
        // showing the old state, then tries to cancel and is refused.
        MallOrderDetailActivity detail = detail(5001);
        MallOrderDetailActivity stale = detail(5001);
        // Taken just before the cancel, so the new close time must fall after it.
        long cancelling = System.currentTimeMillis();
        detail.findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        awaitToast("取消成功");
        // After cancelling, the detail screen goes on to the order list.
        next(detail, MallMineOrderActivity.class);
        assertEquals(0, store.find("mallOrders", "id", "5001").get("finishStatus").getAsInt());  // cancelled shows as 交易关闭
        // A fresh detail of the cancelled order shows a deal time taken during the cancel.
        closedSince(detail(5001), cancelling);
        stale.findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        awaitToast("订单不能取消");
        // Order 5002 is made unpaid and recent, so its detail offers payment.
        store.find("mallOrders", "id", "5002").addProperty("finishStatus", 1);  // 去支付 shows only on an unpaid order
        store.find("mallOrders", "id", "5002").addProperty("createdAt", System.currentTimeMillis());
        MallOrderDetailActivity other = detail(5002);
        assertTrue(other.findViewById(R.id.tv_pay).isShown());
        other.findViewById(R.id.tv_pay).performClick();  // 挂账 picked, then 取消: the next dialog starts on 支付
        // clickOnItem(1) on the shadow picks the second entry of the alert's item list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        other.findViewById(R.id.tv_pay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();  // 支付
        Intent pay = next(other, ChoosePayWayActivity.class);
        // The pay screen's INTENT_BIZZSN extra must name a pay order already in the store, still
        // UNPAID.
        JsonObject payOrder = store.find("payOrders", "bizzSn", pay.getStringExtra("INTENT_BIZZSN"));
        assertEquals("UNPAID", Store.text(payOrder, "status"));
        assertEquals("SHOP", pay.getStringExtra("INTENT_BIZZSYS"));
        // Revoking the stored token in the store makes the collect screen's load end in the
        // token-expired toast.
        store.revoke(sp.getString("token"));
        open(MallCollectActivity.class);
        awaitToast("token过期,请重新登录");
    }

    /** Order 5001's 成交时间 is when the stand-in closed it, no earlier than since. */
    private void closedSince(MallOrderDetailActivity detail, long since) {
        // dealAt is read from order 5001's record, whichever detail screen is passed. A close
        // after since satisfies at >= since, and the screen must show the same instant through
        // DateUtils.formatDateTime.
        long at = store.find("mallOrders", "id", "5001").get("dealAt").getAsLong();
        assertTrue(at >= since);
        assertEquals("成交时间: " + DateUtils.formatDateTime(at), text(detail, R.id.tv_deal_time));
    }

    private MallOrderDetailActivity detail(int id) {
        // Passes the id as the orderId extra and waits until the order number text contains MO
        // followed by the id, e.g. MO5001. Callers therefore get a screen whose data has arrived.
        MallOrderDetailActivity detail = open(MallOrderDetailActivity.class, "orderId", id);
        StandIn.await(() -> text(detail, R.id.tv_order_num).contains("MO" + id));
        return detail;
    }
}
