/*
 * Detail screen that pages through a channel's entries, one fragment per cursor row.
 * ClassicContentAdapter turns each row into an RSSContentFragment holding the title, link, body
 * text and display date. The options menu is chosen by the entry currently shown in the pager.
 */
package com.ixlerel.dev20707.app690550;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity extends RSSContentActivity {

    public final class ClassicContentAdapter extends ContentPagerAdapter {

        public ClassicContentAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        /**
         * Body text falls back from content to description to summary via getContentText. The date
         * stays empty when pubdate is missing or does not parse; otherwise it is formatted
         * relative to the current date.
         */
        @Override
        public final Fragment createFragment(Cursor cursor) {
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));

            String contentString = getContentText(cursor);

            String pubdateString = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
            String displayDateString = "";
            if (pubdateString != null && !pubdateString.equals("")) {
                Date parsedPubdate = DateUtils.parseDate(pubdateString);
                Date today = new Date();
                if (parsedPubdate != null) {
                    displayDateString = DateUtils.formatDisplayDate(parsedPubdate, today);
                }
            }

            return RSSContentFragment.newInstance(title, link, contentString, displayDateString, openLinkInApp);
        }
    }

    @Override
    protected final ContentPagerAdapter createPagerAdapter() {
        return new ClassicContentAdapter(this, getSupportFragmentManager());
    }

    @Override
    protected final ViewPager createViewPager() {
        // The layout's pager view is cast to WebViewPager, so rss_details_main must provide that
        // type under R.id.pager.
        return (WebViewPager) findViewById(R.id.pager);
    }

    @Override
    protected final int getOptionsMenuResId() {
        // Before the cursor loads, the link stays empty and the menu without refresh is used. The
        // refresh menu appears only when links open in the app and the current entry has a
        // non-empty link. This also moves the adapter's shared cursor to the current page.
        String link = "";
        Cursor cursor = pagerAdapter.getCursor();
        if (cursor != null && pager != null) {
            cursor.moveToPosition(pager.getCurrentItem());
            link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        }
        return openLinkInApp && !link.equals("")
                ? R.menu.rss_content_options_menu
                : R.menu.rss_content_options_menu_no_refresh;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "RSS Content";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_details_main);
    }
}
