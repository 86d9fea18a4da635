/*
 * Turns a J4CObject into a DynamicJasper DynamicReport. get configures a DynamicReportBuilder with
 * page size, margins, title, subtitle and styles, then builds one column per field and records it
 * in mapColumns keyed by that field. A second pass over the map adds groups, group footer
 * summaries and grand-total summaries, and the chart helpers read the same map, so columns must
 * exist before groups or charts are built. It then adds the dataset's SQL query, image banners, an
 * optional chart and report properties holding the JNDI connection and the object's JSON. The
 * private to* helpers translate J4C enums and text settings into DynamicJasper types, with a
 * default case for any value not listed.
 */
package briletix.reports.j4c.export;

import ar.com.fdvs.dj.domain.AutoText;
import ar.com.fdvs.dj.domain.DJCalculation;
import ar.com.fdvs.dj.domain.DJGroupLabel;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.ImageBanner;
import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.builders.GroupBuilder;
import ar.com.fdvs.dj.domain.chart.DJChart;
import ar.com.fdvs.dj.domain.chart.DJChartOptions;
import ar.com.fdvs.dj.domain.chart.builder.AbstractChartBuilder;
import ar.com.fdvs.dj.domain.chart.builder.DJPieChartBuilder;
import ar.com.fdvs.dj.domain.constants.Border;
import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.GroupLayout;
import ar.com.fdvs.dj.domain.constants.HorizontalAlign;
import ar.com.fdvs.dj.domain.constants.ImageScaleMode;
import ar.com.fdvs.dj.domain.constants.LabelPosition;
import ar.com.fdvs.dj.domain.constants.Page;
import ar.com.fdvs.dj.domain.constants.VerticalAlign;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;
import ar.com.fdvs.dj.domain.entities.columns.PropertyColumn;

import briletix.reports.j4c.J4CBorder;
import briletix.reports.j4c.J4CChart;
import briletix.reports.j4c.J4CField;
import briletix.reports.j4c.J4CFont;
import briletix.reports.j4c.J4CImage;
import briletix.reports.j4c.J4CObject;
import briletix.reports.j4c.J4CPage;
import briletix.reports.j4c.J4CText;
import briletix.reports.j4c.charts.J4CPieChart;
import briletix.reports.j4c.commons.J4CCalculation;
import briletix.reports.j4c.commons.J4CChartPosition;
import briletix.reports.j4c.commons.J4CConstants;
import briletix.reports.j4c.commons.J4CGroupLayout;
import briletix.reports.j4c.commons.J4CPageFormat;
import briletix.reports.j4c.commons.J4CPosition;
import briletix.reports.j4c.commons.J4CTextMode;

import java.awt.Color;
import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Optional;

import net.sf.jasperreports.engine.JRChart;
import net.sf.jasperreports.engine.type.ScaleImageEnum;

public class DynamicReportExport implements J4CExport<DynamicReport> {

    private final J4CObject j4CObject;
    private final Connection connection;
    /**
     * Insertion-ordered, so the second pass in get walks fields in the same order the columns were
     * added to the report.
     */
    private final HashMap<J4CField, AbstractColumn> mapColumns;
    private static final String OPERATOR_BETWEEN = "BETWEEN";


    /**
     * Package-private, so instances are created inside this package, as
     * ReportMaker.toDynamicReport does.
     */
    DynamicReportExport(J4CObject j4CObject, Connection connection) {
        this.j4CObject = j4CObject;
        this.connection = connection;
        this.mapColumns = new LinkedHashMap<>();
    }

