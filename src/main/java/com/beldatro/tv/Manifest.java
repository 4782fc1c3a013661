/*
 * Exposes the app's custom permission name as a string constant that other code can reference.
 */
package com.beldatro.tv;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.beldatro.tv.permission.JPUSH_MESSAGE";
    }
}
