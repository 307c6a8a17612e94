// Stand-in for the Youzan shop SDK's browser, which no registry serves: a WebView that hands the
// page's login and share requests to the subscribed events through a JavaScript bridge.
package com.youzan.androidsdkx5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import org.json.JSONException;
import org.json.JSONObject;

public class YouzanBrowser extends WebView {
    /** The name under which the page finds the bridge. */
    public static final String BRIDGE = "YouzanJsBridge";

    private final Bridge bridge = new Bridge();
    private final Handler main = new Handler(Looper.getMainLooper());
    private AbsAuthEvent authEvent;
    private AbsShareEvent shareEvent;

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void subscribe(AbsAuthEvent event) {
        authEvent = event;
        addJavascriptInterface(bridge, BRIDGE);
    }

    public void subscribe(AbsShareEvent event) {
        shareEvent = event;
        addJavascriptInterface(bridge, BRIDGE);
    }

    /** Gives the page the token's login cookie, then shows the page again. */
    public void sync(YouzanToken token) {
        CookieManager.getInstance().setCookie(getUrl(), token.getCookieKey() + "=" + token.getCookieValue());
        reload();
    }

    /** What the page calls; each request reaches its event on the main thread. */
    public class Bridge {
        @JavascriptInterface
        public void login(final boolean success) {
            main.post(() -> {
                if (authEvent != null) authEvent.call(getContext(), success);
            });
        }

        @JavascriptInterface
        public void share(String json) throws JSONException {
            final GoodsShareModel model = new GoodsShareModel(new JSONObject(json));
            main.post(() -> {
                if (shareEvent != null) shareEvent.call(getContext(), model);
            });
        }
    }
}
