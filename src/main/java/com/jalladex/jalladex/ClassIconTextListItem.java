/*
 * Holds one row's text, icon resource id and id, set once in the constructor and read back
 * unchanged.
 */
package com.jalladex.jalladex;

public class ClassIconTextListItem
{
    String text;
    int icon;
    public int id;
    
    public ClassIconTextListItem(String text, int icon, int id) {
		this.text = text;
		this.icon = icon;
        this.id = id;
    }
    
    int get_icon() {
    	return this.icon ;
    }
    
    String get_text() {
    	return this.text;
    }
}
