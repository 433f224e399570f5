/*
 * Stores and reads the app's records in one SQLite database: farms and their partidas, image
 * records, tasks and schedules, customers and their categories, kinds and kind categories, kind
 * transactions, invoices, invoice types, periods and notes. Writers turn model objects into
 * ContentValues, and readers rebuild them from cursor column positions, so every reader depends on
 * the column order fixed in onCreate. Most public methods open the helper's cached database, query
 * it and close it before returning, so a method that calls another of them does so before opening
 * or after closing its own handle. List readers run a broad query, filter rows in Java and, for
 * invoices, transactions, tasks and notes, insert header rows where the month or year changes.
 * Deleting a farm carries through to transaction splits, notes and tasks.
 */
package com.jalladex.jalladex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

/**
 * SQLiteOpenHelper at schema version 2. onCreate builds the whole schema and its seed rows for a
 * new file, and onUpgrade brings a version 1 file forward. The helper keeps a Context only to
 * decode the default farm icon while seeding.
 */
public class Controller_Database extends SQLiteOpenHelper {

	  /**
	   * File name used by the one-argument constructor; the two-argument constructor opens any
	   * other name with the same schema and version.
	   */
	  public static String dbfilename="jalladexPro.db";

	  // Sorts customer categories by name in descending order, ignoring case
	  public Comparator<Class_CustomersCategoryItem> CustomersCategories_Comparator = new Comparator<Class_CustomersCategoryItem>() {
		  @Override
		  public int compare(Class_CustomersCategoryItem item1, Class_CustomersCategoryItem item2) {
			  // compareToIgnoreCase gives only a sign, and the branches below invert it. Example:
			  // "apple" against "Banana" is negative, becomes 1, and "Banana" sorts ahead; names
			  // equal apart from case stay 0 and keep their relative place.
			  int result=item1.name.compareToIgnoreCase(item2.name);
			  if(result>0){
				  result=-1;
			  }else if(result<0){
				  result=1;
			  }
			  return result;
		  }
	  };

	  /**
	   * Read only by insertDefaultFarm, which decodes the default farm icon through
	   * context.getResources() while onCreate runs.
	   */
	  Context context;
	  public Controller_Database(Context context) {
		  // Version 2 matters: a file still at version 1 goes through onUpgrade, which adds
		  // farm.createdDate that every farm reader loads.
		  super(context, dbfilename, null, 2);
		    this.context=context;
		}
	  
	  /**
	   * Same schema and version as the default constructor, on a caller-chosen file;
	   * isJalladexDatabase then reads that file through getDatabaseName().
	   */
	  public Controller_Database(Context context,String filename) {
		    super(context,filename, null, 2);
		    this.context=context;
	  }
	/**
	 * Runs once, when the file has no schema yet. Readers index columns by position, so a new
	 * column must go at the end of its CREATE TABLE, as onUpgrade does for farm.createdDate. The
	 * seed steps come last because they need the tables, and they write through the db handle
	 * passed in rather than getWritableDatabase, because the helper is still opening the database
	 * here and that handle must stay open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		 // Farms form a tree through parent, where 0 or below marks a top-level farm, and
		 // listOrder orders siblings. icon and image hold encoded bitmaps, and farmPartidaList
		 // holds the farm's partidas as JSON text. Readers take columns 0 to 11 in exactly this
		 // order.
		 db.execSQL("CREATE TABLE farm ("+
        "ID INTEGER PRIMARY KEY, "+
        "name TEXT, "+ 
        "type int, "+
        "code int, "+
        "description text, "+
        "info TEXT,"+
        "icon blob, "+
        "image blob, "+
        "parent int, "+
        "listOrder int, "+
        "farmPartidaList TEXT, "+
        "createdDate real)");
	 
		 db.execSQL("CREATE TABLE settings ( "+
		   "settingsId INTEGER PRIMARY KEY, "+
		   "CurrencySymbol TEXT, "+
		   "Reserved1 TEXT, "+
		   "Reserved2 TEXT, "+
		   "Reserved3 TEXT)");
		 
		 // Read back by position, 0 ID through 9 farmPartida. year, month and day are stamped from
		 // the clock by insertNote, not taken from date.
		 db.execSQL("CREATE TABLE notes ("+
				 "ID INTEGER PRIMARY KEY, "+
				 "name TEXT, "+
				 "bodyText TEXT, "+
				 "date real, "+
				 "farmID int, "+
				 "code int, "+
				 "year int, "+
				 "month int, "+
				 "day int, "+
				 "farmPartida real)");
		 
		 // Each record names a file by url, relative to a folder that the caller hands to
		 // getAllImageInfo; farmID and farmPartida tie it to a farm or to one of its partidas.
		 db.execSQL("CREATE TABLE imageInfo ( "+
				 "ID INTEGER PRIMARY KEY, "+
				 "title TEXT, "+
				 "info TEXT, "+
				 "url TEXT, "+
				 "farmID int, "+
				 "pictureCategoryID int, "+
				 "farmPartida real )");
		 
		 // User-defined periods. startDate and endDate become date_start and date_end, which bound
		 // the date conditions in the invoice and transaction queries.
		 db.execSQL("CREATE TABLE periods ( "+
				 "periodId INTEGER PRIMARY KEY, "+
				 "periodName TEXT, "+
				 "field int, "+
				 "startDate Long, "+
				 "endDate long, "+
				 "startPeriod int)");
		 
		 // Readers rely on customerName at 2, customerCode at 19, customerIconIdx at 20,
		 // customerCategory at 21, customerDate at 22 and the two role flags at 23 and 24. The
		 // Reserved columns are always written as empty text or 0.
		 db.execSQL("CREATE TABLE customers ( "+
				 "customerId INTEGER PRIMARY KEY,"+
				 "company int, "+
				 "customerName TEXT," +
				 "customerProffesion TEXT,"+
				 "customerAddress TEXT,"+
				 "customerCity TEXT,"+
				 "customerState TEXT,"+
				 "customerPinCode TEXT,"+
				 "customerCountry TXT,"+
				 "customerPhone1 TEXT,"+
				 "customerPhone2 TEXT,"+
				 "customerPhone3 TEXT,"+
				 "customerPhone4 TEXT,"+
				 "customerFax TEXT,"+
				 "customerEmail TEXT,"+
				 "customerSite TEXT,"+
				 "customerVatRegNumber TEXT,"+
				 "customerCompetentTaxOffice TEXT,"+
				 "customerInfo TEXT,"+
				 "customerCode TEXT, "+
				 "customerIconIdx int,"+
				 "customerCategory int,"+
				 "customerDate long,"+
				 "CustomerIsCustomer int,"+
				 "CustomerIsSupplier int,"+
				 "Reserved1 TEXT, "+
				 "Reserved2 TEXT, "+
				 "Reserved3 TEXT, "+
				 "Reserved4 TEXT, "+
				 "Reserved5 TEXT, "+
				 "Reserved6 TEXT,"+
				 "ReservedLong1 Long, "+
				 "ReservedLong2 Long, "+
				 "ReservedLong3 Long, "+
				 "ReservedLong4 Long, "+
				 "ReservedLong5 Long,"+
				 "ReservedLong6 Long)");
		 		 
		 // Groups that customers.customerCategory points at, seeded from the customers_categories
		 // string array.
		 db.execSQL("CREATE TABLE customerscategories ( "+
		  "ID INTEGER PRIMARY KEY, "+
		  "name TEXT, "+
		  "info TEXT)");
		 
		 db.execSQL("CREATE TABLE payment ( "+
				   "paymentId INTEGER PRIMARY KEY, "+
				   "paymentName TEXT, "+
				   "paymentDescription TEXT,"+
				   "paymentState int)");
		 
		 // Schedules that tasks reference through task.schedule. calculateQuantity and
		 // calculateCost hold flags as integers, read back with getInt.
		 db.execSQL("CREATE TABLE schedule ( "+
				 "ID INTEGER PRIMARY KEY, "+
				 "name TEXT, "+
				 "description TEXT, "+
				 "type int,"+
				 "calculateQuantity int, "+
				 "calculateCost int)");
		 
		 // Read back by position. Column 9, customer, is always written as -1 and is not passed to
		 // the Class_WorkItem constructor by the readers.
		 db.execSQL("CREATE TABLE task ( "+
				 "ID INTEGER PRIMARY KEY, "+
				 "name TEXT, "+
				 "description TEXT,"+
				 "farm int, "+
				 "farmPartida real, "+ 
				 "category int, "+
				 "date real, "+
				 "schedule int, "+
				 "info TEXT, "+
				 "customer int, "+
				 "quantity real,"+
				 "year int, "+
				 "month int, "+
				 "day int, "+
				 "cost real, "+
				 "duration TEXT, "+
				 "quantityInfo TEXT, "+
				 "imageFilenameList TEXT)");
		 
		 // Kind categories. The row whose categoryCode is 1000 is what getExtraChargesCategoryID
		 // finds, and the kind and category lists treat it apart.
		 db.execSQL("CREATE TABLE categories ("+
        "ID INTEGER PRIMARY KEY, "+
        "categoryName TEXT, "+
        "categoryCode int, "+
        "categoryTaxes real, "+
        "categoryTaxesState int,"+ 
        "parent int, "+
        "iconID int)");
		 
		 // Kinds belong to a category through categoryID, and a systemCode of 1 makes
		 // isKindDeletable return false for that kind.
		 db.execSQL("CREATE TABLE kinds ( "+
		   "ID INTEGER PRIMARY KEY, "+
		   " name TEXT,"+
		   " categoryID int, "+
		   "info TEXT, "+
		   "stock real, "+ 
		   "date real, "+
		   "systemCode int,"+
		   "code TEXT,"+
		   "image blob)");
		 
		 // Read by position 0 to 28. The four list columns at 25 to 28 hold JSON arrays built by
		 // the Class_Invoice helpers.
		 db.execSQL("CREATE TABLE invoice( ID INTEGER PRIMARY KEY, "+
		   "type int,"+
		   "invoiceNumber TEXT, "+
		   "date real, "+ 
		   "customerID real, "+
		   "companyID real, "+
		   "totalNoTaxes real,"+
		   "totalWithTaxes real,"+
		   "taxes real,"+ 
		   "discount real,"+ 
		   "discountRate real,"+ 
		   "transportCost real,"+ 
		   "extraCharges real,"+ 
		   "pending int,"+ 
		   "paymentID int,"+ 
		   "RE_code int,"+
		   "year int, "+ 
		   "month int, "+ 
		   "day int,"+ 
		   "comments TEXT,"+ 
		   "purchaseComment TEXT,"+
		   "date2 real, "+
		   "year2 int, "+ 
		   "month2 int, "+ 
		   "day2 int,"+
		   "transactionList TEXT, "+
		   "extraTransactionList TEXT,"+
		   "imageFilenameList TEXT,"+
		   "farmList TEXT)");
		 
		 // Invoice types, read back by position 0 to 4 in getAllInvoiceTypes.
		 db.execSQL("CREATE TABLE invoiceType( ID INTEGER PRIMARY KEY, "+
				   "name TEXT, "+
				   "type int, "+
				   "RE_code int, "+
				   "isSystemInvoice int)");
				 
		 // One transaction line for a kind. kindName is a copy of the kind's name that updateKind
		 // keeps in step, and fieldsPercentage, the last column at 18, is JSON that splits the
		 // line across farms and partidas.
		 db.execSQL("CREATE TABLE kindTransaction ( "+
		  "ID INTEGER PRIMARY KEY, "+ 
		  "kindID int, "+
		  "kindName TEXT,"+
		  "categoryID int,"+ 
		  "supplierID int, "+ 
		  "invoiceID int, "+
		  "date real, "+
		  "year int, "+  
		  "month int, "+ 
		  "day int,"+
		  "comments TEXT, "+ 
		  "code int,"+
		  "quantity real, "+
		  "unit_price real, "+
		  "taxes_percent real, "+
		  "taxes real , "+
		  "finalPrice real,"+
		  "RE_code int,"+
		  "fieldsPercentage TEXT)");
		 
		// Counter table for getNextPartidaCode; each call appends one row.
		db.execSQL("CREATE TABLE partidaCode( ID INTEGER PRIMARY KEY, code real)");
		 insertDefaultFarm(db);
		 // insertDefaultCategories returns the row ID of the categoryCode 1000 category, which it
		 // inserts last, and insertDefaultKinds files its three kinds under that ID, so these two
		 // calls must stay in this order after the farm seed.
		 int parentID=insertDefaultCategories(db);
		 insertDefaultKinds(db,parentID);
		 insertFirstCustomersGroups(db);
		 insertDefaultPrograms(db);
		 
	}
	/**
	 * Only the step up from version 1 exists: files created before version 2 have no
	 * farm.createdDate, which every farm reader loads at index 11.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int curVersion) {

		// ALTER TABLE ADD COLUMN appends at the end, so createdDate lands at index 11 just as in
		// onCreate, and DEFAULT 0 fills the existing farms.
		if(oldVersion < 2){
			// Any failure, for example the column already existing, is swallowed so the upgrade
			// still completes.
			try {
				db.execSQL("ALTER TABLE farm ADD COLUMN createdDate real DEFAULT 0");
		} catch (Exception e) {	}
			
		}
		
	}
	
	/**
	 * Returns true only when the file behind getDatabaseName() opens, has a farm table and that
	 * table holds at least one row. A missing table, an empty table or any error while opening
	 * gives false. The file is opened directly, read-only, apart from the helper's cached handle.
	 */
	boolean isJalladexDatabase(){
		boolean isValidDatabase=false;
		
		try {
			String selectQuery = "SELECT  * FROM farm";
		     // A direct read-only open, unlike getReadableDatabase, never runs onCreate, so a file
		     // without this schema is not created or seeded by the check.
		     SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabaseName(), null, SQLiteDatabase.OPEN_READONLY); 
		     Cursor cursor = db.rawQuery(selectQuery, null);	
		     
		     if (cursor.moveToFirst()) {
					isValidDatabase=true;
			 }		     
		     cursor.close();
		     db.close();
		} catch (Exception e) {
			isValidDatabase=false;
		} 
		
