/*
 * Keeps a local SQLite copy of reference data (states, cities, categories, subcategories,
 * services, help and terms entries) plus a per-table record of when each was last synced. The
 * constructor builds the CREATE TABLE statements, and onCreate runs them the first time the
 * database file is opened. Each insertInto method is an upsert keyed on one column: it looks up
 * the key, then updates the row if found or inserts it if not. Every method opens the database
 * itself and closes it before returning, so no connection is held between calls.
 */
package com.app.wixstar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.app.wixstar.models.CategoryModel;
import com.app.wixstar.models.CityModel;
import com.app.wixstar.models.HelpAndTermsModel;
import com.app.wixstar.models.ServicesModel;
import com.app.wixstar.models.StateModel;
import com.app.wixstar.models.SubCategoryModel;

import java.util.ArrayList;

/**
 * Open helper bound to the single database file named below; the schema version stays 1, so
 * onUpgrade is never called as long as it stays 1.
 */
public class MySqlDb extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    Context context;
    String dbPath;

    /**
     * Filled in the constructor and only read in onCreate, so it must be complete before the
     * helper first opens the database.
     */
    private ArrayList<String> DATABASE_TABLES = new ArrayList<String>();
    private static final String DATABASE_NAME = "WixstarDb";


    public MySqlDb(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // VARCHAR(-1) is accepted because SQLite ignores the length in a type name; any type
        // containing CHAR gets TEXT affinity, so these columns store text and no length is
        // enforced. Nid is INTEGER PRIMARY KEY, which makes it the rowid alias, so a table holds
        // at most one row per Nid.
        DATABASE_TABLES.add("CREATE TABLE IF NOT EXISTS state(Nid INTEGER PRIMARY KEY, title VARCHAR(-1) , State_Code VARCHAR(-1) , State_Sub VARCHAR(-1) , country_id VARCHAR(-1) , Country VARCHAR(-1) , Status_flag VARCHAR(-1))");
        DATABASE_TABLES.add("CREATE TABLE IF NOT EXISTS city(Nid INTEGER PRIMARY KEY, title VARCHAR(-1) , state_id VARCHAR(-1) , State VARCHAR(-1) , Zip_Code VARCHAR(-1) , Status_flag VARCHAR(-1))");
        DATABASE_TABLES.add("CREATE TABLE IF NOT EXISTS category(Nid INTEGER PRIMARY KEY, title VARCHAR(-1), C_Image VARCHAR(-1), Main_Image VARCHAR(-1),Status_flag VARCHAR(-1),category_title VARCHAR(-1),Colour_Code VARCHAR(-1),Sub_Serivces_Colour_Code VARCHAR(-1))");
        // Keyed by table name rather than Nid, so it holds one last-sync value per synced table;
        // insertIntoSyncinfoTable and getLastSyncDate are its only readers and writers here.
        DATABASE_TABLES.add("CREATE TABLE IF NOT EXISTS syncinfo(TableName VARCHAR(-1) PRIMARY KEY, LastSyncDate VARCHAR(-1))");
        DATABASE_TABLES.add("CREATE TABLE IF NOT EXISTS help(Nid INTEGER PRIMARY KEY, title VARCHAR(-1) , Answer VARCHAR(-1) , App_User_Type VARCHAR(-1), Status_flag VARCHAR(-1))");
        DATABASE_TABLES.add("CREATE TABLE IF NOT EXISTS termsandconditions(Nid INTEGER PRIMARY KEY, title VARCHAR(-1) , Answer VARCHAR(-1) , App_User_Type VARCHAR(-1), Status_flag VARCHAR(-1))");
        DATABASE_TABLES.add("CREATE TABLE IF NOT EXISTS subcategory(Nid INTEGER PRIMARY KEY, title VARCHAR(-1), category_id VARCHAR(-1), Category VARCHAR(-1), Status_flag VARCHAR(-1))");
        DATABASE_TABLES.add("CREATE TABLE IF NOT EXISTS services(Nid INTEGER PRIMARY KEY, title VARCHAR(-1), Description VARCHAR(-1), city_id VARCHAR(-1), City VARCHAR(-1), sub_category_id VARCHAR(-1), Sub_Category VARCHAR(-1), category_id VARCHAR(-1),Category VARCHAR(-1),Price VARCHAR(-1),Service_Time VARCHAR(-1), Status_flag VARCHAR(-1))");
        DATABASE_TABLES.add("CREATE TABLE IF NOT EXISTS consumer(Nid INTEGER PRIMARY KEY, title VARCHAR(-1) , First_Name VARCHAR(-1) , Last_Name VARCHAR(-1),Password VARCHAR(-1) ,Profile_Image VARCHAR(-1) ,Email_Address VARCHAR(-1) ,Address VARCHAR(-1) ,Phone_Field1 VARCHAR(-1) ,Phone_Feild2 VARCHAR(-1),Phone_Feild3 VARCHAR(-1),city_id VARCHAR(-1) ,City VARCHAR(-1) ,state_id VARCHAR(-1) ,State VARCHAR(-1) ,Zip_Code VARCHAR(-1) ,FB_user_name VARCHAR(-1) ,Temporary_Address VARCHAR(-1) ,Temporary_City_id VARCHAR(-1) ,Temporary_City VARCHAR(-1) ,Temporary_State_id VARCHAR(-1) ,Temporary_State VARCHAR(-1) ,Temporary_Zip_Code VARCHAR(-1) ,User_Type VARCHAR(-1) , Status_flag VARCHAR(-1),Post_date VARCHAR(-1) )");
        DATABASE_TABLES.add("CREATE TABLE IF NOT EXISTS country(Nid INTEGER PRIMARY KEY, title VARCHAR(-1) ,Status_flag VARCHAR(-1))");
    }

    /**
     * Runs only when the database file does not yet exist. The tables have no foreign keys, so the
     * order of creation does not matter, and IF NOT EXISTS makes re-running a statement harmless.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        for (String Tables : DATABASE_TABLES) {
            db.execSQL(Tables);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
    }



    /**
     * Upsert of one state row. The same lookup, update or insert, then close sequence is repeated
     * by the other insertInto methods below for their own tables and columns.
     */
    public void insertIntoStateTable(StateModel stateModel) {
        ContentValues values = new ContentValues();
        values.put("Nid", stateModel.Nid);
        values.put("title", stateModel.title);
        values.put("State_Code",stateModel.State_Code);
        values.put("State_Sub", stateModel.State_Sub);
        values.put("country_id", stateModel.country_id);
        values.put("Country", stateModel.Country);
        values.put("Status_flag", stateModel.Status_flag);

        SQLiteDatabase database = getWritableDatabase();

        // Nid is turned into a string because rawQuery binds only string arguments; SQLite's
        // integer affinity on Nid still matches the text form, for example "12" finds the row with
        // Nid 12.
        Cursor cursor = database.rawQuery("select * from state where Nid=?", new String[]{String.valueOf(stateModel.Nid)});

        // A count above zero means the key already exists, so the row is updated in place. Calling
        // insert instead would hit the primary-key conflict, and insert reports that as a -1
        // result, not an exception, so the new values would be dropped silently.
        if (cursor.getCount() > 0) {
            String where = "Nid=?";
            String[] whereArgs = {String.valueOf(stateModel.Nid)};
            // The update writes every column in values, including Nid with its unchanged value.
            // Fields that are null on the model overwrite stored values with NULL.
            database.update("state", values, where, whereArgs);
        }
        else {
            database.insert("state", null, values);
        }
        // The cursor is closed before the database so that no open cursor is left on a closed
        // connection.
        cursor.close();
        database.close();
    }

    /**
     * Category upsert. The model field Category_Title maps to the lower-case category_title
     * column, and the misspelled Sub_Serivces_Colour_Code name must match the schema exactly, or
     * the write fails on an unknown column.
     */
    public void insertIntoCategoryTable(CategoryModel categoryModel) {
        ContentValues values = new ContentValues();
        values.put("Nid", categoryModel.Nid);
        values.put("title", categoryModel.title);
        values.put("C_Image", categoryModel.C_Image);
        values.put("Main_Image", categoryModel.Main_Image);
        values.put("Status_flag", categoryModel.Status_flag);
        values.put("category_title",categoryModel.Category_Title);
        values.put("Colour_Code",categoryModel.Colour_Code);
        values.put("Sub_Serivces_Colour_Code",categoryModel.Sub_Serivces_Colour_Code);

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from category where Nid=?", new String[]{String.valueOf(categoryModel.Nid)});

        if (cursor.getCount() > 0) {
            String where = "Nid=?";
            String[] whereArgs = {String.valueOf(categoryModel.Nid)};
            // Logs only on the update path, so it shows which existing categories were refreshed
            // and with what status flag. Newly inserted categories are not logged.
            Log.i("ab","Updating Category");
            Log.i("ab",categoryModel.title+" "+categoryModel.Status_flag);
            database.update("category", values, where, whereArgs);
        }
        else {
            database.insert("category", null, values);
        }
        cursor.close();
        database.close();
    }

    /**
     * Subcategory upsert. category_id and Category are stored as plain text copies with no
     * constraint linking them to the category table.
     */
    public void insertIntoSubCategoryTable(SubCategoryModel subCategoryModel) {
        ContentValues values = new ContentValues();
        values.put("Nid", subCategoryModel.Nid);
        values.put("title", subCategoryModel.title);
        values.put("category_id", subCategoryModel.category_id);
        values.put("Category", subCategoryModel.Category);
        values.put("Status_flag", subCategoryModel.Status_flag);

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from subcategory where Nid=?", new String[]{String.valueOf(subCategoryModel.Nid)});

        if (cursor.getCount() > 0) {
            String where = "Nid=?";
            String[] whereArgs = {String.valueOf(subCategoryModel.Nid)};
            database.update("subcategory", values, where, whereArgs);
        }
        else {
            database.insert("subcategory", null, values);
        }
        cursor.close();
        database.close();
    }





    /**
     * Service upsert. It stores both the ids and the display names of city, subcategory and
     * category, so later readers can show a service without joining other tables.
     */
    public void insertIntoServicesTable(ServicesModel servicesModel) {
        ContentValues values = new ContentValues();
        values.put("Nid", servicesModel.Nid);
        values.put("title", servicesModel.title);
        values.put("Description", servicesModel.Description);
        values.put("city_id", servicesModel.city_id);
        values.put("City",servicesModel.City);
        values.put("sub_category_id", servicesModel.sub_category_id);
        values.put("Sub_Category", servicesModel.Sub_Category);
        values.put("category_id", servicesModel.category_id);
        values.put("Category", servicesModel.Category);
        values.put("Price", servicesModel.Price);
        values.put("Service_Time", servicesModel.Service_Time);
        values.put("Status_flag", servicesModel.Status_flag);

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from services where Nid=?", new String[]{String.valueOf(servicesModel.Nid)});

        if (cursor.getCount() > 0) {
            String where = "Nid=?";
            String[] whereArgs = {String.valueOf(servicesModel.Nid)};
            database.update("services", values, where, whereArgs);
        }
        else {
            database.insert("services", null, values);
        }
        cursor.close();
        database.close();
    }

    /**
     * Help and terms entries share HelpAndTermsModel. This method and insertIntoTermsTable differ
     * only in the target table, so the caller decides which table an entry goes to.
     */
    public void insertIntoHelpTable(HelpAndTermsModel helpModel) {
        ContentValues values = new ContentValues();
        values.put("Nid", helpModel.Nid);
        values.put("title", helpModel.title);
        values.put("Answer", helpModel.Answer);
        values.put("App_User_Type",helpModel.App_User_Type);
        values.put("Status_flag", helpModel.Status_flag);

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from help where Nid=?", new String[]{String.valueOf(helpModel.Nid)});

        if (cursor.getCount() > 0) {
            String where = "Nid=?";
            String[] whereArgs = {String.valueOf(helpModel.Nid)};
            database.update("help", values, where, whereArgs);
        }
        else {
            database.insert("help", null, values);
        }
        cursor.close();
        database.close();
    }

    public void insertIntoTermsTable(HelpAndTermsModel termsModel) {
        ContentValues values = new ContentValues();
        values.put("Nid", termsModel.Nid);
        values.put("title", termsModel.title);
        values.put("Answer", termsModel.Answer);
        values.put("App_User_Type", termsModel.App_User_Type);
        values.put("Status_flag", termsModel.Status_flag);

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from termsandconditions where Nid=?", new String[]{String.valueOf(termsModel.Nid)});

        if (cursor.getCount() > 0) {
            String where = "Nid=?";
            String[] whereArgs = {String.valueOf(termsModel.Nid)};
            database.update("termsandconditions", values, where, whereArgs);
        }
        else {
            database.insert("termsandconditions", null, values);
        }
        cursor.close();
        database.close();
    }
    /**
     * City upsert. state_id is free text, so a city can be saved before its state exists.
     */
    public void insertIntoCityTable(CityModel cityModel) {
        ContentValues values = new ContentValues();
        values.put("Nid", cityModel.Nid);
        values.put("title", cityModel.title);
        values.put("state_id", cityModel.state_id);
        values.put("State", cityModel.State);
        values.put("Zip_Code", cityModel.Zip_Code);
        values.put("Status_flag", cityModel.Status_flag);

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery("select * from city where Nid=?", new String[]{String.valueOf(cityModel.Nid)});

        if (cursor.getCount() > 0) {
            String where = "Nid=?";
            String[] whereArgs = {String.valueOf(cityModel.Nid)};
            database.update("city", values, where, whereArgs);
        }
        else {
            database.insert("city", null, values);
        }
        cursor.close();
        database.close();
    }
    /**
     * Records the sync marker for a table name. A second call with the same name replaces the
     * earlier date rather than adding a row, because TableName is the primary key.
     */
    public void insertIntoSyncinfoTable(String tableName, String LastSyncDate) {
        ContentValues values1 = new ContentValues();
        values1.put("TableName", tableName);
        values1.put("LastSyncDate", LastSyncDate);


        SQLiteDatabase database = getWritableDatabase();

        Cursor cursorInfo = database.rawQuery("select * from syncinfo where TableName=?", new String[]{String.valueOf(tableName)});

        if (cursorInfo.getCount() > 0) {
            String where1 = "TableName=?";
            String[] whereArgs1 = {String.valueOf(tableName)};
            database.update("syncinfo", values1, where1, whereArgs1);
        }
        else {
            database.insert("syncinfo", null, values1);
        }
        cursorInfo.close();
        database.close();
    }

    /**
     * Returns the stored marker for tableName, or an empty string when the table has never been
     * recorded. Callers can treat "" as meaning no previous sync. A row stored with a null date
     * comes back as null, not "".
     */
    public String getLastSyncDate(String tableName){
        SQLiteDatabase database = getWritableDatabase();
        String LastSyncDate="";
        Cursor cursorInfo = database.rawQuery("select * from syncinfo where TableName=?", new String[]{String.valueOf(tableName)});

        if (cursorInfo.getCount() > 0) {
            cursorInfo.moveToFirst();
            // Only the first row is read, which is enough because TableName is unique; the column
            // index is looked up by name, so the query's column order does not matter.
            LastSyncDate = cursorInfo.getString(cursorInfo.getColumnIndex("LastSyncDate"));
        }
        cursorInfo.close();
        database.close();
        return LastSyncDate;
    }

}
