// Stand-in for Couchbase Lite's Android SQLite storage: the core's storage engine (and its Cursor) on sqlite-jdbc.
package com.couchbase.lite.android;

import com.couchbase.lite.Manager;
import com.couchbase.lite.internal.RevisionInternal;
import com.couchbase.lite.internal.database.ContentValues;
import com.couchbase.lite.internal.database.util.CollatorUtils;
import com.couchbase.lite.storage.Cursor;
import com.couchbase.lite.storage.SQLException;
import com.couchbase.lite.storage.SQLiteStorageEngine;
import com.couchbase.lite.support.security.SymmetricKey;

import org.sqlite.Collation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One connection shared by the app and the replicator threads. The lock is held around every
 * statement and from beginTransaction to the outer endTransaction, so a transaction has one thread.
 */
public class JdbcSQLiteStorageEngine implements SQLiteStorageEngine {
    private final ReentrantLock lock = new ReentrantLock();
    private Connection connection;
    private int depth;
    private boolean successful, rollback;

    @Override public boolean open(String path, SymmetricKey encryptionKey) throws SQLException {
        try {
            connection = org.sqlite.JDBC.createConnection("jdbc:sqlite:" + path, new Properties());
            Collation.create(connection, "JSON", new JsonCollation(true));
            Collation.create(connection, "JSON_RAW", new JsonCollation(false));
            Collation.create(connection, "JSON_ASCII", new JsonCollation(false));
            Collation.create(connection, "REVID", new Collation() {
                @Override protected int xCompare(String a, String b) { return RevisionInternal.CBLCollateRevIDs(a, b); }
            });
            return true;
        } catch (java.sql.SQLException e) {
            throw failure(e);
        }
    }

    @Override public int getVersion() {
        Cursor cursor = rawQuery("PRAGMA user_version", null);
        return cursor.moveToNext() ? cursor.getInt(0) : 0;
    }

    @Override public void setVersion(int version) { execSQL("PRAGMA user_version = " + version); }

    @Override public boolean isOpen() { return connection != null; }

    @Override public void beginTransaction() {
        lock.lock();
        if (depth == 0) {
            try {
                execSQL("BEGIN");
            } catch (RuntimeException e) {
                lock.unlock();
                throw e;
            }
            rollback = false;
        }
        depth++;
        successful = false;
    }

    @Override public void setTransactionSuccessful() { successful = true; }

    @Override public void endTransaction() {
        try {
            rollback |= !successful;
            successful = false;
            if (--depth == 0) execSQL(rollback ? "ROLLBACK" : "COMMIT");
        } finally {
            lock.unlock();
        }
    }

    @Override public void execSQL(String sql) throws SQLException { execSQL(sql, null); }

