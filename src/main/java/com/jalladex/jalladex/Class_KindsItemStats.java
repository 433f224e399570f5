/*
 * Accumulates totals for one kind over many entries in two buckets. add_data puts revenue entries
 * in the fields ending in 1 and entries with any other code in the fields ending in 2. The getters
 * derive net figures from the two buckets, and R_code and E_code record which buckets have
 * received data.
 */
package com.jalladex.jalladex;

import android.util.Log;

public class Class_KindsItemStats {
public Double kind_quantity1 = 0.0;
private String kind_name;
public Double kind_sum_price1 = 0.0;
public Double kind_up_sum1 = 0.0;
public Double kind_taxes_sum1 = 0.0;
public Double kind_quantity2 = 0.0;
private int kind_entries;
public Double kind_sum_price2 = 0.0;	
public Double kind_up_sum2 = 0.0;
public Double kind_taxes_sum2 = 0.0;	
private String kind_category_idx;
private String kind_category_name;
public int ID;

public boolean R_code = false;
public boolean E_code = false;


public String get_kind_name() 
{		
	return kind_name;
}
		
public String get_kind_category_idx() 
{		
	return kind_category_idx;
}
		
		
public String get_kind_category_name() 
{
	return kind_category_name;
}
		
		
/**
 * Average unit price without VAT for the revenue bucket. A zero quantity gives 0 instead of
 * dividing by zero. Example: up_sum1 90 over quantity1 3 gives 30.
 */
public Double get_kind_overage_price1()
{
    Double avg_price = 0.0;		    	
	if (this.kind_quantity1 != 0)
	{
		avg_price = this.kind_up_sum1 / this.kind_quantity1;				
	}
	return avg_price;
}		        

public Double get_kind_overage_price2()
{
    Double avg_price = 0.0;
	
	if (this.kind_quantity2 != 0)
	{
		avg_price = this.kind_up_sum2 / this.kind_quantity2;
	}
	return avg_price;
}
		        
/**
 * Net final price: the revenue total minus the other bucket's total.
 */
public Double get_kind_sum_price()
{
	  Double sum_price = 0.0;
		
	  sum_price = this.kind_sum_price1 - this.kind_sum_price2;
	  return sum_price;
}

/**
 * Subtracts in the opposite direction to the price getters, bucket 1 from bucket 2. Example: 5
 * revenue units and 8 other units give 3.
 */
public Double get_kind_quantity() 
{		
	return (this.kind_quantity2 - this.kind_quantity1) ;
}

/**
 * Difference of the two bucket averages, not the average of the net amounts.
 */
public Double get_overage_price() 
{
	return (this.get_kind_overage_price1() - this.get_kind_overage_price2());
}
		
public Double get_total_up_no_tax() 
{
	return (this.kind_up_sum1 - this.kind_up_sum2) ;
}
		
public Double get_total_tax() 
{
	return (this.kind_taxes_sum1 - this.kind_taxes_sum2);
}
		
		
/**
 * The constructor sets kind_entries to 1, and no method of this class changes it afterwards.
 */
public Class_KindsItemStats(int ID)
{
	  this.ID = ID;
      this.R_code = false;
      this.E_code = false;
      this.kind_entries = 1;
}
		
		
		
		
/**
 * Any code other than RE_CODE_REVENUE, including expense codes and 0, goes into bucket 2. qty is a
 * boxed Double and is unboxed when added, so null throws.
 */
public void add_data(Double qty, double price_no_VAT, double VAT, double final_price, int e_or_r_code)
{
	   	 if (e_or_r_code==Class_Invoice.RE_CODE_REVENUE)
	   	 {
	   		 this.R_code = true;
	   		 this.kind_sum_price1 = this.kind_sum_price1 + 	        
	    		 		   final_price;
	    		     
	    	 this.kind_quantity1 = this.kind_quantity1 + qty;
	    	 this.kind_taxes_sum1 = this.kind_taxes_sum1 + VAT;
	    	 this.kind_up_sum1 = this.kind_up_sum1 + price_no_VAT;	    	     	     	    	     
	    	 // Logs the running pre-tax revenue sum on every revenue entry.
	    	 Log.d("error", "kind_up_sum1=" + this.kind_up_sum1);
	   	 }
	   	 else
	   	 {
	   		 this.E_code = true;
	   		 
	   		 this.kind_sum_price2 = this.kind_sum_price2 + 
	    		 		   final_price;
	    		 
	    	 this.kind_quantity2 = this.kind_quantity2 + qty;
	    	 this.kind_taxes_sum2 = this.kind_taxes_sum2 + VAT;
	    	 this.kind_up_sum2 = this.kind_up_sum2 + price_no_VAT;						 
	   	 }
}
	 
	 
	 
	 
@Override
public String toString()
{
	return kind_name;		  		 
}
		
	
}
