// Stand-in for the Firebase Realtime Database (not served): a small working replacement whose
// database is the JSON tree in the file named by the system property "firebase.database.file".
package com.google.firebase.database;

public class FirebaseDatabase {
    public static final String PROPERTY_FILE = "firebase.database.file";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(System.getProperty(PROPERTY_FILE), path);
    }
}
