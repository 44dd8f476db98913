/*
 * Builds an app from one JSON object; optString gives an empty string for a missing key, so
 * fromJson never leaves a field null.
 */
package com.lornerex.play;

import org.json.JSONObject;

public class AppModel {

    public String name, category, iconUrl;

    public static AppModel fromJson(JSONObject o) {
        AppModel a = new AppModel();
        a.name = o.optString("name");
        a.category = o.optString("category");
        a.iconUrl = o.optString("icon_url");
        return a;
    }
}
