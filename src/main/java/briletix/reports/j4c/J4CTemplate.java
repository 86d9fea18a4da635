/*
 * Reads a JRXML template file and copies the report stored in it into the parent J4CObject. onFile
 * must set the path before doReadProperties loads and parses the file. Stored settings are applied
 * first, and then the template's data source and record limit properties are applied on top.
 */
package briletix.reports.j4c;

import briletix.reports.commons.Functions;
import briletix.reports.j4c.commons.J4CConstants;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class J4CTemplate {

  private static final Logger log = LoggerFactory.getLogger(J4CTemplate.class);
  private final J4CObject parent;
  private String filePath;

  J4CTemplate(J4CObject parent) {
    this.parent = parent;
  }

  /**
   * Keeps the path of the JRXML template that doReadProperties reads.
   */
  public J4CTemplate onFile(String filePath) {
    this.filePath = filePath;
    return this;
  }

  /**
   * Gives the parent the report stored in the template's J4C_OBJECT property (all but its name),
   * then the data source and record limit of its DATASOURCE and DATA_LIMIT properties.
   */
  public J4CTemplate doReadProperties() {
    JasperDesign design;
    try {
      // A load failure is logged and rethrown as an unchecked exception, leaving the parent
      // unchanged.
      design = JRXmlLoader.load(filePath);
    } catch (JRException e) {
      log.error("Problems to read the template file.");
      throw new RuntimeException(e);
    }
    String json = design.getProperty(J4CConstants.J4C_OBJECT);
    if (Functions.isExists(json)) {
      J4CObject stored = J4CObject.fromJSON(json);
      parent.setTitle(stored.getTitle());
      parent.setSubTitle(stored.getSubTitle());
      parent.removeAllFields();
      stored.getFields().forEach(parent::addField);
      parent.setPage(stored.getPage());
      parent.setImage(stored.getImage());
      parent.setChart(stored.getChart());
      parent.setParameters(stored.getParameters());
      parent.setPagination(stored.isPagination());
      parent.setConditionalLinesColor(stored.isConditionalLinesColor());
      // fromJSON tied the stored dataset to the temporary object, so it is handed to the parent
      // and synchronized with the parent again.
      parent.setDataset(stored.dataset());
      parent.dataset().synchronizeParent(parent);
    }
    String datasource = design.getProperty(J4CConstants.DATASOURCE);
    // This runs after the stored dataset is set, so it replaces that dataset's connection. Only
    // null is skipped here, unlike the isExists check on the limit.
    if (datasource != null)
      parent.dataset().setJndiConnection(datasource);
    String dataLimit = design.getProperty(J4CConstants.DATA_LIMIT);
    if (Functions.isExists(dataLimit))
      parent.dataset().setRecordLimit(Integer.parseInt(dataLimit.trim()));
    return this;
  }

}
