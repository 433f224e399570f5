/*
 * Plain record for one image entry: title, info and URL, linked to a farm, a picture category and
 * a partida.
 */
package com.jalladex.jalladex;

public class Class_ImageInfo {

	
	public int ID = -1;
	
	public String title = "";
	public String info = "";
	public String url = "";
	
	public int farmID = 0;
	public int pictureCategoryID = 0;
	
	public long farmPartida = 0;
	
	
	/**
	 * Package-private, unlike the other fields.
	 */
	long date = 0;
	
	public Class_ImageInfo (){
		
		
	}
	
}
