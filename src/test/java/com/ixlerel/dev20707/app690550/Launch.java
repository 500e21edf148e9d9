package com.ixlerel.dev20707.app690550;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would: the launcher activity, with the feed stand-in serving and the
 * host running the service intents the app starts. Waits for Glide to load the first row's thumbnail
 * from the stand-in, prints the screen's title and rows and saves a picture of the screen to
 * target/launch.png. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        FeedServer.start();
        Rss_1587497968_7ce2ad8d31 activity = Robolectric.buildActivity(Rss_1587497968_7ce2ad8d31.class).setup().get();
        RecyclerView list = ScreenLoader.loadList(activity);
        EntryViewHolder first = (EntryViewHolder) list.getChildViewHolder(list.getChildAt(0));
        // Glide fetches on its own threads, then cross-fades from the placeholder to the thumbnail.
        for (int i = 0; i < 500 && !(first.icon.getDrawable() instanceof TransitionDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            EntryViewHolder row = (EntryViewHolder) list.getChildViewHolder(list.getChildAt(i));
            String icon = row.icon.getDrawable() instanceof TransitionDrawable ? "thumbnail" : "placeholder";
            System.out.println("Row " + (i + 1) + ": " + text(row.title) + " | " + text(row.description) + " | " + text(row.date) + " | " + icon);
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the cross-fade; the second shows its end.
        screen.draw(new Canvas(picture));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(picture));
        File file = new File("target/launch.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static CharSequence text(TextView view) {
        return view.getText();
    }
}
