package com.drabevik.max.core;

/** Builds the parameterised SQL of one table's statements; every value is a "?" bound later. */
public final class SqlBuilder {

    private SqlBuilder() {
    }

    private static void appendColumns(StringBuilder sb, String[] columns, String separator) {
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append('"').append(columns[i]).append("\"=?");
        }
    }

    public static String buildInsertSql(String insertInto, String tableName, String[] columns) {
        StringBuilder sb = new StringBuilder(insertInto).append('"').append(tableName).append("\" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('"').append(columns[i]).append('"');
        }
        sb.append(") VALUES (");
        for (int i = 0; i < columns.length; i++) {
            sb.append(i > 0 ? ",?" : "?");
        }
        return sb.append(')').toString();
    }

    public static String buildSelectSql(String tableName, String[] keyColumns) {
        StringBuilder sb = new StringBuilder("SELECT COUNT(*) FROM \"").append(tableName).append('"');
        if (keyColumns != null && keyColumns.length > 0) {
            sb.append(" WHERE ");
            appendColumns(sb, keyColumns, " AND ");
        }
        return sb.toString();
    }

    public static String buildUpdateSql(String tableName, String[] columns, String[] keyColumns) {
        StringBuilder sb = new StringBuilder("UPDATE \"").append(tableName).append("\" SET ");
        appendColumns(sb, columns, ",");
        sb.append(" WHERE ");
        appendColumns(sb, keyColumns, " AND ");
        return sb.toString();
    }

    public static String buildDeleteSql(String tableName, String[] columns, String[] keyColumns) {
        StringBuilder sb = new StringBuilder("DELETE FROM \"").append(tableName).append("\" WHERE ");
        appendColumns(sb, keyColumns, " AND ");
        return sb.toString();
    }
}