    @Override
    public DynamicReport get() {
        DynamicReportBuilder dynamicReportBuilder = new DynamicReportBuilder();
        dynamicReportBuilder.setReportName(j4CObject.getName());
        // Column widths are stretched to fill the printable width left between the margins set
        // below.
        dynamicReportBuilder.setUseFullPageWidth(true);
        // With no rows, every section except the detail band still prints, so the title and
        // headers appear on an empty report.
        dynamicReportBuilder.setWhenNoDataAllSectionNoDetail();

        dynamicReportBuilder.setPrintBackgroundOnOddRows(j4CObject.isConditionalLinesColor());
        if (j4CObject.isPagination()) {
            dynamicReportBuilder.addAutoText(AutoText.AUTOTEXT_PAGE_X_SLASH_Y, AutoText.POSITION_FOOTER, AutoText.ALIGNMENT_CENTER);
        }
        // The detail band height comes from the page's line spacing, so every data row gets that
        // same fixed height.
        dynamicReportBuilder.setDetailHeight(j4CObject.getPage().getLineSpace());

        dynamicReportBuilder.setTopMargin(j4CObject.getPage().getTopMargin());
        dynamicReportBuilder.setBottomMargin(j4CObject.getPage().getBottomMargin());
        dynamicReportBuilder.setLeftMargin(j4CObject.getPage().getLeftMargin());
        dynamicReportBuilder.setRightMargin(j4CObject.getPage().getRightMargin());

        dynamicReportBuilder.setPageSizeAndOrientation(toPage(j4CObject.getPage()));

        J4CText title = j4CObject.getTitle();
        // The boolean marks the title as a Jasper expression instead of literal text; the subtitle
        // below is passed without such a flag.
        dynamicReportBuilder.setTitle(title.getValue(), title.isExpressionValue());
        dynamicReportBuilder.setTitleStyle(toStyle(title));

        J4CText subTitle = j4CObject.getSubTitle();
        dynamicReportBuilder.setSubtitle(subTitle.getValue());
        dynamicReportBuilder.setSubtitleStyle(toStyle(subTitle));

        j4CObject.getFields().forEach(j4CField -> {
            // The field's text value is the property the column reads and getType its value type;
            // the text style formats the cells and the title style the header.
            AbstractColumn column = ColumnBuilder.getNew()
                    .setColumnProperty(j4CField.getText().getValue(), j4CField.getType())
                    .setStyle(toStyle(j4CField.getText()))
                    .setTitle(j4CField.getTitle().getValue())
                    .setHeaderStyle(toStyle(j4CField.getTitle()))
                    .build();
            // The name equals the property, which is the same key getJ4CField matches on.
            column.setName(j4CField.getText().getValue());
            dynamicReportBuilder.addColumn(column);
            // Kept so the group, summary and chart steps can find a field's built column.
            mapColumns.put(j4CField, column);
        });

        // Groups and footer variables are added in field order, so the first grouped field is the
        // outermost group.
        mapColumns.entrySet().forEach(entry -> {
            J4CField j4CField = entry.getKey();
            AbstractColumn abstractColumn = entry.getValue();

            Optional.ofNullable(j4CField.getGroup()).ifPresent(j4CGroup -> {
                // The cast relies on every column being built with setColumnProperty above.
                PropertyColumn propertyColumn = (PropertyColumn) abstractColumn;
                GroupBuilder groupBuilder = new GroupBuilder();
                groupBuilder.setCriteriaColumn(propertyColumn);
                groupBuilder.setGroupLayout(toGroupLayout(j4CGroup.getGroupLayout()));
                groupBuilder.setStartInNewPage(j4CGroup.isStartInNewPage());

                // Column names are switched off for the whole report, not just this group, once
                // any group uses this layout; other layouts leave the setting unchanged.
                if (j4CGroup.getGroupLayout().equals(J4CGroupLayout.VALUE_IN_HEADER_WITH_HEADERS)) {
                    dynamicReportBuilder.setPrintColumnNames(false);
                }

                Optional.ofNullable(j4CGroup.getSummary()).ifPresent(j4CSummary -> {
                    Style valueStyle = toStyle(j4CSummary.getValue());
                    Style labelStyle = toStyle(j4CSummary.getLabel());
                    // The label is placed by the summary label's horizontal alignment through
                    // toPosition, e.g. RIGHT gives LabelPosition.RIGHT while CENTER falls to LEFT.
                    DJGroupLabel summaryLabel = new DJGroupLabel(j4CSummary.getLabel().getValue(), labelStyle, toPosition(j4CSummary.getLabel().getHorizontalAlignment()));
                    summaryLabel.setJasperExpression(j4CSummary.getLabel().isExpressionValue());
                    // The summary names its column by text value. When no field matches,
                    // getJ4CField returns null, and so does mapColumns.get.
                    J4CField summaryField = getJ4CField(j4CSummary.getColumn());
                    // The variable sits in this group's footer but calculates over the summary's
                    // named column, which need not be the grouping column; no pattern is given.
                    groupBuilder.addFooterVariable(mapColumns.get(summaryField), toCalculation(j4CSummary.getCalculation()), valueStyle, null, summaryLabel);
                });
                dynamicReportBuilder.addGroup(groupBuilder.build());
            });

            // A field-level summary becomes a grand-total footer variable on the field's own
            // column, independent of any group.
            Optional.ofNullable(j4CField.getSummary()).ifPresent(j4CSummary -> {
                Style summaryStyle = toStyle(j4CSummary.getValue());
                dynamicReportBuilder.addGlobalFooterVariable(abstractColumn, toCalculation(j4CSummary.getCalculation()), summaryStyle);
                // An empty legend keeps a caption from printing beside the grand totals; each
                // summarized field sets it again to the same value.
                dynamicReportBuilder.setGrandTotalLegend("");
            });

        });

        // The dataset builds its SQL with the live connection; null or empty SQL leaves the report
        // without an embedded query.
        String sql = j4CObject.dataset().getSql(connection);
        if (sql != null && sql.length() > 0) dynamicReportBuilder.setQuery(sql, "sql");

        J4CImage image = j4CObject.getImage();
        if (image != null) {
            // The first-page banner is added whenever an image exists; repeatEachPage adds the
            // same image once more as a regular page banner.
            dynamicReportBuilder.addFirstPageImageBanner(image.getPath(), image.getWidth(), image.getHeight(), toBannerPosition(image.getPosition()), toScale(image.getImageScale()));
            if (image.isRepeatEachPage()) {
                dynamicReportBuilder.addImageBanner(image.getPath(), image.getWidth(), image.getHeight(), toBannerPosition(image.getPosition()), toScale(image.getImageScale()));
            }
        }

        J4CChart chart = j4CObject.getChart();
        if (chart != null) {
            // The chart's key and series are resolved through mapColumns, which is already filled
            // at this point.
            DJChart djChart = toChart(chart);
            dynamicReportBuilder.addChart(djChart);
        }

        // The whole object is serialized to JSON and stored as a report property next to the
        // dataset's JNDI connection value.
        String json = j4CObject.build().toJson().get();
        dynamicReportBuilder.setProperty(J4CConstants.DATASOURCE, j4CObject.dataset().getJndiConnection());
        dynamicReportBuilder.setProperty(J4CConstants.J4C_OBJECT, json);
        // Zoom and the edited flag are stored as strings, here 50.0 and false.
        dynamicReportBuilder.setProperty(J4CConstants.ZOOM_FACTOR, "50.0");
        dynamicReportBuilder.setProperty(J4CConstants.JASPER_EDITED, Boolean.FALSE.toString());
        return dynamicReportBuilder.build();
    }

