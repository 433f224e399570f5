/*
 * Builds records for invoice and document kinds from fixed numeric IDs, taking each name from the
 * app's string resources through Activity_Main.AppResources, which must be set before either
 * builder runs. getAllInvoiceTypes returns eleven entries in a fixed order. getInvoiceTypeByID
 * builds a single entry for eleven IDs, and getInvoiceIconByID maps IDs to drawable resources. The
 * three tables are separate and never consult each other, so one ID can carry different values
 * depending on its source: 1021 has isSystemInvoice 2 in the list but 1 from getInvoiceTypeByID.
 */
package com.jalladex.jalladex;

import java.util.ArrayList;

public class Class_InvoiceType 
{
	/**
	 * Stays -1 until a builder assigns a real ID.
	 */
	public int ID = -1;
	public String name = "";
	/**
	 * Left at 0 for 1101 and 1102 in the list and for 1100–1102 in getInvoiceTypeByID; every other
	 * entry copies its ID here.
	 */
	public int type = 0;
	public int RE_code = 0; 
	/**
	 * The list builder uses 0, 1 and 2 here; getInvoiceTypeByID sets 1 or leaves the default 0.
	 */
	public int isSystemInvoice  = 0;
	
	
	
	/**
	 * Each call allocates new objects and reads every name from resources again, so callers can
	 * change the returned list freely.
	 */
	static public ArrayList<Class_InvoiceType> getAllInvoiceTypes()
	{
		ArrayList<Class_InvoiceType> ar = new ArrayList<Class_InvoiceType>();
		// The single variable is reused, so each block must start with a fresh instance; otherwise
		// the list would hold the same object several times, showing only the last values.
		Class_InvoiceType a;
		a = new Class_InvoiceType();
		a.ID = 1101;
		a.name = Activity_Main.AppResources.getString(R.string.kind_transactions);	
		a.RE_code = 0;
		a.isSystemInvoice = 0;
		ar.add(a);	
		
		
		a = new Class_InvoiceType();
		a.ID = 1104;
		a.name = Activity_Main.AppResources.getString(R.string.all_documents);	
		a.type = 1104;
		a.RE_code = 0;
		a.isSystemInvoice = 0;
		ar.add(a);
		
		a = new Class_InvoiceType();
		a.ID = 1100;
		a.name = Activity_Main.AppResources.getString(R.string.invoice_all);	
		a.type = 1100;
		a.RE_code = 0;
		a.isSystemInvoice = 1;
		ar.add(a);	
		
		a = new Class_InvoiceType();
		a.ID = 1106;
		a.name = Activity_Main.AppResources.getString(R.string.all_purchace);	
		a.type = 1106;
		// RE_code comes from the Class_Invoice constants for some entries and from the literals 0
		// or 1 for others (1102, 1103).
		a.RE_code = Class_Invoice.RE_CODE_EXPENSES;
		a.isSystemInvoice = 2;
		ar.add(a);
		
		a = new Class_InvoiceType();
		a.ID = 1105;
		a.name = Activity_Main.AppResources.getString(R.string.all_payment);
		a.type = 1105;
		a.RE_code = 0;
		a.isSystemInvoice = 2;
		ar.add(a);	
		
		a = new Class_InvoiceType();
		a.ID = 1102;
		a.name = Activity_Main.AppResources.getString(R.string.all_check);
		a.RE_code = 1;
		a.isSystemInvoice = 1;
		ar.add(a);		
			
		
		a = new Class_InvoiceType();
		a.ID = 1021;
		a.name = Activity_Main.AppResources.getString(R.string.payment_check);
		a.type = 1021;
		a.RE_code = Class_Invoice.RE_CODE_EXPENSES;
		a.isSystemInvoice = 2;
		ar.add(a);	
		
		a = new Class_InvoiceType();
		a.ID = 1022;
		a.name = Activity_Main.AppResources.getString(R.string.receive_check);
		a.type = 1022;
		a.RE_code = Class_Invoice.RE_CODE_REVENUE;
		a.isSystemInvoice = 2;
		ar.add(a);	
		
		a = new Class_InvoiceType();
		a.ID = 1103;
		a.name = Activity_Main.AppResources.getString(R.string.receipt_or_pay);
		a.type = 1103;
		a.RE_code = 1;
		a.isSystemInvoice = 1;
		ar.add(a);		
			
		
		a = new Class_InvoiceType();
		a.ID = 1031;
		a.name = Activity_Main.AppResources.getString(R.string.proof_of_payment);
		a.type = 1031;
		a.RE_code = Class_Invoice.RE_CODE_EXPENSES;
		a.isSystemInvoice = 2;
		ar.add(a);	
		
		a = new Class_InvoiceType();
		a.ID = 1032;
		a.name = Activity_Main.AppResources.getString(R.string.receipt_of_money);
		a.type = 1032;
		a.RE_code = Class_Invoice.RE_CODE_REVENUE;
		a.isSystemInvoice = 2;
		ar.add(a);	
		
				
		return ar;
		
	}
	
	
	
	
	/**
	 * Returns null for any ID outside its eleven cases, including 1103–1106 from the list, so
	 * callers must check the result.
	 */
	static public Class_InvoiceType getInvoiceTypeByID(int id)
	{
		Class_InvoiceType sf = null;
		
		switch (id)
		{
			case 1001:
				sf = new Class_InvoiceType();
				sf.ID      = 1001;
				sf.name    = Activity_Main.AppResources.getString(R.string.invoice_purchase);
				sf.type = 1001;
				sf.RE_code = Class_Invoice.RE_CODE_EXPENSES;					
				sf.isSystemInvoice = 1;
				    
				break;
				
			case 1002:
				sf = new Class_InvoiceType();
				sf.ID      = 1002;
				sf.name    = Activity_Main.AppResources.getString(R.string.invoice_sale);
				sf.type    = 1002;
				sf.RE_code = Class_Invoice.RE_CODE_REVENUE;					
				sf.isSystemInvoice = 1;
				    
				break;
				
			case 1011:
				sf = new Class_InvoiceType();
				sf.ID      = 1011;
				sf.name    = Activity_Main.AppResources.getString(R.string.simple_transaction_purchase);
				sf.type    = 1011;
				sf.RE_code = Class_Invoice.RE_CODE_EXPENSES;					
				sf.isSystemInvoice = 1;			
				    
				break;
				
				
			case 1012:
				sf = new Class_InvoiceType();
				sf.ID      = 1012;
				sf.name    = Activity_Main.AppResources.getString(R.string.simple_transaction_buy);
				sf.type    = 1012;
				sf.RE_code = Class_Invoice.RE_CODE_REVENUE;					
				sf.isSystemInvoice = 1; 
				     
				break;
				
			case 1021:
				sf = new Class_InvoiceType();
				sf.ID      = 1021;
				sf.name    = Activity_Main.AppResources.getString(R.string.payment_check);
				sf.type    = 1021;
				sf.RE_code = Class_Invoice.RE_CODE_EXPENSES;					
				sf.isSystemInvoice = 1; 
				     
				break;
				
				
			case 1022:
				sf = new Class_InvoiceType();
				sf.ID      = 1022;
				sf.name    = Activity_Main.AppResources.getString(R.string.receive_check);
				sf.type    = 1022;
				sf.RE_code = Class_Invoice.RE_CODE_REVENUE;					
				sf.isSystemInvoice = 1; 
				     
				break;
				
				
			case 1031:
				sf = new Class_InvoiceType();
				sf.ID      = 1031;
				sf.name    = Activity_Main.AppResources.getString(R.string.proof_of_payment);
				sf.type    = 1031;
				sf.RE_code = Class_Invoice.RE_CODE_EXPENSES;					
				sf.isSystemInvoice = 1; 
				     
				break;
				
				
			case 1032:
				sf = new Class_InvoiceType();
				sf.ID      = 1032;
				sf.name    = Activity_Main.AppResources.getString(R.string.receipt_of_money);
				sf.type    = 1032;
				sf.RE_code = Class_Invoice.RE_CODE_REVENUE;					
				sf.isSystemInvoice = 1; 
				     
				break;
				
				
			// These three cases set only ID, name and RE_code, so type and isSystemInvoice keep
			// their default 0.
			case 1100:
				sf = new Class_InvoiceType();
				sf.ID = 1100;
				sf.name = Activity_Main.AppResources.getString(R.string.invoice_all);
				sf.RE_code = 0;
				break;
				
			case 1101:
				sf = new Class_InvoiceType();
				sf.ID = 1101;
				sf.name = Activity_Main.AppResources.getString(R.string.kind_transactions);
				sf.RE_code = 0;
				break;
				
			case 1102:
				sf = new Class_InvoiceType();
				sf.ID = 1102;
				sf.name = Activity_Main.AppResources.getString(R.string.all_check);
				sf.RE_code = 1;
				break;	
				
				
		}
		
		return sf;
	}
	
	
	/**
	 * 1001 and 1106 share the red invoice icon, and 1002 and 1105 share the green one.
	 */
	static public int getInvoiceIconByID(int id)
	{
		int iconID = R.drawable.invoice_general;
		switch (id)
		{
			case 1100:
				iconID = R.drawable.invoice_all;
				break;
				
			case 1001:
				iconID = R.drawable.invoice_red; 
				break;			
			case 1002:
				iconID = R.drawable.invoice_green; 
				break;
				
				
				
			
			case 1101:
				iconID = R.drawable.icon_kind; 
				break;
			
			case 1102:
				iconID = R.drawable.check_blue; 
				break;
				
			case 1103:
				iconID = R.drawable.payment_blue; 
				break;
				
			case 1104:
				iconID = R.drawable.invoice_all_documents; 
				break;	
			case 1105:
				iconID = R.drawable.invoice_green; 
				break;	
				
			case 1106:
				iconID = R.drawable.invoice_red; 
				break;	
				
			
			case 1011:
				iconID = R.drawable.invoice_simple_red;
				break;
				
			case 1012:
				iconID = R.drawable.invoice_simple_green; 
				break;
				
			case 1021:
				iconID = R.drawable.check_red; 
				break;
			case 1022:
				iconID = R.drawable.check_green; 
				break;
			case 1031:
				iconID = R.drawable.payment_red; 
				break;
			case 1032:
				iconID = R.drawable.payment_green; 
				break;
				
			// Returns the same drawable that iconID starts with, so an unknown ID gets the general
			// invoice icon.
			default:
				return R.drawable.invoice_general; 
			
		}
		
		return iconID;
	}

}
