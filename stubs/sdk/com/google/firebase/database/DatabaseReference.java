// Stand-in for the Firebase Realtime Database (not served): reads the node at this reference's
// path from the database file and hands it to listeners on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String mFile;
    private final String mPath;

    DatabaseReference(String file, String path) {
        mFile = file;
        mPath = path;
    }

    /**
     * Reads the file once, at this call, and posts a single delivery; the real Firebase client
     * keeps the listener and calls it again on every change until it is removed.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Runnable delivery;
        if (mFile == null || mFile.isEmpty()) {
            final DatabaseError error = new DatabaseError("No database: " + FirebaseDatabase.PROPERTY_FILE + " is not set");
            delivery = new Runnable() {
                public void run() {
                    listener.onCancelled(error);
                }
            };
        } else {
            try (Reader reader = Files.newBufferedReader(Paths.get(mFile), StandardCharsets.UTF_8)) {
                JsonElement node = JsonParser.parseReader(reader);
                for (String key : mPath.split("/")) {
                    if (key.isEmpty()) continue;
                    node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
                }
                final DataSnapshot snapshot = new DataSnapshot(node);
                delivery = new Runnable() {
                    public void run() {
                        listener.onDataChange(snapshot);
                    }
                };
            } catch (IOException | RuntimeException e) {
                final DatabaseError error = new DatabaseError("Database " + mFile + " unreadable: " + e.getMessage());
                delivery = new Runnable() {
                    public void run() {
                        listener.onCancelled(error);
                    }
                };
            }
        }
        new Handler(Looper.getMainLooper()).post(delivery);
        return listener;
    }
}
