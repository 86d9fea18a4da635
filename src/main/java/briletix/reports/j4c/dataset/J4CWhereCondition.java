package briletix.reports.j4c.dataset;

import briletix.reports.j4c.commons.J4CMatchOperator;
import briletix.reports.j4c.dataset.jdbc.SqlOperatorType;

import io.zatarox.squiggle.Column;
import io.zatarox.squiggle.Criteria;
import io.zatarox.squiggle.Table;
import io.zatarox.squiggle.criteria.BetweenCriteria;
import io.zatarox.squiggle.criteria.InCriteria;
import io.zatarox.squiggle.criteria.MatchCriteria;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.eclipse.swt.widgets.Control;

/**
 * Representa um filtro para uma query.
 */
public class J4CWhereCondition implements Serializable {

    /**
     * Conjunto de componentes para uso do tipo between e seus valores.
     */
    private final transient LinkedHashMap<Control, Object> betweenComponents;

    /**
     * Parent
     */
    private transient J4CDataset parent;

    /**
     * Coluna a ser filtrada
     */
    private J4CColumn column;

    /**
     * Campo de operação a ser usado
     */
    private String operator;

    /**
     * Valores para o filtro
     */
    private Set<Object> values;

    /**
     * Caracter usado para tratar nomes com caracteres especiais
     */
    private String aspasQuery = "\"";

    /**
     * Campo 01 se tipo between
     */
    private Object betweenVal1;

    /**
     * Campo 02 se tipo between
     */
    private Object betweenVal2;

    /**
     * Construtor
     */
    private J4CWhereCondition() {
        // Both public constructors chain here so betweenComponents always exists after
        // construction. The field is final and transient, so it is null after deserialization, and
        // so is parent.
        betweenComponents = new LinkedHashMap<Control, Object>();
    }

    /**
     * Construtor
     *
     * @param parent   J4CDataset
     * @param column   J4CColumn
     * @param operator String   Operador
     * @param values   Object   Valores
     */
    public J4CWhereCondition(J4CDataset parent, J4CColumn column, String operator, Object... values) {
        this();
        this.parent = parent;
        this.column = column;
        this.operator = operator;
        this.values = new LinkedHashSet<>();
        // A null varargs array becomes empty. The LinkedHashSet drops duplicate values and keeps
        // insertion order.
        this.values.addAll(Arrays.asList(ArrayUtils.nullToEmpty(values)));
    }

    /**
     * Construtor
     *
     * @param parent   J4CDataset
     * @param column   J4CColumn
     * @param operator J4CMatchOperator Operador
     * @param values   Object   Valores
     */
    public J4CWhereCondition(J4CDataset parent, J4CColumn column, J4CMatchOperator operator, Object... values) {
        this();
        this.parent = parent;
        this.column = column;
        // The operator must be non-null, because its text is stored rather than the enum.
        this.operator = operator.getOperator();
        this.values = new LinkedHashSet<>();
        this.values.addAll(Arrays.asList(ArrayUtils.nullToEmpty(values)));
    }

    /**
     * Retorna o objeto {@link briletix.reports.j4c.dataset.J4CDataset} pai
     *
     * @return J4CDataset  Objeto pai
     */
    public J4CDataset getParent() {
        return parent;
    }

    /**
     * Retorna a coluna desse filtro
     *
     * @return J4CColumn Coluna
     */
    public J4CColumn getColumn() {
        return column;
    }

    /**
     * Define a coluna desse filtro
     *
     * @param column J4CColumn Coluna
     */
    public void setColumn(J4CColumn column) {
        this.column = column;
    }

    /**
     * Retorna o operador desse filtro
     *
     * @return String  Operador
     */
    public String getOperator() {
        return operator;
    }

    /**
     * Define o operador desse filtro
     *
     * @param operator String  Operador
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Retorna a coleção de valores desse filtro
     *
     * @return Collection Objetos com os valores
     */
    public Collection<Object> getValues() {
        if (isBetween()) {
            // For BETWEEN this returns the values held per control, in the order the controls were
            // added. A control added with addBetweenComponent contributes null. This is not
            // betweenVal1/betweenVal2.
            return betweenComponents.values();
        }
        return values;
    }

    /**
     * Listar os valores informados no filtro
     *
     * @return Object[] valores
     */
    public Object[] getValuesArray() {
        if (isBetween()) {
            return betweenComponents.values().toArray();
        }
        return ArrayUtils.nullToEmpty(values.toArray());
    }

    /**
     * Retorna o primeiro valor do filtro, ou null se não houver valores
     *
     * @return Object
     */
    private Object getUniqueValue() {
        // The first value in insertion order, or null when there are none.
        Object[] array = getValuesArray();
        if (array != null && array.length > 0) {
            return array[0];
        }
        return null;
    }

