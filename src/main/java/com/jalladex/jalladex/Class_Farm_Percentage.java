/*
 * Holds one partida's percentage and price and converts lists of them to and from a JSON array of
 * objects keyed ID, partidaID, percentage and price. The writer and the reader use the same four
 * keys, so a string written by fieldPercentageListToJsonString is read back by
 * jsonStringToFiledsPercentage.
 */
package com.jalladex.jalladex;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Class_Farm_Percentage {

	public int ID = -1;
	public long partidaID = 0;
	public double percentage = 0.0;
	public double price = 0;


	public Class_Farm_Percentage(){

	}



	public Class_Farm_Percentage(int ID, long partidaID, double percentage, double price){

		this.ID = ID;
		this.partidaID = partidaID;
		this.percentage = percentage;
		this.price = price;
	}

	/**
	 * A null list gives an empty string, not "[]".
	 */
	public static String fieldPercentageListToJsonString( ArrayList<Class_Farm_Percentage>  fieldPercentageList){

		if( fieldPercentageList == null)
			return "";

		final JSONArray jsonArray = new JSONArray();
		for (int i=0 ; i< fieldPercentageList.size() ; i++){

			JSONObject obj = new JSONObject();
			Class_Farm_Percentage row  = fieldPercentageList.get(i);

			// A row whose put throws, e.g. one holding a NaN or infinite double, is left out,
			// while the other rows are kept.
			try {

				obj.put( "ID", row.ID );
				obj.put( "partidaID", row.partidaID );
				obj.put( "percentage", row.percentage );
				obj.put( "price", row.price );

				jsonArray.put(obj);
			} catch (JSONException e) {

			}	

		}

		return jsonArray.toString();
	}

	public static ArrayList<Class_Farm_Percentage> jsonStringToFiledsPercentage( String string ){
		
		final ArrayList<Class_Farm_Percentage> returnList = new  ArrayList<Class_Farm_Percentage>();

		// Input rejected by PublicVoids.isJSONValid yields an empty list.
		if(! PublicVoids.isJSONValid(string))
			return returnList;

		try {

			final JSONArray jsonArray = new JSONArray(string);			
			for(int i = 0 ; i < jsonArray.length() ; i++ ){

				Class_Farm_Percentage entry = new Class_Farm_Percentage();

				final JSONObject jsonObject =  jsonArray.getJSONObject(i);


				// Each key is read separately, so a missing or mistyped key leaves that field at
				// its default (ID -1, the others 0) without dropping the row.
				try {
					entry.ID = jsonObject.getInt("ID"); } 
				catch (JSONException e1) {}			


				try {
					entry.partidaID = jsonObject.getLong( "partidaID" ); 
				} catch (JSONException e) {}			

				
				try {
					entry.percentage = jsonObject.getDouble("percentage"); 
				} catch (JSONException e1) {}	
				
				try {
					entry.price = jsonObject.getDouble("price"); 
				} catch (JSONException e1) {}				

				returnList.add(entry);
			}		

		} catch (JSONException e) {
			
			// If the top level is not an array, or an element is not an object, the rows parsed
			// before the failure are returned.
			return returnList;
		}

		return returnList;
	}
}
