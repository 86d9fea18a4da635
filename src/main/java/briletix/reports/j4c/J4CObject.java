/*
 * An in-memory report definition: titles, fields, page, image, chart, parameters and a dataset. It
 * is loaded from JSON with Gson, and most getters create a default value the first time they are
 * read. The dataset and template are created with this object as their parent. synchronizeFields
 * rebuilds the field list from the dataset's column metadata while keeping the settings of
 * matching old fields. Parameters are kept unique by name, and equality depends on the name alone.
 */
package briletix.reports.j4c;

import com.google.gson.Gson;

import briletix.reports.commons.GsonSingleton;
import briletix.reports.j4c.commons.J4CUtils;
import briletix.reports.j4c.dataset.J4CColumn;
import briletix.reports.j4c.dataset.J4CDataset;
import briletix.reports.j4c.export.ReportMaker;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class J4CObject implements Serializable, Cloneable {

  private final String name;
  private J4CText title;
  private J4CText subTitle;
  private boolean conditionalLinesColor;
  private J4CDataset dataset;
  private boolean pagination;
  private List<J4CField> fields;
  private J4CImage image;
  private J4CPage page;
  private J4CChart chart;
  private Set<J4CParameter> parameters;
  /**
   * Transient, so Java serialization and Gson both leave out the runtime parameter values and the
   * template.
   */
  private transient Map<String, Object> parametersValue;
  private transient J4CTemplate template;

  public J4CObject() {
    this("J4CReport");
  }

  public J4CObject(String name) {
    this.name = name;
  }

  /**
   * dataset() creates an empty dataset when the JSON has none, so synchronizeParent always gets an
   * object to act on.
   */
  public static J4CObject fromJSON(String json) {
    Gson gson = GsonSingleton.INSTANCE.get();
    J4CObject j4CObject = gson.fromJson(json, J4CObject.class);
    j4CObject.dataset().synchronizeParent(j4CObject);
    return j4CObject;
  }

  public String getName() {
    return name;
  }

  public J4CText getTitle() {
    if (title == null)
      title = new J4CText();
    return title;
  }

  public void setTitle(J4CText title) {
    this.title = title;
  }

  public J4CText getSubTitle() {
    if (subTitle == null)
      subTitle = new J4CText();
    return subTitle;
  }

  public void setSubTitle(J4CText subTitle) {
    this.subTitle = subTitle;
  }

  public boolean isConditionalLinesColor() {
    return conditionalLinesColor;
  }

  public void setConditionalLinesColor(boolean conditionalLinesColor) {
    this.conditionalLinesColor = conditionalLinesColor;
  }

  public boolean isPagination() {
    return pagination;
  }

  public void setPagination(boolean pagination) {
    this.pagination = pagination;
  }

  public J4CImage getImage() {
    return image;
  }

  public void setImage(J4CImage image) {
    this.image = image;
  }

  public List<J4CField> getFields() {
    if (fields == null)
      fields = new LinkedList<>();
    return fields;
  }

  /**
   * Drops the list instead of clearing it, so a list obtained earlier stays unchanged, and the
   * next getFields call starts a new empty one.
   */
  public void removeAllFields() {
    fields = null;
  }

  void addField(J4CField field) {
    getFields().add(field);
  }

  /**
   * Every field whose text value equals the given field's text is removed, not only the first.
   */
  J4CObject removeField(J4CField field) {
    Iterator<J4CField> iterator = getFields().iterator();
    while (iterator.hasNext()) {
      if (iterator.next().getText().getValue().equals(field.getText().getValue()))
        iterator.remove();
    }
    return this;
  }

  public ReportMaker build() {
    return new ReportMaker(this);
  }

  public J4CDataset dataset() {
    if (dataset == null)
      dataset = new J4CDataset(this);
    return dataset;
  }

  public J4CTemplate template() {
    if (template == null)
      template = new J4CTemplate(this);
    return template;
  }

  /**
   * The old list is copied before removeAllFields runs, so old settings can be matched while the
   * new list fills.
   */
  public void synchronizeFields(Connection connection) {
    J4CDataset dataset = dataset();
    List<J4CField> oldFields = new LinkedList<>(this.getFields());
    try {
      removeAllFields();
      List<J4CColumn> columnRecords = dataset.getDataPreviewWithoutRecords(connection);
      int size = columnRecords.size();
      for (int i = 0; i < size; i++) {
        J4CColumn column = columnRecords.get(i);
        J4CField field = new J4CField();
        field.setText(new J4CText(column.getName()));
        field.setType(column.getTypeClass());
        field.setTitle(new J4CText(column.getName()));

        // hasField checks only the fields added so far in this run, so a repeated column name is
        // renamed by its 1-based position. For columns ID, NAME, ID, the third becomes COLUMN_3.
        if (hasField(field))
          field.setText(new J4CText("COLUMN_".concat(String.valueOf(i + 1))));

        if (oldFields != null && !oldFields.isEmpty()) {
          Iterator<J4CField> iteratorOld = oldFields.iterator();
          while (iteratorOld.hasNext()) {
            J4CField fieldOld = iteratorOld.next();
            // An old field matches on both type and text value. If several match, each one
            // overwrites the previous, so the last match wins.
            if (fieldOld.getType().equals(field.getType()) && fieldOld.getText().getValue().equals(field.getText().getValue())) {

              if (fieldOld.getGroup() != null) {
                field.setGroup(fieldOld.getGroup());
              }

              if (fieldOld.getSummary() != null)
                field.setSummary(fieldOld.getSummary());

              // The old J4CText object is reused with the new value, which keeps whatever else it
              // carries.
              J4CText oldText = fieldOld.getText();
              oldText.setValue(field.getText().getValue());
              field.setText(oldText);

              field.setTitle(fieldOld.getTitle());

            }
          }
        }
        this.addField(field);
      }
    } catch (SQLException e) {
      // The query fails before any field is added or changed, so the old fields are put back.
      this.fields = oldFields;
      throw new RuntimeException(e);
    }
  }

  private boolean hasField(J4CField field) {
    return getFields().stream().anyMatch(j4CField -> j4CField.getText().getValue().equals(field.getText().getValue()));
  }

  public void setDataset(J4CDataset dataset) {
    this.dataset = dataset;
  }

  public J4CPage getPage() {
    if (page == null)
      page = new J4CPage();
    return page;
  }

  public void setPage(J4CPage page) {
    this.page = page;
  }

  public J4CChart getChart() {
    return chart;
  }

  public void setChart(J4CChart chart) {
    this.chart = chart;
  }

  public Set<J4CParameter> getParameters() {
    if (parameters == null)
      this.parameters = new HashSet<>();
    return parameters;
  }

  public void setParameters(Set<J4CParameter> parameters) {
    this.parameters = parameters;
  }

  /**
   * Removes any parameter with the same name before adding the new one, so names stay unique
   * whatever J4CParameter's own equality is.
   */
  public J4CObject addParameter(J4CParameter parameter) {
    String name = parameter.getName();
    J4CParameter j4CParameter = this.hasParameter(name);
    if (j4CParameter != null)
      this.getParameters().removeIf(this.getPredicateParameterExists(name));
    this.getParameters().add(parameter);
    return this;
  }

  public void removeParameter(String parameterName) {
    this.getParameters().removeIf(this.getPredicateParameterExists(parameterName));
  }

  public Map<String, Object> getParametersValue() {
    if (parametersValue == null)
      this.parametersValue = new HashMap<>();
    return parametersValue;
  }

  public void setParametersValue(Map<String, Object> parametersValue) {
    this.parametersValue = parametersValue;
  }

  /**
   * Builds a new map on each call, mapping each parameter name to J4CUtils.defaultValueBy for that
   * parameter's type.
   */
  public Map<String, Object> getParametersDefaultValue() {
    HashMap<String, Object> parameters = new HashMap<>();
    this.getParameters().forEach(parameter -> parameters.put(parameter.getName(), J4CUtils.defaultValueBy(parameter.getType())));
    return parameters;
  }

  public J4CParameter hasParameter(String parameter) {
    return this.getParameters().stream().filter(this.getPredicateParameterExists(parameter)).findFirst().orElse(null);
  }

  private Predicate<J4CParameter> getPredicateParameterExists(String parameter) {
    return p -> p.getName().equals(parameter);
  }

  /**
   * Only the name is compared, so two reports with the same name are equal even when their content
   * differs.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    J4CObject object = (J4CObject) o;
    return name != null ? name.equals(object.name) : object.name == null;
  }

  @Override
  public int hashCode() {
    return name != null ? name.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "J4CObject{'" + name + '\'' + '}';
  }

  /**
   * Title, subtitle and page are cloned, and the field list and parameter set are copied. The
   * field objects themselves, the image, the chart, the dataset and the parameter values are
   * shared with the original. Because getters are used, absent title, subtitle or page objects are
   * created on the original as well.
   */
  @Override
  public J4CObject clone() {
    try {
      J4CObject clone = (J4CObject) super.clone();
      clone.title = this.getTitle().clone();
      clone.subTitle = this.getSubTitle().clone();
      clone.fields = new ArrayList<>(this.getFields());
      clone.page = this.getPage().clone();
      clone.parameters = new HashSet<>(this.getParameters());
      // template() makes the clone its own template, tied to the clone.
      clone.template = null;
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

}
