/* Part of the stand-in for Firebase's Realtime Database client: see FirebaseDatabase. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
