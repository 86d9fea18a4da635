package briletix.reports.j4c;

/**
 * One instance per report, made by J4CObject.template(); its methods return this so calls can be
 * chained.
 */
public class J4CTemplate {

  private final J4CObject parent;

  J4CTemplate(J4CObject parent) {
    this.parent = parent;
  }

  public J4CTemplate onFile(String filePath) {
    return this;
  }

  public J4CTemplate doReadProperties() {
    return this;
  }

}
