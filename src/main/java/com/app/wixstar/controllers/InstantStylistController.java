/*
 * Sorts stylist records from instant-service responses by stylist id into insertion-ordered maps:
 * favourites, a master map of non-favourites, and a filtered view of the non-favourites that
 * getInstantStylistList returns for display. addInstantStylistModel routes each record, and
 * FilterBySearchText rebuilds the filtered view from the master map. Separately, it keeps parallel
 * position-indexed lists of service lists and stylist ids; setServicesListSize must be called
 * before setServicesList.
 */
package com.app.wixstar.controllers;

import android.util.Log;

import com.app.wixstar.models.AccountUserModel;
import com.app.wixstar.models.GetInstantServiceResponseModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class InstantStylistController {
    private LinkedHashMap<String, GetInstantServiceResponseModel> getInstantServiceResponseModels;
    private LinkedHashMap<String, GetInstantServiceResponseModel> getInstantFavModels;
    private LinkedHashMap<String, GetInstantServiceResponseModel> getTempInstantServiceResponseModels;
    private ArrayList<ArrayList<AccountUserModel.Service>> servicesList;
    private ArrayList<String> stylistIds;
    public InstantStylistController(){
    getInstantServiceResponseModels=new LinkedHashMap<>();
        getInstantFavModels=new LinkedHashMap<>();
        getTempInstantServiceResponseModels=new LinkedHashMap<>();
}
    public void addInstantStylistModel(GetInstantServiceResponseModel getInstantServiceResponseModel){
        // A favourite is removed from both non-favourite maps. After that, the containsKey check
        // below ignores any later non-favourite record with the same id. Example: "A" with fav
        // "no" goes into the master and filtered maps; a later "A" with fav "yes" is taken out of
        // both and put into the favourites.
        if (getInstantServiceResponseModel.fav.equalsIgnoreCase("yes")){
            if (getInstantServiceResponseModels.containsKey(getInstantServiceResponseModel.Stylist_id)){
                getInstantServiceResponseModels.remove(getInstantServiceResponseModel.Stylist_id);
                getTempInstantServiceResponseModels.remove(getInstantServiceResponseModel.Stylist_id);
            }
            getInstantFavModels.put(getInstantServiceResponseModel.Stylist_id,getInstantServiceResponseModel);

        }
        if (!getInstantFavModels.containsKey(getInstantServiceResponseModel.Stylist_id)) {
            getInstantServiceResponseModels.put(getInstantServiceResponseModel.Stylist_id, getInstantServiceResponseModel);
            getTempInstantServiceResponseModels.put(getInstantServiceResponseModel.Stylist_id,getInstantServiceResponseModel);
        }
    }
    public void setServicesListSize(int size){
        // The size is only a capacity, so the lists start empty. setServicesList must fill
        // positions in order 0, 1, 2 and so on, because add(index) throws when the index is
        // greater than the current size.
        servicesList=new ArrayList<>(size);
        stylistIds=new ArrayList<>(size);
    }
    public void setServicesList(ArrayList<AccountUserModel.Service> services,int position,String stylistId){
        servicesList.add(position,services);
        stylistIds.add(position,stylistId);
    }
    public ArrayList<String> getStylistIds(){
        return stylistIds;
    }
    public ArrayList<AccountUserModel.Service> getServiceList(int position){
        Log.i("cd","Services list size:"+servicesList.get(position).size());
        return servicesList.get(position);
    }
public LinkedHashMap<String, GetInstantServiceResponseModel> getInstantStylistList(){
    return getTempInstantServiceResponseModels;
}
    public LinkedHashMap<String, GetInstantServiceResponseModel> getInstantFavStylistList(){
        return getInstantFavModels;
    }
    /**
     * The filter is a case-insensitive substring match on the Stylist name. With empty text, the
     * filtered view becomes the master map instance itself rather than a copy.
     */
    public void FilterBySearchText(String filterText){
        // A new map replaces the old one before filtering, so a caller still holding the earlier
        // getInstantStylistList result keeps the old contents.
        getTempInstantServiceResponseModels = new LinkedHashMap<>();
        try{


        if (filterText.length() > 0) {
            for (String stylistId : getInstantServiceResponseModels.keySet())
            {
                if (getInstantServiceResponseModels.get(stylistId).Stylist.toLowerCase().contains(filterText.toLowerCase()))
                    getTempInstantServiceResponseModels.put(stylistId,getInstantServiceResponseModels.get(stylistId));
            }
        }
        else {
            {
                getTempInstantServiceResponseModels=getInstantServiceResponseModels;
            }
        }
        }catch (NullPointerException e){
            e.printStackTrace();
            Log.i("Exception",e.getMessage());
        }
    }
}
