package briletix.reports.j4c;

import java.awt.Color;
import java.io.Serializable;

import net.sf.jasperreports.engine.type.LineStyleEnum;

/**
 * One side of a text's border; by default a solid black line of no width, so nothing is drawn.
 */
public class J4CBorder implements Serializable {

  private Color color = Color.BLACK;
  private LineStyleEnum lineStyle = LineStyleEnum.SOLID;
  private Width width = Width.NONE;

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public LineStyleEnum getLineStyle() {
    return lineStyle;
  }

  public void setLineStyle(LineStyleEnum lineStyle) {
    this.lineStyle = lineStyle;
  }

  public Width getWidth() {
    return width;
  }

  public void setWidth(Width width) {
    this.width = width;
  }

  /**
   * The line widths DynamicJasper draws, in points.
   */
  public enum Width {

    NONE(0F), THIN(0.5F), ONE_POINT(1F), TWO_POINT(2F), FOUR_POINT(4F);

    private final float width;

    Width(float width) {
      this.width = width;
    }

    public float getWidth() {
      return width;
    }

  }

}
