package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2: a query on one entity table with one condition; the value is bound as a
 * parameter.
 */
public class Selector {

    private final Class<?> entityType;
    private String column;
    private String op;
    private Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        this.column = column;
        this.op = op;
        this.value = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause with one "?" per value, or null for no condition. */
    public String getWhere() {
        if (column == null) {
            return null;
        }
        // A null value gives IS NULL here for any op; xUtils 2 turns "<>" with null into IS NOT
        // NULL.
        return value == null ? "\"" + column + "\" IS NULL" : "\"" + column + "\" " + op + " ?";
    }

    public String[] getWhereArgs() {
        return column == null || value == null ? null : new String[]{String.valueOf(value)};
    }
}
