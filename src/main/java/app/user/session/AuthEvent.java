/*
 * Carries a login or logout action as an event object. The constructor sets the action, and
 * setAction can change it.
 */
package app.user.session;

/**
 * 用户登陆登出的通知
 */
public class AuthEvent {
    public enum AuthEventType{
        LOGIN, //登陆
        LOGOUT //登出
    }


    public AuthEventType action;

    public AuthEvent(AuthEventType action) {
        this.action = action;
    }

    public AuthEventType getAction() {
        return action;
    }

    public void setAction(AuthEventType action) {
        this.action = action;
    }
}
