// Stand-in for Umeng social's Sina Weibo sign-on handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
