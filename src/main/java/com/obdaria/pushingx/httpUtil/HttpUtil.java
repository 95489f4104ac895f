/*
 * An empty public class with no fields or methods of its own.
 */
package com.obdaria.pushingx.httpUtil;

public class HttpUtil {

}
