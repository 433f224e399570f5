package com.jalladex.jalladex;

// holds the text and icon of one list row
	public class Class_icon_list_item {
	    String text;
	    int icon;

	    public Class_icon_list_item(String text, int icon) {
	        this.text = text;
	        this.icon = icon;
	    }

	    int get_icon() {
	        return icon;
	    }

	    String get_text() {
	        return text;
	    } 

}
