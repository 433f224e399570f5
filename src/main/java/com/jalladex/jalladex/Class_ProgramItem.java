/*
 * Holds one program record, and the constructor sets every field except type, which stays 0 unless
 * assigned afterwards.
 */
package com.jalladex.jalladex;

public class Class_ProgramItem{

	public int ID;
	public String name;
	public String description;
    public int type=0;
    public int calculateQuantity=0;
    public int calculateCost=0;

    public Class_ProgramItem(int ID,String name, String description, int calculateQuantity, int calculateCost){
		this.ID=ID;
		this.name=name;
		this.description=description;
		this.calculateQuantity=calculateQuantity;
		this.calculateCost=calculateCost;
	}
	
}
