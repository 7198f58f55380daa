// Stand-in for the Facebook SDK 3 GraphUser: a profile read from its JSON.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser {

    private final JSONObject inner;

    public GraphUser(JSONObject inner) {
        this.inner = inner;
    }

    public String getName() {
        return inner.optString("name", null);
    }

    public String getBirthday() {
        return inner.optString("birthday", null);
    }

    public JSONObject getInnerJSONObject() {
        return inner;
    }
}
