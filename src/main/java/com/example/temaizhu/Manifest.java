/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.example.temaizhu;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.example.temaizhu.permission.JPUSH_MESSAGE";
    }
}
