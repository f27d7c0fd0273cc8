/*
 * Runnable that reads one string through the given activity's content resolver and caches it in
 * the application's default shared preferences, under "drt" with its read time under "drt_ts". The
 * activity is held weakly, so a queued run does not keep it alive, and a run after it is collected
 * stops early. Any throwable is caught and logged, so nothing propagates to the running thread.
 */
package com.google.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

class at$a implements Runnable {
    private final WeakReference<Activity> activityReference;
    private final SharedPreferences.Editor editor;

    /**
     * The byte argument only tells this constructor apart from the public one.
     */
    private at$a(Activity activity, byte unused) {
        this.activityReference = new WeakReference<>(activity);
        this.editor = null;
    }

    public at$a(Activity activity) {
        this(activity, (byte) 0);
    }

    @Override
    public void run() {
        try {
            Activity activity = this.activityReference.get();
            if (activity == null) {
                com.google.ads.util.b.a();
                return;
            }
            Cursor query = activity.getContentResolver().query(as.a, as.b, null, null, null);
            String token;
            // Only the first column of the first row is used; a null cursor, an empty one or one
            // with no columns yields a null token.
            if (query != null && query.moveToFirst() && query.getColumnNames().length > 0) {
                token = query.getString(query.getColumnIndex(query.getColumnName(0)));
            } else {
                token = null;
                com.google.ads.util.b.a();
            }
            // The cursor is closed whether or not a row was read.
            if (query != null) {
                query.close();
            }
            // editor is only ever set to null, so the edit always goes to the application's default
            // shared preferences.
            SharedPreferences.Editor edit = this.editor == null ? PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit() : this.editor;
            // Cache the token with the time it was read; clear both when no token came back.
            if (TextUtils.isEmpty(token)) {
                edit.putString("drt", "");
                edit.putLong("drt_ts", 0L);
            } else {
                edit.putString("drt", token);
                // The timestamp is epoch milliseconds.
                edit.putLong("drt_ts", new Date().getTime());
            }
            // commit writes synchronously, so this blocks the running thread until storage
            // finishes.
            edit.commit();
        } catch (Throwable th) {
            com.google.ads.util.b.d("An unknown error occurred while sending a doritos request.");
        }
    }
}
