/*
 * Describes one summary as mutable properties: the calculation to apply (SUM by default), the
 * column it runs over, and two styled texts for the result and its label.
 */
package briletix.reports.j4c;

import briletix.reports.j4c.commons.J4CCalculation;

import java.io.Serializable;

/**
 * A calculation over the field whose text value is column, shown with a label.
 */
public class J4CSummary implements Serializable {

  private J4CText value;
  private J4CText label;
  private String column;
  private J4CCalculation calculation = J4CCalculation.SUM;

  public J4CText getValue() {
    // Created on first access so callers can style the value without a null check; the label works
    // the same way.
    if (value == null)
      value = new J4CText();
    return value;
  }

  public void setValue(J4CText value) {
    this.value = value;
  }

  public J4CText getLabel() {
    if (label == null)
      label = new J4CText();
    return label;
  }

  public void setLabel(J4CText label) {
    this.label = label;
  }

  public String getColumn() {
    return column;
  }

  public void setColumn(String column) {
    this.column = column;
  }

  public J4CCalculation getCalculation() {
    return calculation;
  }

  public void setCalculation(J4CCalculation calculation) {
    this.calculation = calculation;
  }

}
