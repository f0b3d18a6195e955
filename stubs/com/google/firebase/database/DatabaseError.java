/*
 * Part of the stand-in for Firebase's Realtime Database client: see FirebaseDatabase.
 * The in-memory tree never fails a read, so nothing makes one.
 */
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {}
}
