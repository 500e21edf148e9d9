package com.ixlerel.dev20707.app690550;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intents that open screens and names the screens of R.array.activity_000_classes.
 */
public class IntentFactory {

    /**
     * Title of the screen at this index of R.array.activity_000_classes, from the parallel
     * R.array.activity_000_titles; null for -1.
     */
    public static String getActivityTitle(Context context, int index) {
        if (index == -1) {
            return null;
        }
        return context.getResources().getStringArray(R.array.activity_000_titles)[index];
    }

    /**
     * Opens the screen, going back to it when it is already in the task rather than stacking a
     * second copy (up navigation returns to the list the detail came from).
     */
    public static Intent createIntent(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
