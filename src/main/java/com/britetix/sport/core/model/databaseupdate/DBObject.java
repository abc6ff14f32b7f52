/*
 * Wraps one value of type String, Integer, Long, Boolean or Float in the matching public field,
 * leaving the other fields null, and hands it back through getValue; being Serializable, it can be
 * stored or passed as one object.
 */
package com.britetix.sport.core.model.databaseupdate;

import java.io.Serializable;

/**
 * This is a class for storing object with type.
 *
 */
public class DBObject implements Serializable {

    private static final long serialVersionUID = 3704499544656617722L;
    public String valueStr = null;
    public Integer valueInt = null;
    public Long valueLong = null;
    public Boolean valueBool = null;
    public Float valueFloat = null;

    public DBObject() {

    }

    /**
     * Any other type, or null, leaves every field null.
     */
    public DBObject(Object o) {
        if (o instanceof String) {
            this.valueStr = (String) o;
        } else if (o instanceof Integer) {
            this.valueInt = (Integer) o;
        } else if (o instanceof Long) {
            this.valueLong = (Long) o;
        } else if (o instanceof Boolean) {
            this.valueBool = (Boolean) o;
        } else if (o instanceof Float) {
            this.valueFloat = (Float) o;
        }

    }

    public Object getValue() {
        // Checks the fields in declared order and returns the first non-null one, or null if none
        // is set.
        return valueStr != null ? valueStr : valueInt != null ? valueInt : valueLong != null ? valueLong : valueBool != null ? valueBool : valueFloat;
    }

    @Override
    public String toString() {
        // Needs a field to be set, because getValue's result is dereferenced directly.
        return getValue().toString();
    }
}
