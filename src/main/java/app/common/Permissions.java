/*
 * Holds the custom push-messaging permission names under one nested class; each string is the
 * application id, then ".permission.", then a suffix.
 */
package app.common;

public final class Permissions {
    public static final class PushPermissions {
        public static final String PROCESS_PUSH_MSG = "com.example.medshop.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.example.medshop.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.example.medshop.permission.PUSH_WRITE_PROVIDER";
        public static final String MIPUSH_RECEIVE = "com.example.medshop.permission.MIPUSH_RECEIVE";
        public static final String C2D_MESSAGE = "com.example.medshop.permission.C2D_MESSAGE";
    }
}
