// Stand-in for Google Play services' Task (com.google.android.gms.tasks): a finished task that hands its result to
// each success listener on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<T> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(new OnSuccessListener<T>() {
            @Override
            public void onSuccess(T value) {
                if (!activity.isFinishing()) listener.onSuccess(value);
            }
        });
    }
}
