package com.ixlerel.dev20707.app690550;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Test helper in the host's place: runs the RssService intents the screens started and idles the
 * main looper until a screen's list shows rows (support loaders deliver from a thread pool).
 */
final class ScreenLoader {

    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(RssService.class, intent).create().handleIntent();
        }
    }

    static RecyclerView loadList(Activity activity) throws InterruptedException {
        runStartedServices();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        for (int i = 0; list.getChildCount() == 0; i++) {
            if (i == 500) {
                throw new AssertionError("the list never showed rows");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return list;
    }
}
