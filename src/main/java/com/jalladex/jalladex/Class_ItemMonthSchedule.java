/*
 * Groups one month's work: month, year and display text set at construction, plus a Class_WorkItem
 * list that callers fill afterwards.
 */
package com.jalladex.jalladex;

import java.util.ArrayList;

public class Class_ItemMonthSchedule
{
	int month;
	int year;
	String monthText;
	ArrayList<Class_WorkItem> workList = new ArrayList<Class_WorkItem>();
	int list_type = 0;
	
	public Class_ItemMonthSchedule(int month, int year, String monthText)
	{
		this.month = month;
		this.year = year;
		this.monthText = monthText;
	}	
}
