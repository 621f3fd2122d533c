package cn.brilevo.linkpharm.component.dispatchcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.stack.AppManager;
import app.util.JsonUtils;
import app.ui.BaseActivity;
import app.common.util.ToastUtils;
import lib.shop.app.common.util.UrlParser;
import app.navigation.NavigationHelper;
import app.product.ProductNavigator;
import app.request.params.ParamsBean;

import cn.brilevo.linkpharm.component.home.activity.HomeActivity;
import cn.brilevo.linkpharm.component.start.activity.StartActivity;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import java.net.URLDecoder;
import java.util.Map;

/**
 * Entry point for deep links. It reads a webType from the link's params JSON, routes to the home
 * screen or a product page, and finishes itself on every path, including errors.
 */
public class DispatchCenterActivity extends BaseActivity {


    public static final String WEB_TYPE_KEY = "webType";
    public static final int WEB_TYPE_HOME = 22;
    public static final int WEB_TYPE_PRODUCT = 23;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(DispatchCenterActivity.class.getName());
        super.onCreate(savedInstanceState);

        Intent intentFrist = getIntent();
        Uri data2 = intentFrist.getData();
        handleDeepLink(data2);
        ActivityInfo.endTraceActivity(DispatchCenterActivity.class.getName());

    }

    private void handleDeepLink(Uri uri) {
        if (uri == null) {
            finish();
            return;
        }

        String sUrl = null;
        String url = null;
        try {
            // The whole URI is percent-decoded before parsing, so UrlParser and the params JSON
            // receive decoded text.
            url = URLDecoder.decode(uri.toString(), "utf-8");

            if (url != null) {
                ParamsBean bean = new ParamsBean();
                bean.setModelByMap(UrlParser.parse(url));
                sUrl = bean.params;
            }
            Map<String, Object> map = (Map<String, Object>) JsonUtils.parseMap(sUrl);
            // -999 matches no case. A missing or unreadable webType therefore ends in the default
            // branch, which only finishes.
            int type = -999;

            logInfo(url);

            if (map != null) {
                try {
                    // The cast works only when the JSON value came back as an Integer. A null
                    // value, a quoted number such as "22", or another numeric type lands in the
                    // catch and is parsed from its string form.
                    type = (int) map.get(WEB_TYPE_KEY);
                } catch (Exception e) {
                    String stype = "";
                    stype = stype + (map.get(WEB_TYPE_KEY) == null ? "" : map.get(WEB_TYPE_KEY));
                    // An empty value leaves type at -999. A non-numeric string makes parseInt
                    // throw, and the outer catch just finishes.
                    if (!stype.equals(""))
                        type = Integer.parseInt(stype);
                }
            }
            // If HomeActivity is already on the stack, the link reuses it. Otherwise the app is
            // started through StartActivity.
            Activity homeActivity = AppManager.getInstance().findActivity(HomeActivity.class);
            switch (type) {
                case WEB_TYPE_HOME:

                    if (homeActivity != null) {
                        NavigationHelper.startHomeActivity(this);
                    } else {
                        startActivity(new Intent(this, StartActivity.class));
                    }

                    finish();
                    break;

                case WEB_TYPE_PRODUCT:
                    //跳转商品
                    handleProduct(map);
                    finish();
                    break;
                default:
                    finish();
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }


    }

    private void handleProduct(Map<String, Object> map) {

        int pId = -1;
        try {
            pId = Integer.parseInt(String.valueOf(map.get("productId")));
        } catch (Exception e) {
            ToastUtils.show("商品编码有误");
        }


        // A productId that fails to parse stays at -1. Like zero or a negative id, it shows the
        // error toast instead of opening the product page.
        if (pId > 0) {
            ProductNavigator.startProductDetail(DispatchCenterActivity.this, pId);
        } else {
            ToastUtils.show("商品编码有误");
        }

    }
}
