/*
 * Plain holder of a field's id, texts, type and icon number with default values.
 */
package com.jalladex.jalladex;

public class ClassField {

    public int id=-1;
    public String name="";
    public String description="";
    public String info="";
    public int type=0;
    public int iconID = 1;
}
