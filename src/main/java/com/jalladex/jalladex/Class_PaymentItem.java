/*
 * Holds one payment method record whose toString returns only Name, so anything that displays
 * items through toString shows the name.
 */
package com.jalladex.jalladex;

public class Class_PaymentItem {
    public int ID;
    public String Name;
    public String Description;
    public int State;

    public Class_PaymentItem(int ID,String Name, String Description, int State) {
        this.ID=ID;
        this.Name=Name;
        this.Description=Description;
        this.State=State;
    }

	@Override
	public String toString() {
        return this.Name;
	}


}
