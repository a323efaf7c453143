package records;

import com.nf.model.ModelBase;

/**
 * A row of nf_count_record: a counter named by type and name.
 */
public class CountRecord extends ModelBase {
    public int type;
    public String name;
    public int value;
}
