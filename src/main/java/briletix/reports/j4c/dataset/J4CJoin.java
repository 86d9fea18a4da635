/*
 * Holds one join condition: two columns and the operator comparing them, all mutable and held by
 * reference.
 */
package briletix.reports.j4c.dataset;

import briletix.reports.j4c.commons.J4CMatchOperator;

import java.io.Serializable;

/**
 * Joins the left column's table to the right column's table with the operator.
 */
public class J4CJoin implements Serializable, Cloneable {

    private J4CColumn left;

    private J4CColumn right;

    private J4CMatchOperator operator;

    /**
     * Nothing is checked here; null columns or a null operator are stored as given.
     */
    public J4CJoin(J4CColumn left, J4CColumn right, J4CMatchOperator operator) {
        this.left = left;
        this.right = right;
        this.operator = operator;
    }

    public J4CColumn getLeft() {
        return left;
    }

    public void setLeft(J4CColumn left) {
        this.left = left;
    }

    public J4CColumn getRight() {
        return right;
    }

    public void setRight(J4CColumn right) {
        this.right = right;
    }

    public J4CMatchOperator getOperator() {
        return operator;
    }

    public void setOperator(J4CMatchOperator operator) {
        this.operator = operator;
    }

    @Override
    public J4CJoin clone() {
        try {
            // Shallow: the clone points at the same two J4CColumn objects, so renaming a column
            // through either join changes both, while reassigning left, right or operator stays
            // independent.
            return (J4CJoin) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

}
