/*
 * Represents one named part of a farm and converts lists of them to and from JSON array text.
 * Serialising writes ID, name and info for each item but not order, so order is lost on a round
 * trip and comes back as 0.
 */
package com.jalladex.jalladex;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Class_farm_partida{
    public long ID=-1;
    public String name="";
    public int order=0;
    public String info = "";

public Class_farm_partida(){
}

/**
 * A null list gives an empty string, while an empty list gives "[]", and an item whose put throws
 * is left out of the array.
 */
public static String farmPartidesListToJsonString(ArrayList<Class_farm_partida> farmPartidesList){
        String list_of_texts="";
        if(farmPartidesList==null){
            return "";
        }else{
            JSONArray jsonArr = new JSONArray();
            for(int i = 0; i<farmPartidesList.size(); i++){
                JSONObject jsonItem = new JSONObject();
                Class_farm_partida tmpFarmPartida=farmPartidesList.get(i);
                try{
                    jsonItem.put("ID",tmpFarmPartida.ID);
                    jsonItem.put("name",tmpFarmPartida.name);
                    jsonItem.put("info",tmpFarmPartida.info);
                    jsonArr.put(jsonItem);
                }catch(JSONException je){
                }
            }
            list_of_texts=jsonArr.toString();
        }
    return list_of_texts;
}
    /**
     * this gets a JSON string, and converts it to a array of our Class_farm_partida class items .
     * @param json_label_names_str JSON array text of farm partides
     * @return the parsed items; empty when the text is not valid JSON
     */
    public static ArrayList<Class_farm_partida> jsonStringToFarmPartides(String json_label_names_str){
        ArrayList<Class_farm_partida> items = new ArrayList<Class_farm_partida>();
        try{
            if(PublicVoids.isJSONValid(json_label_names_str)){

                try {
                    // Valid JSON that is not an array throws here and returns the empty list; if a
                    // later element is not an object, the items already added are kept.
                    JSONArray jsonArr = new JSONArray(json_label_names_str);
                    for (int i = 0; i < jsonArr.length(); i++) {
                        Class_farm_partida cItem=new Class_farm_partida();
                        JSONObject jsonItem=jsonArr.getJSONObject(i);
                        try{
                            // Each missing or mistyped field falls back to its own default (-1 or
                            // empty), so one bad field does not drop the item.
                            cItem.ID=jsonItem.getLong("ID");
                        }catch(JSONException je){
                            cItem.ID=-1;
                        }
                        try{
                            cItem.name=jsonItem.getString("name");
                        }catch(JSONException je){
                            cItem.name="";
                        }
                        try{
                            cItem.info=jsonItem.getString("info");
                        }catch(JSONException je){
                            cItem.info="";
                        }
                        items.add(cItem);  //add
                    }
                } catch (JSONException je) {
                }
            }
        }catch(Exception e){
        }
        return items;
    }


}
