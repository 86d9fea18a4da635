package briletix.reports.j4c;

import briletix.reports.j4c.commons.J4CChartPosition;

import java.io.Serializable;

/**
 * Chart settings contract: height, width, centering, position, a JRType byte and an image path. It
 * is serializable and cloneable so it can travel inside a J4CObject.
 */
public interface J4CChart extends Serializable, Cloneable {

  void setHeight(int height);

  int getHeight();

  void setWidth(int width);

  int getWidth();

  void setCentered(boolean centered);

  boolean isCentered();

  void setPosition(J4CChartPosition chartPosition);

  J4CChartPosition getPosition();

  byte getJRType();

  String getImagePath();

}
