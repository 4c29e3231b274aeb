/*
 * Checks the product detail screen against the test backend. A points-priced trial good shows its
 * name, price, sales count, trial badge and HTML description. For a logged-in user, its buy button
 * opens order confirmation carrying the goods code. A yuan-priced good hides the badge, and buying
 * it while logged out hands off to login and closes the detail screen. Both tests go through open,
 * which returns only once the page has data.
 */
package com.renvato.project.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.renvato.project.R;
import com.renvato.project.module.activity.LoginActivity;
import com.renvato.project.module.activity.OrderConfirmActivity;
import com.renvato.project.module.activity.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProductDetailTest extends ShopTest {

    /**
     * Launches the detail screen for a numeric id and a goods code, then holds until the name is
     * filled in.
     */
    ProductDetailActivity open(long id, String goodsId) {
        ProductDetailActivity detail = launch(ProductDetailActivity.class,
                ProductDetailActivity.getIntent(RuntimeEnvironment.getApplication(), id, goodsId));
        // The name view stays empty until the detail request returns, so waiting on it keeps every
        // later assert from reading an unloaded page.
        waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.tv_name).isEmpty());
        return detail;
    }

    @Test
    public void showsTrialGoodAndBuyOpensOrderConfirm() throws Exception {
        login("13800000001", "123456");
        ProductDetailActivity detail = open(5, "G0005");
        View page = detail.getWindow().getDecorView();
        assertEquals("五常香米", text(page, R.id.tv_name));
        assertEquals("150积分", text(page, R.id.tv_price));
        assertEquals("已售:185", text(page, R.id.tv_sell));
        assertTrue(page.findViewById(R.id.iv_experience_product).isShown());
        // X5 WebView without its core runs on the system WebView it holds
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.inner_webview)).getView();
        // The description is loaded as data with a base URL rather than as a URL, so the shadow's
        // last loaded data is the HTML to search.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("五常香米，产地直供，品质保证。"));
        assertTrue(html.contains("/upload/goods/detail_5.png"));

        // The tap starts the next screen only because the test logged in first.
        page.findViewById(R.id.tv_confirm).performClick();
        Intent next = started(detail);
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The order screen receives the goods code string "G0005", not the numeric id 5 that
        // opened the detail.
        assertEquals("G0005", next.getStringExtra("goodsId"));
    }

    @Test
    public void plainGoodInYuanAndBuyWhenLoggedOutOpensLogin() {
        ProductDetailActivity detail = open(1, "G0001");
        View page = detail.getWindow().getDecorView();
        assertEquals("¥27.2", text(page, R.id.tv_price));
        assertFalse(page.findViewById(R.id.iv_experience_product).isShown());

        page.findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), started(detail).getComponent().getClassName());
        // With no login, the detail screen finishes itself as well as starting login.
        assertTrue(detail.isFinishing());
    }
}
