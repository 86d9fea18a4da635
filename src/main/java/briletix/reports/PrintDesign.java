/*
 * Builds the parameter map for one JasperReports design and fills the design into a printable
 * report. A caller chains updateParameters, then updateImages and updateSubreports, which rewrite
 * only entries that updateParameters already put in the map, and then one print overload, which
 * compiles the design and fills it from a JDBC connection or from a bean collection. All steps
 * share printParameters, and the design's own parameter map supplies the default expressions. Two
 * properties of the design also give the data source name and the collection dataset.
 */
package briletix.reports;

import briletix.reports.commons.Functions;
import briletix.reports.commons.Parameter;
import briletix.reports.j4c.commons.J4CConstants;
import briletix.reports.j4c.commons.J4CDatasetType;
import briletix.reports.j4c.dataset.J4CDataset;

import java.net.URL;
import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrintDesign {

  /**
   * Caller values plus kept defaults. It is passed whole to every fill, so an entry put here
   * overrides the design's own default for that name.
   */
  private static final Logger log = LoggerFactory.getLogger(PrintDesign.class);
  private final JasperDesign jasperDesign;
  private final String fileTarget;
  private final List<Parameter> frontParameters;
  private final Map<String, Object> printParameters;
  /**
   * The design's own map from parameter name to declaration. It is read only for default
   * expressions.
   */
  private final Map<String, JRParameter> designParameters;
  private final ClassLoader loader;

  /**
   * Package-private, so ReportManager.byDesign is the only caller shown. The context class loader
   * is captured here, which means resources later resolve against the thread that built this
   * object.
   */
  PrintDesign(JasperDesign jasperDesign, String fileTarget,
      List<Parameter> frontParameters) {
    this.jasperDesign = jasperDesign;
    this.fileTarget = fileTarget;
    this.frontParameters = frontParameters;
    this.printParameters = new HashMap<>();
    this.designParameters = jasperDesign.getParametersMap();
    this.loader = Thread.currentThread().getContextClassLoader();
  }

  public PrintDesign updateParameters() {
    // Caller values go in first, so the filter below skips every name the caller set and never
    // replaces a caller value with a default.
    frontParameters.forEach(parameter -> printParameters.put(parameter.getName(), parameter.getValue()));
    // Other design parameters get no entry, so JasperReports evaluates their default expression
    // when it fills; only image_ and sub_ defaults are kept, as their expression text, for
    // updateImages and updateSubreports to resolve.
    designParameters.entrySet().stream().filter(p -> !printParameters.containsKey(p.getKey())).forEach(parameter -> {
      String key = parameter.getKey();
      JRParameter value = parameter.getValue();
      // A name mapped to no declaration still gets a key with a null value.
      if (value == null)
        printParameters.put(key, null);
      else {
        JRExpression valueExpression = value.getDefaultValueExpression();
        // The match is a substring match, so "logo_image_1" qualifies just as "image_logo" does.
        if (valueExpression != null && (key.contains("image_") || key.contains("sub_")))
          printParameters.put(key, valueExpression.getText());
      }
    });
    return this;
  }

  /**
   * Replaces the value of each image_ entry with a file path when the design's default names a
   * class-path resource. For example, the text "\"img/logo.png\"" has its quotes stripped, is
   * looked up as img/logo.png, and becomes that URL's path. If no resource is found, the entry
   * keeps the value it had, either the raw expression text or the caller's value. The method must
   * run after updateParameters, because it scans only entries already in the map.
   */
  public PrintDesign updateImages() {
    printParameters.entrySet().stream().filter(parameter -> parameter.getKey().contains("image_")).forEach(parameter -> {
      JRParameter jrParameter = designParameters.get(parameter.getKey());
      // A caller parameter the design does not declare has no default and keeps its value.
      JRExpression defaultValueExpression = jrParameter == null ? null : jrParameter.getDefaultValueExpression();
      if (defaultValueExpression != null) {
        // Every double quote is removed, because a JRXML string literal keeps its quotes in the
        // expression text.
        URL resource = loader.getResource(defaultValueExpression.getText().replaceAll("\"", ""));
        if (resource != null)
          printParameters.put(parameter.getKey(), resource.getPath());
      }
    });
    return this;
  }

  /**
   * Works like updateImages, but points each sub_ entry at a compiled subreport. For example,
   * "\"reports/orders.jrxml\"" becomes reports/orders.jasper, and that file must be on the class
   * path or the entry keeps its old value.
   */
  public PrintDesign updateSubreports() {
    printParameters.entrySet().stream().filter(parameter -> parameter.getKey().contains("sub_")).forEach(parameter -> {
      JRParameter jrParameter = designParameters.get(parameter.getKey());
      JRExpression defaultValueExpression = jrParameter == null ? null : jrParameter.getDefaultValueExpression();
      if (defaultValueExpression != null) {
        URL resource = loader.getResource(defaultValueExpression.getText().replaceAll("\"", "").replaceAll(".jrxml", ".jasper"));
        if (resource != null)
          printParameters.put(parameter.getKey(), resource.getPath());
      }
    });
    return this;
  }

  /**
   * The design is compiled again on every call. A compile or fill failure is logged and rethrown
   * unchecked.
   */
  public ReportExport print(Connection connection) {
    JasperPrint jasperPrint;
    try {
      JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);
      jasperPrint = JasperFillManager.fillReport(jasperReport, printParameters, connection);
    } catch (JRException e) {
      log.error("Problems during the compile.");
      throw new RuntimeException(e);
    }
    return new ReportExport(fileTarget, jasperPrint);
  }

  public ReportExport print(Collection<?> objectCollection) {
    JasperPrint jasperPrint;
    try {
      JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);
      // Each element of the collection becomes one row, and its bean properties are read as the
      // report's fields.
      JRBeanCollectionDataSource dataSource = new JRBeanCollectionDataSource(objectCollection);
      jasperPrint = JasperFillManager.fillReport(jasperReport, printParameters, dataSource);
    } catch (JRException e) {
      log.error("Problems during the compile.");
      throw new RuntimeException(e);
    }
    return new ReportExport(fileTarget, jasperPrint);
  }

  public String getDatasource() {
    return jasperDesign.getProperty(J4CConstants.DATASOURCE);
  }

  /**
   * Returns the main dataset only when its type is COLLECTION. It returns null when that type
   * differs or when Functions.isExists rejects the DATASET property.
   */
  public J4CDataset getCollectionDataset() {
    String property = jasperDesign.getProperty(J4CConstants.DATASET);
    if (Functions.isExists(property)) {
      List<ReportDataset> datasets = ReportDataset.listFromJson(property);
      ReportDataset reportDataset = ReportDataset.getMain(datasets);
      J4CDataset dataset = reportDataset.getJ4CDataset();
      if (dataset.getDatasetType().equals(J4CDatasetType.COLLECTION))
        return dataset;
    }
    return null;
  }

  /**
   * A read-only view of the live map, so it also shows any changes made by the update methods
   * after this call.
   */
  public Map<String, Object> getPrintParameters() {
    return Collections.unmodifiableMap(printParameters);
  }

}
