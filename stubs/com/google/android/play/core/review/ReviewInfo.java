/* Stand-in for Play Core's review token (Play Core is not served here). */
package com.google.android.play.core.review;

public class ReviewInfo {
}