    /**
     * Only the pie chart type is mapped; every other chart type gives null.
     */
    private DJChart toChart(J4CChart j4CChart) {
        switch (j4CChart.getJRType()) {
            case JRChart.CHART_TYPE_PIE:
                // The cast assumes a chart whose type is pie is a J4CPieChart.
                return toPieChart(new DJPieChartBuilder(), (J4CPieChart) j4CChart);
            default:
                return null;
        }
    }

    /**
     * Base styling is applied before the pie settings; key and series are field text values,
     * resolved to columns through getJ4CField and mapColumns, and the key must be a
     * PropertyColumn.
     */
    private DJChart toPieChart(DJPieChartBuilder pieChartBuilder, J4CPieChart j4CChart) {
        toBaseChartProperties(pieChartBuilder, j4CChart);
        return pieChartBuilder.setCircular(true)
                .setKey((PropertyColumn)mapColumns.get(getJ4CField(j4CChart.getKey())))
                .addSerie(mapColumns.get(getJ4CField(j4CChart.getSerie())))
                .build();
    }

    /**
     * Size, centering and position come from the J4C chart; legend, empty title and subtitle,
     * colors, fonts, dashed 1-point lines and padding of 5 are fixed for every chart.
     */
    private void toBaseChartProperties(AbstractChartBuilder abstractChartBuilder, J4CChart j4CChart) {
        abstractChartBuilder.setWidth(j4CChart.getWidth())
                .setHeight(j4CChart.getHeight())
                .setCentered(j4CChart.isCentered())
                .setPosition(toChartPosition(j4CChart.getPosition()))
                .setShowLegend(true)
                .setBackColor(Color.LIGHT_GRAY)
                .setTitlePosition(DJChartOptions.EDGE_TOP)
                .setTitleColor(Color.DARK_GRAY)
                .setTitleFont(Font.ARIAL_BIG_BOLD)
                .setTitle("")
                .setSubtitle("")
                .setSubtitleColor(Color.DARK_GRAY)
                .setSubtitleFont(Font.COURIER_NEW_BIG_BOLD)
                .setLegendColor(Color.DARK_GRAY)
                .setLegendFont(Font.COURIER_NEW_MEDIUM_BOLD)
                .setLegendBackgroundColor(Color.WHITE)
                .setLegendPosition(DJChartOptions.EDGE_BOTTOM)
                .setLineStyle(DJChartOptions.LINE_STYLE_DASHED)
                .setLineWidth(1f)
                .setLineColor(Color.DARK_GRAY)
                .setPadding(5);
    }

