/*
 * Describes one farm together with its partidas (Class_farm_partida) and looks partidas up by ID.
 * Both lookups scan farmPartidaList in order and return the first match, so duplicate IDs resolve
 * to the earliest entry.
 */
package com.jalladex.jalladex;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Class_Farm {
	
	public int ID = -1;
	public String name = "";

	public int type = 0;
	public int code = 0;
	public String description = "";
	public String info = "";
	public Bitmap icon = null;
	public Bitmap image = null;

	public int parent = 0;
	
	public ArrayList<Class_farm_partida> farmPartidaList = new ArrayList<Class_farm_partida>();
	
	public int listOrder = 0;
	public ArrayList<Integer> children = new ArrayList<Integer>();
	
	public long createdDate = 0;
	
	/**
	 * Set by callers; nothing in this class updates it.
	 */
	public Class_farm_partida selectedPartida = null;
	
	public Class_Farm(){
		
	}
 
	//find partida name by ID
	public String getPartidaName( long ID ){
		for( int i = 0 ; i <  farmPartidaList.size() ; i++){

		    if( ID ==  farmPartidaList.get(i).ID )
		    	return farmPartidaList.get(i).name;

		}			
		// Returns an empty string, not null, when no partida has the ID.
		return "";
	}

	
	public Class_farm_partida getPartida( long ID ){
		
		for( int i = 0 ; i <  farmPartidaList.size() ; i++){

		    if( ID ==  farmPartidaList.get(i).ID )		    	
		    	return farmPartidaList.get(i);

		}		
		// Returns null when the ID is absent, so callers must check.
		return null;
	}
}
