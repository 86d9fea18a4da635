/*
 * Turns JDBC DatabaseMetaData result sets into the package's Relation, Column, PrimaryKey and
 * ForeignKey objects. Each fetch method opens one metadata query, walks its rows once and closes
 * the result set through try-with-resources. Results go into LinkedHashMaps keyed by table name,
 * so entries keep the order in which the driver returned the rows. getJavaType maps a column's
 * java.sql.Types code to a Java class, and fetchColumns stores that class's name as the column
 * type. The methods share no state, and the caller keeps ownership of the connection.
 */
package briletix.reports.j4c.dataset.jdbc;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads tables, columns and keys from the connection's DatabaseMetaData.
 */
public final class JDBC {

    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private JDBC() {
    }

    /**
     * The columns of the tables matching tableName, keyed by table name.
     */
    public static Map<String, Relation> fetchColumns(Connection connection, String schema, String tableName) throws SQLException {
        Map<String, Relation> relations = new LinkedHashMap<>();
        DatabaseMetaData metaData = connection.getMetaData();
        // Per JDBC, the table name is a LIKE-style pattern, so it can match several tables; that
        // is why the result is a map keyed by table name.
        try (ResultSet rs = metaData.getColumns(null, schema, tableName, null)) {
            while (rs.next()) {
                // computeIfAbsent makes a Relation on the first row of a table and reuses it for
                // later rows, so rows (brx_person, id) and (brx_person, name) end up in one
                // Relation with two columns.
                Relation relation = relations.computeIfAbsent(rs.getString("TABLE_NAME"), Relation::new);
                String name = rs.getString("COLUMN_NAME");
                // Stores the class name, for example INTEGER gives "java.lang.Integer"; a code
                // with no mapping gives "java.lang.Object".
                String type = getJavaType(rs.getInt("DATA_TYPE")).getName();
                // A column name repeated within one table replaces the earlier entry, because
                // Map.put overwrites.
                relation.getColumns().put(name, new Column(name, type, rs.getInt("ORDINAL_POSITION")));
            }
        }
        return relations;
    }

    /**
     * The primary key of the tables matching tableName, keyed by table name.
     */
    public static Map<String, PrimaryKey> fetchPrimaryKeys(Connection connection, String tableName) throws SQLException {
        Map<String, PrimaryKey> keys = new LinkedHashMap<>();
        // Null catalog and schema mean, per JDBC, that neither narrows the search.
        try (ResultSet rs = connection.getMetaData().getPrimaryKeys(null, null, tableName)) {
            while (rs.next()) {
                KeyColumn source = new KeyColumn(rs.getString("COLUMN_NAME"));
                // A table gets one PrimaryKey entry, so for a key of several columns each row
                // replaces the last, leaving the final column the driver returned.
                keys.put(rs.getString("TABLE_NAME"), new PrimaryKey(rs.getString("PK_NAME"), source));
            }
        }
        return keys;
    }

    /**
     * The foreign keys the table imports, keyed by the name of the table that holds them.
     */
    public static Map<String, ForeignKey> fetchForeignKeys(Connection connection, String tableName) throws SQLException {
        Map<String, ForeignKey> keys = new LinkedHashMap<>();
        // Every row describes a foreign key column of tableName itself, so all rows share one
        // FKTABLE_NAME and the map keeps at most one entry, the last row.
        try (ResultSet rs = connection.getMetaData().getImportedKeys(null, null, tableName)) {
            while (rs.next()) {
                KeyColumn source = new KeyColumn(rs.getString("FKCOLUMN_NAME"));
                keys.put(rs.getString("FKTABLE_NAME"), new ForeignKey(rs.getString("FK_NAME"), source));
            }
        }
        return keys;
    }

    /**
     * The Java class of a java.sql.Types code.
     */
    public static Class<?> getJavaType(int sqlType) {
        // Groups the codes by the Java class their values read as, for example VARCHAR and NCHAR
        // both give String.
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
                return String.class;
            // TINYINT and SMALLINT both widen to Short.
            case Types.TINYINT:
            case Types.SMALLINT:
                return Short.class;
            case Types.INTEGER:
                return Integer.class;
            case Types.BIGINT:
                return Long.class;
            case Types.NUMERIC:
            case Types.DECIMAL:
                return BigDecimal.class;
            // REAL is single precision and maps to Float, while JDBC's FLOAT is double precision
            // and joins DOUBLE.
            case Types.REAL:
                return Float.class;
            case Types.FLOAT:
            case Types.DOUBLE:
                return Double.class;
            case Types.BIT:
            case Types.BOOLEAN:
                return Boolean.class;
            case Types.DATE:
                return java.sql.Date.class;
            case Types.TIME:
                return Time.class;
            case Types.TIMESTAMP:
                return Timestamp.class;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return byte[].class;
            // Any other code, such as ARRAY, BLOB or OTHER, falls back to Object.
            default:
                return Object.class;
        }
    }

}
