/*
 * Holds one work record as public fields, with an empty constructor for filling fields one by one
 * and a full constructor that sets every field except list_type.
 */
package com.jalladex.jalladex;

import java.util.ArrayList;

public class Class_WorkItem{

	public int ID=-1;
	public String name="";
	public String description="";
	public int farmID=-1;
    public long farmPartida=0;
	public int Category_ID=-1;
	public long Date=0;
	public int Program_ID=-1;
	public String info="";
	public double quantity=0;
	public int year=-1;
	public int month=-1;
	public int day=-1;
	public double cost=0;
	public String duration="";
	public String quantityInfo="";
    /**
     * Starts as an empty list, but the full constructor stores the caller's list itself, so both
     * share later changes, and a null argument leaves this field null.
     */
    public ArrayList<String> imageFilenameList=new ArrayList<String>();
    public int list_type=0;

public Class_WorkItem(){
	super();
}

public Class_WorkItem(int ID,String name, String description, int farmID, long farmPartida, int Category_ID, long Date, int Program_ID, String info, double quantity, int year, int month, int day, double cost, String duration, String quantityInfo,ArrayList<String> pFilenameList){
	this.ID=ID;
	this.name=name;
	this.description=description;
	this.farmID=farmID;
    this.farmPartida=farmPartida;
	this.Category_ID=Category_ID;
	this.Date=Date;
	this.Program_ID=Program_ID;
	this.info=info;
	this.quantity=quantity;
	this.year=year;
	this.month=month;
	this.day=day;
	this.cost=cost;
	this.duration=duration;
	this.quantityInfo=quantityInfo;
    this.imageFilenameList=pFilenameList;
	}

	
	

}