    /**
     * Any position other than HEADER maps to the footer.
     */
    private byte toChartPosition(J4CChartPosition j4CChartPosition) {
        switch (j4CChartPosition) {
            case HEADER:
                return DJChartOptions.POSITION_HEADER;
            default:
                return DJChartOptions.POSITION_FOOTER;
        }
    }

    /**
     * The leaf picks the paper size and the format its orientation; any format other than PORTRAIT
     * gives landscape, and a leaf other than A4 or LETTER gives A4 portrait whatever the format.
     */
    private Page toPage(J4CPage j4CPage) {
        switch (j4CPage.getLeaf()) {
            case A4:
                if (j4CPage.getFormat().equals(J4CPageFormat.PORTRAIT)) {
                    return Page.Page_A4_Portrait();
                } else {
                    return Page.Page_A4_Landscape();
                }
            case LETTER:
                if (j4CPage.getFormat().equals(J4CPageFormat.PORTRAIT)) {
                    return Page.Page_Letter_Portrait();
                } else {
                    return Page.Page_Letter_Landscape();
                }
            default:
                return Page.Page_A4_Portrait();
        }
    }

    /**
     * CLIP keeps the image unresized and FILL_FRAME stretches it; any other value, such as
     * RETAIN_SHAPE, becomes FILL_PROPORTIONALLY.
     */
    private ImageScaleMode toScale(ScaleImageEnum scale) {
        switch (scale) {
            case CLIP:
                return ImageScaleMode.NO_RESIZE;
            case FILL_FRAME:
                return ImageScaleMode.FILL;
            case REAL_HEIGHT:
                return ImageScaleMode.REAL_HEIGHT;
            case REAL_SIZE:
                return ImageScaleMode.REAL_SIZE;
            default:
                return ImageScaleMode.FILL_PROPORTIONALLY;
        }
    }

    /**
     * CENTER and RIGHT map directly; LEFT and any other position, e.g. TOP, give ALIGN_LEFT.
     */
    private byte toBannerPosition(J4CPosition position) {
        switch (position) {
            case CENTER:
                return ImageBanner.ALIGN_CENTER;
            case RIGHT:
                return ImageBanner.ALIGN_RIGHT;
            default:
                return ImageBanner.ALIGN_LEFT;
        }
    }

    /**
     * Any calculation other than AVERAGE, COUNT and NOTHING becomes SUM.
     */
    private DJCalculation toCalculation(J4CCalculation j4CCalculation) {
        switch (j4CCalculation) {
            case AVERAGE:
                return DJCalculation.AVERAGE;
            case COUNT:
                return DJCalculation.COUNT;
            case NOTHING:
                return DJCalculation.NOTHING;
            default:
                return DJCalculation.SUM;
        }
    }

    /**
     * RIGHT, BOTTOM and TOP map directly; LEFT and any other value, such as CENTER, give
     * LabelPosition.LEFT.
     */
    private LabelPosition toPosition(J4CPosition j4CPosition) {
        switch (j4CPosition) {
            case RIGHT:
                return LabelPosition.RIGHT;
            case BOTTOM:
                return LabelPosition.BOTTOM;
            case TOP:
                return LabelPosition.TOP;
            default:
                return LabelPosition.LEFT;
        }
    }

