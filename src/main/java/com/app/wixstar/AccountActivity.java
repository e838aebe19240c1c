/*
 * Shows and edits the signed-in user's account settings, with a side drawer for moving to other
 * screens. On create, the form is filled from the user record kept in shared preferences and from
 * the `SUser` object, and a fetch request (id 8) is sent to `Server`. When it answers, the stored
 * record is replaced and the form is filled again. State and city are typed into autocomplete
 * fields and checked against lists from `Util`, and the results are kept in the `validState` and
 * `validCity` flags that `Validation` reads. Save builds a `UserModel` and sends it as request 9;
 * when a photo was captured or picked, it first goes through `UploadImage`. The photo handlers set
 * `photofilePath` and `imageBase64`, which save reads later.
 */
package com.app.wixstar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.adapters.CitySpinnerAdapter;
import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.adapters.StateSpinnerAdapter;
import com.app.wixstar.customviews.CircleImageView;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.CityModel;
import com.app.wixstar.models.GetUserModel;
import com.app.wixstar.models.GetUserResponseModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.models.StateModel;
import com.app.wixstar.models.UserModel;
import com.app.wixstar.threads.Server;
import com.app.wixstar.threads.UploadImage;
import com.app.wixstar.utils.Util;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity is the listener for the state and city dropdown picks, for the picture, save and
 * cancel taps, and for the `Server` callbacks of both the fetch (8) and the save (9) requests.
 */
public class AccountActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ServerListener {
    private MySharedPreference mySharedPreference;

    private DrawerLayout mHamburgerLayout;
    private ActionBarDrawerToggle mHamburgerToggle;
    private ListView mMenuList;
    private LinearLayout mHamburgerContent,mainContent;
    private HamburgerMenuAdapter hamburgerMenuAdapter;

    private StateSpinnerAdapter stateSpinnerAdapter;
    private CitySpinnerAdapter citySpinnerAdapter;

    private EditText firstName, lastName, phone1,phone2,phone3, password, repeatPassword,email,address,zip;
    private Button save,cancel;
    private ImageView menu;
    private AutoCompleteTextView state,city;

    private TextView titleText;
    /**
     * `validState` and `validCity` only become true when the text matches a list entry or
     * `loadViews` finds stored non-empty text, and `Validation` blocks saving while either is
     * false. `isFacebookUser` is set by `loadViews` when the stored Facebook name is non-empty,
     * and it makes `Validation` skip the password checks.
     */
    private Boolean validState=false,validCity=false,isFacebookUser=false;

    private static ArrayList<StateModel> arraylist;
    private ArrayList<StateModel> _stateList;

    /**
     * Holds the city list for whatever state text is current; it is rebuilt on every city focus
     * change, state pick and save. Being static, it is shared by every instance of this activity.
     */
    private static ArrayList<CityModel> cityarraylist;
    private ArrayList<CityModel> _cityList;

    private CircleImageView profilePicture;
    /**
     * A non-null `photofilePath` makes save upload a photo first. `imageBase64` holds the last
     * captured or picked image as Base64 PNG, and save decodes it when the file at `photofilePath`
     * cannot be decoded.
     */
    private String photofilePath,imageBase64;

