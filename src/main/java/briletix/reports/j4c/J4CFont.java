/*
 * Holds the font settings of one report text as plain mutable properties; a new font is 10-point
 * SansSerif with bold, italic and underline off.
 */
package briletix.reports.j4c;

import java.io.Serializable;

/**
 * Font of a report text; the default name is a logical font every JVM has.
 */
public class J4CFont implements Serializable {

  private String name = "SansSerif";
  /**
   * Size is in points; nothing here bounds it, so zero or negative values pass through unchanged.
   */
  private int size = 10;
  private boolean bold;
  private boolean italic;
  private boolean underline;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public boolean isBold() {
    return bold;
  }

  public void setBold(boolean bold) {
    this.bold = bold;
  }

  public boolean isItalic() {
    return italic;
  }

  public void setItalic(boolean italic) {
    this.italic = italic;
  }

  public boolean isUnderline() {
    return underline;
  }

  public void setUnderline(boolean underline) {
    this.underline = underline;
  }

}