		return isValidDatabase;
	}
	
	/**
	 * Hands out a partida number by appending to partidaCode. The candidate is the code of the
	 * last row of the result plus one, or 1 on an empty table; it is stored as a new row, and the
	 * row ID that insert returns then becomes the return value. SQLiteDatabase.insert returns -1
	 * when the row cannot be written.
	 */
	public long getNextPartidaCode(){
		long nextCode=1;
		
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM partidaCode";		     
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToLast()){
			// Column 1 is code; with no rows nextCode stays 1.
			nextCode=cursor.getLong(1)+1;
		}
		
		cursor.close();
					
		ContentValues values = new ContentValues();
		values.put("code", nextCode);
		
		// From here on nextCode holds insert's row ID, not the computed code, unless insert
		// throws.
		try {nextCode = db.insert("partidaCode", null, values);
		}catch(Exception e){}
		
		db.close();
		
		return nextCode; 
		
	}
	
	/**
	 * Writes a new imageInfo row and returns its row ID cut to int. A null imgInfo still opens and
	 * closes the database and returns 0; a failed insert returns -1, or 0 if it throws.
	 */
	public int insertImageInfo(Class_ImageInfo imgInfo) {
		long result=0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		if(imgInfo!=null){
		  	 values.put("title", imgInfo.title);	    	  
		  	values.put("info", imgInfo.info);
		  	values.put("url", imgInfo.url);
		  	values.put("farmID", imgInfo.farmID);
		  	values.put("farmPartida", imgInfo.farmPartida);		
		  	values.put("pictureCategoryID", imgInfo.pictureCategoryID);
		 		  
		  	try { result=db.insert("imageInfo", null, values);
		  	}catch(Exception e){}
	 	  	 	   
	     }	
												
		  db.close();
		  return (int)result;
	  }	
	 	
	/**
	 * Overwrites every column of the imageInfo row whose ID equals imgInfo.ID and returns the
	 * number of rows changed, which is 0 for a null argument or an unknown ID.
	 */
	public long updateImageInfo(Class_ImageInfo imgInfo) {
			long result=0;
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			
			if(imgInfo!=null){
			  	 values.put("title", imgInfo.title);	    	  
			  	values.put("info", imgInfo.info);
			  	values.put("url", imgInfo.url);
			  	values.put("farmID", imgInfo.farmID);
			  	values.put("farmPartida", imgInfo.farmPartida);		
			  	values.put("pictureCategoryID", imgInfo.pictureCategoryID);
			 		  
			  	try { result=db.update("imageInfo", values, "ID = ?",new String[] { String.valueOf(imgInfo.ID) });
			  	}catch(Exception e){}
		 	  	 	   
		     }	
													
			  db.close();
			  return result;
		  }
		 
	
		 /**
		  * Removes one imageInfo row by ID; the picture file named in url is not touched.
		  */
		 public void deleteImageInfo(int idx) {
		  		 		 
			  SQLiteDatabase db = this.getWritableDatabase();  
			  String deleteQuery = "DELETE FROM imageInfo where ID='"+ idx +"'";
			  
			  try {db.execSQL(deleteQuery);
			  } catch(Exception e){}
			  db.close();
		 }
		 
		 /**
		  * Lists image records for a farm and, optionally, one year. With farm.ID of 1 or more a
		  * row must match the selected partida or belong to the farm or one of its direct
		  * children; otherwise every row passes. Rows whose file is missing are dropped, and the
		  * file's last-modified time becomes the item date that the year test checks. farm must be
		  * non-null, and filterYear of -1 disables the year test.
		  */
		 public ArrayList<Class_ImageInfo> getAllImageInfo(Class_Farm farm,int filterYear,String pictureFolder) {
			 long idx_filter_partida=0;
			 
			 int filter_year=filterYear;
			 
			ArrayList<Class_ImageInfo> imageList = new ArrayList<Class_ImageInfo>();
		    ArrayList<Integer> farmList_filter = new ArrayList<Integer>();
		            	
	        // The child IDs are fetched before this method opens its own handle, because
	        // getAllFarmChildrenIDs closes the helper's shared database when it returns.
	        if(farm.ID>=1){
	        	 if(farm.selectedPartida!=null){
	        			idx_filter_partida=farm.selectedPartida.ID;
	        	 }
	        	farmList_filter=getAllFarmChildrenIDs(farm.ID);
	        }
			// The farm's own ID goes first in the match list; when farm.ID is below 1 the list is
			// built but not consulted, since every row passes.
			farmList_filter.add(0,farm.ID);
			
	        String selectQuery = "SELECT  * FROM imageInfo";
	        SQLiteDatabase db = getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        
	        // The reads run inside a transaction that is always marked successful; nothing is
	        // written here.
	        db.beginTransaction();
	        	        
	        if (cursor.moveToFirst()) {           	           	
            do {      
                try{
                	
	                	//filter with farm
		                 boolean farmOK=false;
		                 int farmID=cursor.getInt(4);   	                 
		                 if(farm.ID>=1){
			                 	// A selected partida takes precedence: only rows whose
			                 	// farmPartida, column 6, equals its ID pass, whatever their
			                 	// farmID.
			                 	if(idx_filter_partida>0){
				                	  if(idx_filter_partida==cursor.getLong(6))farmOK=true;
				                }else{		                	
				                	// Linear match of the row's farmID, column 4, against the farm
				                	// and its direct children; the list holds one level, so farms
				                	// further down do not match.
				                	for (int i=0;i<farmList_filter.size();i++){
						                	if(farmID==farmList_filter.get(i)){
						                		farmOK=true;
						                		break;
						                	}	                	
					                	}
		                 			}
		                }else{farmOK=true;}
		                 	                          		                 
		                if(farmOK) {		                	                		
		                	
						    Class_ImageInfo imageInfoItem = new Class_ImageInfo();
						    imageInfoItem.ID =  cursor.getInt(0);
						    imageInfoItem.title =  cursor.getString(1);
	                  		imageInfoItem.info = cursor.getString(2);
	                  		imageInfoItem.url = cursor.getString(3);
	                  		imageInfoItem.farmID = cursor.getInt(4);
	                  		imageInfoItem.farmPartida = cursor.getLong(6);
	                  		// Column 5 is pictureCategoryID and column 6 farmPartida, following
	                  		// the table order rather than the order of these assignments.
	                  		imageInfoItem.pictureCategoryID = cursor.getInt(5);
	                  		
	                  		// url is appended to pictureFolder with no separator in between, so
	                  		// the two strings must join into a full path as given.
	                  		File f = new File(pictureFolder+imageInfoItem.url);
	                  		if(f.exists()){
	                  		
		                  		// The date shown comes from the file, not from the database, so a
		                  		// file touched on disk moves to a new year in the filter.
		                  		imageInfoItem.date=f.lastModified();
		                  		
		                  		if(filter_year==-1){
		                  			 imageList.add(imageInfoItem);
		                  		}else{  
				                  		 // Example: a file last modified in year Y passes a
				                  		 // filterYear of Y and is dropped for any other year; the
				                  		 // year is taken in the default time zone of
				                  		 // Calendar.getInstance().
				                  		 Calendar cal = Calendar.getInstance();
				 			       		 cal.setTimeInMillis(imageInfoItem.date);				 			        
				 			     		 int year = cal.get(Calendar.YEAR);
				 			     		 
				 			     		 if(year==filter_year)imageList.add(imageInfoItem);		 			     		
		                  		}
	                  		}
	                  		
		                 } 	                		
		              }catch(Exception e){               	
		            	}
                    } while (cursor.moveToNext());
                } 	        
            cursor.close();    
            db.setTransactionSuccessful();
			db.endTransaction();
            db.close();
            return imageList;
	           
		     }
		
	 
		
		 /**
		  * Stores a farm, with icon and image turned into byte arrays and the partida list into
		  * JSON, and returns the new row ID cut to int. A null farm writes nothing and returns 0.
		  */
		 public  int insertFarm(Class_Farm farm) {
			   long farm_id=0; 
			   SQLiteDatabase db = this.getWritableDatabase();
			   ContentValues values = new ContentValues();
			    	 
			    	if(farm!=null){
			    	  values.put("name", farm.name);
			    	  values.put("type", farm.type);
			    	  values.put("code", farm.code);
			    	  values.put("description", farm.description);
			    	  values.put("info", farm.info);
			    	  values.put("icon", PublicVoids.getBitmapAsByteArray(farm.icon));
			    	  values.put("image", PublicVoids.getBitmapAsByteArray(farm.image));
			    	  values.put("parent", farm.parent);
			    	  values.put("listOrder", farm.listOrder);
			    	  // The partida list lives in one text column and is parsed back by
			    	  // Class_farm_partida.jsonStringToFarmPartides in each farm reader.
			    	  values.put("farmPartidaList", Class_farm_partida.farmPartidesListToJsonString(farm.farmPartidaList));
			    	  values.put("createdDate", farm.createdDate);
			    	  Log.e("error","===========insertFarm =farm.createdDate" + farm.createdDate);
			    	  try {farm_id=db.insert("farm", null, values);
			    	  }catch(Exception e){}
			     		     			    	 
			    }
																   
			 db.close();
			 return (int)farm_id;
			  
	}
		 
		 /**
		  * Rewrites every column of the farm whose ID equals farm.ID, both bitmaps included, and
		  * returns the rows updated: 0 for a null farm or an unknown ID.
		  */
		 public long updateFarm(Class_Farm farm) {
			 	long farm_id=0;
			 	SQLiteDatabase db = this.getWritableDatabase();
			 	ContentValues values = new ContentValues();
			 	if(farm!=null){    	  
			 			values.put("name", farm.name);
			 			values.put("type", farm.type);
			 			values.put("code", farm.code);
			 			values.put("description", farm.description);
			 			values.put("info", farm.info);
			 			values.put("icon", PublicVoids.getBitmapAsByteArray(farm.icon));
			 			values.put("image", PublicVoids.getBitmapAsByteArray(farm.image));
			 			values.put("parent", farm.parent);
			 			values.put("listOrder", farm.listOrder);
			 			values.put("farmPartidaList", Class_farm_partida.farmPartidesListToJsonString(farm.farmPartidaList));
			 			values.put("createdDate", farm.createdDate);
			 			Log.e("error","===========updateFarm =farm.createdDate" + farm.createdDate);
			 			try {farm_id=db.update("farm", values, "ID = ?",new String[] { String.valueOf(farm.ID) });
			 			} catch(Exception e){}
						 		     			    	 	 
			    }
			 db.close();
			 return farm_id;			  	
		 }
		
		 
		 /**
		  * Changes listOrder alone, so the bitmaps and other columns are not rewritten; returns
		  * the rows updated, 0 for an unknown ID.
		  */
		 public long updateFarmOrder(int farm_idx, int order) {
			 	long farm_id=0;
			 	SQLiteDatabase db = this.getWritableDatabase();
			 	ContentValues values = new ContentValues();			 	   
			 	values.put("listOrder", order);			 	 
			 	try {farm_id=db.update("farm", values, "ID = ?",new String[] { String.valueOf(farm_idx) });
			 	}catch(Exception e){}
				 		     			    	 			 	 			    
				 db.close();
				 return farm_id;			  	
		 }
		 
		 /**
		  * Deletes the farm row, then clears it from the other tables: each transaction share that
		  * names it moves to the entry with ID 1, and the farm's notes and tasks are deleted.
		  */
		 public void deleteFarm(int idx) {
		  		 		 
			  SQLiteDatabase db = this.getWritableDatabase();  
			  String deleteQuery = "DELETE FROM farm where ID='"+ idx +"'";
			  
			  try {db.execSQL(deleteQuery);
			  } catch(Exception e){}
			  db.close();			  
			  // These three calls come after db.close() because each opens and closes the shared
			  // handle itself.
			  removeFarmfromKindTransactions(idx);  
			  deleteFarmNotes(idx);  
			  deleteFarmWork(idx);  
		 }
		  
		 /**
		  * Seeds the first farm from onCreate through the handle passed in, which is left open
		  * because the helper owns it during creation. The name is read through
		  * Activity_Main.AppResources, so that static must be set before the database is first
		  * created. createdDate is 0 and the partida list is an empty JSON list.
		  */
		 public void insertDefaultFarm(SQLiteDatabase db) {		 
		 	   ContentValues values = new ContentValues();
		 	   values.put("name", Activity_Main.AppResources.getString(R.string.general_activities));
		 	   values.put("type",Activity_Farms.FARM_TYPE_DEFAULT);
		 	  values.put("code", 0);
		 	   values.put("description", "");
		 	   values.put("info", "");
		 	   values.put("listOrder", 0);
		 	   
		 	   ArrayList<Class_farm_partida> list = new ArrayList<Class_farm_partida>();
		 	   values.put("farmPartidaList", Class_farm_partida.farmPartidesListToJsonString(list));
		 	  values.put("createdDate", 0);
		 	   
		       Bitmap bMapThumb=null;
		       // If decoding fails the icon stays null and is still passed to
		       // getBitmapAsByteArray; the farm row is inserted either way.
		       try {bMapThumb=BitmapFactory.decodeResource(context.getResources(), R.drawable.farm_general_icon2);
		       }catch(Exception e){}
		       values.put("icon", PublicVoids.getBitmapAsByteArray(bMapThumb));
		       values.put("image", PublicVoids.getBitmapAsByteArray(null));
		       values.put("parent", 0);
		       
		       try {db.insert("farm", null, values);
		       }catch(Exception e){}	   
		  }

		 
		 
		 
		 /**
		  * Flattens the farm tree into display order: top-level farms by listOrder, each followed
		  * by its descendants. With filterInDate other than 0 a farm below the top level is kept
		  * only if its createdDate equals filterInDate, while top-level farms are always kept.
		  * Icons are decoded, but the image column 7 is not read.
		  */
		 public ArrayList<Class_Farm> getAllFarmsSorted(int filterInDate) {
		        ArrayList<Class_Farm> farmList = new ArrayList<Class_Farm>();
		        	        			       	        			                
		        SQLiteDatabase db = getWritableDatabase();
		        db.beginTransaction();
		        // parent of 0 or below marks a top-level farm.
		        String selectQuery = "SELECT  * FROM farm where parent<=0"+" ORDER BY listOrder ASC";
		        Cursor cursor = db.rawQuery(selectQuery, null);		        
		        if (cursor.moveToFirst()) {           	           	
		            do {      
		                try{
		                		                
				                	Class_Farm farmItem = new Class_Farm();		    	                                                                                                                                                
		                  		 	farmItem.ID = cursor.getInt(0);	                  		 	
		                  		 	farmItem.name = cursor.getString(1);
		                  		    farmItem.type = cursor.getInt(2);
		                  		    farmItem.code = cursor.getInt(3);
		                  		 	farmItem.description = cursor.getString(4);
		                  		 	farmItem.info = cursor.getString(5);		                  		 	
		                	     	farmItem.icon = PublicVoids.getImageFromBlob(cursor.getBlob(6));		                	     		                	     	
		                  		 	farmItem.parent = cursor.getInt(8);
		                  		 	farmItem.listOrder = cursor.getInt(9);
		                  		 	farmItem.farmPartidaList= Class_farm_partida.jsonStringToFarmPartides((cursor.getString(10)));
		                  		 	farmItem.createdDate=cursor.getLong(11);
		                  		 	farmList.add(farmItem);		                  		 
			                		 
		                	} catch(Exception e){ }		                    
		                } while (cursor.moveToNext());
		            }
		        
		        cursor.close();
		        
		        
		        
		        // farmList grows while this loop runs: children are inserted right after their
		        // parent and then visited in turn, giving a depth-first order. Example: top-level
		        // A and B, A with children A1 and A2, A1 with child X. [A,B] becomes [A,A1,A2,B]
		        // at i=0 and [A,A1,X,A2,B] at i=1; X, A2 and B add nothing.
		        for (int i=0; i<farmList.size();i++){
		        	
		        	// Children come in listOrder, so siblings keep their saved order under each
		        	// parent.
		        	String selectQuery2 = "SELECT  * FROM farm where parent='"+ farmList.get(i).ID+"'" +" ORDER BY listOrder ASC";
			        Cursor cursor2 = db.rawQuery(selectQuery2, null);
                       
			       // addNumber counts the children placed so far, so each next child goes after
			       // the previous one instead of in front of it.
			       int addNumber=1; 
			        
			        if (cursor2.moveToFirst()) {           	           	
			            do {      
			                try{
			                		                
					                	Class_Farm farmItem = new Class_Farm();		    	                                                                                                                                                
			                  		 	farmItem.ID = cursor2.getInt(0);	                  		 	
			                  		 	farmItem.name = cursor2.getString(1);
			                  		    farmItem.type = cursor2.getInt(2);
			                  		    farmItem.code = cursor2.getInt(3);
			                  		 	farmItem.description = cursor2.getString(4);
			                  		 	farmItem.info = cursor2.getString(5);			                  		 		                	     			                	  	                	     	
			                  		 	farmItem.icon = PublicVoids.getImageFromBlob(cursor2.getBlob(6));
			                  		 	farmItem.parent = cursor2.getInt(8);
			                  		 	farmItem.listOrder = cursor2.getInt(9);
			                  		 	farmItem.farmPartidaList= Class_farm_partida.jsonStringToFarmPartides((cursor2.getString(10)));
			                  		 	farmItem.createdDate=cursor2.getLong(11);
			                  		 	// The date test applies only here; a child that fails it
			                  		 	// is not added, so its own children are never looked up
			                  		 	// either.
			                  		 	if(filterInDate!=0){
				                  		 	if(farmItem.createdDate==filterInDate){			                  		 		
				                  		 		farmList.add(i+addNumber,farmItem);	
				                		 		addNumber++;
				                  		 	}
			                  		 	}else{
			                  		 		farmList.add(i+addNumber,farmItem);	
			                		 		addNumber++;
			                  		 	}
				                		 
			                	} catch(Exception e){ }		                    
			                } while (cursor2.moveToNext());
			            }
			        
			        cursor2.close();	    	
		        	
		        }

		        db.setTransactionSuccessful();
				db.endTransaction();
		        db.close();	        

		        return farmList;
		    }
		 
		 
		 /**
		  * Returns the farms whose parent equals parentID, in listOrder, each built as in
		  * getAllFarmsSorted; passing 0 returns farms with parent exactly 0, not those with a
		  * negative parent.
		  */
		 public ArrayList<Class_Farm> getAllParentFarms(int parentID) {
		        ArrayList<Class_Farm> farmList = new ArrayList<Class_Farm>();
		        	        			       	        			                
		        SQLiteDatabase db = getWritableDatabase();
		        db.beginTransaction();
		        String selectQuery = "SELECT  * FROM farm where parent='"+ parentID+"'" +" ORDER BY listOrder ASC";
		        Cursor cursor = db.rawQuery(selectQuery, null);		        
		        if (cursor.moveToFirst()) {           	           	
		            do {      
		                try{
		                		                
				                	Class_Farm farmItem = new Class_Farm();		    	                                                                                                                                                
		                  		 	farmItem.ID = cursor.getInt(0);	                  		 	
		                  		 	farmItem.name = cursor.getString(1);
		                  		    farmItem.type = cursor.getInt(2);
		                  		    farmItem.code = cursor.getInt(3);
		                  		 	farmItem.description = cursor.getString(4);
		                  		 	farmItem.info = cursor.getString(5);		                  		 	
		                  		 	farmItem.icon = PublicVoids.getImageFromBlob(cursor.getBlob(6));
		                  		 	farmItem.parent = cursor.getInt(8);
		                  		 	farmItem.listOrder = cursor.getInt(9);
		                  		 	farmItem.farmPartidaList= Class_farm_partida.jsonStringToFarmPartides((cursor.getString(10)));
		                  		 	farmItem.createdDate=cursor.getLong(11);
		                  		 	farmList.add(farmItem);		                  		 
			                		 
		                	} catch(Exception e){ }		                    
		                } while (cursor.moveToNext());
		            }
		        
		        cursor.close();
		        db.setTransactionSuccessful();
				db.endTransaction();
		        db.close();	        

		        return farmList;
		    }
		 
		 /**
		  * Returns the IDs of farms whose parent equals parentID, one level only, in result order,
		  * or an empty list. Because it closes the shared handle, callers run it before opening
		  * their own.
		  */
		 public ArrayList<Integer> getAllFarmChildrenIDs(int parentID) {
			 	ArrayList<Integer> childrenList = new ArrayList<Integer>();
		        
	            String selectQuery2 = "SELECT  * FROM farm where parent='"+ parentID+"'";
		        
		        SQLiteDatabase db = this.getWritableDatabase();
		        Cursor cursor2 = db.rawQuery(selectQuery2, null);
		        
		        db.beginTransaction();
                
		        if (cursor2.moveToFirst()) {           	           	
		            do {      
		                try{
		                		                
				                	childrenList.add(cursor2.getInt(0));
		                  		                	                                  		  	                  		 	                  		 		                  		                	
		                	} catch(Exception e){ }		                    
		                } while (cursor2.moveToNext());
		            }
		        
		        cursor2.close();
		        db.setTransactionSuccessful();
				db.endTransaction();
		        db.close();	        

		        return childrenList;
		 
		 }
		 
		 /**
		  * Counts the direct children of parentID from the cursor size without reading the rows.
		  */
		 public int getFarmCildrenCount(int parentID) {
			 	
			 int count=0;
	            String selectQuery2 = "SELECT  * FROM farm where parent='"+ parentID+"'";		        
		        SQLiteDatabase db = this.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery2, null);
		        
		        count=cursor.getCount();
		        
		        cursor.close();	        	       
		        db.close();
		        return count;
		 
		 }
		  
		 /**
		  * Returns the farm whose ID is idx, or null when there is none. If a column fails to
		  * read, the partly filled object is still returned.
		  */
		 public Class_Farm getOneFarm(int idx) {		 	
		 	 String selectQuery2 = "SELECT  * FROM farm where ID='"+ idx+"'";		        
		     SQLiteDatabase db = this.getWritableDatabase();
		     Cursor cursor2 = db.rawQuery(selectQuery2, null);		        		     
		     db.beginTransaction();
		                 
		     Class_Farm farmItem = null;
		     
		     if (cursor2.moveToFirst()) {      
			            try{		                		                
			            		farmItem = new Class_Farm();		    	                                                                                                                                                
	                  		 	farmItem.ID = cursor2.getInt(0);	                  		 	
	                  		 	farmItem.name = cursor2.getString(1);
	                  		    farmItem.type = cursor2.getInt(2);
	                  		    farmItem.code = cursor2.getInt(3);
	                  		 	farmItem.description = cursor2.getString(4);
	                  		 	farmItem.info = cursor2.getString(5);                  		 	
	                  		 	farmItem.icon = PublicVoids.getImageFromBlob(cursor2.getBlob(6));
	                  		 	farmItem.parent = cursor2.getInt(8);
	                  		 	farmItem.listOrder = cursor2.getInt(9); 
	                  		 	farmItem.farmPartidaList= Class_farm_partida.jsonStringToFarmPartides((cursor2.getString(10)));
	                  		 	farmItem.createdDate=cursor2.getLong(11);	                  		 	
	                	 }catch(Exception e){ }                                     
	     }
		        
		     cursor2.close();
		     db.setTransactionSuccessful();
			 db.endTransaction();
		     db.close();	        

		     return farmItem;
		 
		}
		 
		 /**
		  * Returns the first row of a SELECT with no ORDER BY on farm, or null when the table is
		  * empty.
		  */
		 public Class_Farm getFirstFarm() {		 	
		 	 String selectQuery2 = "SELECT  * FROM farm";		        
		     SQLiteDatabase db = this.getWritableDatabase();
		     Cursor cursor2 = db.rawQuery(selectQuery2, null);		        		     		                 
		     Class_Farm farmItem = null;
		     
		     if (cursor2.moveToFirst()) {      
		            try{		                		                
			            		farmItem = new Class_Farm();		    	                                                                                                                                                
	                  		 	farmItem.ID = cursor2.getInt(0);	                  		 	
	                  		 	farmItem.name = cursor2.getString(1);
	                  		    farmItem.type = cursor2.getInt(2);
	                  		    farmItem.code = cursor2.getInt(3);
	                  		 	farmItem.description = cursor2.getString(4);
	                  		 	farmItem.info = cursor2.getString(5);                  		 	
	                  		 	// Unlike the other farm readers, the icon goes through
	                  		 	// getImageSampleFromBlob with 64 rather than getImageFromBlob.
	                  		 	farmItem.icon = PublicVoids.getImageSampleFromBlob(cursor2.getBlob(6),64);
	                  		 	farmItem.parent = cursor2.getInt(8);
	                  		 	farmItem.listOrder = cursor2.getInt(9); 
	                  		 	farmItem.farmPartidaList= Class_farm_partida.jsonStringToFarmPartides((cursor2.getString(10)));
	                  		 	farmItem.createdDate=cursor2.getLong(11);	                  		 	
	                	 }catch(Exception e){ }                                     
	     }
		        
		     cursor2.close();		       
		     db.close();	        

		     return farmItem;		 
		}
		 
		 
		  
	  	
		  /**
		   * Stores one kind transaction with its farm split as JSON and returns its row ID cut to
		   * int; null input writes nothing and returns 0.
		   */
		  public int insertKindTransaction(Class_KindTransaction kindTransactionitem) {
		   long transaction_id=0; 
		   
		   SQLiteDatabase db = this.getWritableDatabase();
		   ContentValues values = new ContentValues();
		  	 
		  	if(kindTransactionitem!=null){
		  	  values.put("kindID", kindTransactionitem.kindID);
		  	  values.put("kindName", kindTransactionitem.kindName);
		  	  values.put("categoryID", kindTransactionitem.categoryID);
		  	  values.put("supplierID", kindTransactionitem.supplierID);
		  	  values.put("invoiceID", kindTransactionitem.invoiceID);
		  	  values.put("date", kindTransactionitem.date);
		  	  values.put("year", kindTransactionitem.year);
		  	  values.put("month", kindTransactionitem.month);
		  	  values.put("day", kindTransactionitem.day);
		  	  values.put("comments", kindTransactionitem.comments);
		  	  values.put("code", kindTransactionitem.code);
		  	  values.put("quantity", kindTransactionitem.quantity);
		  	  values.put("unit_price", kindTransactionitem.unit_price);
		  	  values.put("taxes_percent", kindTransactionitem.taxes_percent);
		  	  values.put("taxes", kindTransactionitem.taxes);
		  	  values.put("finalPrice", kindTransactionitem.finalPrice);
		  	  values.put("RE_code", kindTransactionitem.RE_code);
		  	  // fieldsPercentages goes to the last column, 18, which getAllKindTransactions,
		  	  // getOneKindTransaction and removeFarmfromKindTransactions parse back into
		  	  // Class_Farm_Percentage entries.
		  	  values.put("fieldsPercentage",Class_Farm_Percentage.fieldPercentageListToJsonString(kindTransactionitem.fieldsPercentages).toString());
		 	  
		  	try {transaction_id=db.insert("kindTransaction", null, values);
		  	}catch(Exception e){}
		     
		  	 	   
		 }
																		   
		 db.close();
		 return (int)transaction_id;
		  
	}
		  
		  
		  /**
		   * Replaces all columns of the row whose ID equals kindTransactionitem.ID and returns the
		   * rows changed: 0 for null input or an unknown ID.
		   */
		  public long updateKindTransaction(Class_KindTransaction kindTransactionitem) {
			  	long transaction_id=0;
			    SQLiteDatabase db = this.getWritableDatabase();
			    ContentValues values = new ContentValues();
			    if(kindTransactionitem!=null){
			    	  	  values.put("kindID", kindTransactionitem.kindID);
					  	  values.put("kindName", kindTransactionitem.kindName);
					  	  values.put("categoryID", kindTransactionitem.categoryID);
					  	  values.put("supplierID", kindTransactionitem.supplierID);
					  	  values.put("invoiceID", kindTransactionitem.invoiceID);
					  	  values.put("date", kindTransactionitem.date);
					  	  values.put("year", kindTransactionitem.year);
					  	  values.put("month", kindTransactionitem.month);
					  	  values.put("day", kindTransactionitem.day);
					  	  values.put("comments", kindTransactionitem.comments);
					  	  values.put("code", kindTransactionitem.code);
					  	  values.put("quantity", kindTransactionitem.quantity);
					  	  values.put("unit_price", kindTransactionitem.unit_price);
					  	  values.put("taxes_percent", kindTransactionitem.taxes_percent);
					  	  values.put("taxes", kindTransactionitem.taxes);
					  	  values.put("finalPrice", kindTransactionitem.finalPrice);
					  	  values.put("RE_code", kindTransactionitem.RE_code);
					  	  values.put("fieldsPercentage",Class_Farm_Percentage.fieldPercentageListToJsonString(kindTransactionitem.fieldsPercentages).toString());
				 	  
			    	   	try { transaction_id=db.update("kindTransaction", values, "ID = ?",new String[] { String.valueOf(kindTransactionitem.ID) });}catch(Exception e){}
			    	  	 	  	 				 	 	   
			    }
			  		 
				db.close();
				return transaction_id;
			  
		  }
		  
		  /**
		   * Points one transaction at an invoice and returns the rows changed. There is no try
		   * block here, so a database exception reaches the caller.
		   */
		  public int updateKindTransactionInvoiceID(long kindTransactionID,long invoiceID) {
			    int result=0;
			    SQLiteDatabase db = this.getWritableDatabase();
			    ContentValues values = new ContentValues();		 				  	  
				values.put("invoiceID", invoiceID);		
			    result =  db.update("kindTransaction", values, "ID = ?",new String[] { ""+kindTransactionID});
				db.close();
				return result;
			  
		}
		  
		
		  
  /**
   * An ID of 0 or below returns before the database is opened, so an unsaved transaction with ID 0
   * is simply ignored.
   */
  public void deleteKindTransaction(int kindTransactionID) {
  		 
  	  if(kindTransactionID<=0)return;
  	
  	  SQLiteDatabase db = this.getWritableDatabase();  
	  String deleteQuery = "DELETE FROM kindTransaction where ID='"+ kindTransactionID +"'";
	  
	  try {db.execSQL(deleteQuery);
	  } catch(Exception e){}
	  db.close();
 }
 
  
  /**
   * Deletes each listed ID with its own statement on one handle. A null or empty list returns
   * before the database is opened, and an ID that fails is skipped while the rest still run.
   */
  public void deleteListkindTransactions(ArrayList<Long> list) {
		 
	  if(list==null)return;
	
	  if(list.size()==0)return;
	   
	  SQLiteDatabase db = this.getWritableDatabase();
	  
	  for(int i=0;i<list.size();i++){  
	  
	  String deleteQuery = "DELETE FROM kindTransaction where ID='"+ list.get(i) +"'";
	  
	  try {db.execSQL(deleteQuery);
	  } catch(Exception e){}
	 }
	  db.close();
  }
  
  /**
   * True when any entry's ID equals farm_id; an empty list gives false.
   */
  private boolean isInList2(ArrayList<Class_Farm_Percentage> list,long farm_id) {		 
	         	
	      	for (int i=0;i<list.size();i++){
	      		if(farm_id==list.get(i).ID){
	      			
	      			return true;
	      		}	                	
	      	}			
	      	return false;
	 }
  
  /**
   * Same scan as isInList2 but on partidaID, used when a partida is selected.
   */
  private boolean isInList2_partida(ArrayList<Class_Farm_Percentage> list,long partida_id) {		 
        	
     	for (int i=0;i<list.size();i++){
     		if(partida_id==list.get(i).partidaID){
     			return true;
     		}	                	
     	}			
     	return false;
	 }
  
  
  /**
   * Builds a query with optional supplier and date-range conditions, newest first, then filters in
   * Java by name text and by farm or partida share, prices each kept row for the farm filter, and
   * puts a header before every change of month. filterString must be non-null, and an empty one
   * matches every name. farmFilter must be non-null, and when its ID is above 0 its children list
   * must be too.
   */
  public ArrayList<Class_KindTransaction> getAllKindTransactions(Class_CustomerItem customerFilterItem,Class_PeriodItem periodFilterItem,Class_Farm farmFilter,int kindID,int sortType,String filterString) {
      ArrayList<Class_KindTransaction> kindTransactionList = new ArrayList<Class_KindTransaction>();
      String selectQuery =  "SELECT  * FROM kindTransaction ";
    	   
      // A supplier filter replaces the base query with one that already holds a where clause;
      // later conditions look for it with indexOf and join with and.
      if (customerFilterItem!=null)selectQuery="SELECT  * FROM kindTransaction where supplierID='"+customerFilterItem.getIdx()+"'"+" ";
      if(periodFilterItem!=null){
  			           	  
    	  //Filters
          if (selectQuery.indexOf("where")>0){selectQuery=selectQuery+"and ";
          }else{selectQuery=selectQuery+"where ";
          }
            // Example: supplier 7 and a period give where supplierID='7' and date>='S' and
            // date<='E' ORDER BY date DESC, where S and E are the period's date_start and
            // date_end.
            selectQuery=selectQuery+"date>='"+periodFilterItem.date_start+"' and "+ "date<='"+periodFilterItem.date_end+"' ";     	           	  
        }
      
      selectQuery=selectQuery+"ORDER BY date DESC";
      
      Log.e("error","=============selectQuery ="+selectQuery);
      
      boolean hasSearchString=true;
      // An empty filter turns the name test off; contains("") would also be true for any non-null
      // name.
      if(filterString.length()<=0)hasSearchString=false;
      
      SQLiteDatabase db = getWritableDatabase();
       
      Cursor cursor = db.rawQuery(selectQuery, null);
	       
      db.beginTransaction();
       
      if (cursor.moveToFirst()) {
       	   // pre_month and pre_year hold the month and year of the last kept row and start at -1,
       	   // so the first kept row always gets a header.
       	   int pre_month=-1;
       	   int pre_year=-1;
    	           	           	
           do {      
               try{
            	   
               	
            	Class_KindTransaction kindTransactionItem = new Class_KindTransaction();                                                 	  
        	    kindTransactionItem.ID =  cursor.getInt(0);
        	    kindTransactionItem.kindID =  cursor.getInt(1);
        	    kindTransactionItem.kindName =  cursor.getString(2);        	    
        	    
        	    //filter for serach edittext
        	    if(!(hasSearchString&(!kindTransactionItem.kindName.toUpperCase().contains(filterString.toUpperCase())))){
        	    
	        	    // Reached when the search is empty or the upper-cased kindName contains the
	        	    // upper-cased filter. A null kindName throws, and the catch drops that row.
	        	    kindTransactionItem.fieldsPercentages = Class_Farm_Percentage.jsonStringToFiledsPercentage(cursor.getString(18));
	        	       
	        	    boolean farmOK=false;
	        	    long farmPartida_id=0;
	        	    //FARM FILTER
	        	    if(farmFilter.ID>0){
	        	    	// With a farm filter a row passes when its split names any of
	        	    	// farmFilter.children, or, with a partida selected, that partida. The
	        	    	// partida test does not depend on z, so it is settled on the first pass,
	        	    	// and an empty children list lets no row through.
	        	    	for (int z=0;z<farmFilter.children.size();z++){
	        	    		if(farmFilter.selectedPartida==null){
	        	    			if(isInList2(kindTransactionItem.fieldsPercentages,farmFilter.children.get(z))){
		        	        		farmOK=true;
			        				break;
			        			}		        	    	    	
		        	    	}else{
		        	    		if(isInList2_partida(kindTransactionItem.fieldsPercentages,farmFilter.selectedPartida.ID)){
		        	    			// Kept so that the price below is computed for this partida
		        	    			// alone.
		        	    			farmPartida_id=farmFilter.selectedPartida.ID;
		        	    			farmOK=true;
			        				break;
		        	    		}	    			
		        	    	}
	        	    	}
	        	    }else{
	        	    	
	        	    	farmOK=true;
	        	    	
	        	    }        	    
        	   
        	    // Rows that fail the farm test are skipped before their remaining columns are
        	    // read, so they add no header either.
        	    if(farmOK){
	        	  
	            kindTransactionItem.categoryID =  cursor.getInt(3);
	            kindTransactionItem.supplierID =  cursor.getInt(4);
	            kindTransactionItem.invoiceID =  cursor.getInt(5);
	            kindTransactionItem.date =  cursor.getLong(6);
	            kindTransactionItem.year =  cursor.getInt(7);
	            kindTransactionItem.month =  cursor.getInt(8);
	            kindTransactionItem.day =  cursor.getInt(9);
	            kindTransactionItem.comments = cursor.getString(10);
	            kindTransactionItem.code = cursor.getInt(11);
	            kindTransactionItem.quantity =  cursor.getDouble(12);
	            kindTransactionItem.unit_price =  cursor.getDouble(13);
	            kindTransactionItem.taxes_percent =  cursor.getDouble(14);
	            kindTransactionItem.taxes =  cursor.getDouble(15);
	            kindTransactionItem.finalPrice =  cursor.getDouble(16);
	            kindTransactionItem.RE_code =  cursor.getInt(17);
	            
	            // With a partida match the row is priced for that partida; otherwise
	            // calculateFarmPercentagePrice gets farmFilter.children, including when no farm
	            // filter is set.
	            if(farmPartida_id>0){
	          		 kindTransactionItem.calculateFarmPercentagePriceWithPartida(farmPartida_id);
	          	}else{
	          		 kindTransactionItem.calculateFarmPercentagePrice(farmFilter.children); 
	          	}
	            
	            //header
					if( pre_month!=kindTransactionItem.month || pre_year!=kindTransactionItem.year){
						// Header rows carry ID -10 and listType 1 so list code can tell them from
						// real rows. Example: kept rows from months M, M and M-1 of one year give
						// header(M), row, row, header(M-1), row.
						Class_KindTransaction item_header = new Class_KindTransaction();
						item_header.ID=-10;
			        	// Dated one after the row that opens its month, so in date-descending
			        	// order the header still comes ahead of that row.
			        	item_header.date=kindTransactionItem.date+(long)1;
			        	item_header.year=kindTransactionItem.year;
			        	item_header.month=kindTransactionItem.month;
			        	item_header.day=kindTransactionItem.day;			        	
			        	item_header.listType=1;
			        	pre_month=kindTransactionItem.month;
			        	pre_year=kindTransactionItem.year;
			        	kindTransactionList.add(item_header);
					}
        	            kindTransactionList.add(kindTransactionItem);
        	   }
        	}
            } catch(Exception e){ }
         } while (cursor.moveToNext());
     } 
        
        cursor.close();
        db.setTransactionSuccessful();
	    db.endTransaction();
        db.close();
        
        return kindTransactionList;
        
         
    }
  
 
  /**
   * Rewrites each transaction whose split names farmIDremove, moving that share onto the entry
   * with ID 1 and dropping the farm's own entry. Example: {1:20, 5:30, 7:50} with farmIDremove 5
   * becomes {1:50, 7:50}; with no ID 1 entry, {5:30, 7:70} becomes {7:70, 1:30}. Rows that do not
   * name the farm are not written. All updates share one transaction, committed at the end.
   */
  public void removeFarmfromKindTransactions(int farmIDremove) {
 		 
	  SQLiteDatabase db = this.getWritableDatabase();
	  String selectQuery =  "SELECT  * FROM kindTransaction ";
	  Cursor cursor = db.rawQuery(selectQuery, null);
      db.beginTransaction();
      if (cursor.moveToFirst()) {
          do {      
              try{
            	  int transactionID=cursor.getInt(0);
 		 				ArrayList<Class_Farm_Percentage> list = Class_Farm_Percentage.jsonStringToFiledsPercentage(cursor.getString(18));
 		 		
 		 				Class_Farm_Percentage unassignedPercentage=null;
 		 				Class_Farm_Percentage farmToRemovePercentage=null;
 		 		
 		 				for(int i=0;i<list.size();i++){
 		 			
 		 					Class_Farm_Percentage fpItem=list.get(i);
 		 						// The entry with ID 1 is the one that receives shares of removed
 		 						// farms.
 		 						if(fpItem.ID==1){
 		 							unassignedPercentage=fpItem;
 		 						}
 		 						if(fpItem.ID==farmIDremove){
 		 							farmToRemovePercentage=fpItem;
 		 						}			
 		 		}
 		 		
	 		 	if(farmToRemovePercentage!=null){
	 		 				 				
	 		 				if(unassignedPercentage==null){
	 		 					// A new ID 1 entry takes over the removed share; the second and
	 		 					// fourth constructor arguments are 0.
	 		 					Class_Farm_Percentage farm_unassigned=new Class_Farm_Percentage(1,0,farmToRemovePercentage.percentage,0);
	 		 					list.add(farm_unassigned);
	 		 				}else{
	 		 					unassignedPercentage.percentage = unassignedPercentage.percentage+farmToRemovePercentage.percentage;
	 		 				}    			
	 		 		
	 		 				list.remove(farmToRemovePercentage);
	 	 	        	  
	 		 				ContentValues values = new ContentValues();
		 	      		values.put("fieldsPercentage", Class_Farm_Percentage.fieldPercentageListToJsonString(list).toString());
		 	      		// Only fieldsPercentage is rewritten, as JSON; the totals and prices of
		 	      		// the row stay as stored.
		 	      		db.update("kindTransaction", values, "ID = ?",new String[] { String.valueOf(transactionID) });
 	        	
      			}
              } catch(Exception e){ }
           } while (cursor.moveToNext());
       }
          
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        
        
  }

	  /**
	   * Moves every transaction of kindID from oldCategoryID to newCategoryID with one update per
	   * matching row, all in a single committed transaction; transactions of other kinds keep
	   * their category.
	   */
	  public void changeTransactionCategory(int kindID,int oldCategoryID,int newCategoryID) {
	 			 
		  String selectQuery =  "SELECT  * FROM kindTransaction where kindID='"+kindID+"' and categoryID='"+oldCategoryID+"'";	    	   
	 		         
	
		  SQLiteDatabase db = getWritableDatabase();
	       
	      Cursor cursor = db.rawQuery(selectQuery, null);
	       
	      db.beginTransaction();
	       
	      if (cursor.moveToFirst()) {
	           do {      
	               try{
	            	        
	            		Class_KindTransaction kindTransactionItem = new Class_KindTransaction();                                                 	                        	          	  
			        
	            		int transactionID=0;
	            		
			        	transactionID=cursor.getInt(0);   
			        		  			         			         			        		  
							ContentValues values = new ContentValues();
				  			values.put("categoryID", newCategoryID);
				  			  
				  			try{db.update("kindTransaction", values, "ID = ?",new String[] { String.valueOf(transactionID) });}
				  				catch(SQLException e){}
						   
			        	
	               		} catch(Exception e){ }
	               				} while (cursor.moveToNext());
	       			}
	     		cursor.close();
	        	db.setTransactionSuccessful();
	        	db.endTransaction();
	        	db.close();
	     		        
	     }

  /**
   * Returns up to ten of the newest transactions, optionally for one supplier and one category,
   * then drops those whose name does not contain filterString. filterString must be non-null. Only
   * the fields for a short list are filled: invoiceID, comments, code and fieldsPercentages stay
   * at their defaults.
   */
  public ArrayList<Class_KindTransaction> getLatestTransactions(Class_CustomerItem customerFilterItem,Class_Farm farmFilter,int categoryFilter,String filterString) {
      ArrayList<Class_KindTransaction> kindTransactionList = new ArrayList<Class_KindTransaction>();      
      		
      String selectQuery =  "SELECT  * FROM kindTransaction ";
   	   
       if (customerFilterItem!=null)selectQuery="SELECT  * FROM kindTransaction where supplierID='"+customerFilterItem.getIdx()+"'"+" ";    	   
       
       //CATEGORY FILTER
       if(categoryFilter>0){
       	  if (selectQuery.indexOf("where")>0){selectQuery=selectQuery+"and ";
         	}else{selectQuery=selectQuery+"where ";
         	}
       	  
	      // Example: supplier 3 and category 5 give where supplierID='3' and categoryID='5'
	      // followed by ORDER BY date DESC limit 10.
	      selectQuery=selectQuery+"categoryID='"+categoryFilter+"'"; 
       }
       
       // The limit is applied in SQL before the name test in Java, so a search can return fewer
       // than ten rows even when older matches exist.
       selectQuery=selectQuery+"ORDER BY date DESC limit 10";
       
       Log.e("error","selectQuery="+selectQuery);
       
       boolean hasSearchString=true;
       if(filterString.length()<=0)hasSearchString=false;
      
       SQLiteDatabase db = getWritableDatabase();
       
       Cursor cursor = db.rawQuery(selectQuery, null);
       Log.e("error","=======cursor="+cursor.getCount());
       
       db.beginTransaction();
       
       if (cursor.moveToFirst()) {
    	           	
           do {      
               try{
              	        	  
        	    Class_KindTransaction kindTransactionItem = new Class_KindTransaction();                                                 	  
        	    kindTransactionItem.ID =  cursor.getInt(0);
        	    kindTransactionItem.kindID =  cursor.getInt(1);
        	    kindTransactionItem.kindName =  cursor.getString(2);
        	    
        	  //filter for serach edittext
        	    if(!(hasSearchString&(!kindTransactionItem.kindName.toUpperCase().contains(filterString.toUpperCase())))){
        	    	                 	      
        	    	Log.e("error","=============OK  id="+kindTransactionItem.ID);
        	    
		            kindTransactionItem.categoryID =  cursor.getInt(3);
		            kindTransactionItem.supplierID =  cursor.getInt(4);		            
		            kindTransactionItem.date =  cursor.getLong(6);
		            kindTransactionItem.year =  cursor.getInt(7);
		            kindTransactionItem.month =  cursor.getInt(8);
		            kindTransactionItem.day =  cursor.getInt(9);		            
		            kindTransactionItem.quantity =  cursor.getDouble(12);
		            kindTransactionItem.unit_price =  cursor.getDouble(13);
		            kindTransactionItem.taxes_percent =  cursor.getDouble(14);
		            kindTransactionItem.taxes =  cursor.getDouble(15);
		            kindTransactionItem.finalPrice =  cursor.getDouble(16);
		            kindTransactionItem.RE_code =  cursor.getInt(17);
	            
		            kindTransactionList.add(kindTransactionItem);
        	    }
        	    
        	
               } catch(Exception e){ 
            	   Log.e("error","===========#########"+" error="+e.getMessage());
               } 
           } while (cursor.moveToNext());
        } 
        
        cursor.close();
        db.setTransactionSuccessful();
  		db.endTransaction();
        db.close();
          
        Log.e("error","===========#########"+"ioList="+kindTransactionList.size());
        
        return kindTransactionList;       
         
     }
  
  /**
   * Returns the transaction whose ID is kID, or a fresh empty Class_KindTransaction, never null,
   * when no row matches.
   */
  public Class_KindTransaction getOneKindTransaction(long kID) 
	{
	   Class_KindTransaction k=new Class_KindTransaction();
		
	   String selectQuery=null;
	   selectQuery="SELECT  * FROM kindTransaction where ID='"+kID+"'";
	   SQLiteDatabase db = this.getWritableDatabase();
	   Cursor cursor = db.rawQuery(selectQuery, null);
	 
	   if (cursor.moveToFirst()) {               
           try{
        	   k=new Class_KindTransaction();
        	    
        	   k.ID =  cursor.getInt(0);
        	   k.kindID =  cursor.getInt(1);
        	   k.kindName =  cursor.getString(2);       	 	  
        	    k.categoryID =  cursor.getInt(3);
        	    k.supplierID =  cursor.getInt(4);
        	    k.invoiceID =  cursor.getInt(5);
        	    k.date =  cursor.getLong(6);
        	    k.year =  cursor.getInt(7);
        	    k.month =  cursor.getInt(8);
        	    k.day =  cursor.getInt(9);
        	    k.comments = cursor.getString(10);
        	    k.code = cursor.getInt(11);
        	    
	            k.quantity =  cursor.getDouble(12);
        	    k.unit_price =  cursor.getDouble(13);
        	    k.taxes_percent =  cursor.getDouble(14);
        	    k.taxes =  cursor.getDouble(15);
        	    k.finalPrice =  cursor.getDouble(16);
        	    k.RE_code =  cursor.getInt(17);
        	    k.fieldsPercentages = Class_Farm_Percentage.jsonStringToFiledsPercentage(cursor.getString(18));
        	    
           } catch(Exception e){ }
        } 
	   	
	   cursor.close();		 
	   db.close();
		    
	   return k;
	}
  
  /**
   * Returns unit_price, column 13, of kindID's newest transaction by date, or -1 when the kind has
   * no transactions; a stored price of 0 comes back as 0.
   */
  public double getLastKindPrice(int kindID)
	{
		double price=-1;
		   
	   String selectQuery=null;
	   selectQuery="SELECT  * FROM kindTransaction where kindID='"+kindID+"' order by date DESC";
	   SQLiteDatabase db = this.getWritableDatabase();
	   Cursor cursor = db.rawQuery(selectQuery, null);
	   try {
		   if (cursor.moveToFirst()) {               
	        	   price = cursor.getDouble(13);
	        } 
	   }catch (Exception e){}
	  
	   if (cursor != null) {
		    cursor.close();
		   }
			 
	   db.close();
		    
	   return price;
	}
	
  /**
   * Collects up to three unit prices of kindID, newest first, as strings from
   * PublicVoids.doubleToString. A kind with two transactions gives two strings and one with none
   * gives an empty list.
   */
  public ArrayList<String> getLastkindThreePrices(int kindID)
	{
		ArrayList<String> pricelist=new ArrayList<String>();
		   
	   String selectQuery=null;
	   selectQuery="SELECT  * FROM kindTransaction where kindID='"+kindID+"' order by date DESC";
	   SQLiteDatabase db = this.getWritableDatabase();
	   Cursor cursor =null;
	 
	   cursor = db.rawQuery(selectQuery, null);
		 
	   if (cursor.moveToFirst()) {               
           // The loop condition uses &, so moveToNext runs on every pass before the size check
           // stops it at three.
           do{
        	   try{   	   	               	    
        	   double price = cursor.getDouble(13);
        	   pricelist.add(PublicVoids.doubleToString(price));
			   }
			   catch (Exception e){}
           } while (cursor.moveToNext()& pricelist.size()<3);
		 
        } 
	   	  
	   if (cursor != null) {
		    cursor.close();
		   }
			 
	   db.close();
		    
	   return pricelist;
	}
	
  
  /**
   * Returns taxes_percent, column 14, of kindID's newest transaction, or 0 when there is none.
   */
  public double getLastKindTaxes(int kindID)
	{
		double taxes=0;
		   
	   String selectQuery=null;
	   selectQuery="SELECT  * FROM kindTransaction where kindID='"+kindID+"' order by date DESC";
	   SQLiteDatabase db = this.getWritableDatabase();
	   	   
	   Cursor cursor=null;
	   try {	   
		   cursor = db.rawQuery(selectQuery, null);
			 
		   if (cursor.moveToFirst()) {               
			   taxes = cursor.getDouble(14);	        	 	        	    
	        } 
		} catch(Exception e){ }
		  
	   if (cursor != null) {
		    cursor.close();
		   }
			 
	   db.close();
		    
	   return taxes;
	}
  
  
  /**
   * Loads transactions in the order of the given IDs, one query each; IDs with no row are skipped,
   * so the result can be shorter than the input. transactionList must be non-null, and there is no
   * try block, so a read error reaches the caller.
   */
  public ArrayList<Class_KindTransaction> getAllKindTransactionsByList(ArrayList<Long> transactionList) {
      ArrayList<Class_KindTransaction> kindTransactionList = new ArrayList<Class_KindTransaction>();
           
      SQLiteDatabase db = getReadableDatabase();
       
      db.beginTransaction();
      for(int i=0;i<transactionList.size();i++){
               
            // One query per ID keeps the result in list order, which a single IN query would not
            // promise.
            String selectQuery =  "SELECT  * FROM kindTransaction where ID='"+transactionList.get(i)+"'";
    		Cursor cursor = db.rawQuery(selectQuery, null);
           if (cursor.moveToFirst()) {
              	  
        	    Class_KindTransaction kindTransactionItem = new Class_KindTransaction();                                                 	  
        	    kindTransactionItem.ID =  cursor.getInt(0);
        	    kindTransactionItem.kindID =  cursor.getInt(1);
        	    kindTransactionItem.kindName =  cursor.getString(2);        	  	        	    
            
	            kindTransactionItem.categoryID =  cursor.getInt(3);
	            kindTransactionItem.supplierID =  cursor.getInt(4);
	            kindTransactionItem.invoiceID =  cursor.getInt(5);
	            kindTransactionItem.date =  cursor.getLong(6);
	            kindTransactionItem.year =  cursor.getInt(7);
	            kindTransactionItem.month =  cursor.getInt(8);
	            kindTransactionItem.day =  cursor.getInt(9);
	            kindTransactionItem.comments = cursor.getString(10);
	            kindTransactionItem.code = cursor.getInt(11);
	            kindTransactionItem.quantity =  cursor.getDouble(12);
	            kindTransactionItem.unit_price =  cursor.getDouble(13);
	            kindTransactionItem.taxes_percent =  cursor.getDouble(14);
	            kindTransactionItem.taxes =  cursor.getDouble(15);
	            kindTransactionItem.finalPrice =  cursor.getDouble(16);
	            kindTransactionItem.RE_code =  cursor.getInt(17);
        	    kindTransactionItem.fieldsPercentages = Class_Farm_Percentage.jsonStringToFiledsPercentage(cursor.getString(18));
	            
        	    kindTransactionList.add(kindTransactionItem);
            }
           
           if (cursor != null) {
        	    cursor.close();
        	   }
      } 
        
        db.setTransactionSuccessful();
	    db.endTransaction();
        db.close();        
        
        return kindTransactionList;        
         
    }
   
  	
  	/**
  	 * Stores a new invoice type and returns its row ID cut to int; null input writes nothing and
  	 * returns 0.
  	 */
  	public int insertInvoiceType(Class_InvoiceType invoiceTypeItem) {
	   long invoiceType_id=0; 
	   
	   SQLiteDatabase db = this.getWritableDatabase();
	   ContentValues values = new ContentValues();
	  	 
	  	if(invoiceTypeItem!=null){	
	  	  values.put("name", invoiceTypeItem.name);
	  	  values.put("type", invoiceTypeItem.type);
	  	  values.put("RE_code", invoiceTypeItem.RE_code);
	  	  values.put("isSystemInvoice", invoiceTypeItem.isSystemInvoice);
	  	  
	  	try {invoiceType_id=db.insert("invoiceType", null, values);
	  	} catch(Exception e){}
	  	 	   
	 }
																	   
	 db.close();
	 return (int)invoiceType_id;
	  
  }
			  
	/**
	 * Rewrites name, type, RE_code and isSystemInvoice of the row whose ID equals
	 * invoiceTypeItem.ID and returns the rows changed.
	 */
	public long updateInvoiceType(Class_InvoiceType invoiceTypeItem) {
		long invoiceType_id=0; 
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
			    if(invoiceTypeItem!=null){
			    	  values.put("name", invoiceTypeItem.name);
				 	  values.put("type", invoiceTypeItem.type);
				 	  values.put("RE_code", invoiceTypeItem.RE_code);
				 	  values.put("isSystemInvoice", invoiceTypeItem.isSystemInvoice);
			    	   	try { invoiceType_id=db.update("invoiceType", values, "ID = ?",new String[] { String.valueOf(invoiceTypeItem.ID) });
			    	   	} catch(Exception e){}
			    	  	 	  	 				 	 	   
			}
	  		 
	db.close();
	return invoiceType_id;
			  
	}
			  
			 
	/**
	 * Deletes one invoice type by ID; invoices that carry that type value keep it.
	 */
	public void deleteInvoiceType(int typeID) {
			  SQLiteDatabase db = this.getWritableDatabase();  
			  String deleteQuery = "DELETE FROM invoiceType where ID='"+ typeID +"'";
			  
			  try {db.execSQL(deleteQuery);
			  } catch(Exception e){}
			  db.close();
	 }
  	
  	
  	/**
  	 * Reads every invoice type in result order; a row that fails to read is skipped by the catch.
  	 */
  	public ArrayList<Class_InvoiceType> getAllInvoiceTypes() {
        
        ArrayList<Class_InvoiceType> invoiceTypesList = new ArrayList<Class_InvoiceType>();
            
        	        
        String selectQuery = "SELECT  * FROM invoiceType";
        
        SQLiteDatabase db = this.getWritableDatabase();
        
        Cursor cursor = db.rawQuery(selectQuery, null);
        
		 db.beginTransaction();
                
        if (cursor.moveToFirst()) {
            do {
                try{
                	
	                
				Class_InvoiceType invoiceTypeItem = new Class_InvoiceType();
				
				invoiceTypeItem.ID = cursor.getInt(0);				 	                  		 
				invoiceTypeItem.name = cursor.getString(1);
	        	invoiceTypeItem.type = cursor.getInt(2);
	        	invoiceTypeItem.RE_code = cursor.getInt(3);	        	
	        	invoiceTypeItem.isSystemInvoice = cursor.getInt(4);
	        	
	        	invoiceTypesList.add(invoiceTypeItem);
	        	
                } catch(Exception e){ 
                	}                
             } while (cursor.moveToNext());
         } 
        cursor.close();
    	
		db.setTransactionSuccessful();
		db.endTransaction();
        db.close();	        
        return invoiceTypesList;        
         
    }

  	
    
		  	
	/**
	 * Stores an invoice with its four list fields turned into JSON by the Class_Invoice helpers
	 * and returns the row ID cut to int; null input writes nothing and returns 0.
	 */
	public int insertInvoice(Class_Invoice invoiceItem) {
		   long invoice_id=0; 
		   
		   SQLiteDatabase db = this.getWritableDatabase();
		   ContentValues values = new ContentValues();
		  	 
		  	if(invoiceItem!=null){	  
		  	  values.put("type", invoiceItem.type);
		  	  values.put("invoiceNumber", invoiceItem.invoiceNumber);
		  	  values.put("date", invoiceItem.date);		  	  
		  	  values.put("customerID", invoiceItem.customerID);
		  	  values.put("companyID", invoiceItem.companyID);
		  	  values.put("comments", invoiceItem.comments);
		  	  
		  	  values.put("totalNoTaxes", invoiceItem.totalNoTaxes);
		  	  values.put("totalWithTaxes", invoiceItem.totalWithTaxes);
		  	  values.put("taxes", invoiceItem.taxes);
		  	  values.put("discount", invoiceItem.discount);
		  	  values.put("discountRate", invoiceItem.discountRate);
		  	  values.put("transportCost", invoiceItem.transportCost);
		  	  values.put("extraCharges", invoiceItem.extraCharges);
		  	  
		  	  // isPending is stored as pending and paymentType as paymentID; getAllInvoices
		  	  // filters and getCustomerRest reads them under those column names.
		  	  values.put("pending", invoiceItem.isPending);
		  	Log.e("invoice_debug","============ insert invoice   isPending="+invoiceItem.isPending );
		  	  values.put("paymentID", invoiceItem.paymentType);
		  	  
		  	  values.put("RE_code", invoiceItem.RE_code);
		  	  values.put("year", invoiceItem.year);
		  	  values.put("month", invoiceItem.month);
		  	  values.put("day", invoiceItem.day);
		  	  values.put("comments", invoiceItem.comments);
		  	  values.put("purchaseComment", invoiceItem.purchaseComment);
		  	  
		  	  values.put("date2", invoiceItem.date2);
		  	  values.put("year2", invoiceItem.year2);
		  	  values.put("month2", invoiceItem.month2);
		  	  values.put("day2", invoiceItem.day2);
		  	  
		  	  // Each list is stored as one JSON text column and parsed back with
		  	  // jsonStringToLongArray or jsonStringToStringArray.
		  	  values.put("transactionList",Class_Invoice.longArrayToJsonString(invoiceItem.transactionList).toString());
		  	  
		  	  values.put("extraTransactionList",Class_Invoice.longArrayToJsonString(invoiceItem.extraTransactionList).toString());
		  	  
		  	  values.put("imageFilenameList",Class_Invoice.stringArrayToJsonString(invoiceItem.imageFilenameList).toString());
		  	  
		  	  values.put("farmList",Class_Invoice.longArrayToJsonString(invoiceItem.farmList).toString());
		  	  
		  	  
		  	try {invoice_id=db.insert("invoice", null, values);
		  	} catch(Exception e){}
		  	 	   
		 }
																		   
		 db.close();
		 return (int)invoice_id;
		  
	}
			  
			  
	/**
	 * Rewrites all columns of the invoice whose ID equals invoiceItem.ID, list fields included,
	 * and returns the rows changed: 0 for null input or an unknown ID.
	 */
	public long updateInvoice(Class_Invoice invoiceItem) {
		long invoice_id=0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		    
		if(invoiceItem!=null){
			  values.put("type", invoiceItem.type);
			  values.put("invoiceNumber", invoiceItem.invoiceNumber);
			  values.put("date", invoiceItem.date);		  	  
			  values.put("customerID", invoiceItem.customerID);
			  values.put("companyID", invoiceItem.companyID);
			  values.put("comments", invoiceItem.comments);
			  
			  values.put("totalNoTaxes", invoiceItem.totalNoTaxes);
			  values.put("totalWithTaxes", invoiceItem.totalWithTaxes);
			  values.put("taxes", invoiceItem.taxes);
			  values.put("discount", invoiceItem.discount);
			  values.put("discountRate", invoiceItem.discountRate);
			  values.put("transportCost", invoiceItem.transportCost);
			  values.put("extraCharges", invoiceItem.extraCharges);
			  
			  values.put("pending", invoiceItem.isPending);
			  values.put("paymentID", invoiceItem.paymentType);
			  
			  values.put("year", invoiceItem.year);
		  	  values.put("month", invoiceItem.month);
		  	  values.put("day", invoiceItem.day);
			  
		  	  	
			  values.put("RE_code", invoiceItem.RE_code);
			  values.put("comments", invoiceItem.comments);
			  values.put("purchaseComment", invoiceItem.purchaseComment);
			  
			  values.put("date2", invoiceItem.date2);
			  values.put("year2", invoiceItem.year2);
			  values.put("month2", invoiceItem.month2);
			  values.put("day2", invoiceItem.day2);
			  			  
			  values.put("transactionList",Class_Invoice.longArrayToJsonString(invoiceItem.transactionList).toString());
			  
		  	  values.put("extraTransactionList",Class_Invoice.longArrayToJsonString(invoiceItem.extraTransactionList).toString());
			  
			  values.put("imageFilenameList",Class_Invoice.stringArrayToJsonString(invoiceItem.imageFilenameList).toString());
			  
			  values.put("farmList",Class_Invoice.longArrayToJsonString(invoiceItem.farmList).toString());
			  			  			  	  			  		  	  
		   try { invoice_id=db.update("invoice", values, "ID = ?",new String[] { String.valueOf(invoiceItem.ID) }); 
		  	}catch(Exception e){}
		  	 	  				 	 	   
	    }
	  		 
		db.close();
		return invoice_id;
		  
	 }
		  
		  
	 /**
	  * Deletes the invoice row only; kind transactions listed in its transactionList stay in
	  * kindTransaction.
	  */
	 public void deleteInvoice(int TransactionID) {
  		 
		  SQLiteDatabase db = this.getWritableDatabase();  
		  String deleteQuery = "DELETE FROM invoice where ID='"+ TransactionID +"'";
		  
		  try {db.execSQL(deleteQuery);
		  } catch(Exception e){}
		  db.close();
	 }
	 
	 
	 
	 /**
	  * Removes every invoice with one statement; transactions are not touched.
	  */
	 public void deleteAllInvoices() {
   		  
		  SQLiteDatabase db = this.getWritableDatabase();  		  
		  try {db.execSQL("DELETE FROM invoice");
		  } catch(Exception e){}
		  db.close();
	 }
	 	 
	 
	/**
	 * True when any element of list equals partida_id; an empty list gives false.
	 */
	private boolean isInList(ArrayList<Long> list,long partida_id) {		 
	        	
   	  for (int i=0;i<list.size();i++){
   		 	
   		 	if(partida_id==list.get(i)){
   			
   		 		return true;
   		 	}	                	
   	    }			
   	    return false;
	}
  
	 /**
	  * Counts every invoice from the cursor size.
	  */
	 public int getInvoiceCount(){
		 		 		 		 
		  int count=0;
			
		  SQLiteDatabase db = this.getReadableDatabase();  
		  String selectQuery = "SELECT  * FROM invoice";		        
		  Cursor cursor = db.rawQuery(selectQuery, null);	     
		  count=cursor.getCount();		     
		 
		  cursor.close();	        	       
		  db.close(); 
		  
		  return count;
	   
	 }
  
	  
		 /**
		  * Builds the invoice query from a type value or group, customer, period, pending state,
		  * payment type and exact invoice number, newest first, and returns rows with a header
		  * before each change of month. A pendingFilter or paymentTypeFilter of 0 or below
		  * disables that test, and an empty invoiceNumberFilter disables the number test; it must
		  * not be null. Only the invoice number is bound as an argument.
		  */
		 public ArrayList<Class_Invoice> getAllInvoices(int filterInvoiceType,Class_CustomerItem customerFilterItem,Class_PeriodItem periodFilterItem,int pendingFilter, int paymentTypeFilter, String invoiceNumberFilter) {
			 
			 		 	
	        String invoiceTypeCondition="";
	        // Some values stand for a group of stored types and expand to an or-list, 1104 adds no
	        // type condition, and any other value must equal type exactly. Example: 1105 gives
	        // where (type='1002' or type='1012') .
	        switch(filterInvoiceType){
	        	case 1100:
	        	invoiceTypeCondition="where (type='1001' or type='1002' or type='1012' or type='1011') ";
	        	break;
	        	
	        	case 1102:
		        invoiceTypeCondition="where (type='1022' or type='1021') ";	      
		        break;
	        	
	        	case 1103:
			    invoiceTypeCondition="where (type='1032' or type='1031') ";	      
			    break;
			    
	        	case 1104:
	        	invoiceTypeCondition="";
	        	break;
	        	
	        	case 1105:
	        	invoiceTypeCondition="where (type='1002' or type='1012') ";
	        	break;
	        	
	        	case 1106:
	        	invoiceTypeCondition="where (type='1001' or type='1011') ";
	        	break;
	        	
	        	default:
	        	invoiceTypeCondition="where type='"+filterInvoiceType+"' ";	      
	        }
	        
	        ArrayList<Class_Invoice> invoiceList = new ArrayList<Class_Invoice>();
	       
	        
	        String selectQuery =  "SELECT  * FROM invoice "+invoiceTypeCondition;    	   
	        String[] selectionArgs=null;
	        
	        
	        if (customerFilterItem!=null){
	        	 // Each later condition joins with and once a where appears in the text built so
	        	 // far.
	        	 if (selectQuery.indexOf("where")>0){selectQuery=selectQuery+"and ";
	        	 }else{selectQuery=selectQuery+"where ";
	        	 }
	        	selectQuery=selectQuery+"customerID='"+customerFilterItem.getIdx()+"'"+" ";    	   
	        	      
	        }
	        if(periodFilterItem!=null){
	     		           	  
	     	  	  if (selectQuery.indexOf("where")>0){selectQuery=selectQuery+"and ";
	     	  	  }else{selectQuery=selectQuery+"where ";
	     	  	  }
	       	  	selectQuery=selectQuery+"date>='"+periodFilterItem.date_start+"' and "+ "date<='"+periodFilterItem.date_end+"' ";     	           	  
	     	}
	          
	        
	        //filters
	        if (pendingFilter>0){
	        	if (selectQuery.indexOf("where")>0){selectQuery=selectQuery+"and ";
	        	}else{selectQuery=selectQuery+"where ";
	        	}
	        	selectQuery=selectQuery+"pending='"+pendingFilter+"'"+" ";    	   	        			
				
	        }
			
			if(paymentTypeFilter>0){
				if (selectQuery.indexOf("where")>0){selectQuery=selectQuery+"and ";
					}else{selectQuery=selectQuery+"where ";
				} 
				
				selectQuery=selectQuery+"paymentID='"+paymentTypeFilter+"'"+" ";    	   	        			
			}
	        
	          if(invoiceNumberFilter.length()>0){
	        		if (selectQuery.indexOf("where")>0){selectQuery=selectQuery+"and ";
    					}else{selectQuery=selectQuery+"where ";
    				} 
    				
    				// Example: type 1106 and number N give where (type='1001' or type='1011') and
    				// invoiceNumber=? ORDER BY date DESC, with N bound as the only argument.
    				selectQuery=selectQuery+"invoiceNumber=? ";
    				selectionArgs=new String[] { invoiceNumberFilter };
	        	}
	        
	        
	          //Sort
	          selectQuery=selectQuery+"ORDER BY date DESC";       
	         

	        Log.e("error","========== selectQuery="+selectQuery);
	        	        			       	        			                
	        SQLiteDatabase db = getWritableDatabase();
	       
	        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
		       
	        db.beginTransaction();
		                
		    
		     if (cursor.moveToFirst()) {
		    	 // Start at -1 so the first row always gets a header.
		    	 int pre_month=-1;
		    	 int pre_year=-1;
		    	    	           	
	                do {      
	                    try{
	                	   Class_Invoice invoiceItem = new Class_Invoice();                                                 	  
	                	  
	                	   	invoiceItem.ID =  cursor.getInt(0);
	                		invoiceItem.type =  cursor.getInt(1);
	                		invoiceItem.invoiceNumber =  cursor.getString(2);
	                		invoiceItem.date =  cursor.getLong(3);	                		
	                		invoiceItem.customerID =  cursor.getInt(4);
	                		invoiceItem.companyID =  cursor.getInt(5);
	                		invoiceItem.totalNoTaxes =  cursor.getDouble(6);
	                		invoiceItem.totalWithTaxes =  cursor.getDouble(7);
	                		invoiceItem.taxes =  cursor.getDouble(8);
	                		invoiceItem.discount =  cursor.getDouble(9);
	                		invoiceItem.discountRate =  cursor.getDouble(10);
	                		invoiceItem.transportCost =  cursor.getDouble(11);
	                		invoiceItem.extraCharges =  cursor.getDouble(12);
	                		invoiceItem.isPending =  cursor.getInt(13);
	                		invoiceItem.paymentType =  cursor.getInt(14);
	                		invoiceItem.RE_code =  cursor.getInt(15);
	                	  
	                		invoiceItem.year =  cursor.getInt(16);
	                		invoiceItem.month =  cursor.getInt(17);
	                		invoiceItem.day =  cursor.getInt(18);
	                		invoiceItem.comments =  cursor.getString(19);
	                		invoiceItem.purchaseComment =  cursor.getString(20);
	                		invoiceItem.date2 =  cursor.getLong(21);
	                		invoiceItem.year2 =  cursor.getInt(22);
	                		invoiceItem.month2 =  cursor.getInt(23);
	                		invoiceItem.day2 =  cursor.getInt(24);
	                		  
	                		
	                		invoiceItem.transactionList =  Class_Invoice.jsonStringToLongArray(cursor.getString(25));	                	   
	                		invoiceItem.extraTransactionList=Class_Invoice.jsonStringToLongArray(cursor.getString(26));
	                		invoiceItem.imageFilenameList =  Class_Invoice.jsonStringToStringArray(cursor.getString(27));
	                		invoiceItem.farmList =  Class_Invoice.jsonStringToLongArray(cursor.getString(28));
	                		  
		                	  // Same grouping as the transaction list: a header with ID -10,
		                	  // listType 1 and a date one above its first row whenever month or
		                	  // year changes.
		                	  if( pre_month!=invoiceItem.month || pre_year!=invoiceItem.year){
								Class_Invoice item_header = new Class_Invoice();
								item_header.ID=-10;
					        	item_header.date=invoiceItem.date+(long)1;
					        	item_header.year=invoiceItem.year;
					        	item_header.month=invoiceItem.month;
					        	item_header.day=invoiceItem.day;			        	
					        	item_header.listType=1;
					        	pre_month=invoiceItem.month;
					        	pre_year=invoiceItem.year;
					        	invoiceList.add(item_header);
						}
	                	   invoiceList.add(invoiceItem);
	                	} catch(Exception e){ }
	                                      
	                  } while (cursor.moveToNext());
	               } 
		        
		       cursor.close();
		       db.setTransactionSuccessful();
		 	   db.endTransaction();
		       db.close();
		       return invoiceList;
		        
	         
	       }
	  
	    
	    /**
	     * Returns the invoice with that ID, or an empty Class_Invoice, never null, when no row
	     * matches.
	     */
	    public Class_Invoice getOneInvoice(int invoiceID) {
	    	
	    	Class_Invoice invoiceItem = new Class_Invoice();
	    	
	    	String selectQuery =  "SELECT  * FROM invoice where ID='"+invoiceID+"'";    	   
	     
	    	SQLiteDatabase db = this.getWritableDatabase();
	          
	        Cursor cursor = db.rawQuery(selectQuery, null);
	          
	    	if (cursor.moveToFirst()) {
	    		  try{
	    			  invoiceItem.ID =  cursor.getInt(0);
	    		      invoiceItem.type =  cursor.getInt(1);
	    		      invoiceItem.invoiceNumber =  cursor.getString(2);
	    		      invoiceItem.date =  cursor.getLong(3);	                		
	    		      invoiceItem.customerID =  cursor.getInt(4);
	    		      invoiceItem.companyID =  cursor.getInt(5);
	    		      invoiceItem.totalNoTaxes =  cursor.getDouble(6);
	    		      invoiceItem.totalWithTaxes =  cursor.getDouble(7);
	    		      invoiceItem.taxes =  cursor.getDouble(8);
	    		      invoiceItem.discount =  cursor.getDouble(9);
	    		      invoiceItem.discountRate =  cursor.getDouble(10);
	    		      invoiceItem.transportCost =  cursor.getDouble(11);
	    		      invoiceItem.extraCharges =  cursor.getDouble(12);
	    		      invoiceItem.isPending =  cursor.getInt(13);
	    		      invoiceItem.paymentType =  cursor.getInt(14);
	    		      invoiceItem.RE_code =  cursor.getInt(15);
	    		      invoiceItem.year =  cursor.getInt(16);
	        		  invoiceItem.month =  cursor.getInt(17);
	        		  invoiceItem.day =  cursor.getInt(18);
	        		  
	    		      invoiceItem.comments =  cursor.getString(19);
	    		      invoiceItem.purchaseComment =  cursor.getString(20);
	    		      invoiceItem.date2 =  cursor.getLong(21);
	    		      invoiceItem.year2 =  cursor.getInt(22);
	    		      invoiceItem.month2 =  cursor.getInt(23);
	    		      invoiceItem.day2 =  cursor.getInt(24);
	    		      invoiceItem.transactionList =  Class_Invoice.jsonStringToLongArray(cursor.getString(25));
	            	  invoiceItem.extraTransactionList=Class_Invoice.jsonStringToLongArray(cursor.getString(26));
	    		                 	
	            	  invoiceItem.imageFilenameList = Class_Invoice.jsonStringToStringArray(cursor.getString(27));
	            	  invoiceItem.farmList =  Class_Invoice.jsonStringToLongArray(cursor.getString(28));
	            	  
			    	  } catch(Exception e){ }
	    		  
	    	}
	      		          	          
	        cursor.close();	        	       
	        db.close(); 
	        
	        return invoiceItem;
	        
	    }
	    
	    
	    /**
	     * Reads only the type column of one invoice; 0 when the ID is not found.
	     */
	    public int getInvoiceType(int invoiceID) {
	    	
	    	int type=0;
	    	
	    	String selectQuery =  "SELECT  * FROM invoice where ID='"+invoiceID+"'";    	   
	     
	    	SQLiteDatabase db = this.getWritableDatabase();
	          
	        Cursor cursor = db.rawQuery(selectQuery, null);
	          
	    	if (cursor.moveToFirst()) {
	    		  try{
	    			  type =  cursor.getInt(1);
			    	 } catch(Exception e){ }	    		  
	    	}
	      		          	          
	        cursor.close();	        	       
	        db.close(); 
	        
	        return type;
	        
	    }
	      
	  
	 
	  
	  
	  /**
	   * Computes a balance for one customer from totalWithTaxes, column 7, of its invoices, split
	   * into four sums by stored type: 1021 and 1031 go to typeSum, 1022 and 1032 to totalSum, and
	   * any other invoice whose pending is not 1001 goes to the cash sum for RE_CODE_REVENUE or
	   * the check sum for RE_CODE_EXPENSES. Other rows add nothing.
	   */
	  public double getCustomerRest(int customerID) {
	    	
	    	ArrayList<Class_Invoice> invoiceList = new ArrayList<Class_Invoice>();
	        double restValue=0;
	        
	        
	     	String selectQuery =  "SELECT  * FROM invoice where customerID='"+customerID+"'";    
	     
	        SQLiteDatabase db = getWritableDatabase();
	       
	        Cursor cursor = db.rawQuery(selectQuery, null);
	       
	        db.beginTransaction();
	        
	        double typeSum=0;
	        double totalSum=0;
	        double payments_cash_sum=0;
	        double payments_check_sum=0;
		    
	    	if (cursor.moveToFirst()) {
	    		           	  
	    		  do {
				    			    	
		    		  try{
		    			  
		    			  int type = cursor.getInt(1);
		    			  double TransactionSum=cursor.getDouble(7);
					      int isPending = cursor.getInt(13);
					      int reCode = cursor.getInt(15);					      
					       	    
					      // The type tests come first, so an invoice of these four types never
					      // reaches the pending and RE_code branch.
					      if(type==1021 || type==1031){					    	  
					    	  
					    	  typeSum+=TransactionSum;	
		    		   								    	
					      }else if(type==1022 || type==1032){							   
				    	  
					    	  totalSum+=TransactionSum;
				    	  
				    	
					      }else if(isPending!=1001){				    		  
				    		  if (reCode==Class_Invoice.RE_CODE_REVENUE){	
				    			  payments_cash_sum+=TransactionSum;							    	  
				    		  }else if(reCode==Class_Invoice.RE_CODE_EXPENSES){
				    			  payments_check_sum+=TransactionSum;								    								    					    	 
				    		  }
				    		  
					      }
		                  }catch(Exception e){ }
	                    } while (cursor.moveToNext());
               } 
	    	
	        // Example: cash sum 100, check sum 30, totalSum 200 and typeSum 50 give (100 - 30) -
	        // (200 - 50) = -80; a customer with no invoices gives 0.
	        restValue=(payments_cash_sum-payments_check_sum-0)-(totalSum-typeSum);
		        
		       cursor.close();
		       db.setTransactionSuccessful();
			   db.endTransaction();
		       db.close();         
	    	  
	        
	        return restValue;
	    }  
	    
	    
	    
	    
          
