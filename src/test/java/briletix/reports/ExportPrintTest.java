/*
 * End-to-end tests of building and printing reports against the PostgreSQL tables that
 * TestDatabase sets up. peopleReport assembles a J4CObject over brx_person, and the tests turn it
 * into a DynamicReport, JRXML or Base64 and print it to PDF in a JUnit temporary directory.
 * pdfText extracts the text of every page so the assertions can look for names and totals. Further
 * tests print from a bean collection, print a defaults.jrxml resource both as a design and
 * compiled, and read the collection dataset stored in the REPORT_DATASET property.
 */
package briletix.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.entities.columns.AbstractColumn;

import briletix.reports.commons.Parameter;
import briletix.reports.j4c.J4CField;
import briletix.reports.j4c.J4CGroup;
import briletix.reports.j4c.J4CImage;
import briletix.reports.j4c.J4CObject;
import briletix.reports.j4c.J4CParameter;
import briletix.reports.j4c.J4CSummary;
import briletix.reports.j4c.J4CText;
import briletix.reports.j4c.charts.J4CPieChart;
import briletix.reports.j4c.commons.J4CDatasetType;
import briletix.reports.j4c.commons.J4CMatchOperator;
import briletix.reports.j4c.dataset.J4CDataset;
import briletix.reports.j4c.dataset.J4CTable;
import briletix.reports.j4c.dataset.J4CWhereCondition;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportPrintTest extends TestDatabase {

    /**
     * JUnit creates this directory for each test and deletes it afterwards, so the PDF and JRXML
     * files never pile up.
     */
    @TempDir
    Path dir;

    /**
     * People of at least $P{minAge}, grouped by city with the sum of ages, a global sum, an image,
     * a pie chart and pagination.
     */
    private static J4CObject peopleReport() throws SQLException {
        J4CObject report = new J4CObject("people");
        report.setTitle(new J4CText("People report"));
        report.addParameter(new J4CParameter("minAge", "java.lang.Integer"));
        J4CDataset dataset = report.dataset();
        dataset.setJndiConnection("jdbc/people");
        // populateTable reads brx_person's columns from the database in table order: id, name,
        // age, height, city_id, born.
        J4CTable person = dataset.build(connection).populateTable(new J4CTable("brx_person"));
        dataset.addTable(person);
        // Indices 4, 1 and 2 pick city_id, name and age in that order, which is the column order
        // the assertions expect.
        dataset.replaceColumns(List.of(person.getColumns().get(4), person.getColumns().get(1), person.getColumns().get(2)));
        // The value is the placeholder text itself, so the SQL keeps age >= $P{minAge} for Jasper
        // to bind at print time.
        dataset.addWhere(new J4CWhereCondition(dataset, person.getColumns().get(2), J4CMatchOperator.GREATEREQUAL, "$P{minAge}"));
        // Builds the report fields from the dataset's selected columns, so fields 0 to 2 are
        // city_id, name and age.
        report.synchronizeFields(connection);
        J4CField cityId = report.getFields().get(0);
        // Grouping on city_id with a summary on age gives that group's footer exactly one
        // variable.
        cityId.setGroup(new J4CGroup());
        cityId.getGroup().setSummary(new J4CSummary());
        cityId.getGroup().getSummary().setColumn("age");
        // Field 2 is age; its summary is the overall total, which is 135 for minAge 18 (30 + 45 +
        // 60).
        report.getFields().get(2).setSummary(new J4CSummary());
        J4CImage image = new J4CImage();
        image.setPath(new J4CPieChart().getImagePath());
        image.setWidth(16);
        image.setHeight(16);
        report.setImage(image);
        J4CPieChart chart = new J4CPieChart();
        // The pie's slices are keyed by name, with age as each slice's value.
        chart.setKey("name");
        chart.setSerie("age");
        report.setChart(chart);
        report.setPagination(true);
        return report;
    }

    private String pdfText(Path pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.toString());
        StringBuilder text = new StringBuilder();
        // PDF pages are numbered from 1, so the loop runs to getNumberOfPages inclusive; the
        // newline keeps the text of adjacent pages apart.
        for (int page = 1; page <= reader.getNumberOfPages(); page++)
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        reader.close();
        return text.toString();
    }

    private static ByteArrayInputStream stream(String text) {
        // UTF-8 matches the encoding JrxmlExport declares for the JRXML.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static InputStream defaults() {
        // Opened anew on each call because a stream can be read only once; returns null if the
        // resource is absent.
        return ExportPrintTest.class.getResourceAsStream("/defaults.jrxml");
    }

    @Test
    void dynamicReportHoldsColumnsQueryAndProperties() throws Exception {
        // Inspects the DynamicJasper model itself, before any JRXML is written.
        DynamicReport report = peopleReport().build().toDynamicReport(connection).get();
        assertEquals(List.of("city_id", "name", "age"), report.getColumns().stream().map(AbstractColumn::getName).collect(Collectors.toList()));
        // The one footer variable in the city_id group comes from that group's age summary.
        assertTrue(report.getColumnsGroups().stream().anyMatch(group -> group.getColumnToGroupBy() != null
                && "city_id".equals(group.getColumnToGroupBy().getName()) && group.getFooterVariables().size() == 1));
        assertEquals(1, report.getNewCharts().size());
        assertTrue(report.getQuery().getText().contains("age >= $P{minAge}"));
        // The dataset's JNDI name is carried as the DATASOURCE report property.
        assertEquals("jdbc/people", report.getProperties().get("DATASOURCE"));
        // The J4C_OBJECT property holds the report as JSON, so the model can be rebuilt from the
        // finished report.
        assertEquals("People report", J4CObject.fromJSON(report.getProperties().get("J4C_OBJECT")).getTitle().getValue());
    }

    @Test
    void jrxmlPrintsRowsWithCallersParameter() throws Exception {
        J4CObject report = peopleReport();
        String jrxml = report.build().toJrxml(connection).get();
        Path pdf = dir.resolve("people.pdf");
        // byDesign takes the caller's parameters; with minAge 18, Bruno (17) is filtered out and
        // Ana, Carla and Duarte remain.
        PrintDesign design = ReportManager.newPrint(stream(jrxml), pdf.toString()).byDesign(List.of(new Parameter("minAge", 18)));
        // The update steps run before print, and print(connection) runs the report query against
        // the test database.
        design.updateParameters().updateImages().updateSubreports().print(connection).toPdf();
        String text = pdfText(pdf);
        for (String expected : List.of("People report", "Ana", "Carla", "Duarte", "135"))
            assertTrue(text.contains(expected), expected);
        // Bruno is absent, which shows the caller's minAge reached the query.
        assertFalse(text.contains("Bruno"));
        assertEquals("jdbc/people", design.getDatasource());
        // A database dataset leaves no collection dataset.
        assertNull(design.getCollectionDataset());

        // The Base64 export, once decoded, must hold the same query and J4C_OBJECT property as the
        // plain JRXML.
        JasperDesign decoded = JRXmlLoader.load(stream(new String(Base64.getDecoder().decode(report.build().toBase64(connection).get()), StandardCharsets.UTF_8)));
        JasperDesign loaded = JRXmlLoader.load(stream(jrxml));
        assertEquals(loaded.getQuery().getText(), decoded.getQuery().getText());
        assertEquals(loaded.getProperty("J4C_OBJECT"), decoded.getProperty("J4C_OBJECT"));

        // Written to a file because the template reader takes a path.
        Path file = Files.writeString(dir.resolve("people.jrxml"), jrxml);
        J4CObject restored = new J4CObject("restored");
        // Rebuilds the fields, title and dataset from the JRXML's properties into a fresh
        // J4CObject with another name.
        restored.template().onFile(file.toString()).doReadProperties();
        assertEquals(List.of("city_id", "name", "age"), restored.getFields().stream().map(f -> f.getText().getValue()).collect(Collectors.toList()));
        assertEquals("People report", restored.getTitle().getValue());
        assertEquals("jdbc/people", restored.dataset().getJndiConnection());
        // Equal SQL shows that the tables, columns and filter all survive the round trip.
        assertEquals(report.dataset().getSql(connection), restored.dataset().getSql(connection));
    }

    /**
     * A bean with fixed values; the report fills its name and age fields through these getters.
     */
    public static class Person {
        public String getName() {
            return "Eva";
        }

        public Integer getAge() {
            return 33;
        }
    }

    @Test
    void groupsNestInFieldOrder() {
        J4CObject report = new J4CObject("nested");
        List<String> names = List.of("a", "b", "c", "d", "e", "f");
        names.forEach(name -> {
            J4CField field = new J4CField();
            field.setText(new J4CText(name));
            field.setType("java.lang.String");
            // Each of the six fields gets its own group, so six groups must come out, one per
            // field, in field order.
            field.setGroup(new J4CGroup());
            report.getFields().add(field);
        });
        // A null connection is enough because the fields are set by hand and no dataset is read.
        DynamicReport dynamicReport = report.build().toDynamicReport(null).get();
        assertEquals(names, dynamicReport.getColumnsGroups().stream().map(group -> group.getColumnToGroupBy().getName()).collect(Collectors.toList()));
    }

    @Test
    void printsBeanCollection() throws Exception {
        J4CObject report = new J4CObject("beans");
        J4CField name = new J4CField();
        name.setText(new J4CText("name"));
        name.setType("java.lang.String");
        J4CField age = new J4CField();
        age.setText(new J4CText("age"));
        age.setType("java.lang.Integer");
        report.getFields().addAll(List.of(name, age));
        Path pdf = dir.resolve("beans.pdf");
        // With no parameters, print(List) supplies the beans as the report's data instead of a
        // query result.
        ReportManager.newPrint(stream(report.build().toJrxml(null).get()), pdf.toString()).byDesign(List.of())
                .updateParameters().print(List.of(new Person())).toPdf();
        String text = pdfText(pdf);
        // Eva and 33 can only come from the Person getters.
        assertTrue(text.contains("Eva") && text.contains("33"), text);
    }

    @Test
    void designAndCompiledReportPrintParameterDefaults() throws Exception {
        Path pdf = dir.resolve("defaults.pdf");
        // No caller parameters are given, so the design's defaults apply; updateImages turns
        // image_logo into a path ending in the pie chart resource.
        PrintDesign design = ReportManager.newPrint(defaults(), pdf.toString()).byDesign(List.of()).updateParameters().updateImages();
        assertTrue(design.getPrintParameters().get("image_logo").toString().endsWith("/briletix/reports/j4c/charts/pie.png"));
        design.print(connection).toPdf();
        String text = pdfText(pdf);
        // The default must print as Hello, not with its quotes.
        assertTrue(text.contains("Hello") && !text.contains("\"Hello\""), text);
        // Under the defaults Ana prints and Bruno does not.
        assertTrue(text.contains("Ana") && !text.contains("Bruno"), text);

        // image_ and sub_ parameters the design does not declare are passed through as given.
        ReportManager.newPrint(defaults(), pdf.toString()).byDesign(List.of(new Parameter("minAge", 10),
                        new Parameter("image_extra", "x.png"), new Parameter("sub_extra", "x.jrxml")))
                .updateParameters().updateImages().updateSubreports().print(connection).toPdf();
        // Passing minAge 10 brings Bruno, who is 17, into the output.
        assertTrue(pdfText(pdf).contains("Bruno"));

        ByteArrayOutputStream compiled = new ByteArrayOutputStream();
        // Compiling the same resource to bytes exercises byCompile, which prints without any
        // design-time update steps.
        JasperCompileManager.compileReportToStream(defaults(), compiled);
        ReportManager.newPrint(new ByteArrayInputStream(compiled.toByteArray()), pdf.toString()).byCompile().print(connection).toPdf();
        text = pdfText(pdf);
        // The compiled report must give the same text as the design.
        assertTrue(text.contains("Hello") && text.contains("Ana") && !text.contains("Bruno"), text);
    }

    @Test
    void collectionDatasetComesFromReportDatasetProperty() throws Exception {
        JasperDesign design = JRXmlLoader.load(defaults());
        // The dataset is read from the design's REPORT_DATASET property; the output path is never
        // written here.
        J4CDataset dataset = new PrintDesign(design, "unused.pdf", List.of()).getCollectionDataset();
        assertEquals(J4CDatasetType.COLLECTION, dataset.getDatasetType());
        // For a collection dataset, getSql returns the stored text, here beans, and needs no
        // connection.
        assertEquals("beans", dataset.getSql(null));
        // Changing the type inside the property to DATASOURCE must make getCollectionDataset
        // return null.
        design.setProperty("REPORT_DATASET", design.getProperty("REPORT_DATASET").replace("COLLECTION", "DATASOURCE"));
        assertNull(new PrintDesign(design, "unused.pdf", List.of()).getCollectionDataset());
    }
}
