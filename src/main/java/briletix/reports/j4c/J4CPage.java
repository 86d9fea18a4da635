/*
 * Holds a report's page layout as mutable properties: by default an A4 sheet in portrait, 20-point
 * margins on all four sides and a 15-point detail line height.
 */
package briletix.reports.j4c;

import briletix.reports.j4c.commons.J4CPageFormat;

import java.io.Serializable;

/**
 * Page settings: detail line height (lineSpace) and margins in points, sheet and orientation.
 */
public class J4CPage implements Serializable, Cloneable {

  private int lineSpace = 15;
  private int topMargin = 20;
  private int bottomMargin = 20;
  private int leftMargin = 20;
  private int rightMargin = 20;
  private Leaf leaf = Leaf.A4;
  private J4CPageFormat format = J4CPageFormat.PORTRAIT;

  public int getLineSpace() {
    return lineSpace;
  }

  public void setLineSpace(int lineSpace) {
    this.lineSpace = lineSpace;
  }

  public int getTopMargin() {
    return topMargin;
  }

  public void setTopMargin(int topMargin) {
    this.topMargin = topMargin;
  }

  public int getBottomMargin() {
    return bottomMargin;
  }

  public void setBottomMargin(int bottomMargin) {
    this.bottomMargin = bottomMargin;
  }

  public int getLeftMargin() {
    return leftMargin;
  }

  public void setLeftMargin(int leftMargin) {
    this.leftMargin = leftMargin;
  }

  public int getRightMargin() {
    return rightMargin;
  }

  public void setRightMargin(int rightMargin) {
    this.rightMargin = rightMargin;
  }

  public Leaf getLeaf() {
    return leaf;
  }

  public void setLeaf(Leaf leaf) {
    this.leaf = leaf;
  }

  public J4CPageFormat getFormat() {
    return format;
  }

  public void setFormat(J4CPageFormat format) {
    this.format = format;
  }

  @Override
  public J4CPage clone() {
    try {
      // Object.clone copies field by field, which gives a fully independent copy because every
      // field is an int or an enum, so changing the copy never touches the original.
      return (J4CPage) super.clone();
    } catch (CloneNotSupportedException e) {
      // Cannot happen while the class implements Cloneable; wrapping it lets clone declare no
      // checked exception.
      throw new RuntimeException(e);
    }
  }

  /**
   * The paper sheets a report prints on.
   */
  public enum Leaf {

    A4, LETTER

  }

}
