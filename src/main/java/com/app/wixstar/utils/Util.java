/*
 * Reads the app's reference data (states, cities, categories, subcategories, services, help and
 * terms) from the local SQLite database through MySqlDb and turns each row into a model object.
 * Some lists are cached in fields and reused, and others are rebuilt on every call. The name and
 * position lookups for states and cities share those caches, and the city cache is tied to the
 * state id it was loaded for. The same lazily created singleton also holds one progress dialog and
 * validates email, mobile and card input. It starts camera or gallery picks behind a permission
 * check, and sends a sync request built from the last sync dates to Server, with the calling
 * activity as listener.
 */
package com.app.wixstar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.app.wixstar.R;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.db.MySqlDb;
import com.app.wixstar.dialogs.WixstarProgressDialog;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.CategoryModel;
import com.app.wixstar.models.CityModel;
import com.app.wixstar.models.HelpAndTermsModel;
import com.app.wixstar.models.ServicesModel;
import com.app.wixstar.models.StateModel;
import com.app.wixstar.models.SubCategoryModel;
import com.app.wixstar.threads.Server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    /**
     * The single shared instance, created on the first getInstance call and kept for the life of
     * the process.
     */
    private static Util util;
    /**
     * At most one dialog is tracked here. showProgressDialog replaces it and the close and check
     * methods read it.
     */
    private WixstarProgressDialog progressDialog;
    /**
     * Shared state cache. getStateArray fills it with Active rows only, but getStateItemName and
     * getStateItemPosition fill it with every row when it is empty, so its contents and positions
     * depend on which call filled it last.
     */
    private ArrayList<StateModel> state = new ArrayList<>();
    /**
     * Cities for the state held in state_id. The city methods reuse it only while that id matches.
     */
    private ArrayList<CityModel> city = new ArrayList<>();
    /**
     * Filled once by getCategoryArray and then returned as is on later calls.
     */
    private ArrayList<CategoryModel> category = new ArrayList<>();
    /**
     * Filled once by getHelpArray.
     */
    private ArrayList<HelpAndTermsModel> help = new ArrayList<>();
    /**
     * Filled once by getTermsArray.
     */
    private ArrayList<HelpAndTermsModel> terms = new ArrayList<>();
    /**
     * Replaced on every getSubCategoryArray call, so a list returned earlier is not changed by
     * later calls.
     */
    private ArrayList<SubCategoryModel> subCategory = new ArrayList<>();

    /**
     * Replaced on every call to any getServicesArray overload.
     */
    private ArrayList<ServicesModel> services = new ArrayList<>();
    /**
     * State id the city cache belongs to. It starts as "", and every city method that reloads sets
     * it to the id it loaded for.
     */
    private String state_id = "";
    private static final String TAG = "WIXSTAR";
    /**
     * Private so instances come only from getInstance.
     */
    private Util() {

    }

    /**
     * Creates the instance on first use and returns the same object afterwards, so the caches and
     * the dialog are shared by every caller.
     */
    public static Util getInstance() {
        if (util == null) {
            util = new Util();
            Log.i("util null", "util");
        }
        return util;
    }

    /**
     * Always queries again, rebuilds the cache and keeps only rows whose Status_flag is exactly
     * "Active", so later name and position lookups search this filtered list.
     */
    public ArrayList<StateModel> getStateArray(Context context) {
        state = new ArrayList<>();
        MySqlDb db;
        SQLiteDatabase myDb;
        StateModel stateModel;

        db = new MySqlDb(context);
        myDb = db.getWritableDatabase();
        String query = "select * from state";
        Cursor cursor = myDb.rawQuery(query, null);
        // The do-while reads a row before it calls moveToNext, so the count check keeps an empty
        // table from reading a row that is not there.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                stateModel = new StateModel();
                stateModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                stateModel.title = cursor.getString(cursor.getColumnIndex("title"));
                stateModel.State_Code = cursor.getString(cursor.getColumnIndex("State_Code"));
                stateModel.State_Sub = cursor.getString(cursor.getColumnIndex("State_Sub"));
                stateModel.country_id = cursor.getString(cursor.getColumnIndex("country_id"));
                stateModel.Country = cursor.getString(cursor.getColumnIndex("Country"));
                stateModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));

                if (stateModel.Status_flag.equals("Active")) {
                    state.add(stateModel);
                }
            } while (cursor.moveToNext());
        }
        myDb.close();
        return state;
    }

    /**
     * Finds a state by its exact title and returns the Nid of the first matching row. It returns
     * "" when no row matches or when any exception is thrown and printed.
     */
    public String getStateId(Context context, String stateName) {
        String nid = "";
        try {
            SQLiteDatabase myDb;
            MySqlDb db;
            db = new MySqlDb(context);
            myDb = db.getWritableDatabase();
            String quer = "select * from state where title=?";

            Cursor cursor = myDb.rawQuery(quer, new String[]{String.valueOf(stateName)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                nid = cursor.getString(cursor.getColumnIndex("Nid"));
            }
            myDb.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nid;
    }

    /**
     * Searches the cache when it has entries. When it is empty, it loads every state row into it,
     * with no status filter, and picks the title while loading. It returns "" when the id is not
     * found.
     */
    public String getStateItemName(Context context, String state_Id) {
        MySqlDb db;
        SQLiteDatabase myDb;
        StateModel stateModel;
        String stateValue = "";
        if (state.size() != 0) {
            for (StateModel model : state) {
                if (state_Id.equals(model.Nid)) {
                    stateValue = model.title;
                    break;
                }
            }

        } else {
            db = new MySqlDb(context);
            myDb = db.getWritableDatabase();
            String query = "select * from state";
            Cursor cursor = myDb.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    stateModel = new StateModel();
                    stateModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                    stateModel.title = cursor.getString(cursor.getColumnIndex("title"));
                    stateModel.State_Code = cursor.getString(cursor.getColumnIndex("State_Code"));
                    stateModel.State_Sub = cursor.getString(cursor.getColumnIndex("State_Sub"));
                    stateModel.country_id = cursor.getString(cursor.getColumnIndex("country_id"));
                    stateModel.Country = cursor.getString(cursor.getColumnIndex("Country"));
                    stateModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));
                    // Every row is added, whatever its status, so a cache filled here also holds
                    // rows that getStateArray would leave out.
                    state.add(stateModel);
                    // There is no break, so the whole table is loaded into the cache even after
                    // the match is found.
                    if (state_Id.equals(stateModel.Nid)) {
                        stateValue = stateModel.title;
                    }
                } while (cursor.moveToNext());
            }
        }
        return stateValue;
    }

    /**
     * Returns the index of the state in the cache, loading every row as in getStateItemName when
     * the cache is empty. A missing id gives 0, the same as the first item.
     */
    public int getStateItemPosition(Context context, String state_Id) {
        int count = -1;
        MySqlDb db;
        SQLiteDatabase myDb;
        StateModel stateModel;

        // Each non-matching item adds one to count, and the match adds one more before the break.
        // Match at index 2: count goes -1, 0, 1, then 2. With no match, count is set back to -1.
        if (state.size() != 0) {
            for (StateModel model : state) {

                if (state_Id.equals(model.Nid)) {
                    count++;
                    break;
                } else {
                    count++;
                }
            }
            if (!state_Id.equals(state.get(count).Nid)) count = -1;
        } else {
            db = new MySqlDb(context);
            myDb = db.getWritableDatabase();
            String query = "select * from state";
            Cursor cursor = myDb.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    stateModel = new StateModel();
                    stateModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                    stateModel.title = cursor.getString(cursor.getColumnIndex("title"));
                    stateModel.State_Code = cursor.getString(cursor.getColumnIndex("State_Code"));
                    stateModel.State_Sub = cursor.getString(cursor.getColumnIndex("State_Sub"));
                    stateModel.country_id = cursor.getString(cursor.getColumnIndex("country_id"));
                    stateModel.Country = cursor.getString(cursor.getColumnIndex("Country"));
                    stateModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));
                    // After the add, the new row is the last element, so its index is size minus
                    // one. For example, the third row read makes the size 3, and count becomes 2.
                    state.add(stateModel);
                    if (state_Id.equals(stateModel.Nid)) {
                        count = state.size() - 1;
                    }
                } while (cursor.moveToNext());
            }
        }
        // Not found is turned into 0 so the caller always gets a usable index. A caller cannot
        // tell "first item" from "not found" by the result alone.
        if (count == -1) {
            count = 0;
        }
        return count;
    }

    /**
     * Loads only while the cache is empty. If no row qualifies, the table is queried again on each
     * call. Rows marked "Active" and "Active (not clickable)" are both kept, and Status_flag stays
     * on each model so the two can be told apart.
     */
    public ArrayList<CategoryModel> getCategoryArray(Context context) {
        if (category.size() == 0) {
            MySqlDb db;
            SQLiteDatabase myDb;
            CategoryModel categoryModel;

            db = new MySqlDb(context);
            myDb = db.getWritableDatabase();
            String query = "select * from category";
            Cursor cursor = myDb.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    categoryModel = new CategoryModel();
                    categoryModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                    categoryModel.title = cursor.getString(cursor.getColumnIndex("title"));
                    categoryModel.C_Image = cursor.getString(cursor.getColumnIndex("C_Image"));
                    categoryModel.Main_Image = cursor.getString(cursor.getColumnIndex("Main_Image"));
                    categoryModel.Category_Title = cursor.getString(cursor.getColumnIndex("category_title"));
                    categoryModel.Colour_Code = cursor.getString(cursor.getColumnIndex("Colour_Code"));
                    categoryModel.Sub_Serivces_Colour_Code = cursor.getString(cursor.getColumnIndex("Sub_Serivces_Colour_Code"));
                    categoryModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));
                    Log.i("ab", categoryModel.Category_Title + " " + categoryModel.Status_flag);
                    if (categoryModel.Status_flag.equals("Active") || categoryModel.Status_flag.equals("Active (not clickable)")) {
                        category.add(categoryModel);
                    }

                } while (cursor.moveToNext());
            }
        }

        return category;
    }

    /**
     * Queries by Nid with no status filter and fills a single new model. If several rows match,
     * each one overwrites the fields, so the last row wins. With no match, a fresh model with
     * unset fields is returned, not null.
     */
    public CategoryModel getCatogeryById(String id, Context context) {
        MySqlDb db;
        SQLiteDatabase myDb;
        CategoryModel categoryModel;

        db = new MySqlDb(context);
        myDb = db.getWritableDatabase();
        String query = "select * from category where Nid=?";
        Cursor cursor = myDb.rawQuery(query, new String[]{String.valueOf(id)});
        categoryModel = new CategoryModel();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {

                categoryModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                categoryModel.title = cursor.getString(cursor.getColumnIndex("title"));
                categoryModel.C_Image = cursor.getString(cursor.getColumnIndex("C_Image"));
                categoryModel.Main_Image = cursor.getString(cursor.getColumnIndex("Main_Image"));
                categoryModel.Category_Title = cursor.getString(cursor.getColumnIndex("category_title"));
                categoryModel.Colour_Code = cursor.getString(cursor.getColumnIndex("Colour_Code"));
                categoryModel.Sub_Serivces_Colour_Code = cursor.getString(cursor.getColumnIndex("Sub_Serivces_Colour_Code"));
                categoryModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));

            } while (cursor.moveToNext());
        }
        return categoryModel;
    }

    /**
     * Rebuilds the subcategory list for one category on each call and keeps only rows whose
     * Status_flag is "Active".
     */
    public ArrayList<SubCategoryModel> getSubCategoryArray(Context context, String category_id) {
        subCategory = new ArrayList<>();
        MySqlDb db;
        SQLiteDatabase myDb;
        SubCategoryModel subCategoryModel;

        db = new MySqlDb(context);
        myDb = db.getWritableDatabase();
        String query = "select * from subcategory where category_id=?";
        Cursor cursor = myDb.rawQuery(query, new String[]{String.valueOf(category_id)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                subCategoryModel = new SubCategoryModel();

                subCategoryModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                subCategoryModel.title = cursor.getString(cursor.getColumnIndex("title"));
                subCategoryModel.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                subCategoryModel.Category = cursor.getString(cursor.getColumnIndex("Category"));
                subCategoryModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));

                if (subCategoryModel.Status_flag.equals("Active")) {
                    subCategory.add(subCategoryModel);
                }

            } while (cursor.moveToNext());
        }

        return subCategory;
    }

    /**
     * Matches on subcategory, category and city together. Unlike the other two overloads, it adds
     * every matching row whatever its Status_flag.
     */
    public ArrayList<ServicesModel> getServicesArray(Context context, String sub_category_id, String category_id, String city_id) {
        services = new ArrayList<>();
        MySqlDb db;
        SQLiteDatabase myDb;
        ServicesModel servicesModel;

        db = new MySqlDb(context);
        myDb = db.getWritableDatabase();
        String query = "select * from services where sub_category_id=? and category_id=? and city_id=?";
        Cursor cursor = myDb.rawQuery(query, new String[]{String.valueOf(sub_category_id), String.valueOf(category_id), String.valueOf(city_id)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                servicesModel = new ServicesModel();

                servicesModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                servicesModel.title = cursor.getString(cursor.getColumnIndex("title"));
                servicesModel.Description = cursor.getString(cursor.getColumnIndex("Description"));
                servicesModel.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
                servicesModel.City = cursor.getString(cursor.getColumnIndex("City"));
                servicesModel.sub_category_id = cursor.getString(cursor.getColumnIndex("sub_category_id"));
                servicesModel.Sub_Category = cursor.getString(cursor.getColumnIndex("Sub_Category"));
                servicesModel.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                servicesModel.Category = cursor.getString(cursor.getColumnIndex("Category"));
                servicesModel.Price = cursor.getString(cursor.getColumnIndex("Price"));
                servicesModel.Service_Time = cursor.getString(cursor.getColumnIndex("Service_Time"));
                servicesModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));

                services.add(servicesModel);
            } while (cursor.moveToNext());
        }

        return services;
    }

    /**
     * Loads every service in the table, keeping only rows whose Status_flag is "Active".
     */
    public ArrayList<ServicesModel> getServicesArray(Context context) {
        services = new ArrayList<>();
        MySqlDb db;
        SQLiteDatabase myDb;
        ServicesModel servicesModel;

        db = new MySqlDb(context);
        myDb = db.getWritableDatabase();
        String query = "select * from services";
        Cursor cursor = myDb.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                servicesModel = new ServicesModel();

                servicesModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                servicesModel.title = cursor.getString(cursor.getColumnIndex("title"));
                servicesModel.Description = cursor.getString(cursor.getColumnIndex("Description"));
                servicesModel.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
                servicesModel.City = cursor.getString(cursor.getColumnIndex("City"));
                servicesModel.sub_category_id = cursor.getString(cursor.getColumnIndex("sub_category_id"));
                servicesModel.Sub_Category = cursor.getString(cursor.getColumnIndex("Sub_Category"));
                servicesModel.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                servicesModel.Category = cursor.getString(cursor.getColumnIndex("Category"));
                servicesModel.Price = cursor.getString(cursor.getColumnIndex("Price"));
                servicesModel.Service_Time = cursor.getString(cursor.getColumnIndex("Service_Time"));
                servicesModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));

                if (servicesModel.Status_flag.equals("Active")) {
                    services.add(servicesModel);
                }
            } while (cursor.moveToNext());
        }

        return services;
    }

    /**
     * Matches on subcategory and category for any city and keeps only "Active" rows. An empty
     * result is logged.
     */
    public ArrayList<ServicesModel> getServicesArray(Context context, String sub_category_id, String category_id) {
        services = new ArrayList<>();
        MySqlDb db;
        SQLiteDatabase myDb;
        ServicesModel servicesModel;

        db = new MySqlDb(context);
        myDb = db.getWritableDatabase();
        String query = "select * from services where sub_category_id=? and category_id=?";
        Cursor cursor = myDb.rawQuery(query, new String[]{String.valueOf(sub_category_id), String.valueOf(category_id)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                servicesModel = new ServicesModel();

                servicesModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                servicesModel.title = cursor.getString(cursor.getColumnIndex("title"));
                servicesModel.Description = cursor.getString(cursor.getColumnIndex("Description"));
                servicesModel.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
                servicesModel.City = cursor.getString(cursor.getColumnIndex("City"));
                servicesModel.sub_category_id = cursor.getString(cursor.getColumnIndex("sub_category_id"));
                servicesModel.Sub_Category = cursor.getString(cursor.getColumnIndex("Sub_Category"));
                servicesModel.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                servicesModel.Category = cursor.getString(cursor.getColumnIndex("Category"));
                servicesModel.Price = cursor.getString(cursor.getColumnIndex("Price"));
                servicesModel.Service_Time = cursor.getString(cursor.getColumnIndex("Service_Time"));
                servicesModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));
                Log.i("ab", "In get services " + servicesModel.Service_Time);
                if (servicesModel.Status_flag.equals("Active")) {
                    services.add(servicesModel);
                }
            } while (cursor.moveToNext());
        } else {
            Log.i("ab", "cursor size is zero");
        }

        return services;
    }

    /**
     * The cache is reused only when it is non-empty and was loaded for the same state. For
     * example, calls with "5" then "5" query once, and a following call with "7" reloads. Only
     * "Active" cities are kept.
     */
    public ArrayList<CityModel> getCityArray(Context context, String state_id) {
        if (city.size() == 0 || !this.state_id.equals(state_id)) {
            city = new ArrayList<>();
            // The id is recorded before the query, so even an empty result is tied to this state.
            // The next call for the same state still queries again, because the list is empty.
            this.state_id = state_id;
            MySqlDb db;
            SQLiteDatabase myDb;
            CityModel cityModel;

            db = new MySqlDb(context);
            myDb = db.getWritableDatabase();
            String query = "select * from city where state_id=?";
            Cursor cursor = myDb.rawQuery(query, new String[]{String.valueOf(state_id)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    cityModel = new CityModel();
                    cityModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                    cityModel.title = cursor.getString(cursor.getColumnIndex("title"));
                    cityModel.state_id = cursor.getString(cursor.getColumnIndex("state_id"));
                    cityModel.State = cursor.getString(cursor.getColumnIndex("State"));
                    cityModel.Zip_Code = cursor.getString(cursor.getColumnIndex("Zip_Code"));
                    cityModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));

                    if (cityModel.Status_flag.equals("Active")) {
                        city.add(cityModel);
                    }

                } while (cursor.moveToNext());
            }
            myDb.close();
        }
        return city;
    }

    /**
     * Matches the title across all states, so for a city name found in two states, the Nid comes
     * from whichever row the query returns first. It returns "" when nothing matches or on any
     * exception.
     */
    public String getCityId(Context context, String cityName) {
        String nid = "";
        try {
            SQLiteDatabase myDb;
            MySqlDb db;
            db = new MySqlDb(context);
            myDb = db.getWritableDatabase();
            String quer = "select * from city where title=?";

            Cursor cursor = myDb.rawQuery(quer, new String[]{String.valueOf(cityName)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                nid = cursor.getString(cursor.getColumnIndex("Nid"));
            }
            myDb.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nid;
    }

    /**
     * Uses the cache only when it belongs to the given state. Otherwise it reloads that state's
     * cities with no status filter and records state_id. After that reload, getCityArray for the
     * same state returns this unfiltered list instead of an Active-only one.
     */
    public String getCityItemName(Context context, String state_id, String city_id) {
        MySqlDb db;
        SQLiteDatabase myDb;
        CityModel cityModel;
        String cityName = "";
        if (city.size() != 0 && this.state_id.equals(state_id)) {
            for (CityModel model : city) {
                if (city_id.equals(model.Nid)) {
                    cityName = model.title;
                    break;
                }
            }
        } else {
            city = new ArrayList<>();
            this.state_id = state_id;
            db = new MySqlDb(context);
            myDb = db.getWritableDatabase();
            String query = "select * from city where state_id=?";
            Cursor cursor = myDb.rawQuery(query, new String[]{String.valueOf(state_id)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    cityModel = new CityModel();
                    cityModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                    cityModel.title = cursor.getString(cursor.getColumnIndex("title"));
                    cityModel.state_id = cursor.getString(cursor.getColumnIndex("state_id"));
                    cityModel.State = cursor.getString(cursor.getColumnIndex("State"));
                    cityModel.Zip_Code = cursor.getString(cursor.getColumnIndex("Zip_Code"));
                    cityModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));
                    // Every row is kept and there is no break, so the cache holds the whole
                    // state's city list for later lookups.
                    city.add(cityModel);
                    if (city_id.equals(cityModel.Nid)) {
                        cityName = cityModel.title;
                    }
                } while (cursor.moveToNext());
            }
        }
        return cityName;
    }

    /**
     * Returns the city's index in the cache for the given state, or 0 when it is not found. It
     * reloads the cache, unfiltered, when it belongs to another state or is empty.
     */
    public int getCityItemPosition(Context context, String state_id, String city_id) {
        int count = -1;
        MySqlDb db;
        SQLiteDatabase myDb;
        CityModel cityModel;

        // Positions are indices into the cached list, which is meant to match the order of a list
        // shown to the user. A city missing from a cached list sets count back to -1 after the
        // loop, so it is not found, as below.
        if (city.size() != 0 && this.state_id.equals(state_id)) {
            for (CityModel model : city) {
                if (city_id.equals(model.Nid)) {
                    count++;
                    break;
                } else {
                    count++;
                }
            }
            if (!city_id.equals(city.get(count).Nid)) count = -1;
        } else {
            city = new ArrayList<>();
            this.state_id = state_id;
            db = new MySqlDb(context);
            myDb = db.getWritableDatabase();
            String query = "select * from city where state_id=?";
            Cursor cursor = myDb.rawQuery(query, new String[]{String.valueOf(state_id)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    cityModel = new CityModel();
                    cityModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                    cityModel.title = cursor.getString(cursor.getColumnIndex("title"));
                    cityModel.state_id = cursor.getString(cursor.getColumnIndex("state_id"));
                    cityModel.State = cursor.getString(cursor.getColumnIndex("State"));
                    cityModel.Zip_Code = cursor.getString(cursor.getColumnIndex("Zip_Code"));
                    cityModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));
                    city.add(cityModel);
                    if (city_id.equals(cityModel.Nid)) {
                        // The row was just appended, so its index is size minus one. For example,
                        // the fifth city read gives count 4.
                        count = city.size() - 1;
                    }
                } while (cursor.moveToNext());
            }
        }
        // As for states, a missing city gives position 0, so it cannot be told apart from the
        // first city.
        if (count == -1) {
            count = 0;
        }
        return count;
    }

    /**
     * Loaded once while the cache is empty. There is no status filter here, so every row, with its
     * App_User_Type and Status_flag, goes back to the caller.
     */
    public ArrayList<HelpAndTermsModel> getHelpArray(Context context) {
        if (help.size() == 0) {
            MySqlDb db;
            SQLiteDatabase myDb;
            HelpAndTermsModel helpAndTermsModel;

            db = new MySqlDb(context);
            myDb = db.getWritableDatabase();
            String query = "select * from help";
            Cursor cursor = myDb.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    helpAndTermsModel = new HelpAndTermsModel();
                    helpAndTermsModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                    helpAndTermsModel.title = cursor.getString(cursor.getColumnIndex("title"));
                    helpAndTermsModel.Answer = cursor.getString(cursor.getColumnIndex("Answer"));
                    helpAndTermsModel.App_User_Type = cursor.getString(cursor.getColumnIndex("App_User_Type"));
                    helpAndTermsModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));

                    help.add(helpAndTermsModel);
                } while (cursor.moveToNext());
            }
        }

        return help;
    }

    /**
     * Same loading rule as getHelpArray, reading the termsandconditions table into its own cache.
     */
    public ArrayList<HelpAndTermsModel> getTermsArray(Context context) {
        if (terms.size() == 0) {
            MySqlDb db;
            SQLiteDatabase myDb;
            HelpAndTermsModel helpAndTermsModel;

            db = new MySqlDb(context);
            myDb = db.getWritableDatabase();
            String query = "select * from termsandconditions";
            Cursor cursor = myDb.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    helpAndTermsModel = new HelpAndTermsModel();
                    helpAndTermsModel.Nid = cursor.getString(cursor.getColumnIndex("Nid"));
                    helpAndTermsModel.title = cursor.getString(cursor.getColumnIndex("title"));
                    helpAndTermsModel.Answer = cursor.getString(cursor.getColumnIndex("Answer"));
                    helpAndTermsModel.App_User_Type = cursor.getString(cursor.getColumnIndex("App_User_Type"));
                    helpAndTermsModel.Status_flag = cursor.getString(cursor.getColumnIndex("Status_flag"));

                    terms.add(helpAndTermsModel);
                } while (cursor.moveToNext());
            }
        }

        return terms;
    }

    public boolean validateEmailWithString(String s) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(s);
        return matcher.matches();
    }

    public boolean validateMobileField(String FieldValue) {
        // After an optional "+", "00" or "0" prefix, the number must start with one of 1 to 7 or
        // 9, and then have 3 to 14 more digits. "+14155550123" passes. "8123456" fails because 8
        // is not an allowed first digit, and spaces or dashes make any input fail.
        Pattern pattern = Pattern.compile("^((?:\\+|00|0)?(?:1|2|3|4|5|6|7|9))[0-9]{3,14}$");
        Matcher matcher = pattern.matcher(FieldValue);
        return matcher.matches();
    }

    public boolean validateCreditCardNumber(String FieldValue, int cardTypeViewId) {
        Pattern pattern;
        Matcher matcher;

        // The card type comes as a view id, not a type code. 0 means no card type is selected
        // and always fails, as does any id not listed below.
        if (cardTypeViewId != 0) {
            // Only the leading digits and a minimum length are checked, with no upper length limit
            // and no checksum. Each type needs at least 7 digits. For example, "4111111" passes
            // for Visa and "411111" fails.
            switch (cardTypeViewId) {
                case R.id.visa:
                    pattern = Pattern.compile("^4[0-9]{6,}$");
                    matcher = pattern.matcher(FieldValue);
                    return matcher.matches();
                case R.id.master:
                    // Mastercard numbers here must begin 51 to 55.
                    pattern = Pattern.compile("^5[1-5][0-9]{5,}$");
                    matcher = pattern.matcher(FieldValue);
                    return matcher.matches();
                case R.id.amex:
                    // Amex numbers here must begin 34 or 37.
                    pattern = Pattern.compile("^3[47][0-9]{5,}$");
                    matcher = pattern.matcher(FieldValue);
                    return matcher.matches();
                case R.id.discover:
                    // Discover numbers here must begin 6011 or 65 followed by two digits, then at
                    // least 3 more digits.
                    pattern = Pattern.compile("^6(?:011|5[0-9]{2})[0-9]{3,}$");
                    matcher = pattern.matcher(FieldValue);
                    return matcher.matches();
            }
        }
        return false;
    }

    /**
     * Shows the card error toast and returns false, so a validation method can show the message
     * and fail in a single return statement.
     */
    public static Boolean showCCValidError(Context context) {
        Toast.makeText(context, context.getResources().getString(R.string.CreditCardValidError), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Safe to call when no dialog was ever shown, because it checks for null and for a showing
     * dialog before it dismisses.
     */
    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isProgress() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Any dialog already showing is dismissed first, so only one tracked dialog is on screen. The
     * new one belongs to the context passed in.
     */
    public void showProgressDialog(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new WixstarProgressDialog(context);
        progressDialog.show();
    }

    /**
     * Returns true only when there is an active network and it reports connected. With no active
     * network, it returns false.
     */
    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The same request code is passed to the permission request and to startActivityForResult, so
     * the activity can resume the same action after permission is granted. Only the camera
     * permission is checked, though the storage permissions are requested as well. Any other requestCode
     * does nothing.
     */
    public void AskForPermission(Activity activity, Context mContext, int requestCode) {
        switch (requestCode) {
            // Request 5678 opens the camera once the camera permission is held.
            case 5678:
                if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    Permissions.showPermissionsDialogForActivity(activity,
                            new String[]{
                                    android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                            5678);
                } else {
                    // The capture result comes back to the activity's onActivityResult under
                    // request 5678.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    activity.startActivityForResult(intent, 5678);
                }
                break;
            // Request 5679 opens an image chooser once the camera permission is held, even though
            // picking an image does not use the camera.
            case 5679:
                if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    Permissions.showPermissionsDialogForActivity(activity,
                            new String[]{
                                    android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                            },
                            5679);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // The chooser title comes from the selectfile string, and the pick result
                    // comes back under 5679.
                    activity.startActivityForResult(Intent.createChooser(intent, mContext.getString(R.string.selectfile)), 5679);
                }
                break;
        }
    }

    /**
     * Sends one sync request for all reference tables and the user's consumer record. The activity
     * must implement ServerListener, or the cast below throws ClassCastException, and the shared
     * preference must hold a user model for its Nid to be read.
     */
    public void SyncAllData(Activity activity, MySharedPreference mySharedPreference){

        MySqlDb sqlDb = new MySqlDb(activity);
        // The JSON has a "node" array of type and syncdate pairs, the operation name, and the
        // current time in milliseconds as an unquoted number. Every type except category sends its
        // last sync date from MySqlDb, while category always sends an empty syncdate. The consumer
        // entry also carries the user id.
        String syncRequest = "{\"node\": [{\"type\": \"category\",\"syncdate\": \"\"}, {\"type\": \"subcategory\",\"syncdate\": \"" + sqlDb.getLastSyncDate("subcategory") + "\"}, {\"type\": \"services\",\"syncdate\": \"" + sqlDb.getLastSyncDate("services") + "\"}, {\"type\": \"country\",\"syncdate\": \"" + sqlDb.getLastSyncDate("country") + "\"}, {\"type\": \"state\",\"syncdate\": \"" + sqlDb.getLastSyncDate("state") + "\"}, {\"type\": \"city\",\"syncdate\": \"" + sqlDb.getLastSyncDate("city") + "\"}, {\"type\": \"help\",\"syncdate\": \"" + sqlDb.getLastSyncDate("help") + "\"}, {\"type\": \"termsandconditions\",\"syncdate\": \"" + sqlDb.getLastSyncDate("termsandconditions") + "\"}, {\"type\": \"consumer\",\"user_id\": \"" + mySharedPreference.getUserModel().Nid + "\",\"syncdate\": \"" + sqlDb.getLastSyncDate("consumer") + "\"}],\"operation\": \"GetAllSyncData\",\"time_token\": " + System.currentTimeMillis() + "}";
        // With no connection, only a toast is shown. There is no return, so the request below is
        // still started.
        if (!Util.hasConnection(activity)) {
            Toast.makeText(activity, "Internet not available, Application will not work properly", Toast.LENGTH_SHORT).show();

        }
        // The request string runs on Server, and its result goes back through the activity cast to
        // ServerListener.
        new Server(activity, 0, (ServerListener)activity).execute(syncRequest);

    }
}
