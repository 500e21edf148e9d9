package com.ixlerel.dev20707.app690550;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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

/**
 * Starts the app as Android would: the launcher activity, with the feed stand-in serving and the
 * host running the service intents the app starts. Prints the screen's title and rows and saves a
 * picture of the screen to target/launch.png. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        FeedServer.start();
        Rss_1587497968_7ce2ad8d31 activity = Robolectric.buildActivity(Rss_1587497968_7ce2ad8d31.class).setup().get();
        RecyclerView list = ScreenLoader.loadList(activity);

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            EntryViewHolder row = (EntryViewHolder) list.getChildViewHolder(list.getChildAt(i));
            System.out.println("Row " + (i + 1) + ": " + text(row.title) + " | " + text(row.description) + " | " + text(row.date));
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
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
