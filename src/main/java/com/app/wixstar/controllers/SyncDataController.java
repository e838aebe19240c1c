/*
 * Stores synced reference data in the local database through a MySqlDb built from the given
 * context, with one insert call per record for states, cities, categories, subcategories,
 * services, help and terms. Each kind has a matching method that records the current time,
 * formatted with Constants.YYYY_DD_MM, under a fixed key in the sync-info table. Storing records
 * and stamping the sync time are separate calls that the caller makes.
 */
package com.app.wixstar.controllers;

import android.content.Context;

import com.app.wixstar.db.MySqlDb;
import com.app.wixstar.models.CategoryModel;
import com.app.wixstar.models.CityModel;
import com.app.wixstar.models.HelpAndTermsModel;
import com.app.wixstar.models.ServicesModel;
import com.app.wixstar.models.StateModel;
import com.app.wixstar.models.SubCategoryModel;
import com.app.wixstar.utils.Constants;

public class SyncDataController {
private MySqlDb mySqlDb;
	public SyncDataController(Context context){
		mySqlDb=new MySqlDb(context);
	}
	public void setStateModels(StateModel stateModel){
		mySqlDb.insertIntoStateTable(stateModel);
	}
	public void setCityModels(CityModel cityModel){
		mySqlDb.insertIntoCityTable(cityModel);
	}
	public void setCategoryModels(CategoryModel categoryModel){
		mySqlDb.insertIntoCategoryTable(categoryModel);
	}
	public void setHelpModels(HelpAndTermsModel helpAndTermsModel){
		mySqlDb.insertIntoHelpTable(helpAndTermsModel);
	}
	public void setTermsModels(HelpAndTermsModel helpAndTermsModel){
		mySqlDb.insertIntoTermsTable(helpAndTermsModel);
	}
	public void setSubCategoryModels(SubCategoryModel subCategoryModels) {
		mySqlDb.insertIntoSubCategoryTable(subCategoryModels);
	}
	public void setServicesModels(ServicesModel servicesModels){
		mySqlDb.insertIntoServicesTable(servicesModels);
	}
	public void setStateLastSyncDate(){
		// The timestamp comes from System.currentTimeMillis at the moment of the call, not from
		// the server data.
		mySqlDb.insertIntoSyncinfoTable("state", Constants.YYYY_DD_MM.format(System.currentTimeMillis()));
	}
	public void setCityLastSyncDate(){
		mySqlDb.insertIntoSyncinfoTable("city", Constants.YYYY_DD_MM.format(System.currentTimeMillis()));
	}
	public void setCategoryLastSyncDate(){
		mySqlDb.insertIntoSyncinfoTable("category",
			Constants.YYYY_DD_MM.format(System.currentTimeMillis()));
	}
	public void setHelpLastSyncDate(){
		mySqlDb.insertIntoSyncinfoTable("help", Constants.YYYY_DD_MM.format(System.currentTimeMillis()));
	}
	public void setTermsLastSyncDate(){
		// This key is stored as the literal "termsandconditions", not "terms".
		mySqlDb.insertIntoSyncinfoTable("termsandconditions",
			Constants.YYYY_DD_MM.format(System.currentTimeMillis()));
	}
	public void setSubCategoryLastSyncDate(){
		mySqlDb.insertIntoSyncinfoTable("subcategory",
			Constants.YYYY_DD_MM.format(System.currentTimeMillis()));
	}
	public void setServicesLastSyncDate(){
		mySqlDb.insertIntoSyncinfoTable("services",
			Constants.YYYY_DD_MM.format(System.currentTimeMillis()));
	}
}
