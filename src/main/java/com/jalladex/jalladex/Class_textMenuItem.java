/*
 * Pairs a menu text with its integer ID, both package-private.
 */
package com.jalladex.jalladex;

public class Class_textMenuItem {
    String text ="";
    int ID=0;
    
    public Class_textMenuItem(String text, int ID) {
        this.text = text;
        this.ID = ID;
    }

}
