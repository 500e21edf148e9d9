package com.ixlerel.dev20707.app690550;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links outside the app.
 */
public final class ExternalBrowser {

    /**
     * Starts an ACTION_VIEW intent for the url; throws ActivityNotFoundException when nothing can
     * open it.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
