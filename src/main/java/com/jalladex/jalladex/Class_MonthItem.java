/*
 * Keeps running totals for one month. addvalue counts every call and adds the amount to the
 * revenue or the expense total according to its code. The getters return those totals and their
 * net value, either as a Double or as a string with two decimals. Month and year are set together
 * through set_month_data, and is_pending is a separate int flag.
 */
package com.jalladex.jalladex;

public class Class_MonthItem 
{
		private int month_num		= 0;
		private int year            = 0;
		private int num_entries     = 0;
		private Double total_value_R = 0.0;
		private Double total_value_E = 0.0;
		private int is_pending = 0;
		
		public int get_month_num()
		{
			return month_num;
		}
		
		
		public int get_year_num()
		{
			return year;
		}
		
		
		public void set_month_data(int month_num,int year)
		{
			this.month_num = month_num;
			this.year      = year;
		}
		
		
		public int getPending()
		{
			return is_pending;
		}
		
		
		public void setPending(int ispending)
		{
			this.is_pending = ispending;
		}
		
		
		/**
		 * String.format uses the default locale, so the decimal separator follows whatever
		 * Class_Language last set, for example a comma under Greek or French.
		 */
		public String get_Totalvalue_R_string()
		{
			String valuestring = "0.00";
			try
			{
				valuestring = String.format("%.2f",this.total_value_R);
			}
			catch(NumberFormatException nfe)
			{
						    	   
			}
						    
		    return valuestring;
		}
		
		
		public String get_Totalvalue_E_string()
		{				
			String valuestring = "0.00";
						    
			try
		    {
		    		valuestring = String.format("%.2f",this.total_value_E);
		    }
		    catch(NumberFormatException nfe)
		    {
		    		     	   
		    }
						    
		    	return valuestring;
		}
					
		public String get_Totalvalue_string()
		{
			String valuestring = "0.00";	
							    
			try
			{	    			    		
			    	// Net is revenue minus expenses: 150.5 − 40 formats as "110.50".
			    	valuestring = String.format("%.2f",(this.total_value_R - this.total_value_E));
			}
			catch(NumberFormatException nfe)
			{
		  		    	   
			}
			    		
		    	return valuestring; 
		}
		
		
		public Double get_Totalvalue_R_Double()
		{
			return this.total_value_R;
		}
		
		
		public Double get_Totalvalue_E_Double()
		{
			return this.total_value_E;
		}
		
		
		public Double get_Totalvalue_Double()
		{
			return (this.total_value_R - this.total_value_E);
		}
				
		
		/**
		 * num_entries grows on every call, even when the code is neither revenue nor expenses.
		 * Such a call, for example with code 0, counts an entry but leaves both totals unchanged.
		 */
		public void addvalue(Double valueA,int r_or_e)
		{		
			 
			 this.num_entries++;
									
			
		     if (r_or_e==Class_Invoice.RE_CODE_REVENUE)
		     {
		    	 this.total_value_R = this.total_value_R + valueA;    	     	    	  
		     }
		     else
		     if (r_or_e==Class_Invoice.RE_CODE_EXPENSES)
		     {
		    	 this.total_value_E = this.total_value_E + valueA;
		     }
			
		}	
		
		
		public int getMonthNumEntries()
		{
			return this.num_entries;		  		 
		}
		
		
		
		@Override
		public String toString()
		{						
			// Month number and year are separated by two spaces.
			return String.valueOf(month_num) +"  "+String.valueOf(year);		  		 
		}
		
		
}
