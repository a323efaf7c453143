/*
 * One ad parameter unit; fastjson2 binds each public field to the JSON key named in its
 * annotation, which matches the field name.
 */
package com.nf.ad.data;

import com.alibaba.fastjson2.annotation.JSONField;

public class NFAdParamUnit {

    @JSONField(name = "Value")
    public String Value;
    @JSONField(name = "Delay")
    public double Delay;
    @JSONField(name = "Requests")
    public int Requests;

    //test
    @JSONField(name = "TestValue")
    public String TestValue;

    @JSONField(name = "OtherValue")
    public String OtherValue;

}
