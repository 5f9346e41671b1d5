// Stand-in for Firebase Storage's FirebaseStorage (com.google.firebase:firebase-storage), which is
// not served here. It serves the files of a folder on this machine, named by the system property
// valsaren.storage.dir (default: the folder "storage" in the working directory):
// gs://bucket/path is the file bucket/path below it.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (!fullUrl.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// address: " + fullUrl);
        }
        return new StorageReference(new File(System.getProperty("valsaren.storage.dir", "storage"),
                fullUrl.substring("gs://".length())));
    }
}
