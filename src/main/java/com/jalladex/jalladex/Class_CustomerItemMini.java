/*
 * Lightweight customer reference carrying only idx, name and icon index, with the same toString
 * format as Class_CustomerItem.
 */
package com.jalladex.jalladex;

public class Class_CustomerItemMini {

	
	/**
	 * -1 is only the field default; the constructor always overwrites it.
	 */
	public int idx = -1;
	public String name = null;

	public int icon_index = 0;

	public Class_CustomerItemMini(int idx, String name ,int icon_index ) {
		this.idx = idx;
		this.name = name;
		this.icon_index = icon_index;
	}	
	
	@Override
	public String toString(){
		return "Customer name=" + name + ", idx=" + idx;
	}

}
