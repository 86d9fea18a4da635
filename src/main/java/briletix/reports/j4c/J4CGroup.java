package briletix.reports.j4c;

import briletix.reports.j4c.commons.J4CGroupLayout;

import java.io.Serializable;

/**
 * Groups the report by the field that holds it; summary is null when the group has none.
 */
public class J4CGroup implements Serializable {

  private J4CGroupLayout groupLayout = J4CGroupLayout.DEFAULT;
  private boolean startInNewPage;
  private J4CSummary summary;

  public J4CGroupLayout getGroupLayout() {
    return groupLayout;
  }

  public void setGroupLayout(J4CGroupLayout groupLayout) {
    this.groupLayout = groupLayout;
  }

  public boolean isStartInNewPage() {
    return startInNewPage;
  }

  public void setStartInNewPage(boolean startInNewPage) {
    this.startInNewPage = startInNewPage;
  }

  public J4CSummary getSummary() {
    return summary;
  }

  public void setSummary(J4CSummary summary) {
    this.summary = summary;
  }

}
