package cn.brilevo.linkpharm;

import static cn.brilevo.linkpharm.StartTest.logIn;
import static cn.brilevo.linkpharm.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltetor.common.PermissionUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.home.classify.model.ProductSearchParams;
import app.prefs.SharedPrefsUtil;
import app.privacy.PrivacyPolicyDialog;
import app.scan.ScanLauncher;
import app.search.SearchLauncher;
import app.ui.dialog.UniversalDialog;
import cn.brilevo.linkpharm.component.auth.activity.LoginActivity;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.home.widget.SearchTitleBar;
import cn.brilevo.linkpharm.component.product.activity.ProductDetailActivity;
import cn.brilevo.linkpharm.component.scan.activity.ScanActivity;
import cn.brilevo.linkpharm.component.search.activity.SearchProductActivity;
import cn.brilevo.linkpharm.component.search.activity.SearchProductResultActivity;
import cn.brilevo.linkpharm.component.store.activity.StoreHomePageActivity;
import stubserver.ShopState;

/** Search page, history, results, filter drawer and barcode scan, started from the home screen as the app starts them, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static final ShopState STATE = TestLinkPharmApplication.SERVER.state();

    private HomeActivity home;

    @Before
    public void startHome() {
        SharedPrefsUtil.put(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }


    /** A click past the fast-click guard's window. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(text(group.getChildAt(i)));
        }
        return out;
    }

    /** Taps the home search bar's word: the search page opens. */
    private SearchProductActivity openSearchFromHome() {
        SearchTitleBar bar = home.findViewById(R.id.nav_home_first);
        waitFor(() -> text(bar.searchTipsView.getCurrentView()).length() > 0);
        click(bar.searchTipsView);
        return Robolectric.buildActivity(SearchProductActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Types the word into the search page and taps 搜索: the results page is asked for (request 4113). */
    private static IntentForResult search(SearchProductActivity page, String word) {
        ((EditText) page.findViewById(R.id.et_search_nav_search)).setText(word);
        assertEquals(Arrays.asList("搜索"), StartTest.texts(page.findViewById(R.id.tv_search_nav_search)));
        click(page.findViewById(R.id.tv_search_nav_search));
        IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(4113, next.requestCode);
        return next;
    }

    private static SearchProductResultActivity openResults(Intent intent, int rows) {
        SearchProductResultActivity page = Robolectric.buildActivity(SearchProductResultActivity.class, intent).setup().get();
        waitFor(() -> page.adapter.getData().size() == rows);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static View row(SearchProductResultActivity page, int position) {
        page.recyclerView.getRecyclerView().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return page.recyclerView.getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Draws the screen frame by frame for a second, as the display would: the drawer slides (its settling runs in computeScroll). */
    private static void drawFrames(Activity page) {
        View screen = page.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(new Canvas(frame));
        }
    }

    private static List<String> names(SearchProductResultActivity page) {
        List<String> out = new ArrayList<>();
        page.adapter.getData().forEach(p -> out.add(p.drugName));
        return out;
    }

    private static List<String> completions(SearchProductActivity page) {
        ListView list = page.findViewById(R.id.lv_component_search_autocomplete);
        android.widget.ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add((String) adapter.getItem(i));
        }
        return out;
    }

    private static List<String> facetNames(RecyclerView facet) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < facet.getChildCount(); i++) {
            out.add(text(facet.getChildAt(i).findViewById(R.id.tv_search_adapter_drug_filter_factory)));
        }
        return out;
    }

    /** Taps the dialog's button with this text. */
    private static void answerDialog(String button) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup buttons = dialog.findViewById(R.id.ll_base_widget_common_dialog_buttons);
        click(buttons.getChildAt(StartTest.texts(buttons).indexOf(button)));
    }

    private static int cartAmount(ShopState.User user, int productId) {
        synchronized (STATE) {
            return user.cart.getOrDefault(productId, 0);
        }
    }

    /** A PNG of the EAN-13 code drawn by ZXing's writer, in the app's cache, as a picker would hand it back. */
    private static Uri ean13Picture(String code) throws IOException {
        BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 380, 160);
        Bitmap bitmap = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                bitmap.setPixel(x, y, bars.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ean13.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** With the camera permission granted, the launch opens the scanner (whose camera stand-in reports an error). */
    private ScanActivity openScanner(Runnable launch) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        launch.run();
        return Robolectric.buildActivity(ScanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Hands the picture in as the picker's answer (request 257) and returns the results page ScanActivity asks for. */
    private static ProductSearchParams scanPicture(ScanActivity scan, String code) throws IOException {
        Uri picture = ean13Picture(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        scan.onActivityResult(ScanActivity.REQUEST_CODE_PICK_IMAGE, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> shadowOf(scan).peekNextStartedActivityForResult().intent.getComponent().getClassName()
                .equals(SearchProductResultActivity.class.getName()));
        IntentForResult next = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(0x1011, next.requestCode);
        assertTrue(scan.isFinishing());
        return (ProductSearchParams) next.intent.getSerializableExtra("param_model");
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void searchPageShowsTheHotWordsAndCompletesWhatIsTyped() {
        SearchProductActivity page = openSearchFromHome();
        ViewGroup hot = page.findViewById(R.id.flow_component_search_history_hot);
        waitFor(() -> hot.getChildCount() == 5);
        assertEquals(Arrays.asList("感冒灵", "布洛芬", "口罩", "维生素C", "阿莫西林"), texts(hot));

        ((EditText) page.findViewById(R.id.et_search_nav_search)).setText("白云山");
        waitFor(() -> completions(page).size() == 2);
        assertEquals(Arrays.asList("白云山", "广州白云山和记黄埔中药有限公司"), completions(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_component_search_autocomplete).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.sv_component_search_history_content).getVisibility());

        ListView list = page.findViewById(R.id.lv_component_search_autocomplete);
        assertTrue(StartTest.texts(list).contains("广州白云山和记黄埔中药有限公司"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        list.performItemClick(list.getChildAt(1), 1, 1);
        IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(4113, next.requestCode);
        assertEquals("广州白云山和记黄埔中药有限公司", ((ProductSearchParams) next.intent.getSerializableExtra("param_model")).searchKey);
    }

    @Test
    public void aSearchAddsItsWordToTheHistoryALongPressDeletesItAndTheBinClearsAll() {
        SearchProductActivity page = openSearchFromHome();
        ViewGroup history = page.findViewById(R.id.flow_component_search_history);
        View historyLayout = page.findViewById(R.id.ll_component_search_history_history);
        assertEquals(View.GONE, historyLayout.getVisibility());

        search(page, "口罩");
        assertTrue(texts(history).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("口罩"), texts(history));
        assertEquals(View.VISIBLE, historyLayout.getVisibility());
        search(page, "布洛芬");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("布洛芬", "口罩"), texts(history));

        history.getChildAt(1).performLongClick();
        answerDialog("删除");
        assertEquals(Arrays.asList("布洛芬"), texts(history));

        click(page.findViewById(R.id.iv_component_search_history_delete));
        answerDialog("删除");
        assertEquals(0, history.getChildCount());
        assertEquals(View.GONE, historyLayout.getVisibility());
    }

    @Test
    public void resultsListTheFoundProductsAndTheRowsAddToAndTakeFromTheCart() {
        ShopState.User user = logIn();
        SearchProductActivity search = openSearchFromHome();
        SearchProductResultActivity page = openResults(search(search, "颗粒").intent, 2);
        assertEquals(Arrays.asList("999感冒灵颗粒", "板蓝根颗粒"), names(page));
        assertTrue(StartTest.texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("999感冒灵颗粒", "15.80", "板蓝根颗粒", "12.50")));
        View first = row(page, 0);
        assertEquals("15.80", text(first.findViewById(R.id.tv_search_adapter_product_price)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_search_adapter_product_crossedPrice).getVisibility());
        assertEquals(View.GONE, row(page, 1).findViewById(R.id.tv_search_adapter_product_crossedPrice).getVisibility());
        assertEquals("链药大药房(天河店)", text(first.findViewById(R.id.tv_search_adapter_product_shop)));

        click(first.findViewById(R.id.iv_search_adapter_product_add_cart));
        waitFor(() -> "1".equals(text(row(page, 0).findViewById(R.id.tv_search_adapter_product_cart_num))));
        assertEquals(1, cartAmount(user, 20001));
        TextView cartNum = (TextView) ((ViewGroup) page.searchBar.getChildAt(2)).getChildAt(2);
        waitFor(() -> cartNum.getVisibility() == View.VISIBLE && "1".equals(text(cartNum)));

        click(row(page, 0).findViewById(R.id.iv_search_adapter_product_sub_cart));
        answerDialog("确定");
        waitFor(() -> cartAmount(user, 20001) == 0);
        waitFor(() -> row(page, 0).findViewById(R.id.tv_search_adapter_product_cart_num).getVisibility() == View.GONE);
    }

    @Test
    public void theFilterDrawerOffersTheFacetsAndClosingItReloadsWithTheChosenKeys() {
        SearchProductActivity search = openSearchFromHome();
        SearchProductResultActivity page = openResults(search(search, "用于").intent, 8);
        assertEquals(Arrays.asList("筛选"), StartTest.texts(page.classifyFilter.getChildAt(3)));
        click(page.classifyFilter.getChildAt(3));
        drawFrames(page);
        assertTrue(page.drawerLayout.isDrawerOpen(Gravity.END));
        View drawer = page.filterFragment.requireView();
        RecyclerView brands = drawer.findViewById(R.id.rv_search_frg_drug_filter_brand);
        RecyclerView places = drawer.findViewById(R.id.rv_search_frg_drug_filter_place);
        waitFor(() -> places.getAdapter().getItemCount() == 2 && brands.getAdapter().getItemCount() == 6);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("广东省广州市天河区", "广东省深圳市福田区"), facetNames(places));
        assertEquals("999", facetNames(brands).get(0));
        click(places.findViewHolderForAdapterPosition(0).itemView);
        click(brands.findViewHolderForAdapterPosition(0).itemView);
        click(brands.findViewHolderForAdapterPosition(2).itemView);
        for (int facet : new int[] {R.id.rv_search_frg_drug_filter_specification, R.id.rv_search_frg_drug_filter_factory}) {
            click(((RecyclerView) drawer.findViewById(facet)).findViewHolderForAdapterPosition(0).itemView);
        }
        click(drawer.findViewById(R.id.cb_search_frg_drug_filter_freeShipping_exemption));
        ((EditText) drawer.findViewById(R.id.et_search_frg_drug_filter_price_min)).setText("13");
        assertEquals(Arrays.asList("999", "芬必得"), page.param.brands);
        assertEquals(Arrays.asList("广东省广州市天河区"), page.param.shopAddresses);
        assertEquals(Arrays.asList("10g*9袋"), page.param.packs);
        assertEquals(Arrays.asList("华润三九医药股份有限公司"), page.param.factoryNames);
        assertEquals(1, page.param.freeShipping);
        assertEquals(13, page.param.minPrice);

        assertEquals(Arrays.asList("确定"), StartTest.texts(drawer.findViewById(R.id.tv_search_frg_drug_filter_confirm)));
        click(drawer.findViewById(R.id.tv_search_frg_drug_filter_confirm));
        drawFrames(page);
        assertFalse(page.drawerLayout.isDrawerVisible(Gravity.END));
        waitFor(() -> page.adapter.getData().size() == 1);
        assertEquals(Arrays.asList("999感冒灵颗粒"), names(page));
    }

    @Test
    public void aScannedBarcodePictureOpensTheResultsForItsCode() throws IOException {
        SearchTitleBar bar = home.findViewById(R.id.nav_home_first);
        ScanActivity scan = openScanner(() -> click(bar.scanIcon));
        assertTrue(ShadowLog.getLogsForTag(ScanActivity.TAG).stream().anyMatch(l -> l.msg.equals("打开相机出错")));
        assertTrue(StartTest.texts(scan.getWindow().getDecorView()).contains("将条形码放入框内，即可自动扫描"));

        ProductSearchParams param = scanPicture(scan, "6901234567892");
        assertEquals("6901234567892", param.searchKey);
        assertEquals(0, param.shopId);
    }

    // ---------------------------------------------------------------- branches

    @Test
    public void theResultRowsOpenTheShopAndTheProduct() {
        SearchProductActivity search = openSearchFromHome();
        SearchProductResultActivity page = openResults(search(search, "口罩").intent, 1);
        click(row(page, 0).findViewById(R.id.rl_search_adapter_product_shop));
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertEquals(StoreHomePageActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1001, shop.getIntExtra("shopId", 0));

        click(row(page, 0));
        Intent product = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(20009, product.getIntExtra("EXTRA_PRODUCT_DETAIL_ID", 0));
    }

    @Test
    public void aGuestsAddOpensLoginForRequest21AndTheLoginReloadsTheRows() {
        SearchProductActivity search = openSearchFromHome();
        SearchProductResultActivity page = openResults(search(search, "颗粒").intent, 2);
        click(row(page, 0).findViewById(R.id.iv_search_adapter_product_add_cart));
        IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(21, login.requestCode);

        ShopState.User user = logIn();
        synchronized (STATE) {
            user.cart.put(20001, 2);
        }
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor(() -> page.adapter.getData().size() == 2 && page.adapter.getData().get(0).joinCarMap.joinedCartAmount == 2);
    }

    @Test
    public void theStoresSearchCompletesAndFindsOnlyThatShopsProducts() {
        SearchLauncher.openSearch(home, new ProductSearchParams.Builder().setShop(1002).build());
        SearchProductActivity search = Robolectric.buildActivity(SearchProductActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search_nav_search)).setText("片");
        waitFor(() -> completions(search).size() == 2);
        assertEquals(Arrays.asList("氯雷他定片(开瑞坦)", "维生素C片"), completions(search));

        SearchProductResultActivity page = openResults(search(search, "片").intent, 1);
        assertEquals(Arrays.asList("维生素C片"), names(page));
    }

    @Test
    public void aScanFromAStoreSearchesThatShopOnly() throws IOException {
        ScanActivity scan = openScanner(() -> ScanLauncher.launchScanWithShop(home, 1002));
        ProductSearchParams param = scanPicture(scan, "6901234567892");
        assertEquals("6901234567892", param.searchKey);
        assertEquals(1002, param.shopId);
        assertEquals(ProductSearchParams.OPT_TYPE_SHOP, param.optType);
    }

    @Test
    public void aDeniedCameraPermissionShowsThePermissionDialogInsteadOfTheScanner() {
        SearchTitleBar bar = home.findViewById(R.id.nav_home_first);
        click(bar.scanIcon);
        android.app.Fragment asker = home.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PermissionUtil.RequestFragment).findFirst().get();
        int code = Integer.parseInt(asker.getTag().replace("eltetor_permission_request", ""));
        asker.onRequestPermissionsResult(code, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UniversalDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("点击设置"));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
    }
}