/**
 * Stores a task and returns its row ID, -1 when SQLite rejects it. workItem must be non-null, and
 * there is no try block, so exceptions reach the caller.
 */
public long insertWork(Class_WorkItem workItem) {
       
       // Create and/or open the database for writing
       SQLiteDatabase db = this.getWritableDatabase();
               
       ContentValues values = new ContentValues();
       values.put("name", workItem.name);
       values.put("description", workItem.description);
       values.put("farm", workItem.farmID);
       values.put("farmPartida",workItem.farmPartida);
       values.put("category", workItem.Category_ID);
       values.put("date", workItem.Date);
       values.put("schedule", workItem.Program_ID);
       values.put("info", workItem.info);
       // customer is always written as -1, and the task readers skip this column.
       values.put("customer", -1);
       values.put("quantity", workItem.quantity);      
       values.put("year", workItem.year);      
       values.put("month", workItem.month); 
       values.put("day", workItem.day);  
       values.put("cost", workItem.cost); 
       values.put("duration", workItem.duration);
       values.put("quantityInfo", workItem.quantityInfo);
       
       values.put("imageFilenameList",Class_Invoice.stringArrayToJsonString(workItem.imageFilenameList).toString());
       
       long workID=db.insert("task",null,values);
       db.close(); // Closing database connection
       
       return workID;
       
   }       
   
   /**
    * Rewrites every column of the task whose ID equals workItem.ID, customer again as -1, and
    * returns the rows changed.
    */
   public long updateWork(Class_WorkItem workItem) {
	    
	    // Create and/or open the database for writing
	    SQLiteDatabase db = this.getWritableDatabase();
	            
	    ContentValues values = new ContentValues();
	    values.put("name", workItem.name);
	    values.put("description", workItem.description);
	    values.put("farm", workItem.farmID);
	    values.put("farmPartida",workItem.farmPartida);
	    values.put("category", workItem.Category_ID);
	    values.put("date", workItem.Date);
	    values.put("schedule", workItem.Program_ID);
	    values.put("info", workItem.info);
	    values.put("customer", -1);
	    values.put("quantity", workItem.quantity);      
	    values.put("year", workItem.year);      
	    values.put("month", workItem.month); 
	    values.put("day", workItem.day);  
	    values.put("cost", workItem.cost); 
	    values.put("duration", workItem.duration);
	    values.put("quantityInfo",workItem.quantityInfo);
	    
	    values.put("imageFilenameList",Class_Invoice.stringArrayToJsonString(workItem.imageFilenameList).toString());
	    
	    int updated=db.update("task", values, "ID = ?",new String[] { String.valueOf(workItem.ID) });
	    db.close();
	    return updated;
	    
	}
		
		
		
    /**
     * Lists tasks, optionally for one schedule and one farm, by date in the chosen direction, with
     * a header before each change of year or month. With a farm filter of ID 1 or more a row
     * passes on the selected partida, or on belonging to the farm or one of its direct children; a
     * null farmFilter or an ID below 1 lets every task through.
     */
    public ArrayList<Class_WorkItem> getAllWorks2018(int programID, Class_Farm farmFilter,boolean isAscending) {
		        
	 ArrayList<Class_WorkItem> workList = new ArrayList<Class_WorkItem>();
	    
	 ArrayList<Integer> farmList_filter = new ArrayList<Integer>();
	        
	 // Looked up before this method opens its handle, since getAllFarmChildrenIDs closes the
	 // shared one.
	 if(farmFilter!=null)farmList_filter=getAllFarmChildrenIDs(farmFilter.ID);		 
	 if(farmFilter!=null)farmList_filter.add(0,farmFilter.ID);
 			       	        			                
 	 String selectQuery=null;
        
 	 // A programID of 0 or below lists tasks of every schedule.
 	 if(programID>0){
        	selectQuery =  "SELECT * FROM task where schedule='"+programID+"'";
	 }else {
        	selectQuery =  "SELECT * FROM task";
	 }        
		 
	 if (isAscending) {
        	selectQuery =  selectQuery+" ORDER BY date ASC";
        }else{
        	selectQuery =  selectQuery+" ORDER BY date DESC";
         }
		        
	 SQLiteDatabase db = this.getWritableDatabase();
		       
	  Cursor cursor = db.rawQuery(selectQuery, null);
		        
	  db.beginTransaction();
		        
	  if (cursor.moveToFirst()) {           	           	
		   int pre_month=-1;
           int pre_year=-1;
		   do {      

		                 //Filter with farm
		                 boolean farmOK=false;
		                 // Column 3 is the task's farm and column 4 its farmPartida.
		                 int farmID=cursor.getInt(3);   	                 
		                 if(farmFilter!=null && farmFilter.ID>=1){
		                	  long idx_filter_partida=0;
		                	  if(farmFilter.selectedPartida!=null)idx_filter_partida=farmFilter.selectedPartida.ID;
		                	  if(idx_filter_partida>0){
				       				if(idx_filter_partida==cursor.getLong(4))farmOK=true;
			                  }else{		                	
				                	for (int i=0;i<farmList_filter.size();i++){
						                	if(farmID==farmList_filter.get(i)){
						                		farmOK=true;
						                		break;
						                	}	                	
					                }
		                	   }
		                }else{farmOK=true;}

		                 if(farmOK){
		             			           
		                     // The constructor receives columns 0 to 8 and 10 to 17; column 9,
		                     // customer, is not passed.
		                     Class_WorkItem workItem = new Class_WorkItem(cursor.getInt(0), 
		    		                                                cursor.getString(1), 
		    		                                                cursor.getString(2), 
		    		                                                cursor.getInt(3),    		                                             
		    		                                                cursor.getLong(4), 
		    		                                                cursor.getInt(5),  
		    		                                                cursor.getLong(6), 
		    		                                                cursor.getInt(7),      		                                              
		    		                                                cursor.getString(8),
		    		                                                cursor.getDouble(10),
		    		                                                cursor.getInt(11),
		    		                                                cursor.getInt(12),
		    		                                                cursor.getInt(13),	    		                                               	    		                                                
		    		                                                cursor.getDouble(14),
		    		                                                cursor.getString(15),
		    		                                                cursor.getString(16),
		    		                                                Class_Invoice.jsonStringToStringArray(cursor.getString(17)));
			                        
			                        
		                   	
		                   	//header-date
		                   	if(pre_year!=workItem.year){
									// A new year gives a header with list_type 2 and a new month
									// within the same year one with list_type 1, both with day 1.
									// Example, ascending: tasks in months M and M+1 of year Y and
									// then one in year Y+1 give type-2 header, task, type-1
									// header, task, type-2 header, task.
									Class_WorkItem p = new Class_WorkItem();
					        		p.list_type=2;
					        		p.month=workItem.month;
					        		p.year=workItem.year;
					        		p.day=1;	
					        		workList.add(p);
					        		pre_month=p.month;
				 	            	pre_year=p.year;
							}else if(pre_month!=workItem.month){
				        		Class_WorkItem p = new Class_WorkItem();
				        		p.list_type=1;
				        		p.month=workItem.month;
				        		p.year=workItem.year;
				        		p.day=1;	
				        		workList.add(p);
				        		pre_month=p.month;
			 	            	pre_year=p.year;
							}
		                   	workList.add(workItem);
					}	                 
				      
          } while (cursor.moveToNext());
          } 
		    
		   db.setTransactionSuccessful();
	 	   db.endTransaction();
		  cursor.close();
		  db.close();

		  return workList;    
    }
    
    /**
     * Returns the task with that ID, or null when none exists.
     */
    public Class_WorkItem getOneWork(int workID) {
       
       // Create and/or open a database to read from it
       SQLiteDatabase db = this.getReadableDatabase();
       
       Cursor cursor = db.rawQuery("SELECT * FROM task where ID='"+workID+"'",null);
                                                 
       Class_WorkItem programItem=null;
       
       if (cursor.moveToFirst()) 
       {                                                                                    
         programItem = new Class_WorkItem(cursor.getInt(0),
                                                cursor.getString(1), 
                                                cursor.getString(2), 
                                                cursor.getInt(3),       
                                                cursor.getLong(4),
                                                cursor.getInt(5),
                                                cursor.getLong(6), 
                                                cursor.getInt(7),     
                                                cursor.getString(8),
                                                
                                                cursor.getDouble(10),
                                                cursor.getInt(11),
                                                cursor.getInt(12),
                                                cursor.getInt(13),	                                                                                    
                                                cursor.getDouble(14),
                                                cursor.getString(15),
                                                cursor.getString(16),
                                                Class_Invoice.jsonStringToStringArray(cursor.getString(17)));
        
       } 
              
       cursor.close();
       db.close();       
       
       return programItem;
       
   } 
   
   /**
    * Deletes one task by ID; with no try block, an error reaches the caller.
    */
   public void deleteWork(int workID) {
           
       // Create and/or open the database for writing
	   SQLiteDatabase db = this.getWritableDatabase();
       
       String deleteQuery = "DELETE FROM  task where ID='"+workID+"'";
       db.execSQL(deleteQuery);   
       
       // Closing database connection
       db.close();
       
   } 
   
   /**
    * Deletes every task of one farm; deleteFarm calls it last.
    */
   public void deleteFarmWork(int farmID) {
       
       // Create and/or open the database for writing
	   SQLiteDatabase db = this.getWritableDatabase();
       
       String deleteQuery = "DELETE FROM  task where farm='"+farmID+"'";
       db.execSQL(deleteQuery);   
       
       // Closing database connection
       db.close();
       
   } 
   
  
   /**
    * Stores a schedule with its type and two flags and returns its row ID, -1 when the insert
    * fails.
    */
   public long insertProgram(Class_ProgramItem programItem) {
       
       // Create and/or open the database for writing
       SQLiteDatabase db = this.getWritableDatabase();
               
       ContentValues values = new ContentValues();
       values.put("name", programItem.name);
       values.put("description", programItem.description);
       values.put("type", programItem.type);
       values.put("calculateQuantity", (programItem.calculateQuantity));
       values.put("calculateCost", (programItem.calculateCost));
       
       long programID=db.insert("schedule", null, values);
       db.close();
       return programID;
       
   }       
   
  
   /**
    * Changes name, description and both flags of one schedule and returns the rows changed; type
    * stays as stored.
    */
   public long updateProgram(Class_ProgramItem programItem) {
	    
	      // Create and/or open the database for writing
	      SQLiteDatabase db = this.getWritableDatabase();
	      
	      ContentValues values = new ContentValues();
	      values.put("name", programItem.name);
	      values.put("description", programItem.description);
	      values.put("calculateQuantity", (programItem.calculateQuantity));
	      values.put("calculateCost", (programItem.calculateCost));
	      
	      int updated=db.update("schedule", values, "ID = ?",new String[] { String.valueOf(programItem.ID) });
	      db.close();
	      return updated;
	           
	  }
   
   /**
    * Seeds five schedules with names from string resources, through the onCreate handle. One
    * ContentValues is reused, and each put replaces the earlier value, so every insert carries
    * name, description and both flags. Flags as (calculateQuantity, calculateCost): (false, true),
    * (false, false), (true, true), (false, true), (false, false). type is not set here, so it
    * stays null.
    */
   public void insertDefaultPrograms(SQLiteDatabase db) {
       	  	 
	    ContentValues values = new ContentValues();
     
       values.put("name", Activity_Main.AppResources.getString(R.string.default_shcedule0));
       values.put("description", "");
       // Booleans are bound as 1 and 0, which getAllPrograms reads back with getInt.
       values.put("calculateQuantity", false);
       values.put("calculateCost", true);
       
       
       try {db.insert("schedule", null, values);
       } catch(Exception e){}
       
       values.put("name", Activity_Main.AppResources.getString(R.string.default_shcedule1));
       values.put("description", "");
       values.put("calculateQuantity", false);
       values.put("calculateCost", false);
       
       try {db.insert("schedule", null, values);
       } catch(Exception e){}
       
       values.put("name", Activity_Main.AppResources.getString(R.string.default_shcedule2));
       values.put("description", "");
       values.put("calculateQuantity",true);
       values.put("calculateCost", true);
       try {db.insert("schedule", null, values);
       } catch(Exception e){}
       
       
       values.put("name", Activity_Main.AppResources.getString(R.string.default_shcedule3));
       values.put("description", "");
       values.put("calculateQuantity",false);
       values.put("calculateCost", true);
       try {db.insert("schedule", null, values);
       } catch(Exception e){}
       
       
       values.put("name", Activity_Main.AppResources.getString(R.string.default_shcedule4));
       values.put("description", "");
       values.put("calculateQuantity", false);
       values.put("calculateCost", false);
       
       try {db.insert("schedule", null, values);
       } catch(Exception e){}
       
   }
   
   /**
    * Reads every schedule in result order, passing ID, name, description and the flag columns 4
    * and 5; type at 3 is not read.
    */
   public ArrayList<Class_ProgramItem> getAllPrograms() {
       
       SQLiteDatabase db = this.getWritableDatabase();
       
       Cursor cursor = db.rawQuery("SELECT * FROM schedule",null);
                                                 
       ArrayList<Class_ProgramItem> programResult = new ArrayList<Class_ProgramItem>();
       
       db.beginTransaction();
       
       if (cursor.moveToFirst()) {
           do { 
          
        	   
        	   programResult.add(new Class_ProgramItem(cursor.getInt(0),
                                                cursor.getString(1), 
                                                cursor.getString(2), 
                                                cursor.getInt(4), 
                                                cursor.getInt(5)));
         
       } while (cursor.moveToNext());
       }     
        
       cursor.close();
       db.setTransactionSuccessful();
	   db.endTransaction();

       db.close();
              
       
       return programResult;
       
   } 
   
   /**
    * Returns the schedule with that ID, or null when none exists.
    */
   public Class_ProgramItem getOneProgram(int programID) {
       
       // Create and/or open a database to read from it
       SQLiteDatabase db = this.getReadableDatabase();
       
       Cursor cursor = db.rawQuery("SELECT * FROM schedule where ID='"+programID+"'",null);
       Class_ProgramItem programItem=null;
       if (cursor.moveToFirst()) {                
        programItem=       
        new Class_ProgramItem(cursor.getInt(0),
                         cursor.getString(1), 
                         cursor.getString(2), 
                         cursor.getInt(4),  
                         cursor.getInt(5));
      }                  
       cursor.close();
       db.close();
        
       return programItem;
       
   }
   
   
   /**
    * Returns the first row of a SELECT with no ORDER BY, or null when there are no schedules.
    */
   public Class_ProgramItem getFirstProgram() {
       
       // Create and/or open a database to read from it
       SQLiteDatabase db = this.getReadableDatabase();
       
       Cursor cursor = db.rawQuery("SELECT * FROM schedule",null);
       Class_ProgramItem programItem=null;
       if (cursor.moveToFirst()) {                
        programItem=       
        new Class_ProgramItem(cursor.getInt(0),
                         cursor.getString(1), 
                         cursor.getString(2), 
                         cursor.getInt(4),  
                         cursor.getInt(5));
      }                  
       cursor.close();
       db.close();
        
       return programItem;
       
   }
   
  
   /**
    * Deletes the schedule and then every task whose schedule column points at it, on the same
    * handle.
    */
   public void deleteProgram(int programID) {
           
       // Create and/or open the database for writing
	   SQLiteDatabase db = this.getWritableDatabase();
       
       String deleteQuery = "DELETE FROM  schedule where ID='"+programID+"'";
       db.execSQL(deleteQuery);
       deleteQuery = "DELETE FROM  task where schedule='"+programID+"'";
       db.execSQL(deleteQuery);    
       
       db.close();
       
   } 
		   	  	
	/**
	 * Builds the fixed list of five payment methods in memory, with IDs 1001 to 1005 in order and
	 * names from string resources; the database is not opened.
	 */
	public ArrayList<Class_PaymentItem> getAllPayments2() {
		        
	         
	  ArrayList<Class_PaymentItem> paymentList = new ArrayList<Class_PaymentItem>();
	   
	  
	  //CASH	  
	  String paymentName = Activity_Main.AppResources.getString(R.string.payments_cach);
	  String paymentDescription="";
	  int paymentState=0;
	  // The last constructor argument, paymentState, is 0 for every entry.
	  Class_PaymentItem payment=new Class_PaymentItem(1001, paymentName, paymentDescription, paymentState);
	  paymentList.add(payment);
	  
	  //CREDIT CARD
	  paymentName = Activity_Main.AppResources.getString(R.string.payments_credit_card);
	  paymentDescription="";
	  paymentState=0;
	  payment=new Class_PaymentItem(1002, paymentName, paymentDescription, paymentState);
	  paymentList.add(payment);
	  
	  //BANK DEPOSIT 
	  paymentName = Activity_Main.AppResources.getString(R.string.payments_bank_deposit);
	  paymentDescription="";
	  paymentState=0;
	  payment=new Class_PaymentItem(1003, paymentName, paymentDescription, paymentState);
	  paymentList.add(payment);
	  
	  //INTERNET 
	  paymentName = Activity_Main.AppResources.getString(R.string.payments_internet);
	  paymentDescription="";
	  paymentState=0;
	  payment=new Class_PaymentItem(1004, paymentName, paymentDescription, paymentState);
	  paymentList.add(payment);
	  
	  //OTHER
	  paymentName = Activity_Main.AppResources.getString(R.string.other);
	  paymentDescription="";
	  paymentState=0;
	  payment=new Class_PaymentItem(1005, paymentName, paymentDescription, paymentState);
	  paymentList.add(payment);
	  
	  
	  return paymentList;
	  
   }
			
		
		
		//Customers Category
	public long insertCustomers_Category(Class_CustomersCategoryItem ctg) {
	        
	        // Create and/or open the database for writing
	        SQLiteDatabase db = this.getWritableDatabase();
	                
	        // Writes name and info only and returns the new row ID, -1 when the insert fails.
	        ContentValues values = new ContentValues();
	        values.put("name", ctg.name);
	        values.put("info", ctg.info);	              
	        
	        long categoryID=db.insert("customerscategories", null, values);
	        db.close();
	        return categoryID;
	                    
	    }       
	 
	 
	/**
	 * Rewrites name and info of the category whose ID equals ctg.ID and returns the rows changed.
	 */
	public int updateCustomersCategory(Class_CustomersCategoryItem ctg) {
	        
	    	int result=0;
	    
	        // Create and/or open the database for writing
	        SQLiteDatabase db = this.getWritableDatabase();
	        
	        ContentValues values = new ContentValues();
	        values.put("name", ctg.name);
	        values.put("info", ctg.info);                
	         	       	              
	       result= db.update("customerscategories", values,"ID = ?",new String[] { String.valueOf(ctg.ID) });
	                      
	       db.close();		       
	       return result;
	 }       
	    
	    /**
	     * One row per entry of the customers_categories string array, each with empty info,
	     * written through the onCreate handle.
	     */
	    private void insertFirstCustomersGroups(SQLiteDatabase db) {
	    	
	    	 String[] customersGroups=Activity_Main.AppResources.getStringArray(R.array.customers_categories);	     
	    	 for (int i=0;i<customersGroups.length;i++){
	    		 
	    		 ContentValues values = new ContentValues();
	    	     values.put("name", customersGroups[i]);
	    	     values.put("info", "");
	    	     db.insert("customerscategories", null, values);
	    	 }	    	     
	    }
	    
		/**
		 * Reads every customer category in result order; CustomersCategories_Comparator can sort
		 * the result by name.
		 */
		public ArrayList<Class_CustomersCategoryItem> getAllCustomersCategories(int filter) {
	        
	        ArrayList<Class_CustomersCategoryItem> categoryList = new ArrayList<Class_CustomersCategoryItem>();
	            
	        	        
	        String selectQuery = "SELECT * FROM customerscategories";
	        
	        SQLiteDatabase db = this.getWritableDatabase();
	        
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        
	        db.beginTransaction();
	                
	        if (cursor.moveToFirst()) {
	            do {
	                	
	                 	  Class_CustomersCategoryItem categoryItem = new Class_CustomersCategoryItem();
	                 	  
	                 	 
			             categoryItem.ID = cursor.getInt(0);
			             categoryItem.name = cursor.getString(1);
			             categoryItem.info=cursor.getString(2);
			             
				          categoryList.add(categoryItem);
				 
	                
	                 } while (cursor.moveToNext());
	             } 
	        
	        cursor.close();
	        db.setTransactionSuccessful();
			db.endTransaction();

	        db.close();
	        return categoryList;
	        
	         
	    }
		
		/**
		 * Reads every customer category in result order, as getAllCustomersCategories does.
		 */
		public ArrayList<Class_CustomersCategoryItem> getAllCustomersCategories2018() {
	        
	        ArrayList<Class_CustomersCategoryItem> categoryList = new ArrayList<Class_CustomersCategoryItem>();
	            
	        	        
	        String selectQuery = "SELECT * FROM customerscategories";
	        
	        SQLiteDatabase db = this.getWritableDatabase();
	        
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        
	        db.beginTransaction();
	                
	        if (cursor.moveToFirst()) {
	            do {
	                	
	                 	  Class_CustomersCategoryItem categoryItem = new Class_CustomersCategoryItem();
	                 	  
	                 	 
			             categoryItem.ID = cursor.getInt(0);
			             categoryItem.name = cursor.getString(1);
			             categoryItem.info=cursor.getString(2);
			             
				         categoryList.add(categoryItem);
				 
	                
	                 } while (cursor.moveToNext());
	             } 
	        
	        cursor.close();
	        db.setTransactionSuccessful();
			db.endTransaction();

	        db.close();
	        return categoryList;
	        
	         
	    }
		
		
		/**
		 * Returns the category with that ID, or null when none exists; ID is the key, so at most
		 * one row matches.
		 */
		public Class_CustomersCategoryItem getOneCustomersCategoryData(int categoryID) 
		   {
			 
			  Class_CustomersCategoryItem categoryItem=null;
		      // Create and/or open a database to read from it
		      SQLiteDatabase db = this.getReadableDatabase();
		      String selectQuery2= "SELECT * FROM customerscategories where ID='"+categoryID+"'";
		      Cursor cursor2 = db.rawQuery(selectQuery2, null);         
		      
		       if (cursor2.moveToFirst())
		          {
		            do{
		            	  categoryItem = new Class_CustomersCategoryItem();
		            	 
		            	  categoryItem.ID = cursor2.getInt(0);
		            	  categoryItem.name = cursor2.getString(1);
		            	  categoryItem.info=cursor2.getString(2);    	                                                
		                
		             }while (cursor2.moveToNext());
		          }
		      
		      // Closing database connection
		      cursor2.close();
		      db.close();
		 
		      return categoryItem;
		   }
		
		 /**
		  * Deletes one customer category row by ID.
		  */
		 public void deleteCustomersCategory(int customersCategoryID) {
	        
	        // Create and/or open the database for writing
	        SQLiteDatabase db = this.getWritableDatabase();
	        
	        String deleteQuery = "DELETE FROM  customerscategories where ID='"+customersCategoryID+"'";
	        db.execSQL(deleteQuery);           
	        
	        // Closing database connection
	        db.close();
	        
	    }    
		 
		/**
		 * Counts the customers whose customerCategory equals the given ID from the cursor size.
		 */
		public int getCustomersCategoryNumOfCustomers(int customersCategoryID) {       
     	  
		        String selectQuery = "SELECT  * FROM customers where customerCategory='"+customersCategoryID+"'";
		        SQLiteDatabase db = this.getWritableDatabase(); 
		        Cursor cursor = db.rawQuery(selectQuery, null);       
		         
		        int numOfItems=cursor.getCount();
		         
		        cursor.close();	        	       
		        db.close(); 
		         
		        return numOfItems;
	    } 
		 
		/**
		 * Counts the customer categories from the cursor size.
		 */
		public int getCustomersCategoriesNumOfEntries(){
		    	
	    	int numOfEntries=0;
	        
	    	String selectQuery = "SELECT  * FROM customerscategories";
	        
	    	SQLiteDatabase db = this.getWritableDatabase(); 
	        Cursor cursor = db.rawQuery(selectQuery, null);
	        
	        numOfEntries=cursor.getCount();    
	        cursor.close();		        	       
	        db.close();       
	           
	        return numOfEntries;
	    }
		
		/**
		 * Returns the name of the category, or an empty string when no row has that ID.
		 */
		public String getCustomerCategoryName(int categoryID) {
	         
	        String name="";
	     	
	        String selectQuery = "SELECT  * FROM  customerscategories where ID='"+categoryID+"'";
	     
	        SQLiteDatabase db = this.getWritableDatabase();
	       
	        Cursor cursor = db.rawQuery(selectQuery, null);
	       
	        if (cursor.moveToFirst()) {           	           	
	            do {
	          	
	              name = cursor.getString(1);
	           	                
	              } while (cursor.moveToNext());
	             } 
	        
	        cursor.close();
	        db.close();
	         
	        return name;
	         
	    }

		/**
		 * Stores a customer with company 0 and every Reserved column blank or 0, and returns the
		 * new customerId, -1 when the insert fails.
		 */
		public long insertCustomer(Class_CustomerItem customerItem) {
	        SQLiteDatabase db = this.getWritableDatabase();
	                
	        ContentValues values = new ContentValues();
	        values.put("company", 0);
	        values.put("customerName", customerItem.name);
	        values.put("customerProffesion", customerItem.proffesion);
	        values.put("customerAddress", customerItem.address);
	        values.put("customerCity", customerItem.city);
	        values.put("customerState", customerItem.state);
	        values.put("customerPinCode", customerItem.pin_code);
	       	values.put("customerCountry", customerItem.country);
	       	values.put("customerPhone1", customerItem.phone1);
	       	values.put("customerPhone2", customerItem.phone2);
	       	values.put("customerPhone3", customerItem.phone3);
	       	values.put("customerPhone4", customerItem.phone4);
	       	values.put("customerFax", customerItem.fax);
	       	values.put("customerEmail", customerItem.email);
	       	values.put("customerSite", customerItem.site);
	       	values.put("customerVatRegNumber", customerItem.vat_reg_number);
	       	values.put("customerCompetentTaxOffice", customerItem.compentent_tax_office);
	       	values.put("customerInfo", customerItem.info);
	       	values.put("customerCode", customerItem.code);
	              	
	       	
	       	
	       	values.put("customerIconIdx", customerItem.icon_index);
	       	values.put("customerCategory", customerItem.category);
	       	values.put("customerDate", customerItem.date);
	       	values.put("CustomerIsCustomer", customerItem.isCustomer);
	       	values.put("CustomerIsSupplier", customerItem.isSupplier);
	       	
	       	values.put("Reserved1", "");
	       	values.put("Reserved2", "");
	       	values.put("Reserved3", "");
	       	values.put("Reserved4", "");
	       	values.put("Reserved5", "");
	    	values.put("Reserved6", "");
	    	
	    	values.put("ReservedLong1", 0);
	        values.put("ReservedLong2", 0);
	        values.put("ReservedLong3", 0);
	        values.put("ReservedLong4", 0);
	        values.put("ReservedLong5", 0);
	        values.put("ReservedLong6", 0);
	    	
	    	
	        
	        long item_id=db.insert("customers", null, values);                
	        db.close();
	        
	        return item_id;
	    }
		
		/**
		 * Rewrites the customer whose customerId equals customerItem.idx and returns the rows
		 * changed; the Reserved columns are reset to blank or 0 on every update.
		 */
		public int updateCustomer(Class_CustomerItem customerItem) {
	        
			SQLiteDatabase db = this.getWritableDatabase();    	    
	    	ContentValues values = new ContentValues();
	    	
	    	values.put("company", 0);
	        // customerId is written with the same value the row is matched on, so the key does not
	        // change.
	        values.put("customerId", customerItem.idx);
		    values.put("customerName", customerItem.name);
		    values.put("customerProffesion", customerItem.proffesion);
		    values.put("customerAddress", customerItem.address);
		    values.put("customerCity", customerItem.city);
		    values.put("customerState", customerItem.state);
		    values.put("customerPinCode", customerItem.pin_code);
	        values.put("customerCountry", customerItem.country);
	        values.put("customerPhone1", customerItem.phone1);
	        values.put("customerPhone2", customerItem.phone2);
	        values.put("customerPhone3", customerItem.phone3);
	        values.put("customerPhone4", customerItem.phone4);
	        values.put("customerFax", customerItem.fax);
	        values.put("customerEmail", customerItem.email);
	        values.put("customerSite", customerItem.site);
	        values.put("customerVatRegNumber", customerItem.vat_reg_number);
	        values.put("customerCompetentTaxOffice", customerItem.compentent_tax_office);
	        
	        values.put("customerInfo", customerItem.info);
	        values.put("customerCode", customerItem.code);
	              	
	        values.put("customerIconIdx", customerItem.icon_index);
	        values.put("customerCategory", customerItem.category);
	        values.put("customerDate", customerItem.date);
	        values.put("CustomerIsCustomer", customerItem.isCustomer);
	        values.put("CustomerIsSupplier", customerItem.isSupplier);
	        
	        values.put("Reserved1", "");
	        values.put("Reserved2", "");
	        values.put("Reserved3", "");
	        values.put("Reserved4", "");
	        values.put("Reserved5", "");
	    	values.put("Reserved6", "");
	    	
	    	values.put("ReservedLong1", 0);
	        values.put("ReservedLong2", 0);
	        values.put("ReservedLong3", 0);
	        values.put("ReservedLong4", 0);
	        values.put("ReservedLong5", 0);
	        values.put("ReservedLong6", 0);
	        
	        
	        int count=db.update("customers", values, "customerId = ?",new String[] { String.valueOf(customerItem.idx) });
	                    
	        db.close();
	        
	        return count;
	                    
	                
	        
	    }  
		 
		 /**
		  * Lists customers, optionally of one category, by name in descending order, keeping those
		  * whose upper-cased name contains the upper-cased filterText; an empty filterText keeps
		  * everyone. Only ID, name, code, icon index, category and date come from the row; the
		  * other text fields are fixed strings and both role flags are 0. filterText must be
		  * non-null.
		  */
		 public ArrayList<Class_CustomerItem> getAllCustomers(int categoryID,String filterText) {
		        
		        ArrayList<Class_CustomerItem> customersList = new ArrayList<Class_CustomerItem>();
		         

		        String customersQuery=null;
		        
		        if(categoryID>0){
		         customersQuery=" select * from customers where customerCategory='"+categoryID+"' ORDER BY customerName DESC";
		        }else{
		        customersQuery=" select * from customers ORDER BY customerName DESC";
		        }
		        		        
		        SQLiteDatabase db = this.getWritableDatabase();
		        Cursor cursor = db.rawQuery(customersQuery, null);
		        db.beginTransaction();
		        
		        if (cursor.moveToFirst()) {
		            do {
		            	
		            	// A null customerName throws here; there is no try block, so the error
		            	// reaches the caller.
		            	String customerName=cursor.getString(2).toUpperCase();
		            	String filterTextUpper=filterText.toUpperCase();
		            	boolean textFilterCheck=false;
		            	
		            	//Filters
		            	   if(customerName.contains(filterTextUpper)){
		            		   textFilterCheck=true;
		            	   }	
		            	
		            	if(textFilterCheck){		                 
		                 	  Class_CustomerItem c = new Class_CustomerItem(cursor.getInt(0),
		                	                                                cursor.getString(2),                	                                                
		                	                                                "",                	                                                 
		                	                                                "", 
		                	                                                "", 
		                	                                                "", 
		                	                                                "", 
		                	                                                "",
		                	                                                "", 
		                	                                                "", 
		                	                                                "", 
		                	                                                "", 
		                	                                                "", 
		                	                                                "", 
		                	                                                "",	                	                                               
		                	                                                "", 
		                	                                                "", 
		                	                                                ",", 
		                	                                                cursor.getString(19),
		                	                                                cursor.getInt(20), 
		                	                                                cursor.getInt(21),
		                	                                                cursor.getLong(22),
		                	                                                0, 
		                	                                                0);
		                	  
		                 	 customersList.add(c);
		            	}
		                                		
		                } while (cursor.moveToNext());
		            } 	    
		       		        
		       cursor.close();
		       db.setTransactionSuccessful();
		 	   db.endTransaction();
		       db.close(); 
		       
		       
		       return customersList;
		        
		         
		    }

		 
		 
		 /**
		  * Returns every field of one customer, columns 2 to 24, or null when the ID is not found.
		  */
		 public Class_CustomerItem getOneCustomerData(long customerID) {
			
			Class_CustomerItem c=null;
	        SQLiteDatabase db = this.getReadableDatabase();
	        String selectQuery2 = "SELECT * FROM customers where customerId='"+customerID+"'";	       	             
	    
	        Cursor cursor2 = db.rawQuery(selectQuery2, null);
	        		        
	        if (cursor2.moveToFirst()) {                
	            do{
	          	  		  
	        	  c = new Class_CustomerItem(cursor2.getInt(0),
        	 	                      		cursor2.getString(2),
        	 	                      		cursor2.getString(3),
        	 	                      		cursor2.getString(4), 
        	 	                      		cursor2.getString(5), 
        	 	                      		cursor2.getString(6), 
        	 	                      		cursor2.getString(7), 
        	 	                      		cursor2.getString(8), 
        	 	                      		cursor2.getString(9), 
        	 	                      		cursor2.getString(10),
        	 	                      		cursor2.getString(11),
        	 	                      		cursor2.getString(12), 
        	 	                      		cursor2.getString(13),
        	 	                      		cursor2.getString(14), 
        	 	                      		cursor2.getString(15), 
        	 	                      		cursor2.getString(16), 
        	 	                      		cursor2.getString(17),
        	 	                      		cursor2.getString(18), 
        	 	                      		cursor2.getString(19),
        	 	                      		cursor2.getInt(20),
        	 	                      		cursor2.getInt(21), 
        	 	                      		cursor2.getLong(22),
        	 	                      		cursor2.getInt(23),
        	 	                      		cursor2.getInt(24));
	          	                  	 	                 	
	             } while (cursor2.moveToNext());
	        } 
	    
	               cursor2.close();
	               db.close();
	                     
	            return c;	
		 }
		 
		 
		 /**
		  * Returns only ID, name and icon index of one customer, or null when the ID is not found.
		  */
		 public Class_CustomerItemMini getOneCustomerMiniData(int customerID) {
				
				Class_CustomerItemMini c=null;
		        SQLiteDatabase db = this.getReadableDatabase();
		        String selectQuery2 = "SELECT * FROM customers where customerId='"+customerID+"'";	       	             
		    
		        Cursor cursor2 = db.rawQuery(selectQuery2, null);
		        		        
		        if (cursor2.moveToFirst()) {                
		            do{
		          	  		  
		        	  c = new Class_CustomerItemMini(cursor2.getInt(0),
	        	 	                      		cursor2.getString(2),
	        	 	                      		cursor2.getInt(20));
		                 	 
		          	                  	 	                 	
		             } while (cursor2.moveToNext());
		        } 
		    
		               cursor2.close();
		               db.close();
		                     
		            return c;	
			 }
		 		  
		 
		 /**
		  * Deletes one customer by customerId; invoices and transactions that name the customer
		  * keep that ID.
		  */
		 public void deleteCustomer(int customerIndex) {
		        
			       SQLiteDatabase db = this.getWritableDatabase();
			       String deleteQuery = "DELETE FROM  customers where customerId='"+customerIndex+"'";	                
			       db.execSQL(deleteQuery);		        
			       db.close();	        
			       
		 }
		 
		
		  /**
		   * Returns the number of invoices whose customerID matches, so 0 means the customer has
		   * none.
		   */
		  public int isCustomerEmpty(int customerID) {	    	
	    	
	    	int numOfEntries=0;	    		        
	    	String selectQuery = "SELECT  * FROM invoice where customerID='"+customerID+"'";	        
	    	SQLiteDatabase db = this.getWritableDatabase();
	    	Cursor cursor = db.rawQuery(selectQuery, null);	        
	    	numOfEntries=cursor.getCount();
	    	
	    	return numOfEntries;
	    }
		
		
		
		 /**
		  * True when another customer already uses code. SQLite does the exact match with code
		  * bound, and rows whose customerId equals customerID are passed over, so a customer being
		  * edited does not clash with itself.
		  */
		 public boolean isCustomerCodeExist(String code,int customerID) {
			    		    	
			    	boolean duplicate=false;
			    		        
			    	String selectQuery2 = "SELECT * FROM customers where customerCode=?"; 
			    	SQLiteDatabase db = this.getReadableDatabase();
			    	Cursor cursor2 = db.rawQuery(selectQuery2, new String[] { ""+code });	        		        
			    	if (cursor2.moveToFirst()) {                
			            do{		    
			            	// Column 19 is customerCode and column 0 customerId.
			            	if((code.equalsIgnoreCase(cursor2.getString(19)))&(customerID!=cursor2.getInt(0))){
			            		duplicate=true;		    	  	 
			            	}    
			            	
			             } while (cursor2.moveToNext());
			        } 
			    	
			    	cursor2.close();
			        db.close();
			    	
			        return duplicate;
			    }
			    
			    /**
			     * Starts at Activity_Main.customer_code_start_value and runs one query per
			     * candidate until a value matches no customer. Example: start 100 with codes 100
			     * and 101 taken returns 102. customerCode is text, so the match is on the text
			     * form of the number.
			     */
			    public long getNextCustomerCode() {
			    	
			    	long nextCode=Activity_Main.customer_code_start_value;
			    	SQLiteDatabase db = this.getReadableDatabase();
			    	
			    	// first code that no customer uses yet
			    	while(true){
			    	    			    		        
				    	String selectQuery2 = "SELECT * FROM customers where customerCode='"+nextCode+"'"; 
				    	Cursor cursor2 = db.rawQuery(selectQuery2, null);	
				    	
				    	if (cursor2.getCount()==0) {
				    		cursor2.close();
				    		// The handle is closed only on the way out; every candidate query
				    		// reuses it.
				    		db.close();
				    		return nextCode;
				        } 
				    	cursor2.close();
				        nextCode+=1;
				        
			    	}
			    }
			
		
			 
	    //Customer periods
		 public int updatePeriod(Class_PeriodItem pi,int idx) {
 
        	// Rewrites name, dates and default flag of the period whose periodId is idx and
        	// returns the rows changed; field stays as stored.
        	int result=0;
        	SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("periodName", pi.comment);
            values.put("startDate", (pi.date_start));
            values.put("endDate", (pi.date_end));
            values.put("startPeriod", pi.is_default);
                          
            result=db.update("periods", values, "periodId = ?",new String[] { ""+idx });
                                            
            db.close();		       
            
            return result;
      }  
			 
	  
		/**
		 * Stores a period, including its field index, and returns the row ID cut to int.
		 */
		public int insertPeriod(Class_PeriodItem pi) {
	              
	              // Create and/or open the database for writing
	              SQLiteDatabase db = this.getWritableDatabase();
	                      
	              ContentValues values = new ContentValues();
	              values.put("periodName", pi.comment);
	              values.put("startDate", (pi.date_start));
	              values.put("endDate", (pi.date_end));
	              values.put("field", pi.field_idx);
	              values.put("startPeriod", pi.is_default);
	              
	              int idx=(int)db.insert("periods", null, values);
	              
	              db.close();
	              
	              return idx;
	              
	          }       
	     
	   
	    /**
	     * Returns the period with that ID, including field, or null when none exists.
	     */
	    public Class_PeriodItem get_one_Period(int idx) 
	       {
	       // Create and/or open a database to read from it
	       SQLiteDatabase db = this.getReadableDatabase();
	       String selectQuery2 = "SELECT * FROM periods where periodId='"+idx+"'";
 
	       Cursor cursor2 = db.rawQuery(selectQuery2, null);
	         
	       Class_PeriodItem categoryItem=null;
	       
	       if (cursor2.moveToFirst())
	          {
	            do{
	              categoryItem = new Class_PeriodItem(cursor2.getInt(0), cursor2.getString(1));
	              categoryItem.field_idx=cursor2.getInt(2);
	              categoryItem.date_start=cursor2.getLong(3);
	              categoryItem.date_end=cursor2.getLong(4);
	              categoryItem.is_default=cursor2.getInt(5);
	                                    
	             }while (cursor2.moveToNext());
	          }
	       
	       // Closing database connection
	       cursor2.close();
	       db.close();
	       
	       return categoryItem;
	       }
	    
	    /**
	     * Reads every stored period with its dates and default flag, in result order; field_idx is
	     * not loaded here, unlike get_one_Period.
	     */
	    public ArrayList<Class_PeriodItem> GetAllCustomPeriods() {
	        
	           ArrayList<Class_PeriodItem> periodList_custom = new ArrayList<Class_PeriodItem>();
	           	       
	    	   String selectQuery_periods = " select * from periods" ;
	    	   SQLiteDatabase db = this.getWritableDatabase();
	           Cursor cursor_periods = db.rawQuery(selectQuery_periods, null);
	            
	           db.beginTransaction();
	                
	           if (cursor_periods.moveToFirst()) {            
	               do{	    			            	   		            	                           	   
	                	      	  Class_PeriodItem c = new Class_PeriodItem(cursor_periods.getInt(0),
	                	                                                                                     cursor_periods.getString(1)
	                	                                                                                   );      
	                	  	   c.date_start=cursor_periods.getLong(3); 
		 		 			   c.date_end=cursor_periods.getLong(4); 
		 		 			   c.is_default=cursor_periods.getInt(5); 
        	 	     
	                	      	  periodList_custom.add(c);	
	            		                      	  
	               } while (cursor_periods.moveToNext());
	               
	               		        
	            } 
	           
	           cursor_periods.close();
	           db.setTransactionSuccessful();
	    	   db.endTransaction();
	           db.close();
	        
	           return periodList_custom;
	        
	    }
	    
	    
	    /**
	     * Builds the period choices: one entry per year, newest first, then every stored custom
	     * period. The years run from the later of the current year and the newest invoice year
	     * down to the earlier of the current year and the oldest invoice year. Example with
	     * current year Y: invoices in Y-3 to Y-1 give Y, Y-1, Y-2, Y-3, and no invoices give only
	     * Y.
	     */
	    public ArrayList<Class_PeriodItem> getAllPeriods() {
	        
            ArrayList<Class_PeriodItem> periodList = new ArrayList<Class_PeriodItem>();
            
            Calendar cal = Calendar.getInstance();
  			int currentYear = cal.get(Calendar.YEAR);
            
            String selectQuery = "SELECT * FROM invoice ORDER BY year DESC";
            SQLiteDatabase db = this.getWritableDatabase();                
            Cursor cursor = db.rawQuery(selectQuery, null);
            
            int firstYear=currentYear;
            int lastYear=currentYear;
   	 		// With ORDER BY year DESC the first row holds the newest invoice year and the last row
   	 		// the oldest.
   	 		if (cursor.moveToFirst()){   	 			
   	 				firstYear=cursor.getInt(cursor.getColumnIndex("year")); 
   	 				
   	 		}
   	 			   	 			
   	 		if (cursor.moveToLast()){ 			
   	 				lastYear=cursor.getInt(cursor.getColumnIndex("year")); 
   	 				
   	 		}     		            
            // The handle is closed before GetAllCustomPeriods, which opens and closes the shared
            // one itself.
            cursor.close();		        	       
            db.close();              
  			
  			// Clamping makes sure the current year always lies inside the span.
  			if(firstYear<currentYear){firstYear=currentYear;}
  			if(lastYear>currentYear){lastYear=currentYear;}
  			  			  			
            for(int i=firstYear;i>=lastYear;i--){
            	// Each year entry uses the year as its ID and an empty name.
            	periodList.add(new Class_PeriodItem(i,""));
            }		            	
          
            // Custom periods follow the years, in the order GetAllCustomPeriods reads them.
            ArrayList<Class_PeriodItem> customList=GetAllCustomPeriods();
            periodList.addAll(customList);
            
            return periodList;	        
	    }
	    

	    public void deletePeriod(int lastPeriodItemID) {
	        
	           SQLiteDatabase db = this.getWritableDatabase();
	           String deleteQuery = "DELETE FROM  periods where periodId='"+lastPeriodItemID+"'";	                
	           db.execSQL(deleteQuery);		        
	           db.close();	        
	           
	    }  	
		  
		  
			 //Notes
			  public int insertNote(Class_NoteItem note) {
				    	
				  	  // year, month and day are stamped from the current clock, not from
				  	  // note.date; month comes from Calendar.MONTH, which counts from 0.
				  	  Calendar cal = Calendar.getInstance();
				  	  int year = cal.get(Calendar.YEAR);
				  	  int month = cal.get(Calendar.MONTH);
				  	  int day = cal.get(Calendar.DAY_OF_MONTH);
				  	  
				  	  cal.getTimeInMillis();				  	 				    		
				      SQLiteDatabase db = this.getWritableDatabase();	              
				      ContentValues values = new ContentValues();
				      values.put("name", note.name);
				      values.put("bodyText", note.bodyText);
				      values.put("date", note.date);
				      values.put("farmID",note.farmID);
				      values.put("code", note.code);
				      values.put("year", year);
				      values.put("month", month);
				      values.put("day", day);
				      values.put("farmPartida",note.farmPartida);
				      
				      // Returns the row ID cut to int, -1 when the insert fails.
				      int item=(int) db.insert("notes", null, values);
				      
				      db.close(); 
				         
				      return item;
				  }   
			 
			  //Notes
			  public int UpdateNote(Class_NoteItem note) {
				    				    		
				      // Updates name, text, date, farm and partida only; code and the year, month
				      // and day stamped at insert stay as they were.
				      SQLiteDatabase db = this.getWritableDatabase();	              
				      ContentValues values = new ContentValues();
				      values.put("name", note.name);
				      values.put("bodyText", note.bodyText);
				      values.put("date", note.date);
				      values.put("farmID",note.farmID);
				      values.put("farmPartida",note.farmPartida);
				      
				      
				      int updated_items= db.update("notes", values, "ID = ?",new String[] { ""+note.ID });

				      db.close(); 

				         
				      return updated_items;
				  }   
		 
			  	    
				 /**
				  * Returns the note with that ID with all ten columns, or null when none exists.
				  */
				 public Class_NoteItem get_one_NoteItem(int idx) 
				    {
				 		   	 		   	
				    SQLiteDatabase db = this.getReadableDatabase();
				    String selectQuery2 = "SELECT * FROM notes where ID='"+idx+"'";
				    
				    Cursor cursor2 = db.rawQuery(selectQuery2, null);
				      
				    Class_NoteItem n=null;
				    
				    if (cursor2.moveToFirst())
				       {
				               n=new Class_NoteItem();
				               
				           	   n.ID= cursor2.getInt(0);				        	  
				        	   n.name= cursor2.getString(1);
				        	   n.bodyText=cursor2.getString(2);				        	   
				        	   n.date=cursor2.getLong(3);
				        	   
				        	   n.farmID=cursor2.getInt(4);	
				        	   n.code=cursor2.getInt(5);	
				        	   
				        	   n.year =  cursor2.getInt(6);
				        	   n.month =  cursor2.getInt(7);
				        	   n.day =  cursor2.getInt(8);
				        	   n.farmPartida=cursor2.getLong(9);           	            
				       }
				    
				    // Closing database connection
				    cursor2.close();
				    db.close();
				    
				    return n;
				    }
			  				  				   
				  
		 	/**
		 	 * Lists notes newest first, filtered by farm the same way as getAllWorks2018, with a
		 	 * header before each change of month. farmFilter must be non-null. Headers come from
		 	 * each note's date through Calendar, not from the stored year and month columns, and
		 	 * carry ID -1, listType 1 and the same date as the first note under them.
		 	 */
		 	public ArrayList<Class_NoteItem> getAllNotes(Class_Farm farmFilter) {
		 		
		 		ArrayList<Class_NoteItem> sideMenuItems = new ArrayList<Class_NoteItem>();
		 		ArrayList<Integer> farmList_filter = new ArrayList<Integer>();
		 				 		
		 		if(farmFilter.ID>0){        		
			         	farmList_filter=getAllFarmChildrenIDs(farmFilter.ID);
			    }
			    // The farm's own ID is always placed first, whether or not child IDs were fetched.
			    farmList_filter.add(0,farmFilter.ID);
		 	 		 		 		
				 String selectQuery = "SELECT  * FROM notes order by date DESC";
				 			    			
				 SQLiteDatabase db = this.getWritableDatabase();
				    			
				 Cursor cursor = db.rawQuery(selectQuery, null);
				 			      
				 db.beginTransaction();
				 			    
			    if (cursor.moveToFirst()) {
			    	   int pre_month=-1;
			    	   int pre_year=-1;
				        	           	
			        do {      
			        
			             //Check for filter with farm
			             boolean farmOK=false;
			             int farmID=cursor.getInt(4);   	                 
				       	 if(farmFilter.ID>=1){
				       		long idx_filter_partida=0;
				       		if(farmFilter.selectedPartida!=null)idx_filter_partida=farmFilter.selectedPartida.ID;
				       		if(idx_filter_partida>0){
				       			if(idx_filter_partida==cursor.getLong(9))farmOK=true;
			                  }else{		                	
			                	for (int i=0;i<farmList_filter.size();i++){
					                	if(farmID==farmList_filter.get(i)){
					                		farmOK=true;
					                		break;
					                	}	                	
				                }

		                	}		                 
			            }else{farmOK=true;}
				 	                          		                 
				    if(farmOK){ 
                		 	   Class_NoteItem sideMenuItem = new Class_NoteItem();                                                 	  
               		 	   sideMenuItem.ID = cursor.getInt(0);
			        		   sideMenuItem.name = cursor.getString(1);
			        		   sideMenuItem.bodyText=cursor.getString(2);
			        		   sideMenuItem.date=cursor.getLong(3);
			        		   sideMenuItem.farmID=cursor.getInt(4);	
			        		   sideMenuItem.code=cursor.getInt(5);
			        		   
			        		   // The header month comes from Calendar.MONTH and counts from 0,
			        		   // like the month stamped by insertNote.
			        		   Calendar cal = Calendar.getInstance();
			        		   cal.setTimeInMillis(sideMenuItem.date);
			        		   int y=cal.get(Calendar.YEAR);
			        		   int m=cal.get(Calendar.MONTH); 
			        		   cal.get(Calendar.DAY_OF_MONTH);    
			        		   
			        		   sideMenuItem.farmPartida=cursor.getLong(9);
		        		   		        		   
			        		   // Example: notes in months M, M and M-1 of one year give header(M),
			        		   // note, note, header(M-1), note.
			        		   if( pre_month!=m || pre_year!=y){
			        			
			        			Class_NoteItem item_header = new Class_NoteItem();
								item_header.ID=-1;
					        	item_header.date=sideMenuItem.date;
					        	item_header.year=y;
					        	item_header.month=m;
					        	item_header.listType=1;
					        	pre_month=m;
					        	pre_year=y;
					        	
								sideMenuItems.add(item_header);
								
			        		  }
			        		    				        		 									                      
			        		   sideMenuItems.add(sideMenuItem);
				        }				 		                        	      
				              
				         } while (cursor.moveToNext());
				        } 
				              
				  cursor.close();
				  
				  db.setTransactionSuccessful();
			 	  db.endTransaction();
    
				  db.close();	        

				   return sideMenuItems;
				        
			    }
			
		 	
			 /**
			  * Deletes one note by ID.
			  */
			 public void deleteNote(int noteIndex) {			     
			        SQLiteDatabase db = this.getWritableDatabase();			             
			        String deleteQuery = "DELETE FROM  notes where ID='"+noteIndex+"'";	                
			        db.execSQL(deleteQuery);			             
			        db.close();				     		        
			 }
			 
			 /**
			  * Deletes every note of one farm; deleteFarm calls it after the farm row is gone.
			  */
			 private void deleteFarmNotes(int farmID) {			     
			        SQLiteDatabase db = this.getWritableDatabase();			             
			        String deleteQuery = "DELETE FROM  notes where farmID='"+farmID+"'";	                
			        db.execSQL(deleteQuery);			             
			        db.close();				     		        
			 }
		 
		 
		 
		 
		  /**
		   * Counts the rows of the named table through a full SELECT; tableName goes into the SQL
		   * text as given.
		   */
		  public int get_database_count(String tableName) {
				   
			    	int result=0;
			    	
			    	SQLiteDatabase db = this.getReadableDatabase();			    			        			      
			        String selectQuery = "SELECT * FROM "+tableName ;
			        
			        Cursor cursor = db.rawQuery(selectQuery,null);
			        result=cursor.getCount();
			        cursor.close();
			        db.close();
			    
			        return result;
			    
		}
		
		//KIND GROUPS
	    
	    public long insertKind(Class_KindItem_new kind) {
	        
	        // Create and/or open the database for writing
	        SQLiteDatabase db = this.getWritableDatabase();
	                
	        // Writes name, category and info only; systemCode stays null, which getInt reads as 0,
	        // so isKindDeletable lets such a kind be deleted.
	        ContentValues values = new ContentValues();
	        values.put("name", kind.name);
	        values.put("categoryID", kind.categoryID);
	        values.put("info", kind.info);
	        	               
	        long item_id=db.insert("kinds", null, values);
	        db.close();
	        return item_id;
	  
	    }
	    
	    /**
	     * Updates the kind and then copies its new name into kindName of all its transactions,
	     * keeping that copy in step; returns the rows changed in kinds.
	     */
	    public long updateKind(Class_KindItem_new kind) {
	        
	        // Create and/or open the database for writing
		    SQLiteDatabase db = this.getWritableDatabase();
	                
	        ContentValues values = new ContentValues();
           values.put("name", kind.name);
	       values.put("categoryID", kind.categoryID);
	       values.put("info", kind.info);
	        	
	        long item_id=db.update("kinds", values, "ID = ?",new String[] { ""+kind.ID });
	        // Bound arguments carry the name, so quotes in it reach the column as typed.
	        db.execSQL("UPDATE kindTransaction SET kindName=? where kindID=?", new Object[] { kind.name, kind.ID });
	          	                    	        
	        db.close();
	        return item_id;
	          	                
	       }
	    

	    /**
	     * Seeds three kinds under parrentID, the categoryCode 1000 category returned by
	     * insertDefaultCategories. The first gets systemCode 1, which makes isKindDeletable return
	     * false for it, and the other two get 0. The reused ContentValues has every key set again
	     * before each insert.
	     */
	    private void insertDefaultKinds(SQLiteDatabase db,int parrentID) {	    	
		    
		    ContentValues values = new ContentValues();
		     
		    values.put("name", Activity_Main.AppResources.getString(R.string.extra_charges1));
		    values.put("categoryID", parrentID); 
		    values.put("info", "");
		    values.put("systemCode", 1);
		    db.insert("kinds", null, values);
		    
		    values.put("name", Activity_Main.AppResources.getString(R.string.extra_charges2));
		    values.put("categoryID", parrentID);
		    values.put("info", "");
		    values.put("systemCode", 0);
		    db.insert("kinds", null, values);	    
		  		    
		    values.put("name", Activity_Main.AppResources.getString(R.string.extra_charges3));
		    values.put("categoryID", parrentID);
		    values.put("info", "");
		    values.put("systemCode", 0);
		    db.insert("kinds", null, values);
		    
	    }
	    
	    
	    	    
	    /**
	     * Returns ID, name, category and info of one kind, or null when none exists.
	     */
	    public Class_KindItem_new getOneKind(int idx) 
	    {

		   SQLiteDatabase db = this.getReadableDatabase();
		   String selectQuery2 = "SELECT * FROM kinds where ID='"+idx+"'";
		    
		   Cursor cursor2 = db.rawQuery(selectQuery2, null);
		      
		   Class_KindItem_new categoryItem=null;
		    
		    if (cursor2.moveToFirst())
		    {
		         
		       categoryItem = new Class_KindItem_new(cursor2.getInt(0),
		                                                cursor2.getString(1), 
		                                                cursor2.getInt(2),
		                                                cursor2.getString(3));
		           	   	            	            
		                    
		    }
		    
		    // Closing database connection
		    cursor2.close();
		    db.close();
		    
		    return categoryItem;
	    }
	    
	    /**
	     * False only when the kind exists and its systemCode is 1; IDs of 0 or below and unknown
	     * IDs give true.
	     */
	    public boolean isKindDeletable(int kindID) 
	    {		
	    	boolean result=true;
	    	if(kindID<=0)return true;
	    	
		   SQLiteDatabase db = this.getReadableDatabase();
		   String selectQuery2 = "SELECT * FROM kinds where ID='"+kindID+"'";
		    
		   Cursor cursor = db.rawQuery(selectQuery2, null);
		      
		    
		    if (cursor.moveToFirst())
		    {     
		       // Column 6 is systemCode; a null there reads as 0.
		       if(cursor.getInt(6)==1)result=false;       	            
		                    
		    }
		    
		    // Closing database connection
		    cursor.close();
		    db.close();
		    
		    return result;
	    }
	    
	    /**
	     * Deletes one kind by ID; its transactions stay in kindTransaction.
	     */
	    public void deleteKind(int kindID) {
	        
	        // Create and/or open the database for writing
	        SQLiteDatabase db = this.getWritableDatabase();
	        
	        String deleteQuery = "DELETE FROM kinds where ID='"+kindID+"'";
	        db.execSQL(deleteQuery);           
	        
	        // Closing database connection
	        db.close();
	        
	    }
	   
	    
	    /**
	     * Lists kinds, optionally of one category, keeping names that contain filterText in any
	     * case. With isForTransactions, kinds in the category from getExtraChargesCategoryID are
	     * left out. filterText must be non-null.
	     */
	    public ArrayList<Class_KindItem_new> getAllKinds_2018(String filterText,int categoryID,boolean isForTransactions) {
	        
	        ArrayList<Class_KindItem_new> kindList = new ArrayList<Class_KindItem_new>();
	        
	        
	        String kindQuery=null;
	        
	        // The extra charges ID is looked up before this method opens its handle, since
	        // getExtraChargesCategoryID closes the shared one.
	        if(isForTransactions){
	        	//Check for kinds with extra charges category
		        int extac_charges_ID=getExtraChargesCategoryID();
		        if(categoryID>0){
		        	kindQuery="SELECT  * FROM kinds where categoryID='"+categoryID+"'"+" and "+"categoryID!='"+extac_charges_ID+"'";	        	
		        }else{        
		        	kindQuery="SELECT  * FROM kinds where categoryID!='"+extac_charges_ID+"'";
		        }
	        }else{
	        	if(categoryID>0){
		        	kindQuery="SELECT  * FROM kinds where categoryID='"+categoryID+"'";	        	
		        }else{        
		        	kindQuery="SELECT  * FROM kinds";
		        }
	        }
	       
	        SQLiteDatabase db = this.getWritableDatabase();
	        db.beginTransaction();
	        Cursor cursor = db.rawQuery(kindQuery, null);
	        
	        Boolean checkFilterText=true;	        
	                
	        if (cursor.moveToFirst()) {
	            do {
	                	
	                	 //filter text
		                 checkFilterText=true;
		                 // Emptiness is tested on the trimmed text but contains uses the text as
		                 // given, so a blank filter keeps every kind while " ab" needs that space
		                 // in the name.
		                 if(filterText.trim().length()>0){
		                	 if(!cursor.getString(1).toUpperCase().contains(filterText.toUpperCase()))checkFilterText=false;                		 
		                 }

	                 if(checkFilterText){
	                 Class_KindItem_new kindItem = new Class_KindItem_new(cursor.getInt(0),
	                                                                                cursor.getString(1), 
	                                                                                cursor.getInt(2),
	                                                                                cursor.getString(3));
		                
		             kindList.add(kindItem);
	                 }
	                 } while (cursor.moveToNext());
	             } 
	        
	        cursor.close();
	        db.setTransactionSuccessful();
		    db.endTransaction();
	        db.close();
	        return kindList;
	         
	    }
	    
	    /**
	     * True when a kind other than ignoreCurrentID already has exactly this name; SQLite does
	     * the match with nameCheck bound. Pass the edited kind's ID, or an ID no kind has when
	     * checking a new name.
	     */
	    public boolean isKindNameExist(String nameCheck, int ignoreCurrentID) {
		        
		 	String selectQuery = "SELECT  * FROM kinds where name=?";
		 	SQLiteDatabase db = this.getWritableDatabase();
		 	Cursor cursor = db.rawQuery(selectQuery, new String[] { ""+nameCheck });
		 	boolean result=false;
		        
		 	if (cursor.moveToFirst()) {
		            do {
		                	if(ignoreCurrentID!=cursor.getInt(0)){
		                			result=true;
		                			break;
		                	}
	                } while (cursor.moveToNext());
	          }
		        
	        cursor.close();
	        db.close();
	         
	        return result;
	         
	    }
	    
	    
	    
	    /**
	     * Sums the quantities of kindID's transactions dated fromDate or later: rows whose RE_code
	     * is RE_CODE_REVENUE subtract, all others add. Example: quantities 10 and 5 with other
	     * codes and 4 with RE_CODE_REVENUE give 11.0; no matching rows give 0.0.
	     */
	    public Double getKindStock(int kindID,long fromDate) {
	     	 Double kindStockFinalValue=0.0;
	     	
	     	String selectQuery = "SELECT  * FROM kindTransaction where kindID='"+kindID+"'"+" and "+"date>='"+fromDate+"'";
	     	
	     	SQLiteDatabase db = this.getWritableDatabase();
	        
	     	Cursor cursor = db.rawQuery(selectQuery, null);
	        
	     	Double sumdb=0.0,sumdb2=0.0;
	     	if (cursor.moveToFirst()) {
	            do {
	            	      // Column 17 is RE_code.
	            	      final int Sellected=(cursor.getInt(17)==Class_Invoice.RE_CODE_REVENUE)?1:0;
                 	      
                 	      sumdb2=0.0;
		        		  try{
		        			  // quantity, column 12, is read as text and parsed; text that is not
		        			  // a number counts as 0.
		        			  sumdb2=Double.valueOf(cursor.getString(12));
		        			}catch (NumberFormatException e) {}
		        		 if(Sellected==0){ 
		              		   sumdb+=sumdb2;
		                 }else{ 
		                	   sumdb-=sumdb2;
		                 }                 	              
	            } while (cursor.moveToNext());
	        }
	        kindStockFinalValue=sumdb;                 		              
	        cursor.close();
	        db.close();
	         
	        return kindStockFinalValue;
		         
	 }
	    
	    
	    /**
	     * True when no transaction refers to kindID, judged from the cursor size.
	     */
	    public Boolean isKindEmpty(int kindID) {   
	    			           	           
	        String selectQuery = "SELECT  * FROM kindTransaction where kindID='"+kindID+"'";		     	
	        SQLiteDatabase db = this.getWritableDatabase();		        
	        Cursor cursor = db.rawQuery(selectQuery, null);		       	        
	        Boolean isEmpty=true;		             		        
	        if(cursor.getCount()>0)isEmpty=false;
	 		        
	        cursor.close();
	        db.close();
	        
	        return isEmpty;
	         
	    }

	        

  //KIND CATEGORIES
    public long insertCategory(Class_CategoryItem cat) {
        
        // Create and/or open the database for writing
        SQLiteDatabase db = this.getWritableDatabase();
                
        // Returns the new row ID from insert, -1 on failure.
        ContentValues values = new ContentValues();
        values.put("categoryName", cat.name);
        values.put("categoryTaxes", (cat.categoryTaxes));
        values.put("categoryTaxesState", (cat.categoryCode));
        values.put("parent", (cat.parent));
        values.put("iconID", (cat.iconID));
        
        long categoryID=db.insert("categories", null, values);
        db.close();
        return categoryID;
                    
    }
    
    /**
     * Rewrites name, taxes, taxes state, parent and icon of the category whose ID equals
     * categoryItem.ID and returns the rows changed.
     */
    public long updateCategory(Class_CategoryItem categoryItem) {
        
        // Create and/or open the database for writing
        SQLiteDatabase db = this.getWritableDatabase();
                
        ContentValues values = new ContentValues();
        values.put("categoryName", categoryItem.name);
        values.put("categoryTaxes", (categoryItem.categoryTaxes));
        values.put("categoryTaxesState", (categoryItem.categoryCode));
        values.put("parent", (categoryItem.parent));
        values.put("iconID", (categoryItem.iconID));

        long updated=db.update("categories", values, "ID = ?",new String[] { String.valueOf(categoryItem.ID) });
        db.close();
        return updated;
          
    }
    
  
    /**
     * Deletes one category by ID; isCategoryInUse reports whether kinds or transactions still
     * point at it.
     */
    public void deleteCategory(int categoryID) {
        
        // Create and/or open the database for writing
    	SQLiteDatabase db = this.getWritableDatabase();
        
        String deleteQuery = "DELETE FROM  categories where ID='"+categoryID+"'";
        db.execSQL(deleteQuery);           
        
        
        // Closing database connection
        db.close();
        
    }    
    
    
    /**
     * Seeds ten categories from the first ten entries of the common_categories array, then one
     * named for extra charges with categoryCode 1000, and returns that last row ID for
     * insertDefaultKinds. The array must hold at least ten entries, or cc[9] throws. Every key is
     * set again before each insert because the ContentValues is reused.
     */
    public int insertDefaultCategories(SQLiteDatabase db) {
      	  	 
    	String[] cc=Activity_Main.AppResources.getStringArray(R.array.common_categories);
    	
    	 ContentValues values = new ContentValues();    	 
    	 values.put("categoryName", cc[0]);
         values.put("categoryTaxes", 0);
         values.put("categoryTaxesState",  0);
         values.put("categoryCode",  1);
         values.put("iconID",  -114);
         values.put("parent",  0);                 	        
         db.insert("categories", null, values);
         
        values.put("categoryName", cc[1]);
        values.put("categoryTaxes", 0);
        values.put("categoryTaxesState",  0);
        values.put("categoryCode",  1);
        values.put("iconID",  -103);
        values.put("parent",  0);                 	        
         
        db.insert("categories", null, values);
        
        values.put("categoryName", cc[2]);
        values.put("categoryTaxes", 0);
        values.put("categoryTaxesState",  0);
        values.put("categoryCode",  1);
        values.put("iconID",  -102);
        values.put("parent",  0);                 	        
         
        db.insert("categories", null, values);
        
        values.put("categoryName", cc[3]);
        values.put("categoryTaxes", 0);
        values.put("categoryTaxesState",  0);
        values.put("categoryCode",  1);
        values.put("iconID",  -100);
        values.put("parent",  0);                 	        
         
        db.insert("categories", null, values);
       
        values.put("categoryName", cc[4]);
        values.put("categoryTaxes", 0);
        values.put("categoryTaxesState",  0);
        values.put("categoryCode",  1);
        values.put("iconID",  -104);
        values.put("parent",  0);                 	        
         
        db.insert("categories", null, values);
        
        values.put("categoryName", cc[5]);
        values.put("categoryTaxes", 0);
        values.put("categoryTaxesState",  0);
        values.put("categoryCode",  1);
        values.put("iconID",  -113);
        values.put("parent",  0);                 	        
         
        db.insert("categories", null, values);
        
        values.put("categoryName", cc[6]);
        values.put("categoryTaxes", 0);
        values.put("categoryTaxesState",  0);
        values.put("categoryCode",  1);
        values.put("iconID",  -115);
        values.put("parent",  0);                 	        
         
        db.insert("categories", null, values);
        
        values.put("categoryName", cc[7]);
        values.put("categoryTaxes", 0);
        values.put("categoryTaxesState",  0);
        values.put("categoryCode",  1);
        values.put("iconID",  -116);
        values.put("parent",  0);                 	        
         
        db.insert("categories", null, values);
        
        values.put("categoryName", cc[8]);
        values.put("categoryTaxes", 0);
        values.put("categoryTaxesState",  0);
        values.put("categoryCode",  1);
        values.put("iconID",  -117);
        values.put("parent",  0);                 	        
         
        db.insert("categories", null, values);
        
        values.put("categoryName", cc[9]);
        values.put("categoryTaxes", 0);
        values.put("categoryTaxesState",  0);
        values.put("categoryCode",  1);
        values.put("iconID",  -101);
        values.put("parent",  0);                 	        
         
        db.insert("categories", null, values);
      
        
        // categoryCode 1000 is the value getExtraChargesCategoryID looks for.
        values.put("categoryName",  Activity_Main.AppResources.getString(R.string.extra_charges_invoice));
        values.put("categoryTaxes", 0);
        values.put("categoryTaxesState",0);
        values.put("categoryCode", 1000);
        values.put("iconID", -108);
        values.put("parent",  0);                 	        
         
        long id=db.insert("categories", null, values);
        
        return (int)id;
       
   }
    
    
    /**
     * Returns the name of one category, or an empty string when the ID is not found.
     */
    public String GetCategory_name(int cat_idx) {
        
    	String category_Name="";
     	
        String selectQuery = "SELECT * FROM categories where ID='"+cat_idx+"'";
     
        SQLiteDatabase db = this.getReadableDatabase();
        
        Cursor cursor = db.rawQuery(selectQuery, null);
        
          
         if (cursor.moveToFirst()) 
         {             	
        	 category_Name=cursor.getString(1);                 
         }
        
        cursor.close();
        db.close();
         
        return category_Name;
         
    }
      
    /**
     * Returns the ID of the first category whose categoryCode is 1000, or 0 when there is none;
     * with 0, the != conditions in the kind and category lists exclude nothing, since row IDs
     * start at 1.
     */
    public int getExtraChargesCategoryID() 
    {
    	int ID=0;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery2 = "SELECT * FROM categories where categoryCode=1000";
        Cursor cursor2 = db.rawQuery(selectQuery2, null);
         
        if (cursor2.moveToFirst()) 
         {
        	 ID=cursor2.getInt(0);                   
         }                        
       cursor2.close();
       db.close(); 
         
        return ID;
    }
      
   
    /**
     * Returns every column of one category, or null when none exists.
     */
    public Class_CategoryItem getOneCategory(int idx) 
    {
      // Create and/or open a database to read from it
      SQLiteDatabase db = this.getReadableDatabase();
      String selectQuery2 = "SELECT * FROM categories where ID='"+idx+"'";

      Cursor cursor2 = db.rawQuery(selectQuery2, null);
        
      Class_CategoryItem categoryItem=null;
      
       if (cursor2.moveToFirst())
          {
            do{
              categoryItem = new Class_CategoryItem();
              categoryItem.ID = cursor2.getInt(0);
              categoryItem.name = cursor2.getString(1);
              categoryItem.categoryCode = cursor2.getInt(2);
              categoryItem.taxes = cursor2.getDouble(3);
        	  categoryItem.categoryTaxesState = cursor2.getInt(4);
        	  categoryItem.parent = cursor2.getInt(5);
        	  categoryItem.iconID =cursor2.getInt(6);
              
                                    
             }while (cursor2.moveToNext());
          }
      
      // Closing database connection
      cursor2.close();
      db.close();
       	      

      return categoryItem;
    }
    
    /**
     * True when any transaction or kind points at the category; UNION merges both ID lists, and
     * only whether a first row exists is checked.
     */
    public boolean isCategoryInUse(int categoryID) {	 
    		    	      
	    String selectQuery = "SELECT ID FROM kindTransaction where categoryID='"+categoryID+"' UNION SELECT ID FROM kinds where categoryID='"+categoryID+"'";
	 	      
	    SQLiteDatabase db = this.getWritableDatabase();
	       
	    Cursor cursor = db.rawQuery(selectQuery, null);               
	       
	    boolean inUse=false;
	 		     	       
	    inUse= cursor.moveToFirst();
	 
	    cursor.close();
	    db.close();
	       
	    return inUse;     
	 }
  
   
   /**
    * filterType 1 lists every category except the extra charges one, 2 lists only that one, and
    * any other value lists all. Example: with the extra charges category at ID 11, type 1 adds
    * where ID!='11'.
    */
   public ArrayList<Class_CategoryItem> getAllCategories_2018(int filterType) {
        
        ArrayList<Class_CategoryItem> categoryList = new ArrayList<Class_CategoryItem>();
        String selectQuery=null;
        
        if(filterType>0){
        	
        	//Check for extra charges category
	        int extac_charges_ID=getExtraChargesCategoryID();
	        // The ID lookup above runs before this method opens its handle, since it closes the
	        // shared one.
	        if(filterType==1){        	
	        	selectQuery="SELECT  * FROM categories where ID!='"+extac_charges_ID+"'";
	        }else	if(filterType==2){        	
	        		selectQuery="SELECT  * FROM categories where ID='"+extac_charges_ID+"'";
	        }else{        
	        	selectQuery="SELECT  * FROM categories";
	        }
        }else{
        	selectQuery = "SELECT  * FROM categories";
        }
        	        
        
        
        SQLiteDatabase db = this.getWritableDatabase();
        
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        db.beginTransaction();
                
        if (cursor.moveToFirst()) {
            do {
	                	
	                 	Class_CategoryItem categoryItem = new Class_CategoryItem();
	                 	  
	                 	 
			            categoryItem.ID = cursor.getInt(0);
			            categoryItem.name = cursor.getString(1);
			            categoryItem.categoryCode = cursor.getInt(2);
			            categoryItem.taxes = cursor.getDouble(3);
			            categoryItem.categoryTaxesState = cursor.getInt(4);
			            categoryItem.parent = cursor.getInt(5);
			            categoryItem.iconID =cursor.getInt(6);
			             
				          												          
				        categoryList.add(categoryItem);
				 
	                
	           } while (cursor.moveToNext());
	         } 
        
        cursor.close();
        db.setTransactionSuccessful();
	    db.endTransaction();
        db.close();
        return categoryList;
        
         
    }
  
}
