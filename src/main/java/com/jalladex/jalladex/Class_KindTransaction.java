/*
 * Holds one kind transaction line, with its price fields and its list of farm percentage shares.
 * Both calculate methods read finalPrice and fieldsPercentages and write percentageTempPrice and
 * percentage, so finalPrice must be set before either one is called.
 */
package com.jalladex.jalladex;

import java.util.ArrayList;

public class Class_KindTransaction 
{
	
	int ID = 0;
	int kindID = 0;
	String kindName = "";	
	int categoryID = 0;	
	int supplierID = 0;	
	int invoiceID = 0;	
	long date = 0;
	int year = 0;
	int month = 0;
	int day = 0;
	String comments="";
	int code = 0; 
	
	double quantity = 1; 
	double unit_price = 0;
	double taxes_percent = 0;
	double taxes = 0;
	double finalPrice = 0;	
	int RE_code = 0;
	ArrayList<Class_Farm_Percentage> fieldsPercentages = new ArrayList<Class_Farm_Percentage>();
	int listType = 0;
	double percentageTempPrice = 0;
	double percentage = 0;
	
	
	
	/**
	 * For each requested ID, adds every share with that ID, so an ID listed twice is counted
	 * twice. A null or empty input, or an empty share list, gives the full price at 100. IDs that
	 * match nothing give 0 and 0. Example: finalPrice 200 with shares of 30 and 20 both selected
	 * gives 60+40 = 100 and a percentage of 50.
	 */
	public void calculateFarmPercentagePrice(ArrayList<Integer> percentageID)
	{
		if (percentageID==null||fieldsPercentages==null)
		{
			percentageTempPrice = finalPrice;
			percentage = 100;
			return;
		}
		
		if (percentageID.size()==0||fieldsPercentages.size()==0)
		{
			percentageTempPrice = finalPrice;
			percentage = 100;
			return;
		}
		
		double sumPrice = 0;
		double perc = 0;
		Class_Farm_Percentage p;
		// This local shadows the ID field and is widened to long, so it compares against share IDs
		// by numeric value.
		long ID = 0;
		for (int i=0;i<percentageID.size();i++)
		{
			ID = percentageID.get(i);			
			for (int k=0;k<fieldsPercentages.size();k++)
			{
				p = fieldsPercentages.get(k);
				if (p.ID==ID)
				{
					sumPrice = sumPrice + p.percentage*finalPrice/100;
					perc = perc + p.percentage;
				}
			}
			
		}
		
		percentageTempPrice = sumPrice;
		percentage = perc;
	}
	
	
	/**
	 * Same summing as above, but it selects shares by partidaID. An empty list gives the full
	 * price, while a list with no matching partida gives 0 and 0.
	 */
	public void calculateFarmPercentagePriceWithPartida(long partidaID)
	{
		if (fieldsPercentages==null)
		{
			percentageTempPrice = finalPrice;
			percentage = 100;
			return;
		}
		
		if (fieldsPercentages.size()==0)
		{
			percentageTempPrice = finalPrice;
			percentage = 100;
			return;
		}
		
		double sumPrice = 0;
		double perc = 0;
		Class_Farm_Percentage p;
		for (int i=0;i<fieldsPercentages.size();i++)
		{			
			p = fieldsPercentages.get(i);
			if (p.partidaID==partidaID)
			{
				sumPrice = sumPrice + p.percentage*finalPrice/100;
				perc = perc + p.percentage;
			}
			
			
		}
		
		percentageTempPrice = sumPrice;
		percentage = perc;
	}
	

}
