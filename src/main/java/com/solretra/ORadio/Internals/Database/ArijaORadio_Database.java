/*
 * Wraps one SQLite database holding tables for visited channels, favourite channels, user
 * configuration, XML feed details and misc fields, all created together by the nested helper.
 * open() must run before the other methods, since every query goes through mysql_DB, which is null
 * until then. The add methods share one upsert pattern: they first UPDATE the rows matching a key
 * column and INSERT only when no row changed. They return 999 for an update, the new rowId for an
 * insert and -1 on failure. Channel and registration timestamps come from SQLite's
 * datetime('now'), stored as text.
 */
package com.solretra.ORadio.Internals.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solretra.ORadio.Internals.DataEngine.MyDebug;

public class ArijaORadio_Database 
{
	
    /**
     * These column names must match the literal names in the CREATE strings below, because those
     * statements spell the columns out instead of using these constants.
     */
    public static final String KEY_XML_LMD_DATE = "xml_date";
    public static final String KEY_XML_ETAG  = "xml_etag";
    public static final String KEY_XML_NAME = "xml_name";
   
    private final String KEY_URL = "Channel_URL"; 
    private final String KEY_CHANNEL_INFO = "Channel_INFO";
    
    private final String KEY_GENRE = "Channel_GENRE";
    private final String KEEY_TIME = "Channel_TIME";
    private final String KEEY_TYPE = "Channel_TYPE";
    
    private final String KEEY_USR_EMAIL = "Usr_EmailId";
    private final String KEEY_USR_PASSWD = "Usr_Password";
    private final String KEEY_USR_COUNTRY = "Usr_Country";
    private final String KEEY_USR_AGE = "Usr_Age";
    private final String KEEY_USR_REG_DATE = "Date_Reg";
    
    private static final String DATABASE_NAME = "SolreTraORadioDB";
    private static final String DATABASE_TABLE_URL_VISITED = "Channels_visited";
    private static final String DATABASE_TABLE_URL_FAVOURITES = "Channels_Favourited";
    private static final String DATABASE_TABLE_CONFIGURATION = "User_Config_Details";
    private static final String DATABASE_TABLE_XMLDEATILA = "user_xml";
    
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which just reruns onCreate. The IF NOT
     * EXISTS clauses keep existing tables and their rows, add only missing tables, and leave
     * existing tables unaltered.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Both channel tables share the same five not-null text columns, so a null field makes the
     * insert return -1. There is no key or unique constraint, so URL uniqueness rests on the
     * update-then-insert logic in the add methods.
     */
    private static final String DATABASE_TABLE_VISITED_CREATE =
        "create table IF NOT EXISTS "+DATABASE_TABLE_URL_VISITED+" ( Channel_URL text not null, Channel_INFO text not null, " +
        "Channel_GENRE text not null, Channel_TIME text not null, Channel_TYPE text not null);";
    
    private static final String DATABASE_TABLE_ADDED =
        "create table IF NOT EXISTS "+DATABASE_TABLE_URL_FAVOURITES+" ( Channel_URL text not null, Channel_INFO text not null, " +
        "Channel_GENRE text not null, Channel_TIME text not null, Channel_TYPE text not null);";
    
    
    private static final String DATABASE_TABLE_CONFIG =
        "create table IF NOT EXISTS "+DATABASE_TABLE_CONFIGURATION+" ( Usr_EmailId text not null,Usr_Password text not null, " +
        "Usr_Country text not null, Usr_Age text not null, Date_Reg text not null );";
    
    private static final String DATABASE_TABLE_XML =
        "create table IF NOT EXISTS "+DATABASE_TABLE_XMLDEATILA+" ( xml_name text not null, xml_date text not null, " +
        "xml_etag text not null, ext1 text , ext2 text , ext3 text);";
    
    private static final String DATABASE_TABLE_MISC =
		"create table IF NOT EXISTS user_misc ( fld1 text, fld2 text , fld3 text, fld4 text, fld5 text);";
    
    private DatabaseHelper myDbHelper = null;

    private SQLiteDatabase mysql_DB = null;

    private final Context my_Context;
    
    private Cursor mUrlCursor = null;
    
    /**
     * Reused by each add method for the one-row timestamp query and closed right after reading.
     */
    private Cursor dateCursor = null;
        
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
               
