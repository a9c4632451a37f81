/*
 * Stand-in for the JS app engine's call context: built from the JS call's JSON parameters.
 * success() hands a result to the JS side; here each result is recorded in order, for the host
 * example to print and the tests to read.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UZModuleContext {
    private final JSONObject mParams;
    private final List<JSONObject> mResults = new ArrayList<>();

    public UZModuleContext(JSONObject params) {
        mParams = params;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public void success(JSONObject json, boolean delete) {
        mResults.add(json);
    }

    public List<JSONObject> getResults() {
        return mResults;
    }
}
