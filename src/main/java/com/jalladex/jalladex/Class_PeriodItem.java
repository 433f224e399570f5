/*
 * Describes a time period keyed by an integer. A key above 1900 is a calendar year, 0 matches
 * every date, and the constructor sets start and end to the first and last second of that year, or
 * of the current year for keys up to 1900. getName builds a label from the key, and isDateInPeriod
 * tests a millisecond date against the bounds.
 */
package com.jalladex.jalladex;

import java.util.Calendar;

public class Class_PeriodItem {

    public String comment;
    public int idx;
    public int field_idx;
    public long date_start;
    public long date_end;
    public int is_default=0;

    public Class_PeriodItem(int grp_idx,String comment){
        this.comment=comment;
        this.idx=grp_idx;
        Calendar cal=Calendar.getInstance();
        int currentYear=cal.get(Calendar.YEAR);
        int yearPassed;
        // Keys of 1900 or below, including 0 and negatives, take the current year, e.g. key 2021
        // spans 2021 while key 5 spans the current year.
        if(grp_idx <= 1900){
            yearPassed=currentYear;
        }else{
            yearPassed=grp_idx;
        }
        //set date for start
        cal.set(yearPassed,0,1,0,0,0);  //month in the Calendar class is 0-based, so 0 is January, 11 is December
        cal.set(Calendar.MILLISECOND,0);
        this.date_start=cal.getTimeInMillis();
        //set date for end
        cal.set(yearPassed,11,31,23,59,59);
        this.date_end=cal.getTimeInMillis();

    }

	@Override
	public String toString() {
		return this.getName();
	}

    public String getName(){
        String p_name="";
        // Keys above 1900 show the year, keys 1 to 1900 show the formatted start and end dates, 0
        // shows the "all" resource text, and negative keys give an empty string.
        if(this.idx>1900){
            p_name=this.idx+"";
        }else if(this.idx>0){
            p_name=Activity_Main.TheDateFormat.format(this.date_start)+ " --> "+Activity_Main.TheDateFormat.format(this.date_end);
        }else if(this.idx==0){
            p_name=Activity_Main.AppResources.getString(R.string.Main_spinner_all_item);
        }
        return p_name;
    }

    /**
     * Returns year based on this Period
     */
    public int getYear(){
        // The key is returned as is, so it is a real year only for keys above 1900 and is 0 for
        // the all-dates period.
        return this.idx;
    }

    /**
     * Return true is date is in this period.
     */
    public boolean isDateInPeriod(long dateToCheck){
        boolean return_value=false;
        // Key 0 accepts any date, and other keys accept a date only if it lies within both bounds,
        // inclusive.
        if(this.idx==0){
            return_value=true;
        }else{
            boolean isBigger=false;
            boolean isLower=false;

            if(dateToCheck>=date_start){
                isBigger=true;
            }

            if(dateToCheck<=date_end){
                isLower=true;
            }

            return_value=isBigger & isLower;
        }
        return return_value;
    }
}
