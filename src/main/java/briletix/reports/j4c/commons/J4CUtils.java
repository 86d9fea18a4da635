package briletix.reports.j4c.commons;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

public final class J4CUtils {

    private J4CUtils() {
    }

    /**
     * A value of the named Java type that lets a query run: empty, zero, false or now; null for a
     * type not listed.
     */
    public static Object defaultValueBy(String type) {
        switch (type) {
            case "java.lang.String":
                return "";
            case "java.lang.Short":
                return (short) 0;
            case "java.lang.Integer":
                return 0;
            case "java.lang.Long":
                return 0L;
            case "java.lang.Float":
                return 0F;
            case "java.lang.Double":
                return 0D;
            case "java.math.BigDecimal":
                return BigDecimal.ZERO;
            case "java.lang.Boolean":
                return Boolean.FALSE;
            case "java.util.Date":
                return new Date();
            case "java.sql.Date":
                return new java.sql.Date(System.currentTimeMillis());
            case "java.sql.Time":
                return new Time(System.currentTimeMillis());
            case "java.sql.Timestamp":
                return new Timestamp(System.currentTimeMillis());
            default:
                return null;
        }
    }

    /**
     * The query in the connection's native SQL, or as given without a connection.
     */
    public static String getPrepareSQLQuery(Connection con, String query) throws SQLException {
        return con == null ? query : con.nativeSQL(query);
    }

}
