/*
 * Accumulates revenue and expense totals and an entry count for one category, and maps a category
 * icon ID to a drawable through Class_Images.categoryIcon.
 */
package com.jalladex.jalladex;

public class Class_CategoryItem {

	public int ID = -1;
	public String name = "";

	public int entries = 0;

	public double taxes = 0.0;
	public int categoryCode = 0;
	public double categoryTaxes = 0.0;
	public int categoryTaxesState = 0;
	
	public int parent = 0;
	
	/**
	 * -100 matches the first row of Class_Images.categoryIcon.
	 */
	public int iconID = -100;
	
	private Double total_value_R = 0.0;
	private Double total_value_E = 0.0;

	/**
	 * Linear scan of the icon table; an unknown ID falls back to row 0, e.g. ID -999 returns
	 * category_icon_00.
	 */
	public static int getCategoryIcon( int ID ) {

			for( int i = 0 ; i < Class_Images.categoryIcon.length ; i++ ) {
				
				if( ID == Class_Images.categoryIcon[i][0])
					return Class_Images.categoryIcon[i][1];
			}
		
		return Class_Images.categoryIcon[0][1];
	}

	public double get_Totalvalue_Double(){

		// Net value; e.g. R 500.0 and E 120.0 give 380.0.
		return total_value_R-total_value_E;
	}

	public Double get_Totalvalue_R_Double(){

		return total_value_R;
	}
	
	public Double get_Totalvalue_E_Double(){

		return total_value_E;
	}


	public void addvalue(Double plus_value, int code) {
		
		// Every call counts as an entry, even when code matches neither revenue nor expenses and
		// no total changes.
		entries++;
		
		if (code==Class_Invoice.RE_CODE_REVENUE)
			total_value_R = total_value_R  + plus_value;
		
		else if (code==Class_Invoice.RE_CODE_EXPENSES)
			total_value_E = total_value_E + plus_value;

	}
}
