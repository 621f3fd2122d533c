package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.response.ApiResponse;
import app.user.api.ApiRequest;
import app.user.bean.UserInfo;
import cn.brilevo.linkpharm.StartTest;
import cn.brilevo.linkpharm.TestLinkPharmApplication;
import stubserver.ShopServer;

/**
 * Requests go through the app's own ApiClient (JSON POST, envelope parsing, model filling) to the shop server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private static final String PHONE = "13800138000";

    private final ShopServer server = TestLinkPharmApplication.SERVER;

    @Test
    public void smsCodeThenLoginReturnsTheUser() {
        Result<Object> sms = new Result<>();
        ApiRequest.requestSmsCode(PHONE, "LINK_PHARMACY", sms);
        sms.await();
        assertEquals("40001", sms.code);
        String code = server.lastSmsCode(PHONE);
        assertNotNull(code);

        Result<UserInfo> login = new Result<>();
        ApiRequest.loginByPhone(PHONE, code, "", login);
        login.await();

        assertNull(login.error);
        assertEquals("40001", login.code);
        UserInfo user = login.model.get();
        assertNotNull(user);
        assertTrue(user.userId > 0);
        assertNotNull(user.token);
        assertFalse(user.token.isEmpty());
    }

    @Test
    public void wrongSmsCodeReachesOnFailure() {
        Result<Object> sms = new Result<>();
        ApiRequest.requestSmsCode(PHONE, "LINK_PHARMACY", sms);
        sms.await();
        String wrong = "000000".equals(server.lastSmsCode(PHONE)) ? "111111" : "000000";

        Result<UserInfo> login = new Result<>();
        ApiRequest.loginByPhone(PHONE, wrong, "", login);
        login.await();

        assertFalse(login.succeeded);
        assertNull(login.error);
        assertEquals("40002", login.code);
        assertEquals("验证码错误", login.message);
        assertNull(login.model.get());
    }

    /** Records what reached the callback; await() runs the main looper until something did. */
    private static class Result<T> implements ApiCallback<T> {
        final AtomicReference<T> model = new AtomicReference<>();
        boolean done;
        boolean succeeded;
        boolean checked;
        String code;
        String message;
        String error;

        @Override
        public boolean onResponse(ApiResponse response) {
            checked = true;
            return true;
        }

        @Override
        public void onSuccess(String code, T model, List<T> list, String message, String hint) {
            this.model.set(model);
            this.code = code;
            this.message = message;
            succeeded = true;
            done = true;
        }

        @Override
        public void onFailure(String code, String message, String hint) {
            this.code = code;
            this.message = message;
            done = true;
        }

        @Override
        public void onError(String message) {
            error = message;
            done = true;
        }

        void await() {
            StartTest.waitFor(() -> done);
            assertTrue("the response hook ran first", checked || error != null);
        }
    }
}
