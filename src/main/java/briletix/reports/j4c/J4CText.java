/*
 * Carries one report text's content and style as mutable properties. The defaults give black on
 * white, left-aligned and vertically centred, transparent mode, a fresh 10-point SansSerif font
 * and four fresh borderless sides, so a new text needs no setup. Setters store what they are
 * given, null included, and copy nothing.
 */
package briletix.reports.j4c;

import briletix.reports.j4c.commons.J4CPosition;
import briletix.reports.j4c.commons.J4CTextMode;

import java.awt.Color;
import java.io.Serializable;

/**
 * A text of the report with its style. A new one is styled completely (font, colours, alignments,
 * mode and four borders), because the export reads each of them without a null check. When
 * expressionValue is true the value is a JasperReports expression rather than plain text.
 */
public class J4CText implements Serializable, Cloneable {

  private String value;
  private boolean expressionValue;
  /**
   * Each text gets its own font instance, so changing one text's font does not touch another's,
   * except after clone.
   */
  private J4CFont font = new J4CFont();
  /**
   * The background colour only shows when mode is OPAQUE; with the default TRANSPARENT this white
   * never shows.
   */
  private Color backcolor = Color.WHITE;
  private Color forecolor = Color.BLACK;
  private J4CPosition horizontalAlignment = J4CPosition.LEFT;
  private J4CPosition verticalAlignment = J4CPosition.CENTER;
  private J4CTextMode mode = J4CTextMode.TRANSPARENT;
  /**
   * Four separate border objects, one per side, so each side can be changed alone through its
   * getter.
   */
  private J4CBorder borderTop = new J4CBorder();
  private J4CBorder borderBottom = new J4CBorder();
  private J4CBorder borderLeft = new J4CBorder();
  private J4CBorder borderRight = new J4CBorder();
  private String pattern;

  public J4CText() {
  }

  public J4CText(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public boolean isExpressionValue() {
    return expressionValue;
  }

  public void setExpressionValue(boolean expressionValue) {
    this.expressionValue = expressionValue;
  }

  public J4CFont getFont() {
    return font;
  }

  public void setFont(J4CFont font) {
    // Stores the given font itself, not a copy, so texts given the same font share its later
    // changes.
    this.font = font;
  }

  public Color getBackcolor() {
    return backcolor;
  }

  public void setBackcolor(Color backcolor) {
    this.backcolor = backcolor;
  }

  public Color getForecolor() {
    return forecolor;
  }

  public void setForecolor(Color forecolor) {
    this.forecolor = forecolor;
  }

  public J4CPosition getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public void setHorizontalAlignment(J4CPosition horizontalAlignment) {
    this.horizontalAlignment = horizontalAlignment;
  }

  public J4CPosition getVerticalAlignment() {
    return verticalAlignment;
  }

  public void setVerticalAlignment(J4CPosition verticalAlignment) {
    this.verticalAlignment = verticalAlignment;
  }

  public J4CTextMode getMode() {
    return mode;
  }

  public void setMode(J4CTextMode mode) {
    this.mode = mode;
  }

  public J4CBorder getBorderTop() {
    return borderTop;
  }

  public void setBorderTop(J4CBorder borderTop) {
    this.borderTop = borderTop;
  }

  public J4CBorder getBorderBottom() {
    return borderBottom;
  }

  public void setBorderBottom(J4CBorder borderBottom) {
    this.borderBottom = borderBottom;
  }

  public J4CBorder getBorderLeft() {
    return borderLeft;
  }

  public void setBorderLeft(J4CBorder borderLeft) {
    this.borderLeft = borderLeft;
  }

  public J4CBorder getBorderRight() {
    return borderRight;
  }

  public void setBorderRight(J4CBorder borderRight) {
    this.borderRight = borderRight;
  }

  public String getPattern() {
    return pattern;
  }

  public void setPattern(String pattern) {
    this.pattern = pattern;
  }

  /**
   * The copy shares the font and borders with this text.
   */
  @Override
  public J4CText clone() {
    try {
      // A field-by-field copy: strings, flags, colours and enums are immutable, so they are
      // independent, but edits to the font or a border through the copy show in the original.
      return (J4CText) super.clone();
    } catch (CloneNotSupportedException e) {
      // Cannot happen because the class implements Cloneable.
      throw new RuntimeException(e);
    }
  }

}
