/*
 * Loads a compiled JasperReports report from a stream once, then fills it either from a JDBC
 * connection or from a collection of beans. Either way, the filled result goes with the target
 * file name to ReportExport for export. Any JRException in loading or filling is logged and
 * rethrown as an unchecked RuntimeException, so callers never handle a checked report error.
 */
package briletix.reports;

import java.io.InputStream;
import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one compiled report (.jasper) read from a stream. It is filled with no caller parameters,
 * so each parameter takes its default.
 */
public class PrintCompile {

  private static final Logger log = LoggerFactory.getLogger(PrintCompile.class);
  private final JasperReport jasperReport;
  private final String fileTarget;

  PrintCompile(InputStream inputStream, String fileTarget) {
    this.fileTarget = fileTarget;
    try {
      this.jasperReport = (JasperReport) JRLoader.loadObject(inputStream);
    } catch (JRException e) {
      log.error("Problems to read the compiled report.");
      throw new RuntimeException(e);
    }
  }

  public ReportExport print(Connection connection) {
    JasperPrint jasperPrint;
    try {
      // The report runs its own query on this connection.
      jasperPrint = JasperFillManager.fillReport(jasperReport, new HashMap<>(), connection);
    } catch (JRException e) {
      log.error("Problems during the fill.");
      throw new RuntimeException(e);
    }
    return new ReportExport(fileTarget, jasperPrint);
  }

  public ReportExport print(Collection<?> objectCollection) {
    JasperPrint jasperPrint;
    try {
      // Each bean in the collection is one record, and the report's fields are read from bean
      // properties of the same name.
      jasperPrint = JasperFillManager.fillReport(jasperReport, new HashMap<>(), new JRBeanCollectionDataSource(objectCollection));
    } catch (JRException e) {
      log.error("Problems during the fill.");
      throw new RuntimeException(e);
    }
    return new ReportExport(fileTarget, jasperPrint);
  }

}
