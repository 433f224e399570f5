/*
 * Holds one financial document with its amounts, dates, payment details and linked ID lists. Its
 * constants cover document types (invoices, checks and money movements, plus the ALL_* list
 * filters), revenue and expense codes, payment methods and paid states. Static helpers turn the
 * Long and String lists into JSON array strings and back, and the readers return an empty list on
 * invalid input. getPaymentNameByID maps a payment constant to a localized label through
 * Activity_Main.AppResources.
 */
package com.jalladex.jalladex;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Class_Invoice {
	
	
	public int ID = -1;
	/**
	 * Defaults to purchase; any INVOICE_TYPE_* constant may be stored here.
	 */
	public int type = INVOICE_TYPE_PURCHASE;
	public String invoiceNumber = "";
	public long date = 0;	
	public int customerID = 0;
	public int companyID = 0;
	public double totalNoTaxes = 0.0;
	public double totalWithTaxes = 0.0;
	public double taxes = 0.0;
	public double discount = 0.0;
	public double discountRate = 0.0;
	public double transportCost = 0.0;
	public double extraCharges = 0.0;
	public int isPending = 0;				// 0=PAID 1=PENDING
	public int paymentType = 0;			// payment type (CASH, BANK, CREDIT etc.)
	/**
	 * year, month and day are stored separately from date; nothing in this class derives one from
	 * the other.
	 */
	public int year = 0;
	public int month = 0;
	public int day = 0;
	public String comments="";
	public String purchaseComment="";
	public  int RE_code = 0;				// revenue or expenses code (RE_CODE_*)
	/**
	 * A second date with its own year2, month2 and day2, which this class keeps independent of
	 * date.
	 */
	public long date2 =0;
	public int year2 = 0;
	public int month2 = 0;
	public int day2 = 0;


	//LIST OF ITEMS
	public ArrayList<Long> transactionList = new ArrayList<Long>();
	/**
	 * Kept as Longs so that longArrayToJsonString and jsonStringToLongArray can store and restore
	 * the list.
	 */
	public ArrayList<Long> extraTransactionList = new ArrayList<Long>();


	//LIST OF IMAGES
	public ArrayList<String> imageFilenameList = new ArrayList<String>();
	
	/**
	 * Same Long list format as transactionList.
	 */
	public ArrayList<Long> farmList = new ArrayList<Long>();

	//static
	public static final int INVOICE_TYPE_PURCHASE = 1001;
	/**
	 * The document types come in pairs that differ by one, while the ALL_* filter values from 1100
	 * to 1106 sit apart from the document types.
	 */
	public static final int INVOICE_TYPE_BUY = 1002;

	public static final int INVOICE_TYPE_SIMPLE_PURCHASE = 1011;
	public static final int INVOICE_TYPE_SIMPLE_BUY = 1012;

	public static final int INVOICE_TYPE_CHECK_TO = 1021;
	public static final int INVOICE_TYPE_CHECK_FROM = 1022;

	public static final int INVOICE_TYPE_MONEY_TO = 1031;
	public static final int INVOICE_TYPE_MONEY_FROM = 1032;
	
	
	// type of all purchase documents, in company details transaction 
	public static final int INVOICE_TYPE_KIND_TRANSACTION = 1101;
	public static final int INVOICE_TYPE_ALL_CHECK = 1102;
	public static final int INVOICE_TYPE_ALL_MONEY = 1103;
	public static final int INVOICE_TYPE_ALL_DOCUMENTS = 1104 ;	// ALL DOCUMENTS FROM AND TO ONE CUSTOMER
	public static final int INVOICE_TYPE_ALL_INVOICES_TO = 1105 ;	// INVOICES WE SELL TO COMPANY WE SELECT
	public static final int INVOICE_TYPE_ALL_INVOICES_FROM = 1106;	// INVOICES WE BUY FROM COMPANY WE SELECT
	
	
	

	// type for all invoices
	public static final int INVOICE_TYPE_ALL_INVOICES = 1100;	// ALL DOC TYPE
	

	
	
	// revenue / expenses codes
	
	
	public static final int RE_CODE_EXPENSES =  101;	// EXODA
	/**
	 * These are the codes that Class_CategoryItem.addvalue compares against.
	 */
	public static final int RE_CODE_REVENUE =   102;	//EISPROH

	/**
	 * Values 1001 to 1005 reuse numbers from the type and paid-state groups, so a value means
	 * something only together with the field it was read from.
	 */
	public static final int INVOICE_PAIMENT_TYPE_CASH = 1001;
	public static final int INVOICE_PAIMENT_TYPE_CREDIT = 1002;
	public static final int INVOICE_PAIMENT_TYPE_BANK = 1003;
	public static final int INVOICE_PAIMENT_TYPE_INTERNET = 1004;
	public static final int INVOICE_PAIMENT_TYPE_OTHER = 1005;
	
	// states of invoice
	public static final int INVOICE_PAID_TYPE_PAID = 1001;
	public static final int INVOICE_PAID_TYPE_PENDING = 1002;
	public static final int INVOICE_PAID_TYPE_PAID_BY_BALANCE = 1003;

	/**
	 * Package-private and never set in this class.
	 */
	int listType = 0;

	public Class_Invoice (){

	}

	/**
	 * Example: the list [3, 7] gives "[3,7]".
	 */
	public static String longArrayToJsonString( ArrayList<Long> longArray){
		final JSONArray jsonArray = new JSONArray();

		for (int i=0; i< longArray.size();i++)
			jsonArray.put(longArray.get(i));	

		return jsonArray.toString();

	}
	
	
	/**
	 * Example: "[3,7]" gives [3, 7], and a number such as 2.9 is truncated to 2 by getLong. A
	 * non-numeric element throws, and the values read before it are kept.
	 */
	public static ArrayList<Long> jsonStringToLongArray( String string ){
		
		final ArrayList<Long> returnArray  = new ArrayList<Long>();

		if(! PublicVoids.isJSONValid(string))
			return returnArray;

		try {

			JSONArray jsonArray = new JSONArray(string);

			for (int i=0; i< jsonArray.length();i++){

				returnArray.add(jsonArray.getLong(i));
			}

		} catch (JSONException e) {

		}

		return returnArray;

	}
	
	public static String stringArrayToJsonString(ArrayList<String> stringArray){

		final JSONArray jsonArray = new JSONArray();

		for (int i=0; i< stringArray.size() ; i++){
			jsonArray.put(stringArray.get(i));
		}		

		return jsonArray.toString();

	}

	/**
	 * Same pattern as jsonStringToLongArray: the strings read before a parse failure are kept.
	 */
	public static ArrayList<String> jsonStringToStringArray( String string ) {

		final ArrayList<String> returnArray  = new ArrayList<String>();

		if(! PublicVoids.isJSONValid(string))
			return returnArray;

		try {

			JSONArray jsonArray = new JSONArray(string);

			for (int i=0; i< jsonArray.length();i++){

				returnArray.add(jsonArray.getString(i));
			}

		} catch (JSONException e) {

		}

		return returnArray;

	}
	
	/**
	 * Any ID other than the five INVOICE_PAIMENT_TYPE_* values gives an empty string.
	 * Activity_Main.AppResources must be set before this is called.
	 */
	public static String getPaymentNameByID( int ID ){
		
		switch (ID){
		
		case INVOICE_PAIMENT_TYPE_CASH:
			return Activity_Main.AppResources.getString(R.string.payments_cach);
			
		case  INVOICE_PAIMENT_TYPE_CREDIT:
			return Activity_Main.AppResources.getString(R.string.payments_credit_card);
			
		case  INVOICE_PAIMENT_TYPE_BANK:
			return Activity_Main.AppResources.getString(R.string.payments_bank_deposit);
			
		case INVOICE_PAIMENT_TYPE_INTERNET:
			return Activity_Main.AppResources.getString(R.string.payments_internet);
			
		case INVOICE_PAIMENT_TYPE_OTHER:
			return Activity_Main.AppResources.getString(R.string.other);
			
		}		
		return "";
	}
	
}
