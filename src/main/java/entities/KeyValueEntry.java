/*
 * One key and its text value, as KeyValueDao reads and writes a single row.
 */
package entities;

import com.nf.model.ModelBase;

/**
 * A row of nf_key_value.
 */
public class KeyValueEntry extends ModelBase {
    public String key;
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
