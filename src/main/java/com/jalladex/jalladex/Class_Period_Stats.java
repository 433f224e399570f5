/*
 * Holds a period label together with a sum and two further Double totals.
 */
package com.jalladex.jalladex;

public class Class_Period_Stats{
	
	Double Sum;
	String Period;
	Double Esoda;
	Double Exoda;
	
	public Class_Period_Stats(){
		super();
	}

}
