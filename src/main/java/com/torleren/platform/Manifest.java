/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.torleren.platform;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.torleren.platform.permission.JPUSH_MESSAGE";
    }
}