    @Override public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        lock.lock();
        try (PreparedStatement statement = prepare(sql, bindArgs)) {
            statement.execute();
        } catch (java.sql.SQLException e) {
            throw failure(e);
        } finally {
            lock.unlock();
        }
    }

    @Override public Cursor rawQuery(String sql, String[] selectionArgs) {
        lock.lock();
        try (PreparedStatement statement = prepare(sql, selectionArgs); ResultSet rs = statement.executeQuery()) {
            // Every row is copied into memory before the lock is released, so the cursor never
            // touches the connection again. Android's SQLiteCursor instead fills windows lazily
            // from a statement that stays open, so a large result costs its whole size here.
            List<Object[]> rows = new ArrayList<Object[]>();
            while (rs.next()) {
                Object[] row = new Object[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++) row[i] = rs.getObject(i + 1);
                rows.add(row);
            }
            return new RowsCursor(rows);
        } catch (java.sql.SQLException e) {
            throw failure(e);
        } finally {
            lock.unlock();
        }
    }

    @Override public long insert(String table, String nullColumnHack, ContentValues values) {
        // nullColumnHack is dropped. Empty values give INSERT INTO t () VALUES (), which SQLite
        // rejects and insert turns into -1, whereas Android's SQLiteDatabase then inserts NULL
        // into that column.
        return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE);
    }

    @Override public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return insertRow("INSERT", table, values);
    }

    @Override public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflict) {
        try {
            // Only CONFLICT_IGNORE and CONFLICT_REPLACE change the statement. ROLLBACK, ABORT and
            // FAIL all run as plain INSERT, SQLite's ABORT default, where Android's SQLiteDatabase
            // writes INSERT OR ROLLBACK, OR ABORT or OR FAIL.
            return insertRow(conflict == CONFLICT_IGNORE ? "INSERT OR IGNORE" : conflict == CONFLICT_REPLACE ? "INSERT OR REPLACE" : "INSERT", table, values);
        } catch (SQLException e) {
            return -1;
        }
    }

    @Override public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Empty values leave the SQL ending in SET, so SQLite fails and the caller gets an
        // SQLException. Android's SQLiteDatabase throws IllegalArgumentException for empty values
        // before preparing anything.
        String sql = "UPDATE " + table + " SET ";
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            sql += (args.isEmpty() ? "" : ",") + entry.getKey() + "=?";
            args.add(entry.getValue());
        }
        if (whereArgs != null) args.addAll(Arrays.asList(whereArgs));
        return change(sql + (whereClause != null ? " WHERE " + whereClause : ""), args.toArray());
    }

    @Override public int delete(String table, String whereClause, String[] whereArgs) {
        return change("DELETE FROM " + table + (whereClause != null ? " WHERE " + whereClause : ""), whereArgs);
    }

    /** Not under the lock: a view update cut off by the close never ends its transaction. */
    @Override public void close() {
        try {
            if (connection != null) connection.close();
            connection = null;
        } catch (java.sql.SQLException e) {
            throw failure(e);
        }
    }

    @Override public boolean supportEncryption() { return false; }

    @Override public byte[] derivePBKDF2SHA256Key(String password, byte[] salt, int rounds) { return null; }

    /** Returns the new row id, or -1 when nothing was inserted. */
    private long insertRow(String insert, String table, ContentValues values) {
        String columns = "", marks = "";
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            columns += (args.isEmpty() ? "" : ",") + entry.getKey();
            marks += args.isEmpty() ? "?" : ",?";
            args.add(entry.getValue());
        }
        lock.lock();
        try {
            if (change(insert + " INTO " + table + " (" + columns + ") VALUES (" + marks + ")", args.toArray()) == 0) return -1;
            Cursor cursor = rawQuery("SELECT last_insert_rowid()", null);
            return cursor.moveToNext() ? cursor.getLong(0) : -1;
        } finally {
            lock.unlock();
        }
    }

    private int change(String sql, Object[] args) {
        lock.lock();
        try (PreparedStatement statement = prepare(sql, args)) {
            return statement.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw failure(e);
        } finally {
            lock.unlock();
        }
    }

    private PreparedStatement prepare(String sql, Object[] args) throws java.sql.SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; args != null && i < args.length; i++) statement.setObject(i + 1, args[i]);
        return statement;
    }

    // The core reads the primary result code (19: constraint failed).
    private static SQLException failure(java.sql.SQLException e) {
        return new SQLException(e.getErrorCode() & 0xff, e);
    }

    /** The rows of one query, all read while the lock was held. */
    private static class RowsCursor implements Cursor {
        private final List<Object[]> rows;
        private int position = -1;

        RowsCursor(List<Object[]> rows) { this.rows = rows; }

        @Override public boolean moveToNext() {
            if (position < rows.size()) position++;
            return position < rows.size();
        }

        @Override public boolean isAfterLast() { return position >= rows.size(); }

        @Override public String getString(int column) {
            Object value = rows.get(position)[column];
            // A BLOB comes back decoded as UTF-8 here, while Android's cursor throws on getString
            // of a BLOB column.
            return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value == null ? null : value.toString();
        }

        @Override public int getInt(int column) { return (int) getLong(column); }

        @Override public long getLong(int column) {
            Object value = rows.get(position)[column];
            return value instanceof Number ? ((Number) value).longValue() : value == null ? 0 : Long.parseLong(value.toString());
        }

        @Override public byte[] getBlob(int column) {
            Object value = rows.get(position)[column];
            return value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
        }

        @Override public void close() { }

        @Override public boolean isNull(int column) { return rows.get(position)[column] == null; }
    }

    /**
     * View keys are JSON texts, ordered null, false, true, numbers, strings, arrays, objects; arrays
     * and objects element by element. JSON orders strings with the core's Unicode collator,
     * JSON_RAW and JSON_ASCII by character code.
     */
    private static class JsonCollation extends Collation {
        private final boolean unicode;

        JsonCollation(boolean unicode) { this.unicode = unicode; }

        @Override protected int xCompare(String a, String b) {
            try {
                return compare(Manager.getObjectMapper().readValue(a, Object.class), Manager.getObjectMapper().readValue(b, Object.class));
            } catch (IOException e) {
                return a.compareTo(b);
            }
        }

        private int compare(Object a, Object b) {
            if (rank(a) != rank(b)) return rank(a) - rank(b);
            if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            if (a instanceof String) return unicode ? CollatorUtils.compareStringsUnicode((String) a, (String) b) : ((String) a).compareTo((String) b);
            if (!(a instanceof List || a instanceof Map)) return 0;
            List<?> x = list(a), y = list(b);
            for (int i = 0; i < x.size() && i < y.size(); i++) {
                int c = compare(x.get(i), y.get(i));
                if (c != 0) return c;
            }
            return x.size() - y.size();
        }

        private static int rank(Object v) {
            return v == null ? 0 : v instanceof Boolean ? ((Boolean) v ? 2 : 1) : v instanceof Number ? 3 : v instanceof String ? 4 : v instanceof List ? 5 : 6;
        }

        // An object compares as the list of its keys and values in order.
        private static List<?> list(Object value) {
            if (value instanceof List) return (List<?>) value;
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                list.add(entry.getKey());
                list.add(entry.getValue());
            }
            return list;
        }
    }
}
