/*
 * Entry point that binds a report source stream to an output target and picks how the report is
 * prepared. byDesign parses the stream as JRXML into a PrintDesign. byCompile hands the raw stream
 * and target to PrintCompile. Both read from the same stream.
 */
package briletix.reports;

import briletix.reports.commons.Parameter;

import java.io.InputStream;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReportManager {

  private static final Logger log = LoggerFactory.getLogger(ReportManager.class);
  private final InputStream inputStream;
  private final String fileTarget;

  /**
   * Private constructor; instances come only from newPrint.
   */
  private ReportManager(InputStream inputStream, String fileTarget) {
    this.inputStream = inputStream;
    this.fileTarget = fileTarget;
  }

  public static ReportManager newPrint(InputStream inputStream, String fileTarget) {
    return new ReportManager(inputStream, fileTarget);
  }

  /**
   * A parse failure is logged and rethrown as an unchecked exception, so no PrintDesign is
   * returned.
   */
  public PrintDesign byDesign(List<Parameter> frontParameters) {
    JasperDesign jasperDesign;
    try {
      jasperDesign = JRXmlLoader.load(inputStream);
    } catch (JRException e) {
      log.error("Problems to make the design file from report.");
      throw new RuntimeException(e);
    }
    return new PrintDesign(jasperDesign, fileTarget, frontParameters);
  }

  public PrintCompile byCompile() {
    return new PrintCompile(inputStream, fileTarget);
  }

}