    /**
     * Names map one to one; any value not listed reaches GroupLayout.DEFAULT.
     */
    private GroupLayout toGroupLayout(J4CGroupLayout j4CGroupLayout) {
        switch (j4CGroupLayout) {
            case VALUE_IN_HEADER_AND_FOR_EACH:
                return GroupLayout.VALUE_IN_HEADER_AND_FOR_EACH;
            case VALUE_IN_HEADER_AND_FOR_EACH_WITH_HEADERS:
                return GroupLayout.VALUE_IN_HEADER_AND_FOR_EACH_WITH_HEADERS;
            case VALUE_IN_HEADER:
                return GroupLayout.VALUE_IN_HEADER;
            case VALUE_IN_HEADER_WITH_HEADERS:
                return GroupLayout.VALUE_IN_HEADER_WITH_HEADERS;
            case VALUE_IN_HEADER_WITH_HEADERS_AND_COLUMN_NAME:
                return GroupLayout.VALUE_IN_HEADER_WITH_HEADERS_AND_COLUMN_NAME;
            case VALUE_FOR_EACH:
                return GroupLayout.VALUE_FOR_EACH;
            case VALUE_FOR_EACH_WITH_HEADERS:
                return GroupLayout.VALUE_FOR_EACH_WITH_HEADERS;
            case EMPTY:
                return GroupLayout.EMPTY;
            case DEFAULT_WITH_HEADER:
                return GroupLayout.DEFAULT_WITH_HEADER;
            default:
                return GroupLayout.DEFAULT;
        }
    }

    /**
     * Builds a new Style on each call, so no two columns or titles share one; font, colors,
     * alignments, transparency, all four borders and pattern come from the text.
     */
    private Style toStyle(J4CText j4CText) {
        Style style = new Style();

        J4CFont j4CFont = j4CText.getFont();

        Font font = new Font();
        font.setFontName(j4CFont.getName());
        font.setFontSize(j4CFont.getSize());
        font.setBold(j4CFont.isBold());
        font.setItalic(j4CFont.isItalic());
        font.setUnderline(j4CFont.isUnderline());
        style.setFont(font);
        style.setBackgroundColor(j4CText.getBackcolor());
        style.setTextColor(j4CText.getForecolor());
        style.setHorizontalAlign(toHorizontalAlign(j4CText.getHorizontalAlignment()));
        style.setVerticalAlign(toVerticalAlign(j4CText.getVerticalAlignment()));
        // Transparent only for the TRANSPARENT mode; any other mode makes the background opaque.
        style.setTransparent(j4CText.getMode().equals(J4CTextMode.TRANSPARENT));
        style.setBorderTop(toBorder(j4CText.getBorderTop()));
        style.setBorderBottom(toBorder(j4CText.getBorderBottom()));
        style.setBorderLeft(toBorder(j4CText.getBorderLeft()));
        style.setBorderRight(toBorder(j4CText.getBorderRight()));
        // The pattern formats values such as numbers or dates shown with this style.
        style.setPattern(j4CText.getPattern());
        return style;
    }

    private Border toBorder(J4CBorder j4CBorder) {
        // Starts from a zero-width border, then color, line style and width from the J4C border
        // overwrite it.
        Border border = new Border(Border.BORDER_WIDTH_NONE);
        border.setColor(j4CBorder.getColor());
        // The J4C line style's enum ordinal becomes DynamicJasper's line style byte, so that
        // enum's constant order must match DynamicJasper's numbering.
        border.setLineStyle((byte)j4CBorder.getLineStyle().ordinal());
        border.setWidth(j4CBorder.getWidth().getWidth());
        return border;
    }

    /**
     * TOP and BOTTOM map directly; any other value, including CENTER, gives MIDDLE.
     */
    private VerticalAlign toVerticalAlign(J4CPosition j4CPosition) {
        switch (j4CPosition) {
            case BOTTOM:
                return VerticalAlign.BOTTOM;
            case TOP:
                return VerticalAlign.TOP;
            default:
                return VerticalAlign.MIDDLE;
        }
    }

    /**
     * LEFT and RIGHT map directly; any other value, e.g. CENTER or TOP, centers the text.
     */
    private HorizontalAlign toHorizontalAlign(J4CPosition j4CPosition) {
        switch (j4CPosition) {
            case RIGHT:
                return HorizontalAlign.RIGHT;
            case LEFT:
                return HorizontalAlign.LEFT;
            default:
                return HorizontalAlign.CENTER;
        }
    }

    /**
     * Linear search over the fields by text value; when two fields share a value the first wins,
     * and no match or a null name gives null.
     */
    private J4CField getJ4CField(String columnName) {
        return j4CObject.getFields().stream()
                .filter(column -> column.getText().getValue().equals(columnName))
                .findFirst()
                .orElse(null);
    }
}
