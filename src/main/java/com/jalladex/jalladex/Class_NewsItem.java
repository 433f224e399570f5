/*
 * Holds one money entry as mostly string fields, with getters that parse the text amounts into
 * numbers and fall back to defaults. The text stored by setReporterName is the total price:
 * get_FinalPrice parses it, setUnitPrice copies it when no unit price is given, and getUnitPrice
 * falls back to it when the unit text is not a number. setnumDate keeps month and year in step
 * with the stored millisecond date, and getnumDate returns the current time when no date was set.
 */
package com.jalladex.jalladex;

import java.util.Calendar;

public class Class_NewsItem{

	private String headline;
	private String reporterName;

    public String idx=null;
	public int customer_idx=0;
	private int pending_id=0;
	private String date;
	private Long numdate=null;
	private String category_idx;
	public int kindID;
    public String field_ID;
	private int month;
	private int year;
	private int reveunes_exprenses_code;
	private int item_type;
	private String unit_price;
	private String quantity;
    public Double taxes_persent=0.0;
	public Double taxes=0.0;
	public int payment_method=0;
	public int field_code=-1;
	
	public String getIdx(){
		return this.idx;
	}
	
	/**
	 * Parses idx as an integer, and a null or non-numeric idx gives -1, e.g. "12" gives 12 and "x"
	 * gives -1.
	 */
	public int getIntID(){
		int returnValue=-1;
		try{
			returnValue=Integer.parseInt(this.idx);
		} catch(NumberFormatException e) {
			returnValue=-1;
		}
		return returnValue;
	}
	
	public void setPending(int value){
		pending_id=value;
	}
	public int getPending(){
		return pending_id;
	}

    public void setQuantity(String value){
        if(value==null){
            quantity="1";
        }else{
            quantity=value;
        }
    }
    /**
     * For example "2.5" returns 2.5, while "0" and "abc" both return 1.0.
     */
    public Double getQuantity(){
        Double return_value=1.0;
        // a zero or unparsable quantity counts as 1
        Double value=1.0;
        try{
           value=Double.parseDouble(quantity);
            if(value!=0){
                return_value=value;
            }
		} catch(NumberFormatException e) {
			return_value=1.0;
        }
        return return_value;
    }
    /**
     * A missing unit price is replaced by the total price text as it is at call time, so
     * setReporterName must run first for this fallback, and later total changes do not carry over.
     */
    public void setUnitPrice(String value){
        if(value==null || value=="")
            unit_price=reporterName;
        else
            unit_price=value;
    }
    /**
     * If the unit text is not a number, the parsed total is returned instead, e.g. unit "abc" with
     * total "40" gives 40.0.
     */
    public Double getUnitPrice(){
        Double return_value=0.0;
        try{
            return_value=Double.parseDouble(unit_price);
        } catch(NumberFormatException e) {
            //no usable unit price, fall back to the final price
            return_value=get_FinalPrice();

        }
        return return_value;
    }

	public void setIdx(String value){
		idx=value;
	}
	public int get_reveunes_exprenses_code(){
		return reveunes_exprenses_code;
	}
	public void set_reveunes_exprenses_code(int value){
		reveunes_exprenses_code=value;
	}
	public int get_month(){
		return month;
	}
	public void set_item_type(int value){
		item_type=value;
	}
	public int get_item_type(){
		return item_type;
	}
	public void set_month(int value){
		month=value;
	}
	public int get_year(){
		return year;
	}
	public void set_year(int value){
		year=value;
	}
	
	public String getHeadline() {
		return headline;
	}
	public void setHeadline(String headline) {
		this.headline = headline;
	}
	public String get_ReporterName() {
		
		return reporterName;
	}
	/**
	 * Text that is not a number gives 0.0, e.g. "15.5" gives 15.5 and "abc" gives 0.0.
	 */
	public Double get_FinalPrice(){
		Double ret_value=0.0;
		try{
			ret_value=Double.valueOf(reporterName);
		} catch(NumberFormatException e) {
		}
		return ret_value;
	}
	
	
	public void setReporterName(String reporterName) {
		this.reporterName = reporterName;
	}
	public String getGategory_idx() {
		return category_idx;
	}
	public void setGategory(String category_idx) {
		this.category_idx = category_idx;
	}
	
	/**
	 * The fallback time is not stored, so each call made before a date is set returns a later
	 * time.
	 */
	public long getnumDate(){
		if(this.numdate!=null){
			return this.numdate;
		}else{
			Calendar calendar=Calendar.getInstance();
			return calendar.getTimeInMillis();
		}
	}
	/**
	 * Month (0-based, January is 0) and year are taken from the milliseconds in the default time
	 * zone, so get_month and get_year agree with the date; value must not be null, because it is
	 * unboxed.
	 */
	public void setnumDate(Long value){
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(value);
		this.month=calendar.get(Calendar.MONTH);
		this.year=calendar.get(Calendar.YEAR);
		this.numdate=value;
	}

	 @Override
	 public String toString()
	 {
		 return "[ headline=" + this.headline + ", reporter Name=" + this.reporterName + " ]";
	 }

	




}
