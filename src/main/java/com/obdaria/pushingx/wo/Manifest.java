/*
 * Holds the name of the app's custom JPush message permission as a constant.
 */
package com.obdaria.pushingx.wo;

public final class Manifest { 
    public static final class permission { 
        public final static java.lang.String JPUSH_MESSAGE="com.obdaria.pushingx.wo.permission.JPUSH_MESSAGE"; 
    } 
}
