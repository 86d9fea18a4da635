package briletix.reports.j4c;

import java.io.Serializable;

/**
 * One column of the report. The text value names the property it prints, type is the Java class
 * name of its values, and group and summary are null when the field has none.
 */
public class J4CField implements Serializable {

  private J4CText text;
  private J4CText title;
  private String type;
  private J4CGroup group;
  private J4CSummary summary;

  public J4CText getText() {
    if (text == null)
      text = new J4CText();
    return text;
  }

  public void setText(J4CText text) {
    this.text = text;
  }

  public J4CText getTitle() {
    if (title == null)
      title = new J4CText();
    return title;
  }

  public void setTitle(J4CText title) {
    this.title = title;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public J4CGroup getGroup() {
    return group;
  }

  public void setGroup(J4CGroup group) {
    this.group = group;
  }

  public J4CSummary getSummary() {
    return summary;
  }

  public void setSummary(J4CSummary summary) {
    this.summary = summary;
  }

}
