/*
 * Stand-in for Play Core's ReviewManager. The Play Store's review dialog is not rebuilt: a request
 * completes with a ReviewInfo, and a launch completes and logs the activity it was shown for.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("PlayCore", "review flow shown for " + activity);
        return new Task<>(null);
    }
}
