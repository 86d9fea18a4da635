/*
 * Tests of J4CObject. A full report must survive a round trip through JSON. Parameters must keep
 * one entry per name and take defaults from their type. synchronizeFields must rebuild the field
 * list from the dataset while keeping the settings of fields that still match a column. The first
 * two tests need no database; the last uses peopleByCity on the live tables.
 */
package briletix.reports.j4c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import briletix.reports.TestDatabase;
import briletix.reports.j4c.charts.J4CPieChart;
import briletix.reports.j4c.commons.J4CCalculation;
import briletix.reports.j4c.commons.J4CChartPosition;
import briletix.reports.j4c.commons.J4CGroupLayout;
import briletix.reports.j4c.commons.J4CMatchOperator;
import briletix.reports.j4c.commons.J4CPosition;
import briletix.reports.j4c.dataset.J4CColumn;
import briletix.reports.j4c.dataset.J4CDataset;
import briletix.reports.j4c.dataset.J4CJoin;
import briletix.reports.j4c.dataset.J4CTable;
import briletix.reports.j4c.dataset.J4CWhereCondition;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.type.LineStyleEnum;

import org.junit.jupiter.api.Test;

class J4CObjectTest extends TestDatabase {

    static J4CField field(String name, String type) {
        J4CField field = new J4CField();
        field.setText(new J4CText(name));
        // The title is the upper-cased name, so a title carried over from an old field can be told
        // apart from a newly made one.
        field.setTitle(new J4CText(name.toUpperCase()));
        field.setType(type);
        return field;
    }

    @Test
    void reportSurvivesJson() {
        J4CObject report = new J4CObject("people");
        report.setTitle(new J4CText("People"));
        // A color with alpha 40 checks that all four components, alpha included, survive JSON.
        report.getTitle().setForecolor(new Color(10, 20, 30, 40));
        report.getTitle().getBorderTop().setLineStyle(LineStyleEnum.DASHED);
        report.setSubTitle(new J4CText("by city"));
        J4CField city = field("city", "java.lang.String");
        J4CGroup group = new J4CGroup();
        group.setGroupLayout(J4CGroupLayout.VALUE_IN_HEADER);
        group.setSummary(new J4CSummary());
        group.getSummary().setColumn("age");
        group.getSummary().setCalculation(J4CCalculation.AVERAGE);
        city.setGroup(group);
        report.addField(city);
        report.addField(field("age", "java.lang.Integer"));
        report.getPage().setLineSpace(22);
        J4CImage image = new J4CImage();
        image.setPath("logo.png");
        image.setPosition(J4CPosition.RIGHT);
        report.setImage(image);
        J4CPieChart chart = new J4CPieChart();
        chart.setKey("city");
        chart.setSerie("age");
        chart.setPosition(J4CChartPosition.FOOTER);
        report.setChart(chart);
        report.addParameter(new J4CParameter("minAge", "java.lang.Integer"));
        J4CDataset dataset = report.dataset();
        // These tables are made by hand and never populated, so the dataset can be built without a
        // connection.
        J4CTable person = new J4CTable("person");
        J4CTable town = new J4CTable("city");
        dataset.addTable(person);
        dataset.addColumn(new J4CColumn(person, "age", "java.lang.Integer"));
        dataset.addJoin(new J4CJoin(new J4CColumn(town, "id"), new J4CColumn(person, "city_id"), J4CMatchOperator.EQUALS));
        // The Integer type on the column gives the age > 18 filter a typed value.
        dataset.addWhere(new J4CWhereCondition(dataset, new J4CColumn(person, "age", "java.lang.Integer"), J4CMatchOperator.GREATER, 18));

        // build().toJson() followed by fromJSON gives a separate copy to check against the values
        // set above.
        J4CObject copy = J4CObject.fromJSON(report.build().toJson().get());

        assertEquals("people", copy.getName());
        assertEquals("People", copy.getTitle().getValue());
        assertEquals(new Color(10, 20, 30, 40), copy.getTitle().getForecolor());
        assertEquals(LineStyleEnum.DASHED, copy.getTitle().getBorderTop().getLineStyle());
        assertEquals("by city", copy.getSubTitle().getValue());
        assertEquals(List.of("city", "age"), copy.getFields().stream().map(f -> f.getText().getValue()).collect(Collectors.toList()));
        J4CGroup copyGroup = copy.getFields().get(0).getGroup();
        assertEquals(J4CGroupLayout.VALUE_IN_HEADER, copyGroup.getGroupLayout());
        assertEquals(J4CCalculation.AVERAGE, copyGroup.getSummary().getCalculation());
        assertEquals(22, copy.getPage().getLineSpace());
        assertEquals(J4CPosition.RIGHT, copy.getImage().getPosition());
        // The chart's concrete class must survive deserialization, not just its common fields.
        J4CPieChart copyChart = assertInstanceOf(J4CPieChart.class, copy.getChart());
        assertEquals("city", copyChart.getKey());
        assertEquals(J4CChartPosition.FOOTER, copyChart.getPosition());
        // hasParameter returns the parameter it finds by name, so its type can be checked.
        assertEquals("java.lang.Integer", copy.hasParameter("minAge").getType());
        // After reading, the copy's dataset must point back at the copy itself.
        assertSame(copy, copy.dataset().getParent());
        // getSql(null) builds the SQL without quoting, so the comparison needs no database.
        assertEquals(report.dataset().getSql(null), copy.dataset().getSql(null));
    }

    @Test
    void parametersAreUniqueByNameAndDefaultByType() {
        J4CObject report = new J4CObject();
        report.addParameter(new J4CParameter("limit", "java.lang.String"));
        // A second limit replaces the first, as the BigDecimal.ZERO default below shows.
        report.addParameter(new J4CParameter("limit", "java.math.BigDecimal"));
        report.addParameter(new J4CParameter("active", "java.lang.Boolean"));
        report.addParameter(new J4CParameter("other", "java.util.List"));
        // Three entries remain: limit, active and other.
        assertEquals(3, report.getParameters().size());
        Map<String, Object> defaults = report.getParametersDefaultValue();
        assertEquals(BigDecimal.ZERO, defaults.get("limit"));
        assertEquals(Boolean.FALSE, defaults.get("active"));
        // A type with no default, such as List, maps to null.
        assertNull(defaults.get("other"));
    }

    @Test
    void synchronizeFieldsKeepsOldSettingsAndRenamesRepeats() throws SQLException {
        J4CObject report = new J4CObject();
        // The dataset selects person.name and city.name, two columns that are both called name.
        peopleByCity(report, connection);
        // old matches the first selected column by name, so its group and summary must be carried
        // over.
        J4CField old = field("name", "java.lang.String");
        old.setGroup(new J4CGroup());
        old.setSummary(new J4CSummary());
        report.addField(old);
        // gone matches no column and must be dropped.
        report.addField(field("gone", "java.lang.String"));

        report.synchronizeFields(connection);

        // The second name column is renamed COLUMN_2 because name is already taken.
        assertEquals(List.of("name", "COLUMN_2"), report.getFields().stream().map(f -> f.getText().getValue()).collect(Collectors.toList()));
        J4CField name = report.getFields().get(0);
        // assertSame shows the same group and summary objects are reused, not copied.
        assertSame(old.getGroup(), name.getGroup());
        assertSame(old.getSummary(), name.getSummary());
        // The title stays the old field's NAME.
        assertEquals("NAME", name.getTitle().getValue());
        // The renamed field starts with no group.
        assertNull(report.getFields().get(1).getGroup());
    }

}
