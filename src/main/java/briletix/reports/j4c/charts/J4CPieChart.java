package briletix.reports.j4c.charts;

import briletix.reports.j4c.J4CChart;
import briletix.reports.j4c.commons.J4CChartPosition;

import net.sf.jasperreports.engine.JRChart;

/**
 * A pie chart whose slices are the values of the field named by serie, one for each value of the
 * field named by key (both are text values of report fields).
 */
public class J4CPieChart implements J4CChart {

  private int width = 200;
  private int height = 200;
  private boolean centered;
  private J4CChartPosition position = J4CChartPosition.HEADER;
  private String key;
  private String serie;

  @Override
  public void setHeight(int height) {
    this.height = height;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public void setWidth(int width) {
    this.width = width;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public void setCentered(boolean centered) {
    this.centered = centered;
  }

  @Override
  public boolean isCentered() {
    return centered;
  }

  @Override
  public void setPosition(J4CChartPosition chartPosition) {
    this.position = chartPosition;
  }

  @Override
  public J4CChartPosition getPosition() {
    return position;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getSerie() {
    return serie;
  }

  public void setSerie(String serie) {
    this.serie = serie;
  }

  @Override
  public byte getJRType() {
    return JRChart.CHART_TYPE_PIE;
  }

  @Override
  public String getImagePath() {
    return "briletix/reports/j4c/charts/pie.png";
  }

}
