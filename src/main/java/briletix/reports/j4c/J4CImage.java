/*
 * Describes one banner image as mutable properties: where to load it from, its box size, where it
 * sits and how it is scaled into that box.
 */
package briletix.reports.j4c;

import briletix.reports.j4c.commons.J4CPosition;

import java.io.Serializable;

import net.sf.jasperreports.engine.type.ScaleImageEnum;

/**
 * A banner image; repeatEachPage prints it on every page as well as on the first.
 */
public class J4CImage implements Serializable {

  private String path;
  /**
   * Width and height start at 0, and nothing here checks that they are set before use.
   */
  private int width;
  private int height;
  private J4CPosition position = J4CPosition.LEFT;
  /**
   * By default the image keeps its proportions when it is scaled into the width and height box.
   */
  private ScaleImageEnum imageScale = ScaleImageEnum.RETAIN_SHAPE;
  private boolean repeatEachPage;

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public J4CPosition getPosition() {
    return position;
  }

  public void setPosition(J4CPosition position) {
    this.position = position;
  }

  public ScaleImageEnum getImageScale() {
    return imageScale;
  }

  public void setImageScale(ScaleImageEnum imageScale) {
    this.imageScale = imageScale;
  }

  public boolean isRepeatEachPage() {
    return repeatEachPage;
  }

  public void setRepeatEachPage(boolean repeatEachPage) {
    this.repeatEachPage = repeatEachPage;
  }

}
