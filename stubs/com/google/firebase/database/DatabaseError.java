// Stand-in for Firebase Realtime Database's DatabaseError. The in-memory database never cancels
// a query, so nothing makes one; ChildEventListener.onCancelled names the type.
package com.google.firebase.database;

public class DatabaseError {
}
