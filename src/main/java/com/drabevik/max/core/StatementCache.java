/*
 * The first request for each of the four statements builds its SQL and compiles it. Later requests
 * return the stored object. The select, update and delete SQL take the key columns. Insert, update
 * and delete take the full column list. Each getter checks without a lock and compiles outside it.
 * It then stores the statement under the instance lock only if none is stored yet, and closes its
 * own copy if another thread stored one first.
 */
package com.drabevik.max.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
* Compiles and caches the SQL statements of one table.
*/
public class StatementCache {
    public final String[] keyColumns;
    public final String tableName;
    public final String[] columns;
    public final SQLiteDatabase database;
    public SQLiteStatement deleteStatement;
    public SQLiteStatement insertStatement;
    public SQLiteStatement selectStatement;
    public SQLiteStatement updateStatement;

    public StatementCache(final SQLiteDatabase database, final String tableName,
                    final String[] columns, final String[] keyColumns) {
        this.database = database;
        this.tableName = tableName;
        this.columns = columns;
        this.keyColumns = keyColumns;
    }

    public SQLiteStatement selectStatement() {
        // Skipping the lock on this fast path means two threads can each compile a statement. Only
        // one of them is kept.
        if (selectStatement == null) {
            String sql = SqlBuilder.buildSelectSql(tableName, keyColumns);
            SQLiteStatement stmt = database.compileStatement(sql);

            // another thread may have stored a statement meanwhile
            synchronized (this) {
                // store the first stored statement
                if (selectStatement == null) {
                    // to make sure the selectStatement is initialized.
                    selectStatement = stmt;
                }
            }

            // another statement has been stored, close the new one.
            if (selectStatement != stmt) {
                stmt.close();
            }
        }
        // Every caller gets the same SQLiteStatement object once one is stored.
        return selectStatement;
    }

    public SQLiteStatement insertStatement() {
        if (insertStatement == null) {
            // The insert prefix is passed to the builder here rather than being fixed inside it.
            String sql = SqlBuilder.buildInsertSql("INSERT INTO ", tableName, columns);
            SQLiteStatement stmt = database.compileStatement(sql);

            synchronized (this) {
                if (insertStatement == null) {
                    insertStatement = stmt;
                }
            }

            if (insertStatement != stmt) {
                stmt.close();
            }
        }
        return insertStatement;
    }

    public SQLiteStatement updateStatement() {
        if (updateStatement == null) {
            String sql = SqlBuilder.buildUpdateSql(tableName, columns, keyColumns);
            SQLiteStatement stmt = database.compileStatement(sql);

            synchronized (this) {
                if (updateStatement == null) {
                    updateStatement = stmt;
                }
            }

            if (updateStatement != stmt) {
                stmt.close();
            }
        }
        return updateStatement;
    }

    public SQLiteStatement deleteStatement() {
        if (deleteStatement == null) {
            // The delete builder gets the full column list along with the key columns.
            String sql = SqlBuilder.buildDeleteSql(tableName, columns, keyColumns);

            SQLiteStatement stmt = database.compileStatement(sql);
            synchronized (this) {
                if (deleteStatement == null) {
                    deleteStatement = stmt;
                }
            }

            if (deleteStatement != stmt) {
                stmt.close();
            }
        }
        return deleteStatement;
    }

}
