package com.nf.model;

/**
 * One remote config value for Unity: its key, value, source (0 static, 1 default, 2 remote) and
 * value type (StringUtil.getValueType of the key).
 */
public class FBCData extends ModelBase {
    public String mKey;
    public String mValue;
    public int mSource;
    public int mDataType;
}
