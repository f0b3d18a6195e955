/* Part of the stand-in for Firebase's Realtime Database client: see FirebaseDatabase. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path, null);
    }

    /** The reference at a path below this one; the path may hold '/'. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.split(this.path, path));
    }

    /** Stores the value here (null removes it); the task succeeds once it is stored. */
    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        database.write(path, value);
        result.setResult(null);
        return result.getTask();
    }
}
