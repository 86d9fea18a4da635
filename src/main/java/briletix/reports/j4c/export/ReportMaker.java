/*
 * Holds one J4CObject and passes it to a new exporter on each call: the JSON export takes no
 * connection, while the dynamic report, JRXML and Base64 exports also receive the given JDBC
 * connection.
 */
package briletix.reports.j4c.export;

import briletix.reports.j4c.J4CObject;

import java.sql.Connection;

public class ReportMaker {

    private final J4CObject j4CObject;

    public ReportMaker(J4CObject j4CObject) {
        this.j4CObject = j4CObject;
    }

    public JsonExport toJson() {
        return new JsonExport(j4CObject);
    }

    public DynamicReportExport toDynamicReport(Connection connection) {
        return new DynamicReportExport(j4CObject, connection);
    }

    public JrxmlExport toJrxml(Connection connection) {
        return new JrxmlExport(j4CObject, connection);
    }

    public Base64Export toBase64(Connection connection) {
        return new Base64Export(j4CObject, connection);
    }

}
