/*
 * Wraps a filled report with its target path; toPdf writes the whole report as one PDF file there,
 * logging any JRException and rethrowing it unchecked.
 */
package briletix.reports;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A filled report and the file it is exported to.
 */
public class ReportExport {

  private static final Logger log = LoggerFactory.getLogger(ReportExport.class);
  private final String fileTarget;
  private final JasperPrint jasperPrint;

  ReportExport(String fileTarget, JasperPrint jasperPrint) {
    this.fileTarget = fileTarget;
    this.jasperPrint = jasperPrint;
  }

  public void toPdf() {
    try {
      // Each call exports again to the same path given at construction.
      JasperExportManager.exportReportToPdfFile(jasperPrint, fileTarget);
    } catch (JRException e) {
      log.error("Problems during the PDF export.");
      throw new RuntimeException(e);
    }
  }

}
