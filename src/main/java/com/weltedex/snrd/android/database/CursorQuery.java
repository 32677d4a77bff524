/*
 * Exposes a raw SQL query as an Iterable whose elements are rows mapped by a caller-supplied
 * function. Each call to iterator() builds a fresh QueryIterator, so every loop runs the query
 * again on a helper obtained from dbProvider. The iterator opens the helper and cursor on its
 * first hasNext or next call, hands each row to the mapper, and releases both after the last row
 * or on an empty result. An iteration abandoned early keeps its cursor and helper reference until
 * finalize runs. The helper's reference counting lets several iterators share one database.
 */
package com.weltedex.snrd.android.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import rx.functions.Func0;
import rx.functions.Func1;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class CursorQuery<R> implements Iterable<R> {

    /**
     * Passes null args, so the SQL must contain no bound parameters.
     */
    public CursorQuery(Func0<SqliteHelperBase> dbProvider, String sql, Func1<Cursor, R> mapper) {
        this(dbProvider, sql, null, mapper);
    }

    private final Func0<SqliteHelperBase> dbProvider;
    private final String sql;
    private final String[] args;
    private final Func1<Cursor, R> mapper;

    public CursorQuery(Func0<SqliteHelperBase> dbProvider, String sql, String[] args, Func1<Cursor, R> mapper) {
        this.dbProvider = dbProvider;
        this.sql = sql;
        this.args = args;
        this.mapper = mapper;
    }
    @Override
    public Iterator<R> iterator() {
        // Iterators share no state, so two loops over the same CursorQuery each hold their own
        // cursor and helper reference.
        return new QueryIterator<>(dbProvider, sql, args, mapper);
    }

    // Runs the query lazily; the cursor and the helper are released after the last row or when nothing was found.
    private class QueryIterator<R> implements Iterator<R> {

        public QueryIterator(Func0<SqliteHelperBase> dbProvider, String sql, String[] args, Func1<Cursor, R> mapper) {
            this.dbProvider = dbProvider;
            this.sql = sql;
            this.args = args;
            this.mapper = mapper;
        }

        private final Func0<SqliteHelperBase> dbProvider;
        private final String sql;
        private final String[] args;
        private final Func1<Cursor, R> mapper;

        private SqliteHelperBase helper;
        private SQLiteDatabase database;
        private Cursor cursor;
        /**
         * Once set, closed is never cleared, so a finished iterator can never reopen the query and
         * hasNext stays false.
         */
        private boolean closed = false;

        private void close() {
            closed = true;
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
            if (helper != null){
                helper.close();
            }
            helper = null;
        }

        /**
         * Returns the open cursor, opening it on the first call, or null once the iterator is
         * closed or the result was empty.
         */
        private Cursor openCursor() {
            if (closed)
                return null;

            if (cursor == null) {
                helper = dbProvider.call();
                try {
                    database = helper.getReadableDatabase();
                    cursor = database.rawQuery(sql, args);
                    // Placing the cursor before the first row lets the first next() call
                    // moveToNext land on row 0. An empty result closes at once, so hasNext is
                    // false without any row being read.
                    if (cursor.getCount() > 0)
                        cursor.moveToPosition(-1);
                    else
                        close();
                } catch (Exception e) {
                    // The helper reference taken by getReadableDatabase is released even when the
                    // opening or the query fails.
                    close();
                    // The try body throws only unchecked exceptions, so rethrowing the caught
                    // Exception needs no throws clause.
                    throw e;
                }
            }
            return cursor;
        }

        @Override
        protected void finalize() throws Throwable {
            // Releases the cursor and helper reference of an iterator dropped before its last row.
            if (!closed)
                close();
            super.finalize();
        }

        @Override
        public boolean hasNext() {
            return openCursor() != null;
        }

        @Override
        public R next() {
            Cursor cursor = openCursor();
            // next works without a prior hasNext call because openCursor opens the query itself.
            if (cursor == null || !cursor.moveToNext())
                throw new NoSuchElementException();
            // The mapper sees the cursor on the current row. It should read it without moving it,
            // because the isLast check below uses that position.
            R result = mapper.call(cursor);
            // Closing right after the last row makes the following hasNext return false. With
            // three rows, the third next closes the iterator.
            if (cursor.isLast())
                close();
            return result;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
