/*
 * Exposes the push-message permission name as a constant so other code need not repeat the string.
 */
package com.talririx.app;

public final class Manifest {
    public static final class permission {
        /**
         * 自定义推送消息权限；这个权限用于控制其它应用是否可以接收本应用的推送消息
         */
        public static final java.lang.String JPUSH_MESSAGE="com.talririx.app.permission.JPUSH_MESSAGE";
    }
}
