/*
 * Shows the app's categories in a vertical RecyclerView through the ExpandableList adapter. The
 * category list is copied from Util in setUpList before the adapter is built, and the adapter is
 * also given a fresh empty CategoryModel.
 */
package com.app.wixstar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.app.wixstar.adapters.ExpandableList;
import com.app.wixstar.models.CategoryModel;
import com.app.wixstar.utils.Util;

import java.util.ArrayList;

public class testList extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ExpandableList expandableList;
    private ArrayList<CategoryModel> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);

        recyclerView=(RecyclerView)findViewById(R.id.list);
        linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Must run before the adapter is built, because list is null until setUpList assigns it.
        setUpList();
        expandableList=new ExpandableList(list,getApplicationContext(),new CategoryModel());
        recyclerView.setAdapter(expandableList);
    }

    private void setUpList(){
        list=new ArrayList<>();
        // The categories are copied into a new ArrayList, so the adapter gets its own list object
        // rather than the one Util returns.
        for(CategoryModel categoryModel:Util.getInstance().getCategoryArray(this)){
            list.add(categoryModel);
        }
    }
}
