/*
 * Plain holder for a customer category's ID, name, code and info, filled field by field.
 */
package com.jalladex.jalladex;

public class Class_CustomersCategoryItem {



	public int ID = -1;
	public String name = "";
	public int code=0;
	public String info = "";



	public Class_CustomersCategoryItem() {

	}

	
}
