// Stand-in for the Firebase Realtime Database (not served): one node of the JSON tree.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement mNode;

    DataSnapshot(JsonElement node) {
        mNode = node;
    }

    /** Maps the node onto a new object of the class; null where the node is missing. */
    public <T> T getValue(Class<T> valueType) {
        return mNode == null || mNode.isJsonNull() ? null : new Gson().fromJson(mNode, valueType);
    }
}
