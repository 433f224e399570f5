/*
 * Holds one customer or supplier record: contact details, tax identifiers, a category, an icon
 * index and a date, all set at once through the constructor. String fields default to null, and
 * the constructor stores its arguments as given, so nulls pass straight through. isCustomer and
 * isSupplier are separate ints, so one record can carry both flags. The getters return fields
 * unchanged, and toString gives the name and idx.
 */
package com.jalladex.jalladex;

public class Class_CustomerItem {

	
	public int idx = 0;
	public String name = null;
	public String proffesion = null;
	public String address = null;
	public String city = null;
	public String state = null;
	public String pin_code = null;
	public String country = null;
	
	public String phone1 = null;
	public String phone2 = null;
	public String phone3 = null;
	public String phone4 = null;	
	public String fax = null;
	public String email = null;
	public String site = null;
	
	public String vat_reg_number = null;
	public String compentent_tax_office = null;
	
	public String info = null;
	public String code = null;
	
	public int icon_index = 0;
	public int category = 0;
	
	public long date = 0;
	
	/**
	 * Stored as int flags; this class only stores them and checks no values.
	 */
	public int isCustomer = 0;
	
	public int isSupplier = 0;
	
	/**
	 * Argument order follows the field order. Swapping two adjacent String arguments still
	 * compiles, so callers must match positions exactly.
	 */
	public Class_CustomerItem(int idx, String name, String proffesion, String address, String city,String state, String pin_code, 
			String country,String phone1, String phone2, String phone3,String phone4, String fax, String email, String site, 
			String vat_reg_number, String compentent_tax_office, String info, String code,int icon_index, int category, long date, int isCustomer, int isSupplier ) {
		this.idx = idx;
		this.name = name;
		this.proffesion = proffesion;
		this.address = address;
		this.city = city;
		this.state =  state;
		this.pin_code = pin_code;
		this.country = country;
		this.phone1 = phone1;
		this.phone2 = phone2;
		this.phone3 = phone3;
		this.phone4 = phone4;
		this.fax = fax;
		this.email = email;
		this.site = site;		
		this.vat_reg_number = vat_reg_number;
		this.compentent_tax_office = compentent_tax_office;		
		this.info = info;
		this.code = code;
		this.icon_index = icon_index;
		this.category = category;
		this.date = date;
		this.isCustomer = isCustomer;
		this.isSupplier = isSupplier;
	}	
	
	public int getIconIndex(){
		
		return icon_index;
	}
	
	public int getIdx(){
		
		return idx;
	}
	
	
	/**
	 * Returns the name field; no separate company name is kept.
	 */
	public String getCompanyName(){
		
		return this.name;
	}
	
	
	/**
	 * Returns the raw stored value with no unit conversion.
	 */
	public long getlongDate(){

		return this.date;
	}






	@Override
	public String toString(){
		return "Customer name=" + name + ", idx=" + idx;
	}

}
