/*
 * Menu entry holding an ID, name, comment and icon resource ID; toString returns the name, so list
 * adapters that call toString display it.
 */
package com.jalladex.jalladex;

public class Class_MainMenuItem 
{
	public int ID=-1;
	public String name="";
	public String comment="";	
	public int iconID = 0;
	
	public Class_MainMenuItem(int id, String name, String comment,int iconID)
	{
		ID = id;
		this.name = name;
		this.comment = comment;
		this.iconID = iconID;
	}
	
	@Override
	public String toString()
	{						
		return name;
	}

}
