// Stand-in for the Youzan shop SDK (not served): keeps the login cookie for the shop's domain.
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

public class YouzanSDK {
    public static final String DOMAIN = "youzan.com";

    public static void sync(Context context, YouzanToken token) {
        CookieManager.getInstance().setCookie("https://" + DOMAIN,
                token.getCookieKey() + "=" + token.getCookieValue() + "; domain=" + DOMAIN);
    }
}
