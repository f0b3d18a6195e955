/* Part of the stand-in for Firebase's Realtime Database client: see FirebaseDatabase. */
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase database;
    final String[] path;
    final String orderBy;

    Query(FirebaseDatabase database, String[] path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    String key() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** Calls the listener, on the main thread, with the data here now and after each change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    /** Calls the listener once, on the main thread, with the data here now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    /** Stops calling the listener for this place. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    /** Children come ordered by the value of their child under this key. */
    public Query orderByChild(String key) {
        return new Query(database, path, key);
    }
}