        DatabaseHelper(Context context) 
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) 
        {
        	db.execSQL(DATABASE_TABLE_VISITED_CREATE);
        	db.execSQL(DATABASE_TABLE_ADDED);
        	db.execSQL(DATABASE_TABLE_CONFIG);
        	db.execSQL(DATABASE_TABLE_XML);
        	db.execSQL(DATABASE_TABLE_MISC);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            MyDebug.i("SolreTraOradioDBAdapter", "Upgrading database from version " +
                    oldVersion + " to "+ newVersion + ", which will destroy all old data");
            onCreate(db);
        }
    }    
    
    public ArijaORadio_Database(Context arg_ctx)
    {
        this.my_Context = arg_ctx;
    }
        
    /**
     * Closes any database and helper left by an earlier open() and builds new ones, so calling it
     * twice is allowed. If getWritableDatabase throws, the SQLException is logged and mysql_DB
     * stays null, so later queries fail. Returns this so construction and opening can be chained.
     */
    public ArijaORadio_Database open()
    {
    	MyDebug.i("ArijaORadio_Database", "==============OPEN DATABASE WRITABLE===========");
    	try 
    	{
    	 if(myDbHelper != null)
    	 {
    	   if(mysql_DB != null && mysql_DB.isOpen())
    	   {
           MyDebug.i("HERE ArijaORadio_Database", "==============CLOSE PREVIOUS DATABASE WRITABLE===========");
    	   mysql_DB.close();
    	   mysql_DB  = null;
    	   }
    	   
    	   myDbHelper.close();
    	   myDbHelper = null;
    	 }
    	   
    	  myDbHelper = new DatabaseHelper(my_Context);
    	  mysql_DB = myDbHelper.getWritableDatabase();
    	}
    	catch(SQLException sqe)
    	{
    		MyDebug.e(sqe);
    	}
        return this;
    }
    
   
    /**
     * Closes the database and then the helper but leaves the fields set; a later open() copes by
     * closing the helper again before creating a new one. Any exception is logged and swallowed.
     */
    public void close() 
    {
    	try
    	{
    	  if( mUrlCursor != null )
          {
    	     mUrlCursor.deactivate();
    	     mUrlCursor.close();
          }
          MyDebug.i("Closing", "mDbHelper");
          if(myDbHelper != null)
          {
           mysql_DB.close();
           myDbHelper.close();
          }  	
        }
        catch(Exception e)
        {
        	MyDebug.e(e);
        }
        MyDebug.i("ArijaORadio_Database", "============== CLOSED DB ===========");
    }

    /**
     * Adds a channel to the visited list using the "Channel INFO" "channel URL" "genres" "media_type" provided.
     * If the channel URL already exists only its date and time is updated and 999 is returned,
     * otherwise the new rowId is returned; -1 indicates failure.
     */

    public long add_ChannelToVisitedDB(String channel_Inf, String Url_str, String arg_Genre, String media_Type) 
    {
    	long result = -1;
    	try 
    	{
    	  ContentValues args = new ContentValues();
          ContentValues initialValues = new ContentValues();
          String date_time = null;
          
	      String array[]={"now"};
	      // datetime('now') yields UTC text in YYYY-MM-DD HH:MM:SS form, which sorts
	      // chronologically as text. This query runs even when the URL turns out to be empty.
	      dateCursor = mysql_DB.rawQuery("select datetime(?)", array);
	      dateCursor.moveToFirst();
	      date_time = dateCursor.getString(0);
	      dateCursor.close();
	  
          String channel_Information_vis = channel_Inf;

	      // A null Url_str throws here, and the catch turns that into -1.
	      if(Url_str.equals(""))
	      {
	    	 return -1;//channel URL can't be empty, thus neglecting the entry in DB.
	      }
	      else
	      {
	         // String.valueOf on a null String gives "null", which is then stored as the type.
	         String media_type = String.valueOf(media_Type);

		     // aacp is tested before aac because "audio/aacp" also contains "aac". So "audio/aacp"
		     // becomes AAC+, "audio/aac" becomes AAC, and an unmatched type such as "audio/ogg" is
		     // stored unchanged.
		     if(media_type.contains("audio/mpeg"))
		     {
			   media_type = "MP3";		        	
		     }
		     else
		     if(media_type.contains("aacp"))
		     {
			   media_type = "AAC+";
		     }	
		     else
		     if(media_type.contains("aac"))
		     {
			   media_type = "AAC";
		     }	

		     initialValues.put(KEY_CHANNEL_INFO, channel_Information_vis);
		     initialValues.put(KEY_URL, Url_str);
		     initialValues.put(KEY_GENRE, arg_Genre);
		     initialValues.put(KEEY_TIME, date_time);
		     initialValues.put(KEEY_TYPE, media_type);
		  
		     //dont reinsert the URL if it is already existing, but update the updated array with the new "date and time".
		     args.put(KEY_URL, Url_str);
		     args.put(KEEY_TIME, date_time);	   	    
		     
		     String where_condition = KEY_URL + "=?";
			 
			 // The update touches only URL and time, so an existing row keeps its original info,
			 // genre and type; every row with this URL is refreshed.
			 if(mysql_DB.update(DATABASE_TABLE_URL_VISITED, args, where_condition, new String[] {Url_str}) > 0)
		     {
				MyDebug.i("URL_updation visited", Url_str);
				return 999; //if channel information where updated
		     }
		     else
		     MyDebug.i("URL_insertion", Url_str);
		
		     // SQLiteDatabase.insert returns the new rowId, or -1 if the insert fails, for example
		     // when a not-null column gets null.
		     result = mysql_DB.insert(DATABASE_TABLE_URL_VISITED, null, initialValues);
	       }
    	}
    	catch(Exception e)
    	{
    		MyDebug.e(e);
    		result = -1;
    	}
    	return result;
    }

    /**
     * Return a Cursor over the list of all visited channels, ordered by date and time
     * 
     * 1) channel URL --- "KEY_URL"
     * 2) Channel INFO --- "KEY_CHANNEL_INFO" 
     * 3) Genre Name ---  "KEY_GENRE"
     * 4) Date and time of entry --- "KEEY_TIME"
     * 5) media type --- "KEEY_TYPE"
     */

    
    public Cursor get_AllVisitedChannels() 
    {

        // Rows come back oldest first, since the text timestamps sort ascending; the caller owns
        // the cursor and must close it.
        return mysql_DB.query(DATABASE_TABLE_URL_VISITED, new String[] {KEY_URL, KEY_CHANNEL_INFO,
        		KEY_GENRE, KEEY_TIME, KEEY_TYPE}, null, null, null, null, KEEY_TIME);
    
    }

    
    /**
     * Does nothing and always returns true.
     */
    public boolean updateNote(long rowId, String title, String body) 
    {
        return true;
    }
 
    /**
     * Mark the channel URL as a "favourited Channel".
     * If the channel URL already exists only its date and time is updated and 999 is returned,
     * otherwise the new rowId is returned; -1 indicates failure.
     * 
     * 1) Channel INFO  --- "KEY_CHANNEL_INFO"
     * 2) channel URL  ---  "KEY_URL" 
     * 3) Genre Name ---  "KEY_GENRE"
     * 4) Date and time of entry ---  "KEEY_TIME"
     * 5) media type --- "KEEY_TYPE"
     */
    
    public long add_ChannelToFavourite(String channel_Inf, String Url_str, String arg_Genre, String media_Type) 
    {
        ContentValues args_new = new ContentValues();
        ContentValues initialValues_new = new ContentValues();

        String date_time = null;
      
        String array[]={"now"};
        // Unlike the visited variant, the timestamp query and type mapping run outside the try. An
        // exception there, or a null Url_str at the emptiness check below, reaches the caller
        // instead of becoming -1.
        dateCursor = mysql_DB.rawQuery("select datetime(?)", array);
        dateCursor.moveToFirst();
        date_time = dateCursor.getString(0);
        dateCursor.close();
  
        String channel_Information = channel_Inf;
        
        String media_type = String.valueOf(media_Type);

        if(media_type.contains("audio/mpeg"))
        {
    	  media_type = "MP3";
        }
        else
        if(media_type.contains("aacp"))
        {
    	  media_type = "AAC+";
        }
        else
        if(media_type.contains("aac"))
        {
    	  media_type = "AAC";
        }
         
        initialValues_new.put(KEY_CHANNEL_INFO, channel_Information);
        initialValues_new.put(KEY_URL, Url_str);
        initialValues_new.put(KEY_GENRE, arg_Genre);
        initialValues_new.put(KEEY_TIME, date_time);
        initialValues_new.put(KEEY_TYPE, media_type);
  
        //dont reinsert the URL if it is already existing, but update the updated array with the new "date and time".
        args_new.put(KEY_URL, Url_str);
        args_new.put(KEEY_TIME, date_time);
    
        if(Url_str.equals(""))
        {
    	  return -1;//channel URL can't be empty, thus neglecting the entry in DB.
        }
        else
        {
          try
          {
    	    String where_condition = KEY_URL + "=?";

    	    // Same rule as the visited table: on an existing URL only the time is refreshed, and
    	    // the other columns keep their first values.
    	    if(mysql_DB.update(DATABASE_TABLE_URL_FAVOURITES, args_new, where_condition, new String[] {Url_str}) > 0)
    	    {
                 MyDebug.i("URL_updation favourite[", Url_str);
    		    return 999; //if favourite information where updated
    	    }
    	    else
    	      MyDebug.i("URL_insertion[", Url_str);
    	    return mysql_DB.insert(DATABASE_TABLE_URL_FAVOURITES, null, initialValues_new);
          }
          catch(Exception e)
          {
            MyDebug.e(e);
            return -1;
          }
        }
    }
    
    /**
     * Return a Cursor over the list of all favourited URLs, ordered by date and time
     *   1) channel URL --- "KEY_URL" , 2) Channel INFO --- "KEY_CHANNEL_INFO" 3)Genre Name --- "KEY_GENRE" 
     *   4) Date and time of entry --- "KEEY_TIME" , 5) media type --- "KEEY_TYPE"
     */

    
    public Cursor get_AllChannelsFavourited() 
    {
        // Same ordering and cursor ownership as get_AllVisitedChannels.
        return mysql_DB.query(DATABASE_TABLE_URL_FAVOURITES, new String[] {KEY_URL, 
        		KEY_CHANNEL_INFO, KEY_GENRE, KEEY_TIME, KEEY_TYPE}, null, null, null, null, KEEY_TIME);
    }
      
    /**
 	* Return a Cursor over the list of all Configuration Details
    *    1) EMail Id --- "KEEY_USR_EMAIL" , 2) Password --- "KEEY_USR_PASSWD" 
    *    3)Country --- "KEEY_USR_COUNTRY" , 4) Age --- "KEEY_USR_AGE" 
    *    5) Registered date --- "KEEY_USR_REG_DATE"
    */
    
    public Cursor get_User_Config_Details() 
    {
        // No ordering is given, so row order is whatever SQLite returns.
        return mysql_DB.query(DATABASE_TABLE_CONFIGURATION, new String[] {KEEY_USR_EMAIL, 
        		KEEY_USR_PASSWD, KEEY_USR_COUNTRY, KEEY_USR_AGE, KEEY_USR_REG_DATE}, null, null, null, null, null);
    }

    /**
     * Update the country in the user's "Configuration details".
     * 
     * @return the number of rows updated, or -1 if the given country is empty
     */
    
    public long update_UserConfig_Details(String argCountry) 
    {
    	String my_Country = null;
    	// Trimming means "  " is rejected like null or empty, returning -1 without touching the
    	// table.
    	if(argCountry != null )
    		my_Country = argCountry.trim();
       else
        	my_Country = "";	
        	
        
        if(my_Country == null || my_Country.equals("") )
        {
          return -1;
        }
        else
        {
          ContentValues newValuew = new ContentValues();

          newValuew.put(KEEY_USR_COUNTRY, my_Country);

          // The null where clause sets the country on every row of the table. The result is the
          // number of rows changed, which is 0 when the table is empty.
          return mysql_DB.update(DATABASE_TABLE_CONFIGURATION, newValuew, null, null);
        }
    }
    
    public long enter_User_Config_Details(String Usr_emailID, String Usr_pwd, 
    		String Usr_country, String Usr_age) 
    {
    	long result = 0;
    	try
    	{
          ContentValues initialValues = new ContentValues();
          String date_time = null;
            
          String array[]={"now"};
          dateCursor = mysql_DB.rawQuery("select datetime(?)", array);
          dateCursor.moveToFirst();
          date_time = dateCursor.getString(0);
          dateCursor.close();
      
          initialValues.put(KEEY_USR_EMAIL, Usr_emailID);
          initialValues.put(KEEY_USR_PASSWD, Usr_pwd);
          initialValues.put(KEEY_USR_COUNTRY, Usr_country);
          initialValues.put(KEEY_USR_AGE, Usr_age);
          initialValues.put(KEEY_USR_REG_DATE, date_time);
      
          // SQLite reads "REG_FAIL" in double quotes as a string literal because no column has
          // that name. So this overwrites every row whose email equals REG_FAIL with all the new
          // values, and a new row is inserted only when none exists.
          if(mysql_DB.update(DATABASE_TABLE_CONFIGURATION, initialValues, KEEY_USR_EMAIL + "=\"REG_FAIL\"", null) > 0)
          {
             MyDebug.i("User Config Details Update::", "Config details updated...");
             result = 999;
          }
          else
             result = mysql_DB.insert(DATABASE_TABLE_CONFIGURATION, null, initialValues);
    	}
    	catch(Exception e)
    	{
    		MyDebug.e(e);
    		result = -1;
    	}
        return result;
    }
    
    public boolean delete_FavouriteChannel(String Url_str) 
    {
    	MyDebug.i("Delete called favourited", "value__" + Url_str);
        // Matches the URL exactly and returns true if at least one row was removed.
        return mysql_DB.delete(DATABASE_TABLE_URL_FAVOURITES, KEY_URL + "=?", new String[] {Url_str}) > 0;    
    }

    public boolean delete_VisitedChannel(String Url_str) 
    {
    	MyDebug.i("Delete called visited", "value__" + Url_str);
        return mysql_DB.delete(DATABASE_TABLE_URL_VISITED, KEY_URL + "=?", new String[] {Url_str}) > 0;    
    }
    
    public boolean delete_Totla_FavouriteChannel() 
    {
    	MyDebug.i("Delete total", "to delete all channels");
        // The null where clause removes every row of the favourites table.
        return mysql_DB.delete(DATABASE_TABLE_URL_FAVOURITES, null, null) > 0;    
    }

    public boolean delete_Total_VisitedChannel() 
    {
    	MyDebug.i("Delete total", "to delete all channels");
        return mysql_DB.delete(DATABASE_TABLE_URL_VISITED, null, null) > 0;    
    }
    
    /**
     * Returns null when the database was never opened or the query throws, so callers must check
     * for null before reading; otherwise the cursor belongs to the caller.
     */
    public Cursor getAll_Xml_Details()
    {
    	Cursor my_Cursor = null;
        try
        {
          if(mysql_DB != null)
          my_Cursor = mysql_DB.query(DATABASE_TABLE_XMLDEATILA, new String[] {KEY_XML_NAME, KEY_XML_LMD_DATE,KEY_XML_ETAG}, null, null, null, null, null);
        }  
        catch(Exception e)
        {
        	MyDebug.e(e);
        	my_Cursor = null;
        }
        return my_Cursor;
    }
    
    public long addXml_Details(String xmlName, String xmlLmdDate, String xmlEtag) 
    {
        // Starts at 999, so a null or blank name returns 999 without writing anything.
        long result  = 999;
        
        try
        {
         ContentValues args_new = new ContentValues();
         ContentValues initialValues_new = new ContentValues();
         // Null date and etag become "" because both columns are not null.
         if(xmlLmdDate == null)
         	xmlLmdDate = "";
         if(xmlEtag == null)
         	xmlEtag = "";
        
         // The trimmed name is the lookup key, so " feed.xml " and "feed.xml" refer to the same
         // row.
         if(xmlName != null)    
         	xmlName = xmlName.trim();
         else
         	xmlName = "";
   
         if(!xmlName.equals(""))
         {
           initialValues_new.put(KEY_XML_NAME, xmlName);
           initialValues_new.put(KEY_XML_LMD_DATE, xmlLmdDate);
           initialValues_new.put(KEY_XML_ETAG, xmlEtag);

           //dont reinsert the xml entry if it is already existing, but update its date and etag.
           args_new.put(KEY_XML_LMD_DATE, xmlLmdDate);
           args_new.put(KEY_XML_ETAG, xmlEtag);  
      
           String where_condition = KEY_XML_NAME + "=?";
  
           // On a match only date and etag are rewritten; otherwise a full row is inserted and its
           // rowId, or -1, is returned.
           if(mysql_DB.update(DATABASE_TABLE_XMLDEATILA, args_new, where_condition, new String[] {xmlName}) > 0)
           {
        	  MyDebug.i("Xml Details updation ::> ", xmlName);
        	  result = 999;
           }
           else
           {
        	  MyDebug.i("Xml Details Insertion ::> ", xmlName);
          	  result = mysql_DB.insert(DATABASE_TABLE_XMLDEATILA, null, initialValues_new);
           }
         }
        }
        catch(Exception e)
        {
        	MyDebug.e(e);
        	result = -1;
        }
        return result;
    }
}
