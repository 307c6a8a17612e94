// Stand-in for the Youzan shop SDK (not served): what the page shares, null where it gave nothing.
package com.youzan.androidsdk.model.goods;

import org.json.JSONObject;

public class GoodsShareModel {
    private final JSONObject json;

    public GoodsShareModel(JSONObject json) { this.json = json; }

    private String get(String key) { return json.isNull(key) ? null : json.optString(key); }

    public String getLink() { return get("link"); }
    public String getTitle() { return get("title"); }
    public String getDesc() { return get("desc"); }
    public String getImgUrl() { return get("imgUrl"); }
}
