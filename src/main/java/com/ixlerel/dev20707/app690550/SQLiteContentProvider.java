package com.ixlerel.dev20707.app690550;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link android.content.ContentProvider} utility based on {@link SQLiteDatabase}, adding some convenience methods.
 */
public abstract class SQLiteContentProvider extends ContentProvider {

    /**
     * The database helper. *
     */
    SQLiteOpenHelper openHelper;

    /**
     * The database we should use for queries or insert/update/delete operations. *
     */
    protected SQLiteDatabase database;

    /**
     * Data set notification URIs.
     *
     * @see #addPendingNotification(Uri)
     */
    private Set<Uri> pendingNotifyUris;


    /**
     * Set while the current thread runs {@link #applyBatch(java.util.ArrayList)}, so that single operations join the
     * batch transaction instead of opening their own.
     */
    private final ThreadLocal<Boolean> batchMode = new ThreadLocal<Boolean>();

    /**
     * @return the {@link SQLiteOpenHelper} this provider works with.
     */
    abstract public SQLiteOpenHelper createOpenHelper(Context context);

    private boolean isInBatch() {
        // The ThreadLocal is null on any thread that never entered applyBatch. Checking for null
        // first keeps the unboxing from throwing.
        return batchMode.get() != null && batchMode.get();
    }

    /**
     * Remembers a uri to be notified once the current operation or batch has finished.
     *
     * @param uri the uri that has had an operation performed on it
     */
    protected final void addPendingNotification(Uri uri) {
        // The set is only created in onCreate, so calling this earlier fails on the null lock. The
        // lock is needed because provider calls can arrive on several threads.
        synchronized (pendingNotifyUris) {
            pendingNotifyUris.add(uri);
        }
    }

    /**
     * For every Uri added, performs a single ContentResolver.notifyChange
     */
    private void notifyPendingChanges() {
        Set<Uri> notification;
        synchronized (pendingNotifyUris) {
            // The set is copied and cleared under the lock, and notifyChange runs outside it. URIs
            // added while notifying wait for the next round.
            notification = new HashSet<Uri>(pendingNotifyUris);
            pendingNotifyUris.clear();
        }

        ContentResolver resolver = getContext().getContentResolver();
        for (Uri uri : notification) {
            resolver.notifyChange(uri, null, false);
        }
    }

    /**
     * Inserts a new row. Called from within a transaction.
     *
     * @param uri    The content:// URI of the insertion request.
     * @param values A set of column_name/value pairs to add to the database.
     * @return The URI of the inserted row.
     */
    public abstract Uri insertInternal(Uri uri, ContentValues values);

    /**
     * Updates rows. Called from within a transaction.
     *
     * @param uri           The URI to update.
     * @param values        A set of column_name/value pairs to update in the database.
     * @param selection     An optional restriction to apply to rows when updating.
     * @param selectionArgs Arguments for the selection.
     * @return The number of rows updated.
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, String, String[])
     */
    public abstract int updateInternal(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    /**
     * See {@link android.content.ContentProvider#delete(Uri, String, String[])}. Called from within a transaction.
     */
    public abstract int deleteInternal(Uri uri, String selection, String[] selectionArgs);


    @Override
    public boolean onCreate() {
        openHelper = createOpenHelper(getContext());
        pendingNotifyUris = new HashSet<Uri>();
        return true;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // A null array throws here. An empty one commits an empty transaction and returns 0. The
        // count returned is the array length, not anything reported by insertInternal.
        int numValues = values.length;
        database = openHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < numValues; i++) {
                insertInternal(uri, values[i]);
                // When another thread wants the database, this commits the rows so far and starts
                // a new transaction. A later failure then rolls back only the rows after the last
                // yield.
                database.yieldIfContendedSafely();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // This is not reached if an insert throws. Those pending URIs stay queued until the next
        // operation notifies.
        notifyPendingChanges();

        return numValues;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inside a batch, applyBatch already holds the transaction and sends the notifications, so
        // this call does neither.
        if (!isInBatch()) {
            database = openHelper.getWritableDatabase();
            Uri result;
            database.beginTransaction();
            try {
                result = insertInternal(uri, values);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            notifyPendingChanges();
            return result;
        } else {
            return insertInternal(uri, values);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!isInBatch()) {
            int result = 0;
            database = openHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                result = updateInternal(uri, values, selection, selectionArgs);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            notifyPendingChanges();
            return result;
        } else {
            return updateInternal(uri, values, selection, selectionArgs);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isInBatch()) {
            database = openHelper.getWritableDatabase();
            database.beginTransaction();
            int result = 0;
            try {
                result = deleteInternal(uri, selection, selectionArgs);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            notifyPendingChanges();
            return result;
        } else {
            return deleteInternal(uri, selection, selectionArgs);
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        database = openHelper.getWritableDatabase();
        int yieldAllowedCounter = 0;
        int yieldCount = 0;
        database.beginTransaction();
        try {
            // The flag is set inside the try so the finally block always clears it, even if an
            // operation throws.
            batchMode.set(true);
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                yieldAllowedCounter++;
                // The counter is raised before the check, so 499 operations in a row pass and the
                // 500th throws. This holds even if that 500th operation is itself a yield point,
                // because the reset comes later. Throwing skips setTransactionSuccessful, so all
                // work since the last yield is rolled back.
                if (yieldAllowedCounter >= 500) {
                    throw new OperationApplicationException(
                            "Too many content provider operations between yield points. "
                                    + "The maximum number of operations per yield point is 500",
                            yieldCount);
                }

                final ContentProviderOperation operation = operations.get(i);
                Uri uri = operation.getUri();
                // The first operation never yields.
                if (i > 0 && operation.isYieldAllowed()) {
                    // If the lock was actually yielded, this sleeps 4000 ms before the new
                    // transaction starts.
                    boolean didYield = database.yieldIfContendedSafely(4000);
                    yieldCount += didYield ? 1 : 0;
                    yieldAllowedCounter = 0;
                }
                // Passing results lets an operation refer back to earlier results. apply calls
                // insert/update/delete on this provider, and batch mode makes them join this
                // transaction.
                results[i] = operation.apply(this, results, i);
            }
            database.setTransactionSuccessful();
            return results;
        } finally {
            batchMode.set(false);
            // Ending the transaction before notifying means observers that re-query see the
            // committed data. Notifications are sent even when the batch failed and rolled back.
            database.endTransaction();
            notifyPendingChanges();
        }
    }

}