    ImageView HamBurgerprofilePicture;
    public static String ImagePath="ImagePath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //setting status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.col333333));
        }
        setContentView(R.layout.activity_account);
        mySharedPreference = new MySharedPreference(this);
        mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainContent = (LinearLayout) findViewById(R.id.maincontent);
        mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
        mMenuList = (ListView) findViewById(R.id.menu);
        titleText = (TextView) findViewById(R.id.title);
        // The lists start empty on every create; the state list is filled later in
        // `IntializeFields`, and the city list only after a state is known.
        arraylist = new ArrayList<>();
        _stateList = new ArrayList<>();
        _cityList = new ArrayList<>();
        hamburgerMenuAdapter = new HamburgerMenuAdapter(this, getResources().getStringArray(R.array.menulist));
        mMenuList.setAdapter(hamburgerMenuAdapter);
        menu = (ImageView) findViewById(R.id.menuButton);
        // `CLEAR_TOP` makes an existing `HomeActivity` in the task come to the front, and the
        // activities above it, this one included, are closed.
        ImageView backButton = (ImageView)findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AccountActivity.this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHamburgerLayout.openDrawer(mHamburgerContent);
            }
        });
        // The toggle gets a null toolbar, so it only listens to drawer events; the drawer itself
        // is opened by the menu button above.
        mHamburgerToggle = new ActionBarDrawerToggle(this, mHamburgerLayout, null, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The main content slides by the drawer width times the open fraction, in the
                // negative direction. For example, a 300 px drawer at offset 0.5 gives a
                // translation of -150 px, and a fully open drawer gives -300 px.
                float moveFactor = mHamburgerContent.getWidth() * slideOffset;
                mainContent.setTranslationX(-1 * moveFactor);
            }
        };
        mHamburgerLayout.setDrawerListener(mHamburgerToggle);
        // A menu pick closes the drawer and leaves the navigation to the application object, which
        // is given the clicked position and this activity.
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mHamburgerLayout.closeDrawer(mHamburgerContent);
                ((Wixstar) getApplication()).loadSelectedView(position, AccountActivity.this);
            }
        });
        // The drawer header shows the name and photo from `SUser`. The photo is loaded only when
        // its path or URL is non-empty, scaled to 120x120.
        TextView t = (TextView) mHamburgerLayout.findViewById(R.id.username);
        HamBurgerprofilePicture = (ImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);
        t.setText(SUser.getObject().getUserName());
        if (SUser.getObject().getProfile_image() != null && !SUser.getObject().getProfile_image().isEmpty()) {
            Picasso.with(this).load(SUser.getObject().getProfile_image()).resize(120, 120).into(HamBurgerprofilePicture);
        }
        // This must run after `setContentView`, because it looks up the form views in the inflated
        // layout.
        IntializeFields();

    }

    /**
     * Binds the form views, sets up the state and city autocompletes and their checks, and
     * registers the listeners. It then starts the account fetch and calls `loadViews`, so cached
     * values show while the request is still pending.
     */
    private void IntializeFields() {
        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);
        phone1 = (EditText) findViewById(R.id.phone1);
        // With no key listener the phone fields cannot be typed into, though `loadViews` can still
        // set their text and leaves them enabled.
        phone1.setKeyListener(null);
        phone2 = (EditText) findViewById(R.id.phone2);
        phone2.setKeyListener(null);
        phone3 = (EditText) findViewById(R.id.phone3);
        phone3.setKeyListener(null);
        password = (EditText) findViewById(R.id.password);
        repeatPassword = (EditText) findViewById(R.id.confirmPassword);
        email = (EditText) findViewById(R.id.email);
        address = (EditText) findViewById(R.id.address);
        city = (AutoCompleteTextView) findViewById(R.id.city);
        state = (AutoCompleteTextView) findViewById(R.id.state);
        zip = (EditText) findViewById(R.id.zip);
        profilePicture = (CircleImageView) findViewById(R.id.account_activity_dp);
        save = (Button)findViewById(R.id.save);
        cancel = (Button)findViewById(R.id.cancel);

        // The state list comes from `Util`. The city adapter starts on the empty `_cityList` until
        // the city field first gains focus or a state is picked.
        _stateList = Util.getInstance().getStateArray(this);
        stateSpinnerAdapter = new StateSpinnerAdapter(this, R.layout.spinner_listitem, _stateList);
        citySpinnerAdapter = new CitySpinnerAdapter(this, R.layout.spinner_listitem, _cityList);

        // A threshold of 1 shows suggestions from the first typed character.
        state.setThreshold(1);
        state.setAdapter(stateSpinnerAdapter);
        // On losing focus, the state text is trimmed and lowercased and compared with each
        // lowercased title; the first match wins. For example, if the list holds "Texas", typing "
        // texas " becomes "Texas" and is marked valid, while anything else gets the "Invalid
        // State" error. On gaining focus, the city is cleared and marked invalid, because the city
        // list depends on the state.
        state.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    int index = -1;
                    String val = state.getText().toString().trim().toLowerCase();
                    for (int i = 0; i < _stateList.size(); i++) {
                        String stateName = _stateList.get(i).title.toLowerCase();
                        if (val.equals(stateName)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        state.setText(_stateList.get(index).title);
                        validState = true;
                    } else {
                        validState = false;
                        state.setError("Invalid State");
                    }
                } else {
                    city.setText("");
                    validCity=false;
                }
            }
        });
        city.setAdapter(citySpinnerAdapter);
        // On either focus change, the city list and adapter are rebuilt from the state id that
        // `Util` finds for the current state text, so suggestions always follow the state field.
        city.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    cityarraylist = new ArrayList<>();
                    cityarraylist = Util.getInstance().getCityArray(AccountActivity.this, Util.getInstance().getStateId(AccountActivity.this, state.getText().toString()));
                    citySpinnerAdapter = new CitySpinnerAdapter(AccountActivity.this, R.layout.spinner_listitem, cityarraylist);
                    city.setThreshold(1);
                    city.setAdapter(citySpinnerAdapter);
                } else {
                    cityarraylist = Util.getInstance().getCityArray(AccountActivity.this, Util.getInstance().getStateId(AccountActivity.this, state.getText().toString()));
                    citySpinnerAdapter = new CitySpinnerAdapter(AccountActivity.this, R.layout.spinner_listitem, cityarraylist);
                    city.setThreshold(1);
                    city.setAdapter(citySpinnerAdapter);
                    
                    // An empty city on losing focus is marked invalid without an error mark. Other
                    // text is matched case-insensitively like the state, and the first match
                    // replaces it with the list spelling.
                    if (!city.getText().toString().equals("")) {
                        int index = -1;
                        String val = city.getText().toString().trim().toLowerCase();
                        for (int i = 0; i < cityarraylist.size(); i++) {
                            String cityName = cityarraylist.get(i).title.toLowerCase();
                            if (val.equals(cityName)) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            city.setText(cityarraylist.get(index).title);
                            validCity = true;
                        } else {
                            validCity = false;
                            city.setError("Invalid City");
                        }
                    }else {
                        validCity=false;
                    }
                }
            }


        });

        //SETTING LISTENERS
        state.setOnItemClickListener(this);
        city.setOnItemClickListener(this);
        profilePicture.setOnClickListener(this);
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // The fetch carries the stored user id and the current time in milliseconds as a string.
        // Id 8 is the one `onResponse`, `onError` and `onFailedToConnectInternet` branch on, and
        // each of them closes the progress dialog shown here. Offline, only a toast is shown.
        GetUserModel getUserModel = new GetUserModel();
        getUserModel.user_id = mySharedPreference.getUserModel().Nid;
        getUserModel.time_token = "" + System.currentTimeMillis();
        if (Util.hasConnection(getApplicationContext())) {
            Util.getInstance().showProgressDialog(this);
            new Server(this, 8, this).execute(Wixstar.gson.toJson(getUserModel));
        } else {
            Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not the fetch was started, so the form shows the stored values at once;
        // a fetch reply calls it again.
        loadViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The city adapter is detached first in both cases. For a city pick, the zip is then read
        // from the `citySpinnerAdapter` field, which still refers to the adapter that produced the
        // click.
        city.setAdapter(null);
        // A pick from the state list rebuilds the city list; a pick from the city list fills the
        // zip.
        if (parent.getAdapter() == stateSpinnerAdapter) {
            cityarraylist = new ArrayList<>();
            // By the time of a state pick, the autocomplete has already put the chosen title into
            // the field, so the state id is looked up from that text.
            cityarraylist = Util.getInstance().getCityArray(this, Util.getInstance().getStateId(this, state.getText().toString()));
            citySpinnerAdapter = new CitySpinnerAdapter(this, R.layout.spinner_listitem, cityarraylist);
            city.setThreshold(1);
            city.setAdapter(citySpinnerAdapter);

        } else if (city.getId() == R.id.city) {
            zip.setText(citySpinnerAdapter.getItem(position).Zip_Code);
        }

    }

    /**
     * Copies the stored user record (from shared preferences) into the form, taking address, zip
     * and photo from `SUser`. Non-empty stored state or city text counts as valid without a list
     * check. Email is shown but disabled, so it can't be changed here. Because the values are
     * re-read on each call, a fetch reply replaces whatever the user had typed.
     */
    private void loadViews() {
        phone1.setText(mySharedPreference.getUserModel().Phone_Field1);
        phone2.setText(mySharedPreference.getUserModel().Phone_Feild2);
        phone3.setText(mySharedPreference.getUserModel().Phone_Feild3);
        phone1.setEnabled(true);
        phone2.setEnabled(true);
        phone3.setEnabled(true);
        email.setText(mySharedPreference.getUserModel().Email_Address);
        email.setEnabled(false);
        firstName.setText(mySharedPreference.getUserModel().First_Name);
        lastName.setText(mySharedPreference.getUserModel().Last_Name);
        address.setText(SUser.getObject().getAddress());
        state.setText(mySharedPreference.getUserModel().State);
        if(state.getText().length()>0){
            validState=true;
        }
        city.setText(mySharedPreference.getUserModel().City);
        if(city.getText().length()>0){
            validCity=true;
        }
        zip.setText(SUser.getObject().getZip());

        // For a Facebook account both password fields get the same fixed asterisk text and are
        // disabled, so the mismatch check in `Validation` sees equal strings.
        if(!mySharedPreference.getUserModel().FB_user__name.equals("")){
            isFacebookUser=true;
            password.setText("**********");
            password.setEnabled(false);
            repeatPassword.setText("**********");
            repeatPassword.setEnabled(false);
        }

        if(SUser.getObject().getProfile_image()!=null&&!SUser.getObject().getProfile_image().isEmpty()){
            Picasso.with(getApplicationContext()).load(SUser.getObject().getProfile_image()).resize(120,120).into(profilePicture);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                finish();
                break;
            case R.id.save:
                // When save is tapped while the city field still has focus, its focus-lost check
                // has not run yet. The same matching is done here so that `validCity` reflects the
                // current text before `Validation` reads it.
                if(city.hasFocus()){
                    cityarraylist = new ArrayList<>();
                    cityarraylist = Util.getInstance().getCityArray(AccountActivity.this, Util.getInstance().getStateId(AccountActivity.this, state.getText().toString()));
                    int index = -1;
                    String val = city.getText().toString().trim().toLowerCase();
                    for (int i = 0; i < cityarraylist.size(); i++) {
                        String cityName = cityarraylist.get(i).title.toLowerCase();
                        if (val.equals(cityName)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        city.setText(cityarraylist.get(index).title);
                        validCity = true;
                    } else {
                        validCity = false;
                        city.setError("Invalid City");
                    }
                }
                if(Validation()){
                    Util.getInstance().showProgressDialog(this);
                    // The request is built from trimmed field values; `operation` names the server
                    // action for this save.
                    final UserModel accountModel = new UserModel();
                    accountModel.user_id = mySharedPreference.getUserModel().Nid;
                    accountModel.first_name = firstName.getText().toString().trim();
                    accountModel.last_name = lastName.getText().toString().trim();
                    accountModel.address = address.getText().toString().trim();
                    // The city id is only set when the state list is not empty and the city list
                    // of the typed state is not empty; otherwise the field is left unset.
                    if(!Util.getInstance().getStateArray(AccountActivity.this).isEmpty()) {
                        accountModel.state = Util.getInstance().getStateId(AccountActivity.this, state.getText().toString());
                        if(!Util.getInstance().getCityArray(AccountActivity.this, accountModel.state).isEmpty()){
                            accountModel.city = Util.getInstance().getCityId(AccountActivity.this, city.getText().toString());
                        }
                    }
                    accountModel.phone_field1 = phone1.getText().toString().trim();
                    accountModel.phone_field2 = phone2.getText().toString().trim();
                    accountModel.phone_field3 = phone3.getText().toString().trim();
                    accountModel.password = password.getText().toString().trim();
                    accountModel.zip_code = zip.getText().toString().trim();
                    accountModel.email_address = email.getText().toString().trim();
                    accountModel.time_token = "" + System.currentTimeMillis();
                    accountModel.operation = "EditAccountSettings";

                    // The new photo is decoded from its file, or from `imageBase64` when the file
                    // cannot be decoded. It is then scaled to exactly 720x480, with no aspect
                    // kept, and written to the media store. The path of that new copy is what gets
                    // uploaded. The drawer photo switches to the chosen image at once, before the
                    // upload answers.
                    if(photofilePath!=null){
                        File f = new File(photofilePath);
                        final BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);
                        if (bitmap == null) {   // decoded through the descriptor fallback when picked
                            byte[] picked = Base64.decode(imageBase64, Base64.DEFAULT);
                            bitmap = BitmapFactory.decodeByteArray(picked, 0, picked.length);
                        }
                        bitmap = Bitmap.createScaledBitmap(bitmap, 720,480, true);
                            Uri url = getImageUri(getApplicationContext(), bitmap);
                            File finalFile = new File(getRealPathFromURI(url));
                            final  String finalPhotoFilePath = finalFile.getPath();
                            Picasso.with(this).load(new File(photofilePath)).fit().into(HamBurgerprofilePicture);
                        // Only an upload reply whose "status" is "success" goes on. Its "image"
                        // value becomes `upload_picture`, and the edit request (9) is then sent.
                        // Any other status, a JSON parse error or an I/O error is reported through
                        // `onError` with id 9, which shows the failure toast.
                        new UploadImage(new JsonData() {
                            @Override
                            public void getJsonData(String json) {
                                try {
                                    JSONObject object = new JSONObject(json);
                                    // If the upload status is not "success", the save ends as a
                                    // failed request.
                                    if (object.getString("status").equals("success")) {
                                        FileInputStream fis = new FileInputStream(new File(finalPhotoFilePath));
                                        getApplicationContext().deleteFile(String.valueOf(fis));
                                        fis.close();

                                        accountModel.upload_picture = object.getString("image");
                                        if (Util.hasConnection(getApplicationContext())) {
                                            new Server(AccountActivity.this, 9, AccountActivity.this).execute(Wixstar.gson.toJson(accountModel));
                                        } else {
                                            Util.getInstance().closeProgressDialog();
                                            Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        onError(null, 9);
                                    }

                                }catch (JSONException | IOException e){
                                    e.printStackTrace();
                                    onError(e, 9);
                                }

                            }
                        }, finalPhotoFilePath).requestToGetData();

                    }else {
                        Util.getInstance().showProgressDialog(this);
                        if (Util.hasConnection(getApplicationContext())) {
                            new Server(AccountActivity.this, 9, AccountActivity.this).execute(Wixstar.gson.toJson(accountModel));
                        } else {
                            Util.getInstance().closeProgressDialog();
                            Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            case R.id.account_activity_dp:
                // The dialog lists only two choices. Each one asks `Util` for permission with its
                // own request code, and `onActivityResult` checks those same codes: 5678 for the
                // camera, 5679 for the gallery.
                final CharSequence[] items = {getString(R.string.takephoto), getString(R.string.choosefromgallery)};

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.addphoto));
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals(getString(R.string.takephoto))){
                            //picture from camera
                            Util.getInstance().AskForPermission(AccountActivity.this,getApplicationContext(),5678);;

                        }else if (items[item].equals(getString(R.string.choosefromgallery))){
                            //picture from gallery
                            Util.getInstance().AskForPermission(AccountActivity.this,getApplicationContext(),5679);;
                        }else if(items[item].equals(getString(R.string.cancel))){
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
                break;

        }
    }
    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast; the method
     * returns true only when every check passes. For example, a first name "Al" passes the empty
     * check, fails the three-character minimum and returns false. The three password checks are
     * skipped for Facebook users. Zip is checked without trimming, so a zip of only spaces passes.
     */
    private boolean Validation() {
        boolean flag = false;
        if(firstName.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.enterFirstname), Toast.LENGTH_LONG).show();
        }else if(firstName.getText().toString().trim().length() < 3){
            Toast.makeText(this,"First name should not be less than 3 characters", Toast.LENGTH_LONG).show();
        }else if(lastName.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.enterLastname), Toast.LENGTH_LONG).show();
        }else  if(lastName.getText().toString().trim().length() < 3){
            Toast.makeText(this,"Last name should not be less than 3 characters", Toast.LENGTH_LONG).show();
        }else if(email.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.enterEmail), Toast.LENGTH_LONG).show();
        }else if(phone1.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.enterPhone), Toast.LENGTH_LONG).show();
        }else if(phone2.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.enterPhone), Toast.LENGTH_LONG).show();
        }else if(phone3.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.enterPhone), Toast.LENGTH_LONG).show();
        }else if(password.getText().toString().trim().length() == 0&&!isFacebookUser){
            Toast.makeText(this, getString(R.string.enterPassword), Toast.LENGTH_LONG).show();
        }else if(password.getText().toString().trim().length() < 5 && !isFacebookUser) {
            Toast.makeText(this, "Password should not be less than 5 characters", Toast.LENGTH_LONG).show();
        }else if(repeatPassword.getText().toString().trim().length() == 0&&!isFacebookUser) {
            Toast.makeText(this, getString(R.string.enterConfirmPassword), Toast.LENGTH_LONG).show();
        }else if(!repeatPassword.getText().toString().trim().equals(password.getText().toString().trim())){
            Toast.makeText(this, getString(R.string.passwordMismatch), Toast.LENGTH_LONG).show();
        }else if(!Util.getInstance().validateEmailWithString(email.getText().toString())){
            Toast.makeText(this, getString(R.string.validEmail), Toast.LENGTH_LONG).show();
        }else if(address.getText().toString().trim().length()==0){
            Toast.makeText(this, getString(R.string.enterAddress), Toast.LENGTH_LONG).show();
        }else if(!validState) {
            Toast.makeText(this, getString(R.string.validState), Toast.LENGTH_LONG).show();
        }else if(!validCity) {
            Toast.makeText(this, getString(R.string.validCity), Toast.LENGTH_LONG).show();
        }else if(zip.getText().toString().length() == 0) {
            Toast.makeText(this, getString(R.string.enterZip), Toast.LENGTH_LONG).show();
        }else if(!Util.getInstance().validateEmailWithString(email.getText().toString())){
        Toast.makeText(this, getString(R.string.validEmail), Toast.LENGTH_LONG).show();
        }else {
            flag = true;
        }


        return flag;
    }

    @Override
    public void onResponse(Object object, int requestedApi) {
        // Each path closes the progress dialog first, whichever request answered.
        Util.getInstance().closeProgressDialog();
        // For the fetch, a non-null reply is stored as JSON in place of the user record, and
        // `loadViews` then fills the form from it. A null reply only refills the form from the
        // record already stored.
        if (requestedApi == 8) {
            if (object != null) {
                GetUserResponseModel getUserResponseModel = (GetUserResponseModel) object;
                mySharedPreference.setUserModel(Wixstar.gson.toJson(getUserResponseModel));
            }
            loadViews();
            Log.e("GETACCOUNTINFO", "GETACCOUNTINFO Was ececuted onResponse");
        } else if (requestedApi == 9) {
            // After a successful save, the state and city are taken from the saved text, as the
            // request sent them.
            if (object != null) {
                SUser.getObject().setAddress(address.getText().toString());
                SUser.getObject().setState_id(Util.getInstance().getStateId(AccountActivity.this, state.getText().toString()));
                SUser.getObject().setState(state.getText().toString());
                SUser.getObject().setCity_id(Util.getInstance().getCityId(AccountActivity.this, city.getText().toString()));
                SUser.getObject().setCity(city.getText().toString());
                SUser.getObject().setZip(zip.getText().toString());
                Toast.makeText(this, getString(R.string.accsuccess),Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(this,HomeActivity.class);
                startActivity(intent);
                Log.e("EDITACCOUNTINFO", "EDITACCOUNTINFO Was ececuted onResponse");
            }
        }
    }

    @Override
    public void onError(Exception e, int requestedApi) {
        Util.getInstance().closeProgressDialog();
        // A failed fetch falls back to the stored record; a failed save only shows the failure
        // toast.
        if (requestedApi == 8) {
            loadViews();
            Log.e("GETACCOUNTINFO", "GETACCOUNTINFO Was ececuted onError");
        }else if(requestedApi == 9){
            Toast.makeText(this, getString(R.string.failedrequest), Toast.LENGTH_SHORT).show();
            Log.e("EDITACCOUNTINFO", "EDITACCOUNTINFO Was ececuted onError");
        }
    }

    @Override
    public void onFailedToConnectInternet(Exception e, int requestedApi) {
        Util.getInstance().closeProgressDialog();
        if(requestedApi == 8) {
           loadViews();
        }else if(requestedApi == 9) {
            Toast.makeText(this, getString(R.string.failedinternet), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only `RESULT_OK` results are handled, so a cancelled capture or pick keeps the previous
        // photo and the previous `photofilePath`.
        if (requestCode == 5678&&resultCode==RESULT_OK){
            setImageFromCameraResult(data);
        }
        else if (requestCode == 5679 && resultCode == RESULT_OK) {
            convertAndSetImageToUI(data);
        }
    }
    private void setImageFromCameraResult(Intent data) {
        // The bitmap comes from the "data" extra of the result. It is first kept as Base64 PNG.
        // Then it is written to the media store, and the file path of that entry becomes both
        // `photofilePath` and the `SUser` profile image, so the next save uploads it.
        Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        setBase64EncodedImage(stream);
        Uri tempUri = getImageUri(getApplicationContext(), imageBitmap);
        File finalFile = new File(getRealPathFromURI(tempUri));
        photofilePath = finalFile.getPath();
        SUser.getObject().setProfile_image(photofilePath);

        if(SUser.getObject().getProfile_image()!=null&&!SUser.getObject().getProfile_image().isEmpty()) {
            Picasso.with(this).load(new File(photofilePath)).resize(120, 120).into(HamBurgerprofilePicture);
            Picasso.with(this).load(new File(photofilePath)).resize(120, 120).into(profilePicture);
        }
    }
    /**
     * Inserts the bitmap into the media store images with the title "Title", and parses the
     * returned string into a content URI.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the `DATA` column of the first row that the content URI returns, which holds the file
     * path of the media entry.
     */
    private String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }
    /**
     * `DEFAULT` flags add line breaks to the output; save decodes with the same flags.
     */
    private void setBase64EncodedImage(ByteArrayOutputStream stream) {
        byte[] byteArray = stream.toByteArray();
        imageBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
    /**
     * Resolves the picked URI to a file path, reads only the image size, then picks a power-of-two
     * sample size that keeps both sides at or above 100. For example, 1000x800 doubles the scale
     * while half of each scaled side stays at or above 100: 1 to 2 (500, 400), 2 to 4 (250, 200),
     * 4 to 8 (125, 100). It stops at 8 (62 < 100), so the image decodes at about 125x100.
     */
    private void convertAndSetImageToUI(Intent data) {
        Uri selectedImageUri = data.getData();
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();

        String selectedImagePath = cursor.getString(column_index);
        Bitmap bm;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImagePath, options);
        final int REQUIRED_SIZE = 100;
        int scale = 1;
        while (options.outWidth / scale / 2 >= REQUIRED_SIZE
                && options.outHeight / scale / 2 >= REQUIRED_SIZE)
            scale *= 2;
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(selectedImagePath, options);
        // When decoding by path fails, the image is read through a file descriptor opened on the
        // picked URI.
        if (bm == null) {
            try {
                bm = getBitmapFromUri(selectedImageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bm == null) {
            return;   // not an image: the earlier choice stays
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Setting the path only after a successful decode means an unreadable pick leaves the
        // earlier choice for save.
        photofilePath = selectedImagePath;
        Log.i("file path", "" + photofilePath);
        try {
            // The EXIF orientation tag is applied so the encoded image is upright; any exception
            // while reading it leaves the bitmap unrotated.
            ExifInterface exif = new ExifInterface(selectedImagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bm = rotateImage(bm, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:

                    bm = rotateImage(bm, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:

                    bm = rotateImage(bm, 270);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
        // The stored Base64 comes from the sampled and rotated bitmap, while the on-screen preview
        // is loaded by Picasso straight from the picked URI.
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        setBase64EncodedImage(stream);
        Picasso.with(this).load(selectedImageUri).resize(120, 120).into(profilePicture);
    }

    /**
     * Opens the URI read-only, decodes from the descriptor and closes it; the result is null when
     * the content cannot be decoded as an image.
     */
    private Bitmap getBitmapFromUri(Uri selectedImageUri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImageUri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image =  BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Rotates the whole bitmap through a matrix with filtering. A 90 or 270 degree turn swaps the
     * width and height, so a 125x100 bitmap becomes 100x125.
     */
    private Bitmap rotateImage(Bitmap bm, int i) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(i);
        bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,true);
        return bm;
    }


}
