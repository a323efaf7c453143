package com.nf.admob.util;

import com.nf.model.ModelBase;

import java.util.List;

import json.JsonField;

/**
 * One user group: a group value and a two-number last iLTV range, read as min inclusive and max
 * exclusive.
 */
public class PamGroup extends ModelBase
{
    @JsonField( name = "value")
    protected String value;
    @JsonField( name = "range")
    protected List<Double> range;
}
