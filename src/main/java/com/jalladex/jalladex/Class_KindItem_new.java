/*
 * Record for a kind item. The constructor sets ID, name, categoryID and info, and leaves code
 * empty and systemCode at 0.
 */
package com.jalladex.jalladex;

public class Class_KindItem_new 
{
	public int ID;
	public String name="";
	public int categoryID=-1;
	public String code="";
	public String info="";	
	public int systemCode=0;
	
	public Class_KindItem_new(int id,String name,int categoryID,String info)
	{
		ID = id;
		this.name = name;
		this.categoryID = categoryID;
		this.info = info;
	}

	
	
	
}
