package com.nf.ad.data;

import l9.c_2;

/**
 * A new instance holds null strings, 0.0 Delay and 0 Requests.
 */
public class NFAdParamUnit {

    @c_2(name = "Value")
    public String Value;
    @c_2(name = "Delay")
    public double Delay;
    @c_2(name = "Requests")
    public int Requests;

    //test
    @c_2(name = "TestValue")
    public String TestValue;

    @c_2(name = "OtherValue")
    public String OtherValue;

}
