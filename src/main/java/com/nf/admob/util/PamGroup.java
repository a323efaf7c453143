/*
 * Holds one user group read from JSON: its string value and a numeric range, mapped by fastjson2
 * field names.
 */
package com.nf.admob.util;

import com.alibaba.fastjson2.annotation.JSONField;
import com.nf.model.ModelBase;

import java.util.List;

public class PamGroup extends ModelBase
{
    @JSONField(name = "value")
    protected String value;
    @JSONField(name = "range")
    protected List<Double> range;
}
