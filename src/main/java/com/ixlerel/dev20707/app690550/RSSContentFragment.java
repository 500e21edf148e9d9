/*
 * Builds one detail page from an argument bundle. newInstance writes the title, link, content,
 * display date and in-app flag under string keys, and onCreateView reads the same keys back to
 * fill the title view, the date view and the web view. The title's click listener reads the link
 * and the flag only when the title is tapped. It then either loads the link into the page's own
 * web view or passes it to ExternalBrowser, and shows a toast when no activity can open it.
 */
package com.ixlerel.dev20707.app690550;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One entry's page in the detail pager: its title, display date and content HTML. Tapping the
 * title opens the entry's link.
 */
public class RSSContentFragment extends Fragment {

    public static RSSContentFragment newInstance(String title, String link, String content, String displayDate,
                                                 boolean openLinkInApp) {
        // Fragment arguments are kept when the framework recreates the fragment, which constructor
        // fields are not. Each key here must match a getString or getBoolean call in onCreateView.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("link", link);
        args.putString("content", content);
        args.putString("displayDate", displayDate);
        args.putBoolean("openLinkInApp", openLinkInApp);
        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        View view = inflater.inflate(R.layout.rss_content_fragment, container, false);
        TextView titleView = view.findViewById(R.id.content_title);
        TextView dateView = view.findViewById(R.id.content_date);
        final WebView webView = view.findViewById(R.id.content_web_view);

        titleView.setText(args.getString("title"));
        dateView.setText(args.getString("displayDate"));
        // The content string is loaded as HTML data, not as a URL. With a null base URL and a null
        // history URL, the page has no origin.
        webView.loadDataWithBaseURL(null, args.getString("content"), "text/html", "UTF-8", null);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = args.getString("link");
                if (args.getBoolean("openLinkInApp")) {
                    // Keeps the link's pages and redirects inside this web view.
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(link);
                } else {
                    try {
                        ExternalBrowser.openUrl(getActivity(), link);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return view;
    }
}
