/*
 * Routes taps on configured ad items to a screen and loads ad modules by type. dispatchJump reads
 * an item's jump type and reference and opens the page for that type through the matching
 * navigator, logging failures instead of throwing. openModuleByType and loadAndDispatchModules
 * fetch modules through ModuleApi and report either the list or onEmpty to a JumpCallback.
 * findModuleByType picks one module by type from a list.
 */
package app.home.classify.nav;

import android.content.Context;

import app.coupon.CouponRouter;
import app.api.module.ModuleApi;
import app.home.classify.model.AdConfig;
import app.product.ProductNavigator;
import app.response.ApiResponse;
import specialpage.PageLauncher;
import app.store.nav.StoreNavigator;
import app.util.CollectionUtils;
import lib.common.click.ClickUtils;
import app.webview.WebNavigator;

import app.util.log.LogUtils;
import app.net.ApiCallback;

import java.util.ArrayList;
import java.util.List;

public class JumpHelper {

    public @interface JumpType {
    }

    /**
     * 不跳转
     */
    public final static int TYPE_0 = 0;

    /**
     * 专题页
     */
    public final static int TYPE_1 = 1;

    /**
     * 店铺首页
     */
    public final static int TYPE_2 = 2;

    /**
     * 领券中心
     */
    public final static int TYPE_3 = 3;

    /**
     * 商品详情
     */
    public final static int TYPE_4 = 4;

    /**
     * H5页面
     */
    public final static int TYPE_5 = 5;

    /**
     * 运营页
     */
    public final static int TYPE_6 = 6;

    /**
     * 新人专享
     */
    public final static int TYPE_7 = 7;

    public final static int TYPE_61 = 61;

    public final static int TYPE_62 = 62;

    public final static int TYPE_63 = 63;

    public final static int TYPE_64 = 64;


    // 展示样式
    public final static int STYLE_0 = 0;

    public final static int STYLE_1 = 1;

    public final static int STYLE_2 = 2;

    public final static int STYLE_3 = 3;

    public final static int STYLE_4 = 4;

    public final static int STYLE_5 = 5;

    public final static int STYLE_6 = 6;

    public final static int STYLE_7 = 7;

    /**
     * Receives the result of loadAndDispatchModules: the module list when the server returns one,
     * otherwise onEmpty, which also covers failures and errors.
     */
    public interface JumpCallback {
        void onModulesLoaded(List<AdConfig> modules);

        void onEmpty();
    }

    public static void dispatchJump(AdConfig.AdItem item, Context context) {
        // The fast-click check runs before the null check, so it is consulted even for a null
        // item.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (item == null) {
            return;
        }
        // Types 1, 2, 4, 6 and 7 parse jumpRef as an int. A null or non-numeric ref such as "abc"
        // throws NumberFormatException, which the outer catch logs, so nothing opens. Type 5
        // passes jumpRef unparsed, and unknown types fall through the switch and do nothing.
        try {
            switch (item.jumpType) {
                case 0://不跳转
                    break;
                case 1://专题页
                    PageLauncher.launchSpecialPage(context,Integer.parseInt(item.jumpRef),1);
                    break;
                case 2://店铺首页
                    StoreNavigator.openShopHome(context, Integer.parseInt(item.jumpRef));
                    break;
                case 3://领券中心
                    CouponRouter.openCouponCenter(context);
                    break;
                case 4://商品详情
                    // Type 4 has its own catch, so a bad product id is logged here and never
                    // reaches the outer handler.
                    try {
                        ProductNavigator.startProductDetail(context, Integer.parseInt(item.jumpRef));
                    } catch (Exception e) {
                        LogUtils.logError(JumpHelper.class, e);
                    }
                    break;
                case 5://H5页面
                    WebNavigator.openUrl(context, item.jumpRef);
                    break;
                case 6://运营页
                    PageLauncher.launchSpecialPage(context,Integer.parseInt(item.jumpRef),2);
                    break;
                case 7://新人专享
                    PageLauncher.launchNewerPage(context,Integer.parseInt(item.jumpRef));
                    break;
            }
        } catch (Exception e) {
            LogUtils.logError(JumpHelper.class, e);
        }
    }

    /**
     * Returns the first module whose type matches. For example, types [3, 5, 3] with type 3 yield
     * the first entry. With no match it returns a fresh empty AdConfig instead of null, and the
     * list itself must not be null.
     */
    public static AdConfig findModuleByType(List<AdConfig> modules, @JumpType int type) {
        for (AdConfig m : modules) {
            if (m.type == type) {
                return m;
            }
        }
        return new AdConfig();
    }

    public static void openModuleByType(@JumpType final int type,
                                        final JumpCallback callback) {
        // Double-brace initialization builds a one-element list as an anonymous ArrayList
        // subclass.
        List<Integer> types = new ArrayList<Integer>() {
            {
                add(type);
            }
        };
        loadAndDispatchModules(types, callback);
    }

    public static void loadAndDispatchModules(List<Integer> modules,
                                              final JumpCallback callback) {
        ModuleApi.fetchModuleTypes(modules, new ApiCallback<AdConfig>() {

            @Override
            public void onSuccess(String id, AdConfig module,
                              List<AdConfig> models,
                              String page, String total) {
                // When CollectionUtils reports the list as empty, the caller gets onEmpty instead
                // of onModulesLoaded.
                if (CollectionUtils.isEmpty(models)) {
                    if (callback != null) {
                        callback.onEmpty();
                    }
                    return;
                }
                // Every callback use is null-guarded, so callers may pass null to fire the request
                // without listening.
                if (callback != null) {
                    callback.onModulesLoaded(models);
                }
            }

            @Override
            public void onFailure(String msg, String page, String total) {
                // Failures and errors both map to onEmpty, so callers cannot tell them apart from
                // an empty result.
                if (callback != null) {
                    callback.onEmpty();
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onEmpty();
                }
            }

            @Override
            public boolean onResponse(ApiResponse response) {
                return true;
            }
        });
    }
}
