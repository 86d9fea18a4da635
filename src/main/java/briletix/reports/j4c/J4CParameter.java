package briletix.reports.j4c;

import java.io.Serializable;

/**
 * A report parameter, used in the SQL as $P{name}; type is the Java class name of its value.
 */
public class J4CParameter implements Serializable {

  private String name;
  private String type;

  public J4CParameter(String name, String type) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

}
