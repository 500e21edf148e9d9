/*
 * Downloads and parses one RSS, RDF or Atom feed per incoming intent. It runs on the IntentService
 * worker thread, which takes intents one at a time. onHandleIntent reads the channel id, URL and
 * flags from the extras, broadcasts FEED_STARTING and stores the refresh time in shared
 * preferences. It then picks one of two fetch methods, each streaming the HTTP body through a
 * FeedParser into a FeedWriter bound to the content resolver. Afterwards it may delete entries
 * this fetch did not touch and broadcasts FEED_PROCESSED. Errors never propagate: they become
 * toasts posted to the main thread through the handler created in onCreate.
 */
package com.ixlerel.dev20707.app690550;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.GZIPInputStream;

import com.feed.parser.FeedParser;
import com.feed.parser.XmlParseException;
import com.feed.parser.handlers.FeedHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService {
    /**
     * Kept across intents; each intent with extras overwrites it, and Bundle.getLong yields 0 when
     * CHANNEL_ID is absent.
     */
    private long channelId = -1L;

    private String feedUrl = "";

    /**
     * Created in onCreate, which runs on the main thread, so posted toasts run there; while it is
     * null, showToast drops the message.
     */
    private Handler handler = null;

    /**
     * Set when the fetch of the current intent got an OK response and parsed it to the end. Only
     * then may REMOVE_ITEMS_NOT_IN_FEED delete the entries that it did not bring.
     */
    private boolean feedParsed = false;

    /**
     * Static and replaced by each fetch; cleared at the end of each intent and in onDestroy, where
     * its running flag is also set to false.
     */
    private static FeedParser<FeedWriter> parser;

    /**
     * Replaced by each fetch method, which calls begin; onHandleIntent calls end once the fetch
     * method returns.
     */
    private FeedWriter feedWriter = null;

    private FeedHandlers handlerSet = new FeedHandlers();

    /**
     * Raised before the fetch and lowered after it, so FEED_PROCESSED goes out only when the count
     * is back at zero.
     */
    private static int activeRequests = 0;

    public RssService()
    {
        super("RssService");
    }

    /**
     * Safe to call from the worker thread because the toast itself is built and shown by the
     * handler's thread.
     */
    private void showToast(final String message) {
        if (handler != null) {
            handler.post(new ToastRunnable(message));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Create the handler.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        if (parser != null) {
            parser.running = false;
            parser = null;
        }

        super.onDestroy();
    }

    /**
     * Serves as both the peek size and the pushback capacity, so unreading everything peeked
     * always fits.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * Fetches with redirects followed and a browser-like user agent, then sniffs the first bytes
     * to choose which feed handlers the parser gets. Failures are caught and shown as toasts,
     * leaving feedParsed false.
     */
    private void fetchAdvancedHandlerSet(final boolean useMediaSupport, final String feedUrl, final long channelId) {
        final ContentResolver cr = getContentResolver();
        // Passed to FeedWriter as true only for a non-empty URL containing the host checked here.
        final boolean usePinterestWeb = (feedUrl != null && !feedUrl.equals("") && feedUrl.contains("www.pinterest.com"));

        feedWriter = new FeedWriter(cr, channelId, useMediaSupport, usePinterestWeb);
        feedWriter.begin();

        System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.ixlerel.dev20707.app690550)");

        final HttpClient httpclient = new DefaultHttpClient();
        final HttpParams hp = httpclient.getParams();

        try {
            final HttpGet httpget = new HttpGet(feedUrl);

            // The socket timeout is in milliseconds, so a stalled read fails after 10 seconds and
            // surfaces as an IOException toast.
            hp.setParameter("http.socket.timeout", 10000);
            hp.setParameter("http.useragent", "Mozilla/5.0 (com.ixlerel.dev20707.app690550)");
            HttpClientParams.setRedirecting(hp, true);

            final HttpResponse response = httpclient.execute(httpget);
            final HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            PushbackInputStream pushbackInputStream = null;
            final Header contentEncoding = response.getFirstHeader("Content-Encoding");

            try {
                // The body is unzipped only when Content-Encoding says gzip, ignoring case; any
                // other encoding is parsed as it arrives.
                if (contentEncoding != null) {
                    if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                        is = new GZIPInputStream(is);
                    }
                }

                // SafeSkipInputStream sits under the pushback stream so skips requested by the
                // parser keep going when the network stream skips zero bytes.
                pushbackInputStream = new PushbackInputStream(new SafeSkipInputStream(is), BUFFER_SIZE);

                // Peek at the start of the document to pick the matching handlers.
                byte[] peekBytes = new byte[BUFFER_SIZE];
                // A single read may return fewer than 1024 bytes, so markers beyond that first
                // chunk are not seen; it returns -1 on an empty body.
                final int bytesRead = pushbackInputStream.read(peekBytes);
                // The text covers the whole array, so bytes past bytesRead stay zero; markers are
                // found by plain substring search.
                final String peekText = new String(peekBytes);
                boolean containsRdf = peekText.contains("<rdf:RDF");
                boolean containsFeed = peekText.contains("<feed");
                boolean containsRss = peekText.contains("<rss");

                // Pushing the peeked bytes back lets the parser read the document from its first
                // byte; on -1 or 0 nothing is unread.
                if (bytesRead > 0) {
                    pushbackInputStream.unread(peekBytes, 0, bytesRead);
                }

                // With no marker found, both RSS and Atom handlers are tried. For example, a peek
                // holding only "<rss" yields just RssHandler, while one holding "<rdf:RDF" and
                // "<rss" yields both RDF handlers plus RssHandler.
                if (!containsRdf && !containsFeed && !containsRss) {
                    containsFeed = true;
                    containsRss = true;
                }

                final Collection<FeedHandler> handlersCollection = new ArrayList<FeedHandler>();

                if (containsRdf) {
                    handlerSet.addHandler(handlersCollection, new FeedHandlers.RdfHandler(), useMediaSupport, true);
                    handlerSet.addHandler(handlersCollection, new FeedHandlers.RdfContentHandler(), useMediaSupport, true);
                }

                if (containsRss) {
                    handlerSet.addHandler(handlersCollection, new FeedHandlers.RssHandler(useMediaSupport), useMediaSupport, true);
                }

                if (containsFeed) {
                    handlerSet.addHandler(handlersCollection, new FeedHandlers.AtomHandler(), useMediaSupport, true);
                }

                final FeedHandler[] handlerArray = handlersCollection.toArray(new FeedHandler[handlersCollection.size()]);
                parser = new FeedParser<FeedWriter>(handlerArray);

                parser.parse(pushbackInputStream, feedWriter);
                // Reached only if parse returns normally, and true only for status 200, so a
                // parsed error page still blocks the later deletion.
                feedParsed = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
            }
            catch (final XmlParseException e) {
                showToast(getString(R.string.error_parsing_xml));
            }
            catch (final Exception e) {
                showToast(getString(R.string.error_parsing_xml));
            }
            finally {
                // Closes the decorator chain and then the raw entity stream as well; an
                // IOException thrown here reaches the outer catch and becomes a toast.
                if (pushbackInputStream != null) {
                    pushbackInputStream.close();
                }

                is.close();
            }
        }
        catch (final UnknownHostException e) {
            // Name resolution failures get their own message; other IOExceptions show the
            // exception's own message text.
            showToast(getString(R.string.unable_to_resolve_host));
        }
        catch (final IOException e) {
            showToast(e.getMessage());
        }
        catch (final IllegalArgumentException e) {
            showToast(e.getMessage());
        }
        catch (final IllegalStateException e) {
            showToast(getString(R.string.invalid_url_unable_to_process_data));
        }
    }

    /**
     * Fetches with a fixed setup: no redirects, media support on, the host flag off, and only
     * RssHandler registered. There is no byte peeking, and the stream has no SafeSkipInputStream
     * layer.
     */
    private void fetchBasicHandlerSet(final boolean useMediaSupport, final String feedUrl, final long channelId) {
        final ContentResolver cr = getContentResolver();

        feedWriter = new FeedWriter(cr, channelId, true, false);
        feedWriter.begin();
        // Here the agent string is set only as a system property, not in the client parameters as
        // the other method does.
        System.setProperty("httpclient.useragent", "com.ixlerel.dev20707.app690550");

        final HttpClient httpclient = new DefaultHttpClient();
        final HttpParams hp = httpclient.getParams();

        try {
            final HttpGet httpget = new HttpGet(feedUrl);
            hp.setParameter("http.socket.timeout", 10000);
            HttpClientParams.setRedirecting(hp, false);

            final HttpResponse response = httpclient.execute(httpget);
            final HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            PushbackInputStream pushbackInputStream = null;
            final Header contentEncoding = response.getFirstHeader("Content-Encoding");

            try {
                if (contentEncoding != null) {
                    if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                        is = new GZIPInputStream(is);
                    }
                }

                pushbackInputStream = new PushbackInputStream(is, BUFFER_SIZE);
                final Collection<FeedHandler> handlersCollection = new ArrayList<FeedHandler>();

                handlerSet.addHandler(handlersCollection, new FeedHandlers.RssHandler(true), true, false);

                final FeedHandler[] handlerArray = handlersCollection.toArray(new FeedHandler[handlersCollection.size()]);
                parser = new FeedParser<FeedWriter>(handlerArray);
                parser.parse(pushbackInputStream, feedWriter);
                feedParsed = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
            } catch (final XmlParseException e) {
                showToast(getString(R.string.error_parsing_xml));
            } catch (final Exception e) {
                showToast(getString(R.string.error_parsing_xml));
            } finally {
                if (pushbackInputStream != null) {
                    pushbackInputStream.close();
                }

                is.close();
            }
        } catch (final UnknownHostException e) {
            showToast(getString(R.string.unable_to_resolve_host));
        } catch (final IOException e) {
            showToast(e.getMessage());
        } catch (final IllegalArgumentException e) {
            showToast(e.getMessage());
        } catch (final IllegalStateException e) {
            showToast(getString(R.string.invalid_url_unable_to_process_data));
        }
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Does nothing when the intent has no extras: no broadcasts, no fetch, and no change to
        // the counter.
        boolean mediaSupport = false;
        final Bundle extras = intent.getExtras();

        // The fields outlive a single intent, so they are reset before the new extras are read.
        feedUrl = "";
        // feedParsed must start false so a failed fetch cannot reuse the previous intent's
        // success.
        feedParsed = false;

        if (extras != null) {
            channelId = extras.getLong("CHANNEL_ID");
            feedUrl = extras.getString("URL");
            mediaSupport = extras.getBoolean("MEDIA_SUPPORT");

            // Selects the basic fetch when true; it defaults to false, which selects the sniffing
            // fetch.
            final boolean flickrActivity = extras.getBoolean("FLICKR_ACTIVITY", false);

            final Intent startingIntent = new Intent();
            startingIntent.setAction("com.ixlerel.dev20707.app690550.intent.action.FEED_STARTING");
            startingIntent.addCategory(Intent.CATEGORY_DEFAULT);
            startingIntent.putExtra("URL", feedUrl);
            startingIntent.putExtra("STARTING", true);
            sendBroadcast(startingIntent);
            activeRequests++;

            final String strDate = DateUtils.getCurrentDateString();
            final String strChannelId = String.valueOf(channelId);
            // Stores the refresh time per channel, keyed by the channel id as text; commit writes
            // synchronously before the fetch starts.
            final SharedPreferences settings = getSharedPreferences("com.ixlerel.dev20707.app690550.RssRefreshDates", MODE_PRIVATE);

            if (settings != null) {
                final SharedPreferences.Editor editor = settings.edit();

                if (editor != null) {
                    editor.putString(strChannelId, strDate);
                    editor.commit();
                }
            }

            if (!flickrActivity) {
                fetchAdvancedHandlerSet(mediaSupport, feedUrl, channelId);
            } else {
                fetchBasicHandlerSet(true, feedUrl, channelId);
            }

            // Runs after either fetch, including a failed one, because both methods swallow their
            // exceptions.
            feedWriter.end();
            activeRequests--;

            // After a fetch that parsed the feed, deletes this channel's entries whose last_update
            // sorts before strDate, the time recorded before this fetch began. The comparison is on
            // text, so the DateUtils format must sort in time order.
            if (feedParsed && extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false)) {
                final ContentResolver cr = getContentResolver();
                final String[] args = { strChannelId, strDate };
                cr.delete(FeedContract.EntryColumns.ENTRIES_URI, "channel_id= ? AND last_update < ?", args);
            }

            // With one intent in flight the counter is back at 0 here, so FEED_PROCESSED carries
            // the same URL as the starting broadcast.
            if (activeRequests == 0) {
                final Intent processedIntent = new Intent();
                processedIntent.setAction("com.ixlerel.dev20707.app690550.intent.action.FEED_PROCESSED");
                processedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                processedIntent.putExtra("URL", feedUrl);
                processedIntent.putExtra("STARTING", false);
                sendBroadcast(processedIntent);
            }

            parser = null;
        }
    }

    /**
     * Carries one message to the handler's thread and shows it as a short toast with the service
     * as context.
     */
    final class ToastRunnable implements Runnable {
        String message;

        public ToastRunnable(final String message) {
            this.message = message;
        }

        public final void run() {
            Toast.makeText(RssService.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loops until byteCount bytes are skipped or the stream ends. Example: skip(10) where the
     * inner stream skips 4, then 0, then 5 goes 4, one byte read, 5, returning 10.
     */
    static final class SafeSkipInputStream extends FilterInputStream {
        public SafeSkipInputStream(final InputStream inputStream) {
            super(inputStream);
        }

        public final long skip(final long byteCount) throws IOException {
            long remaining = byteCount;
            long skipped = 0;

            while (skipped < byteCount) {
                final long currentSkip = in.skip(remaining);
                long bytesSkipped;

                // A zero skip may mean a stall rather than the end, so one byte is read: -1 stops
                // the loop, otherwise that byte counts as skipped.
                if (currentSkip == 0) {
                    if (read() < 0) {
                        break;
                    }

                    bytesSkipped = 1;
                } else {
                    bytesSkipped = currentSkip;
                }

                skipped += bytesSkipped;
                remaining -= bytesSkipped;
            }

            return skipped;
        }
    }
}
