package com.ixlerel.dev20707.app690550;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the intents built by IntentFactory and RSSActivityBase.
 */
public class IntentLauncher {

    /**
     * Throws ActivityNotFoundException when nothing can open the intent.
     */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