    /**
     * Retorna o valor para o filtro
     *
     * @return Object - Valor
     */
    public Object getValue() {
        Object[] array = getValuesArray();
        if (array != null && array.length > 0) {
            return array[0];
        }
        return null;
    }

    /**
     * Adiciona os valores para o filtro
     *
     * @param values Object[] Valor
     */
    public void addValues(Object... values) {
        // Ignored for BETWEEN. For every other operator, the whole value set is replaced rather
        // than appended to.
        if (isCommonComparation()) {
            this.values.clear();
            this.values.addAll(Arrays.asList(ArrayUtils.nullToEmpty(values)));
        }
    }

    /**
     * Indica se esse filtro é do tipo between
     *
     * @return boolean
     */
    public boolean isBetween() {
        return SqlOperatorType.BETWEEN.getDescription().equals(operator);
    }

    /**
     * Indica se esse filtro é do tipo in
     *
     * @return boolean
     */
    public boolean isIn() {
        return SqlOperatorType.IN.getDescription().equals(operator);
    }

    /**
     * Aspas utilizada para tratar nomes e colunas especiais
     *
     * @return String - Aspas
     */
    public String getAspasQuery() {
        return aspasQuery;
    }

    /**
     * Aspas utilizada para tratar nomes e colunas especiais
     *
     * @param aspasQuery String
     */
    public void setAspasQuery(String aspasQuery) {
        this.aspasQuery = aspasQuery;
    }

    /**
     * Indica se esse filtro contém comparação via operadores simples
     *
     * @return boolean
     */
    public boolean isCommonComparation() {
        // True for IN as well as for simple operators. This means the IN case also takes the first
        // branch of toString.
        return !SqlOperatorType.BETWEEN.getDescription().equals(operator);
    }

    /**
     * Comparador de objeto
     *
     * @param o Objeto a ser comparado
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        J4CWhereCondition that = (J4CWhereCondition) o;

        // parent, aspasQuery and betweenVal1/betweenVal2 are excluded from equality. hashCode uses
        // the same four fields.
        return (column != null ? column.equals(that.column) : that.column == null)
                && (operator != null ? operator.equals(that.operator) : that.operator == null)
                && (values != null ? values.equals(that.values) : that.values == null)
                && (betweenComponents != null ? betweenComponents.equals(that.betweenComponents) : that.betweenComponents == null);
    }

    /**
     * Retorne o hash de comparação do objeto
     *
     * @return int Hash comparador
     */
    @Override
    public int hashCode() {
        int result = column != null ? column.hashCode() : 0;
        result = 31 * result + (operator != null ? operator.hashCode() : 0);
        result = 31 * result + (values != null ? values.hashCode() : 0);
        result = 31 * result + (betweenComponents != null ? betweenComponents.hashCode() : 0);
        return result;
    }

    /**
     * Retorna a representação textual desse filtro
     *
     * @return String - Valor
     */
    @Override
    public String toString() {
        String whereText = "";
        // Only the table name is wrapped in aspasQuery, not the column name. The column and its
        // parent must be non-null.
        String columnName = aspasQuery + column.getParent().getName() + aspasQuery + "." + column.getName();

        if (isCommonComparation()) {
            whereText = whereText + columnName;

            whereText = whereText + " [" + operator + "]";

            Object[] values = getValuesArray();
            // Only the first value is shown, even for IN.
            if (values.length > 0) {
                whereText = whereText + " [" + values[0] + "]";
            }
        } else if (isBetween()) {
            whereText = whereText + columnName;

            whereText = whereText + " [" + operator + "]";

            whereText = whereText + " [" + getBetweenVal1() + "]";

            whereText = whereText + " AND [" + getBetweenVal2() + "]";
        }
        return whereText;
    }

    /**
     * Adiciona um componente para o tipo between
     *
     * @param component Control Componente eclipse
     */
    public void addBetweenComponent(Control component) {
        betweenComponents.put(component, null);
    }

    /**
     * Adiciona um valor para o tipo between
     *
     * @param component Control Componente eclipse
     * @param value     Object Valor
     */
    public void addBetweenValue(Control component, Object value) {
        betweenComponents.put(component, value);
    }

    /**
     * Criar um novo Critéria para o componente
     *
     * @return Criteria para formatação do filtro no componente
     */
    Criteria newCriteria() {
        J4CTable parent = column.getParent();
        // The table name is wrapped in aspasQuery and aliased with getAs. The column name is used
        // as is.
        Table table = new Table(aspasQuery + parent.getName() + aspasQuery, parent.getAs());
        Column column = table.getColumn(this.column.getName());
        if (isBetween()) {
            // BETWEEN uses betweenVal1/betweenVal2, not the values held per control.
            return new BetweenCriteria(column, CriteriaUtil.newMatch(getBetweenVal1()), CriteriaUtil.newMatch(getBetweenVal2()));
        } else if (isIn()) {
            return getInCriteria(table);
        }

        // Any other operator compares against the first value only.
        return new MatchCriteria(column, operator, CriteriaUtil.newMatch(getUniqueValue()));
    }

