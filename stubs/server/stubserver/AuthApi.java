// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonObject;

/** lp-trade/api/auth and the user's own info: login, refreshToken, resetPassword, userInfo, addSuggestion. */
class AuthApi {

    private final ShopState state;

    private AuthApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        AuthApi api = new AuthApi(state);
        server.route("lp-trade/api/auth/lpAppLogin/v100", api::login);            // ApiUrls.login
        server.route("lp-trade/api/auth/refreshToken/v100", api::refreshToken);   // ApiUrls.refreshToken
        server.route("lp-trade/api/auth/resetPw/v100", api::resetPassword);       // ApiUrls.resetPassword
        server.route("lp-trade/api/user/getUserInfo/v100", api::userInfo);        // ApiUrls.userInfo
        server.route("lp-trade/my/addSuggestion/v100", api::addSuggestion);       // ApiUrls.addSuggestion
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * phone + verifyCode (SMS login; creates the user on first login) or phone + pw (md5 hex, password login),
     * as app.user.api.ApiRequest.loginByPhone sends them. data: UserInfo with a new token.
     */
    Reply login(Call c) {
        String phone = c.firstStr("phone", "phoneNo");
        String code = c.firstStr("verifyCode");
        String pw = c.firstStr("pw");
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号码");
        }
        ShopState.User user = state.userByPhone(phone);
        if (code != null) {
            Reply wrong = checkSmsCode(phone, code);
            if (wrong != null) {
                return wrong;
            }
            if (user == null) {
                user = state.createUser(phone);
            }
        } else if (pw != null) {
            if (user == null || user.passwordMd5 == null || !user.passwordMd5.equalsIgnoreCase(pw)) {
                return Reply.fail("账号或密码错误");
            }
        } else {
            return Reply.fail("请输入验证码或密码");
        }
        return Reply.ok(userInfo(user, state.issueToken(user)), "登录成功");
    }

    /** token (a plain map, no TokenParams). Known token: data = UserInfo with a new token; the old one stays valid. */
    Reply refreshToken(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.fail("登录已失效，请重新登录");
        }
        return Reply.ok(userInfo(user, state.issueToken(user)), "刷新成功");
    }

    /** phone, verifyCode, newPw (md5 hex), as ForgetPwActivity sends them. The phone must have a user. data null. */
    Reply resetPassword(Call c) {
        String phone = c.firstStr("phone", "phoneNo");
        String code = c.firstStr("verifyCode");
        String newPw = c.firstStr("newPw", "pw");
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号码");
        }
        if (newPw == null) {
            return Reply.fail("请输入新密码");
        }
        if (code == null) {
            return Reply.fail("请输入验证码");
        }
        ShopState.User user = state.userByPhone(phone);
        if (user == null) {
            return Reply.fail("该手机号尚未注册");
        }
        Reply wrong = checkSmsCode(phone, code);
        if (wrong != null) {
            return wrong;
        }
        user.passwordMd5 = newPw;
        return Reply.ok(null, "密码设置成功");
    }

    /** Needs login. data: UserProfile {headImgUrl, nickName, phone, point, favor, coupon, address} (+ userId). */
    Reply userInfo(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", user.userId);
        o.addProperty("headImgUrl", user.headImgUrl);
        o.addProperty("nickName", user.nickName);
        o.addProperty("phone", user.phone);
        o.addProperty("point", user.point);
        o.addProperty("favor", user.favourProducts.size());
        o.addProperty("coupon", user.coupons.size());
        o.addProperty("address", user.addresses.size());
        return Reply.ok(o);
    }

    /** Needs login. content, contract (UserApi.submitFeedback), kept in User.suggestions. data null. */
    Reply addSuggestion(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        JsonObject o = new JsonObject();
        o.addProperty("content", c.str("content"));
        o.addProperty("contract", c.str("contract"));
        user.suggestions.add(o);
        return Reply.ok(null, "提交成功");
    }

    /** null when the code is the one waiting for this phone (and uses it up), else the failure. */
    private Reply checkSmsCode(String phone, String code) {
        String expected = state.pendingSmsCodes.get(phone);
        if (expected == null) {
            return Reply.fail("请先获取验证码");
        }
        if (!expected.equals(code)) {
            return Reply.fail("验证码错误");
        }
        state.pendingSmsCodes.remove(phone);
        return null;
    }

    /** app.user.bean.UserInfo {token, userId} plus the phone, nickname and avatar. */
    static JsonObject userInfo(ShopState.User user, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("userId", user.userId);
        o.addProperty("phone", user.phone);
        o.addProperty("nickName", user.nickName);
        o.addProperty("headImgUrl", user.headImgUrl);
        return o;
    }
}
