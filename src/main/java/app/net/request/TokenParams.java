/*
 * A request parameter map that starts with a "token" entry, which is empty text when no one is
 * logged in.
 */
package app.net.request;

import app.account.LoginSession;

import java.util.HashMap;

public class TokenParams extends HashMap<String, Object> {

    public TokenParams() {
        put("token", LoginSession.isLoggedIn() ? LoginSession.getToken() : "");
    }
}