    /**
     * Retorna um critéria do tipo in
     *
     * @param table Table
     * @return Criteria
     */
    private Criteria getInCriteria(Table table) {
        // Dispatch is on the Java type name as text. Unlisted types fall through to plain string
        // splitting.
        String type = getColumn().getTypeJava();

        switch (type) {
            case "Short":
            case "Integer":
            case "Long":
                return new InCriteria(table, column.getName(), getValuesToLong());

            case "Float":
            case "Double":
                return new InCriteria(table, column.getName(), getValuesToDouble());

            case "Date":
            case "Time":
            case "Timestamp":
                return new InCriteria(table, column.getName(), getValuesToDate());

            default:
                // The first value is read as a comma-separated list. For example, "a,b" becomes
                // {"a", "b"}. The first value must be non-null here and in the converters below.
                return new InCriteria(table, column.getName(), getUniqueValue().toString().split(","));
        }
    }

    /**
     * Converte o uniqueValue, separado por vírgulas, em datas no formato yyyy-MM-dd
     *
     * @return String[]
     */
    private String[] getValuesToDate() {
        // Entries containing '-' are read as yyyy-MM-dd, and all others as dd/MM/yyyy. Both are
        // written back as yyyy-MM-dd, as is a date object.
        if (getUniqueValue() instanceof Date)
            return new String[]{new SimpleDateFormat("yyyy-MM-dd").format(getUniqueValue())};
        String[] values = getUniqueValue().toString().split(",");
        String[] dateFormated = new String[values.length];
        try {
            for (int i = 0; i < values.length; i++) {
                String data = values[i];
                if (data.contains("-")) {
                    dateFormated[i] = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(data));
                } else {
                    dateFormated[i] = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(data));
                }
            }
        } catch (Exception e) {
            // An entry in neither format fails the filter rather than leaving null dates in it.
            throw new RuntimeException(e);
        }
        return dateFormated;
    }

    /**
     * Convertero uniqueValue em um array de Long
     *
     * @return long[]
     */
    private long[] getValuesToLong() {
        long[] valuesConverted = null;
        // Entries are trimmed and may carry a sign. An entry that is no whole number stays 0 and
        // the later entries still convert. For example, "10, x,-30" gives {10, 0, -30}.
        if (getUniqueValue().toString().contains(",")) {
            String[] values = getUniqueValue().toString().split(",");
            valuesConverted = new long[values.length];
            for (int i = 0; i < values.length; i++) {
                String value = values[i].trim();
                if (NumberUtils.isParsable(value) && !value.contains(".")) {
                    valuesConverted[i] = Long.valueOf(value);
                }
            }
        } else if (NumberUtils.isParsable(getUniqueValue().toString().trim()) && !getUniqueValue().toString().contains(".")) {
            valuesConverted = new long[1];
            valuesConverted[0] = Long.valueOf(getUniqueValue().toString().trim());
        }
        // A single non-numeric value yields {0}, never an empty array.
        return valuesConverted != null ? valuesConverted : new long[1];
    }

    /**
     * Convertero uniqueValue em um array de Double
     *
     * @return double[]
     */
    private double[] getValuesToDouble() {
        double[] valuesConverted = null;
        if (getUniqueValue().toString().contains(",")) {
            String[] values = getUniqueValue().toString().split(",");
            valuesConverted = new double[values.length];
            for (int i = 0; i < values.length; i++) {
                // Trimmed decimal entries such as " 1.5" convert; an entry that is no number stays
                // 0.0 and the later entries still convert.
                String value = values[i].trim();
                if (NumberUtils.isParsable(value)) {
                    valuesConverted[i] = Double.valueOf(value);
                }
            }
        } else if (NumberUtils.isParsable(getUniqueValue().toString().trim())) {
            valuesConverted = new double[1];
            valuesConverted[0] = Double.valueOf(getUniqueValue().toString().trim());
        }
        // A single non-numeric value yields {0.0}, never an empty array.
        return valuesConverted != null ? valuesConverted : new double[1];
    }

    /**
     * Retorna o valor 1 caso seja um critério between
     *
     * @return Object
     */
    public Object getBetweenVal1() {
        return betweenVal1;
    }

    /**
     * Define o valor 1 caso seja um critério between
     *
     * @param betweenVal1 Object
     */
    public void setBetweenVal1(Object betweenVal1) {
        this.betweenVal1 = betweenVal1;
    }

    /**
     * Retorna o valor 2 caso seja um critério between
     *
     * @return Object
     */
    public Object getBetweenVal2() {
        return betweenVal2;
    }

    /**
     * Define o valor 2 caso seja um critério between
     *
     * @param betweenVal2 Object
     */
    public void setBetweenVal2(Object betweenVal2) {
        this.betweenVal2 = betweenVal2;
    }
}
