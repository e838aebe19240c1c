/*
 * Collects the remaining profile fields for an account that already has a user id, then submits
 * them as a new-user record and moves on to phone verification. On start it fetches the user's
 * first name, last name and email from the server and locks those fields. State and city are typed
 * with autocomplete, and focus listeners check them against local lists. A picture can come from
 * the camera, the gallery or a stored profile image URL. On submit, Validation gates the send. A
 * newly chosen picture is uploaded first, and newUserData posts the account only after that upload
 * succeeds.
 */
package com.app.wixstar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.adapters.CitySpinnerAdapter;
import com.app.wixstar.adapters.StateSpinnerAdapter;
import com.app.wixstar.customviews.CircleImageView;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.CityModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.models.StateModel;
import com.app.wixstar.models.UserModel;
import com.app.wixstar.threads.NetworkRequest;
import com.app.wixstar.threads.Server;
import com.app.wixstar.threads.UploadImage;
import com.app.wixstar.utils.Util;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click, item-click and server listener for its own views, so onClick and
 * onItemClick branch on which view or adapter raised the event.
 */
public class FacebookAccountCompletion extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnClickListener,  RadioGroup.OnCheckedChangeListener, ServerListener {

    /**
     * Id read from the stored user model in onCreate and embedded in the GetAllUser request; it
     * must be set before setPostDataForUserInfo runs.
     */
    String user_id;


    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera capture from a gallery pick.
     */
    private final int REQUEST_CAMERA = 5678;
    private final int SELECT_FILE = 5679;
    private LinearLayout billingLayout;
    private AutoCompleteTextView city, state;
    /**
     * PNG bytes of the last picked or captured image in Base64; submit decodes it when the file at
     * photofilePath cannot be decoded directly.
     */
    private String imageBase64;
    private CitySpinnerAdapter citySpinnerAdapter;
    private StateSpinnerAdapter stateSpinnerAdapter;
    private EditText zip;
    private TextView phonecode;
    private EditText phone1, phone2, phone3;
    EditText firstname, lastname, email;
    private EditText address;
    /**
     * Slot 0 holds the label "Year" and slots 1 to 30 hold the current year onward, filled by
     * setYearArray.
     */
    private String[] year = new String[31];
    private Button Submit;
    private UserModel userModel;
    /**
     * Set only by the state and city focus listeners and by the submit handler's city check;
     * Validation refuses to submit while either is false.
     */
    private Boolean validState = false, validCity = false;
    /**
     * Null means no picture was chosen, so submit sends the account without one; otherwise it is
     * either a remote image address or a local file path, as hasProfilePic tells.
     */
    private String photofilePath;
    private static ArrayList<StateModel> arraylist;
    /**
     * Cities of the currently typed or picked state, rebuilt on city focus and state selection;
     * the submit handler and the city focus listener match typed text against it.
     */
    private static ArrayList<CityModel> cityarraylist;
    private ArrayList<StateModel> _stateList;
    private ArrayList<CityModel> _cityList;
    /**
     * True only when photofilePath is the stored remote profile image, which is sent as is; a
     * fresh camera or gallery image sets it back to false so submit uploads the file first.
     */
    private Boolean hasProfilePic = false;
    private CircleImageView profilePicture;
    MySharedPreference preference;

    String sfname, slname, semail;
    String postDataForUserInfo;
    JsonData getUserInfo;
    JsonData setAccountdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_account_completion);
        preference = new MySharedPreference(getApplicationContext());
        // The profile is read from shared preferences on each access here; Profile_Image is read
        // again below the same way.
        user_id = preference.getUserModel().Nid;

        _stateList = new ArrayList<>();
        _cityList = new ArrayList<>();

        Log.i("ab", "user_id" + user_id);

        // Order matters: the request body must be built before getUserInfo sends it, and the
        // callback writes into firstname, lastname and email, which are assigned only after this
        // call.
        setPostDataForUserInfo();
        getUserInfo();


        firstname = (EditText) findViewById(R.id.firstName);
        lastname = (EditText) findViewById(R.id.lastName);
        email = (EditText) findViewById(R.id.email);



        arraylist = new ArrayList<>();
        cityarraylist = new ArrayList<>();


        intializeFields();
        setYearArray();

        // A stored non-empty profile image address counts as an existing picture, so submit skips
        // the upload and passes this address straight through.
        if (!preference.getUserModel().Profile_Image.equals("")) {
            photofilePath = preference.getUserModel().Profile_Image;
            try {
                Picasso.with(this).load(photofilePath).resize(120, 120).into(profilePicture);
                hasProfilePic = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void setPostDataForUserInfo() {

        // Builds the JSON body by string concatenation; user_id goes in unquoted and time_token is
        // the current epoch milliseconds as a quoted string.
        postDataForUserInfo = "{\"operation\":\"GetAllUser\",\"time_token\":\"" + System.currentTimeMillis() + "\",\"user_id\":" + user_id + "}";

        Log.i("ab getuserinfo", postDataForUserInfo);

    }

    /**
     * Sends the GetAllUser request and fills the name and email fields from the first entry of the
     * reply's nodes array, then disables them so the server values are what submit sends.
     */
    private void getUserInfo() {

        getUserInfo = new JsonData() {
            @Override
            public void getJsonData(String jsonData) {
                // A null reply leaves the three fields empty and editable.
                if (jsonData != null) {
                    Log.i("ab", jsonData.toString());

                    try {

                        JSONObject object = new JSONObject(jsonData);

                        sfname = object.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("First Name");
                        slname = object.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Last Name");
                        semail = object.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Email Address");

                        Log.i("sfname", sfname);
                        Log.i("slname", slname);
                        Log.i("email", semail);

                        firstname.setText(sfname);
                        lastname.setText(slname);
                        email.setText(semail);

                        firstname.setEnabled(false);
                        lastname.setEnabled(false);
                        email.setEnabled(false);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new NetworkRequest(postDataForUserInfo, getUserInfo).requestToGetData();
    }

    /**
     * For index i from 1 to 30 the entry is the current year plus i minus 1, so year[1] is the
     * current year and year[30] is 29 years later.
     */
    private void setYearArray() {
        int yearNow = Calendar.getInstance().get(Calendar.YEAR);
        year[0] = "Year";
        for (int i = 1; i < 31; i++) {
            year[i] = String.valueOf((i - 1) + yearNow);
        }
    }

    /**
     * Binds the form views and wires the state/city autocomplete: the state list is loaded once,
     * while the city list is rebuilt from the state text whenever city gains or loses focus.
     */
    private void intializeFields() {

        phone1 = (EditText) findViewById(R.id.phone1);
        phonecode = (TextView) findViewById(R.id.phcode);
        phone2 = (EditText) findViewById(R.id.phone2);
        phone3 = (EditText) findViewById(R.id.phone3);
        address = (EditText) findViewById(R.id.address);
        city = (AutoCompleteTextView) findViewById(R.id.city);
        state = (AutoCompleteTextView) findViewById(R.id.state);
        zip = (EditText) findViewById(R.id.zip);


        profilePicture = (CircleImageView) findViewById(R.id.PROFILEPIC);
        Submit = (Button) findViewById(R.id.submit);
        _stateList = Util.getInstance().getStateArray(this);
        stateSpinnerAdapter = new StateSpinnerAdapter(this, R.layout.spinner_listitem, _stateList);
        citySpinnerAdapter = new CitySpinnerAdapter(this, R.layout.spinner_listitem, _cityList);

        // A threshold of 1 makes suggestions appear after the first typed character.
        state.setThreshold(1);

        state.setAdapter(stateSpinnerAdapter);

        state.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // On leaving the state field, the trimmed, lower-cased text must equal a state
                // title exactly; for example " ohio " becomes "ohio", matches a title "Ohio", and
                // the field is rewritten as "Ohio".
                if (!hasFocus) {
                    int listPosition = -1;
                    String typedText = state.getText().toString().trim().toLowerCase();
                    for (int i = 0; i < _stateList.size(); i++) {
                        String listText = _stateList.get(i).title.toLowerCase();
                        if (typedText.equals(listText)) {
                            listPosition = i;
                            break;
                        }
                    }

                    if (listPosition != -1) {
                        state.setText(_stateList.get(listPosition).title);
                        validState = true;
                    } else {
                        validState = false;
                        state.setError("Invalid State");
                    }
                } else {
                    city.setText("");
                    validCity = false;
                }
            }
        });

        city.setAdapter(citySpinnerAdapter);

        city.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus rebuilds the city suggestions for the state id looked up from the
                // current state text, so they follow whatever state was last typed.
                if (hasFocus) {
                    cityarraylist = new ArrayList<>();
                    cityarraylist = Util.getInstance().getCityArray(FacebookAccountCompletion.this, Util.getInstance().
                            getStateId(FacebookAccountCompletion.this, state.getText().toString()));
                    citySpinnerAdapter = new CitySpinnerAdapter(FacebookAccountCompletion.this, R.layout.spinner_listitem, cityarraylist);
                    city.setThreshold(1);
                    city.setAdapter(citySpinnerAdapter);
                } else {
                    // On losing focus the list is rebuilt again before matching, so the check uses
                    // cities of the state as it stands now.
                    cityarraylist = Util.getInstance().getCityArray(FacebookAccountCompletion.this, Util.getInstance().
                            getStateId(FacebookAccountCompletion.this, state.getText().toString()));
                    citySpinnerAdapter = new CitySpinnerAdapter(FacebookAccountCompletion.this, R.layout.spinner_listitem, cityarraylist);
                    city.setThreshold(1);
                    city.setAdapter(citySpinnerAdapter);

                    // Same case-insensitive exact match as the state field; an empty city just
                    // clears validCity without showing an error.
                    if (!city.getText().toString().equals("")) {
                        int listPosition = -1;
                        String typedText = city.getText().toString().trim().toLowerCase();
                        for (int i = 0; i < cityarraylist.size(); i++) {
                            String listText = cityarraylist.get(i).title.toLowerCase();
                            if (typedText.equals(listText)) {
                                listPosition = i;
                                break;
                            }
                        }

                        if (listPosition != -1) {
                            city.setText(cityarraylist.get(listPosition).title);
                            validCity = true;
                        } else {
                            validCity = false;
                            city.setError("Invalid City");
                        }
                    } else {
                        validCity = false;

                    }
                }
            }
        });

        state.setOnItemClickListener(this);
        city.setOnItemClickListener(this);
        profilePicture.setOnClickListener(this);
        Submit.setOnClickListener(this);

    }

    /**
     * Handles the picture tap and submit; other registered views fall through the switch
     * untouched.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.PROFILEPIC:
                String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

                // If either checked permission is missing, the PERMISSIONS pair is requested under
                // code 101, and onRequestPermissionsResult opens the picker once both are granted.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            PERMISSIONS,
                            101
                    );
                } else {
                    openImagePickerDialoge();
                }

                break;


            case R.id.submit:
                // While the city field still has focus, its blur check has not yet run, so the
                // same match is repeated here before Validation reads validCity.
                if (city.hasFocus()) {
                    Log.i("calling 1", "calling 1");
                    int listPosition = -1;
                    String typedText = city.getText().toString().trim().toLowerCase();
                    for (int i = 0; i < cityarraylist.size(); i++) {
                        String listText = cityarraylist.get(i).title.toLowerCase();
                        if (typedText.equals(listText)) {
                            listPosition = i;
                            break;
                        }
                    }

                    if (listPosition != -1) {
                        city.setText(cityarraylist.get(listPosition).title);
                        validCity = true;
                    } else {
                        validCity = false;
                        city.setError("Invalid City");
                    }
                    Log.i("calling 2", "calling 2");
                }
                if (Validation()) {
                    Util.getInstance().showProgressDialog(this);
                    try {
                        // Builds the request body field by field; any exception here is only shown
                        // as a toast, and the picture and send steps below still run.
                        userModel = new UserModel();
                        // The id comes from the registered-user model in preferences, not from
                        // user_id used for the GetAllUser request.
                        userModel.user_id = preference.getRegisterUserModel().Nid;
                        userModel.first_name = firstname.getText().toString().trim();
                        userModel.last_name = lastname.getText().toString().trim();
                        userModel.address = address.getText().toString().trim();


                        if (!Util.getInstance().getStateArray(this).isEmpty()) {
                            userModel.state = Util.getInstance().getStateId(this, state.getText().toString());

                            // A city id is looked up only when the state at the state adapter's
                            // current item position has cities; otherwise userModel.city is left
                            // unset.
                            if (!Util.getInstance().getCityArray(this, Util.getInstance().getStateArray(this).get(stateSpinnerAdapter.itemposition()).Nid).isEmpty()) {
                                userModel.city = Util.getInstance().getCityId(this, city.getText().toString());
                            }

                        }


                        // The phone code text is prefixed to the first part only; the second and
                        // third parts are sent separately.
                        userModel.phone_field1 = phonecode.getText().toString() + phone1.getText().toString().trim();
                        userModel.phone_field2 = phone2.getText().toString().trim();
                        userModel.phone_field3 = phone3.getText().toString().trim();

                        userModel.zip_code = zip.getText().toString().trim();
                        // user_type "2" and operation "AddNewUser" select the server action;
                        // device_id is the Firebase token of this install.
                        userModel.user_type = "2";
                        userModel.device_id = FirebaseInstanceId.getInstance().getToken();
                        userModel.email_address = email.getText().toString();
                        userModel.operation = "AddNewUser";
                        userModel.time_token = (System.currentTimeMillis()) + "";

                        Log.i("calling 3", "calling 3");

                    } catch (Exception ex) {
                        Toast.makeText(FacebookAccountCompletion.this, ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    }
                    try {
                        // Three picture paths: a stored remote image is sent directly, a new local
                        // image is uploaded before sending, and with no picture the send happens
                        // after this block.
                        if (photofilePath != null) {
                            if (hasProfilePic) {

                                userModel.upload_picture = photofilePath;

                                newUserData();

                            } else {

                                final File f = new File(photofilePath);
                                Bitmap bitmap;
                                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);
                                if (bitmap == null) {   // decoded through the descriptor fallback when picked
                                    byte[] picked = Base64.decode(imageBase64, Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(picked, 0, picked.length);
                                }
                                // The bitmap is scaled to exactly 720 by 480 whatever its
                                // proportions, so a 1000 by 1000 square comes out stretched to 720
                                // by 480.
                                bitmap = Bitmap.createScaledBitmap(bitmap, 720, 480, true);

                                // The scaled image is written to the media store and its file path
                                // resolved, giving a file the upload can read; that copy is
                                // deleted after a successful upload.
                                Uri url = getImageUri(getApplicationContext(), bitmap);

                                File finalFile = new File(getRealPathFromURI(url));


                                final String finalPhotoFilePath = finalFile.getPath();

                                Picasso.with(FacebookAccountCompletion.this).load(new File(photofilePath)).fit().into(profilePicture);
                                new UploadImage(new JsonData() {
                                    @Override
                                    public void getJsonData(String jsonData) {
                                        try {
                                            final JSONObject object = new JSONObject(jsonData);
                                            // Only a reply whose status is "success" continues;
                                            // any other status, or a parse or IO failure, goes to
                                            // onError, which closes the progress dialog and shows
                                            // the failure message.
                                            if (object.getString("status").equals("success")) {
                                                FileInputStream fis = new FileInputStream(new File(finalPhotoFilePath));
                                                new File(finalPhotoFilePath).delete();
                                                fis.close();

                                                Log.i("editaccoutn call", "editaccount call");


                                                // The server's returned image value replaces the
                                                // local path, so the account record refers to the
                                                // uploaded picture.
                                                userModel.upload_picture = object.getString("image");

                                                // the account is sent once, with the uploaded picture
                                                if (Util.hasConnection(getApplicationContext()))
                                                    newUserData();
                                                else {
                                                    Util.getInstance().closeProgressDialog();
                                                    Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                onError(null, 9);
                                            }
                                        } catch (JSONException | IOException e) {
                                            e.printStackTrace();
                                            onError(e, 9);
                                        }
                                    }
                                }, finalPhotoFilePath).requestToGetData();
                            }
                        }
                    } catch (Exception ex) {
                        Util.getInstance().closeProgressDialog();
                        Toast.makeText(FacebookAccountCompletion.this, ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    }
                    if (photofilePath == null) {   // with a picture it is sent above
                        newUserData();
                    }
                }
                break;
        }
    }

    /**
     * Request id 9 is the one the upload callback passes to onError, and a response under that id
     * sends the account.
     */
    @Override
    public void onResponse(Object response, int requestedApi) {
        Log.i("request api",""+requestedApi);
        if(requestedApi== 9){
            newUserData();
        }
    }

    /**
     * Both arguments are ignored: every error closes the progress dialog and shows the same
     * failure text.
     */
    @Override
    public void onError(Exception error, int requestedApi) {
        Util.getInstance().closeProgressDialog();
        Toast.makeText(getApplicationContext(), getString(R.string.failedrequest), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailedToConnectInternet(Exception exception, int requestedApi) {

    }


    /**
     * Serializes the whole userModel with the shared Gson instance and posts it; a non-null reply
     * closes the dialog and opens phone verification, while a null reply changes nothing on
     * screen.
     */
    private void newUserData() {
        setAccountdata = new JsonData() {
            @Override
            public void getJsonData(String jsonData) {
                if (jsonData != null) {
                    Log.i("ab", jsonData.toString());

                    Util.getInstance().closeProgressDialog();

                    Intent intent = new Intent(FacebookAccountCompletion.this, VerifyMobileActivity.class);
                    intent.putExtra("from", "fb");
                    // The number passed on is the three parts joined without the phone code, for
                    // example "555", "123" and "4567" give "5551234567".
                    intent.putExtra("phonenumber", phone1.getText().toString() + phone2.getText().toString() + phone3.getText().toString());
                    startActivity(intent);
                    finish();

                }
            }
        };

        new NetworkRequest(Wixstar.gson.toJson(userModel), setAccountdata).requestToGetData();
    }


    /**
     * A pick from the state list reloads cities for the state at the adapter's current item
     * position; any other pick is handled as a city and copies that city's zip code into the zip
     * field.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() == stateSpinnerAdapter) {
            cityarraylist = Util.getInstance().getCityArray(this, Util.getInstance().getStateArray(this).get(stateSpinnerAdapter.itemposition()).Nid);
            citySpinnerAdapter = new CitySpinnerAdapter(this, R.layout.spinner_listitem, cityarraylist);
            city.setThreshold(1);
            city.setAdapter(citySpinnerAdapter);
        } else if (city.getId() == R.id.city) {
            zip.setText(citySpinnerAdapter.getItem(position).Zip_Code);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }



    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {


    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast; only when
     * every check passes does it return true.
     */
    private boolean Validation() {
        boolean isValid = false;

        if (firstname.getText().toString().trim().length() == 0) {
            Toast.makeText(FacebookAccountCompletion.this, getString(R.string.enterFirstname), Toast.LENGTH_LONG).show();
        } else if (firstname.getText().toString().trim().length() < 3) {
            Toast.makeText(FacebookAccountCompletion.this, "First name should not be less than 3 characters", Toast.LENGTH_LONG).show();
        } else if (lastname.getText().toString().trim().length() == 0) {
            Toast.makeText(FacebookAccountCompletion.this, getString(R.string.enterLastname), Toast.LENGTH_LONG).show();
        } else if (lastname.getText().toString().trim().length() < 3) {
            Toast.makeText(FacebookAccountCompletion.this, "Last name should not be less than 3 characters", Toast.LENGTH_LONG).show();
        } else if (email.getText().toString().trim().length() == 0) {
            Toast.makeText(FacebookAccountCompletion.this, getString(R.string.enterEmail), Toast.LENGTH_LONG).show();
        } else if (phone1.getText().toString().trim().length() == 0) {
            Toast.makeText(FacebookAccountCompletion.this, getString(R.string.enterPhone), Toast.LENGTH_LONG).show();
        } else if (phone2.getText().toString().trim().length() == 0) {
            Toast.makeText(FacebookAccountCompletion.this, getString(R.string.enterPhone), Toast.LENGTH_LONG).show();
        } else if (phone3.getText().toString().trim().length() == 0) {
            Toast.makeText(FacebookAccountCompletion.this, getString(R.string.enterPhone), Toast.LENGTH_LONG).show();
        } else if (!Util.getInstance().validateEmailWithString(email.getText().toString())) {
            Toast.makeText(FacebookAccountCompletion.this, getString(R.string.validEmail), Toast.LENGTH_LONG).show();
        } else if (address.getText().toString().trim().length() == 0) {
            Toast.makeText(FacebookAccountCompletion.this, getString(R.string.enterAddress), Toast.LENGTH_LONG).show();
        } else if (!validState) {
            Toast.makeText(FacebookAccountCompletion.this, getString(R.string.validState), Toast.LENGTH_LONG).show();
        } else if (!validCity) {
            Toast.makeText(FacebookAccountCompletion.this, getString(R.string.validCity), Toast.LENGTH_LONG).show();
        } else if (zip.getText().toString().length() == 0) {
            Toast.makeText(FacebookAccountCompletion.this, getString(R.string.enterZip), Toast.LENGTH_LONG).show();
        } else if (!Util.getInstance().validateMobileField((phone1.getText().toString() + phone2.getText().toString() + phone3.getText().toString()).replace("-", "").replace(" ", ""))) {
            Toast.makeText(FacebookAccountCompletion.this, getString(R.string.validMobile), Toast.LENGTH_LONG).show();
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Only successful results are handled; a cancelled camera or gallery screen leaves the current
     * picture unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            setImageFromCameraResult(data);
        } else if (requestCode == SELECT_FILE && resultCode == RESULT_OK) {
            convertAndSetImageToUI(data);
        }
    }

    /**
     * Uses the bitmap the camera returns in the "data" extra, which is the small preview image
     * since no output file is requested.
     */
    private void setImageFromCameraResult(final Intent data) {
        Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The PNG copy becomes imageBase64, the fallback submit decodes if the saved file cannot
        // be read.
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        setBase64EncodedImage(bytes);

        // Saving to the media store and reading back its file path gives a real file, which submit
        // later decodes, scales and uploads.
        Uri tempUri = getImageUri(getApplicationContext(), imageBitmap);
        File finalFile = new File(getRealPathFromURI(tempUri));

        photofilePath = finalFile.getPath();
        hasProfilePic = false;   // a new photo, uploaded on submit

        // The path is also stored in the shared SUser object, and the preview is drawn only when
        // that stored value is non-empty.
        SUser.getObject().setProfile_image(photofilePath);

        if (SUser.getObject().getProfile_image() != null && !SUser.getObject().getProfile_image().isEmpty()) {
            Picasso.with(FacebookAccountCompletion.this).load(new File(photofilePath)).resize(120, 120).into(profilePicture);
        }
    }

    private void setBase64EncodedImage(final ByteArrayOutputStream bytes) {
        imageBase64 = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Inserts the bitmap into the device's image store under the title "Title" and returns the
     * content address the store reports.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row for the given content address, which holds the
     * file-system path; the query must return at least one row.
     */
    private String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }


    /**
     * Resolves the picked image's file path, decodes a reduced copy, corrects its rotation from
     * EXIF and stores it as imageBase64 for the submit fallback.
     */
    private void convertAndSetImageToUI(final Intent data) {
        Uri selectedImageUri = data.getData();

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String selectedImagePath = cursor.getString(column_index);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen first.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImagePath, options);
        // halve the sample size until the image is close to the required size
        final int REQUIRED_SIZE = 100;
        int scale = 1;
        // Doubles the scale while both halved sides stay at least 100; a 1600 by 1200 image goes
        // through scales 2, 4 and 8, stopping at 8 because 1200 / 8 / 2 is 75, so it decodes at
        // 200 by 150.
        while (options.outWidth / scale / 2 >= REQUIRED_SIZE && options.outHeight / scale / 2 >= REQUIRED_SIZE) {
            scale *= 2;
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(selectedImagePath, options);

        // When the path decode yields nothing, the image is read through a file descriptor opened
        // on its content address instead.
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

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // The picked file path becomes the picture source for submit, replacing any stored remote
        // image.
        photofilePath = selectedImagePath;
        hasProfilePic = false;   // a new photo, uploaded on submit

        Log.i("file path", "" + photofilePath);

        try {
            // Any failure to read EXIF data is swallowed, leaving the bitmap unrotated.
            ExifInterface ei = new ExifInterface(selectedImagePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);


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

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (Exception e) {

        }

        // The rotated, reduced bitmap is what ends up in imageBase64, while the preview is loaded
        // separately from the picked address.
        bm.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        setBase64EncodedImage(bytes);
        Picasso.with(FacebookAccountCompletion.this).load(selectedImageUri).resize(120, 120).into(profilePicture);

    }

    /**
     * Opens the content address read-only, decodes the full-size bitmap from its descriptor and
     * closes the descriptor before returning.
     */
    private Bitmap getBitmapFromUri(Uri selectedImageUri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImageUri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Rotates about the origin and lets createBitmap fit the result, so 90 or 270 degrees swaps
     * the sides, turning 200 by 150 into 150 by 200.
     */
    private Bitmap rotateImage(Bitmap bm, int angle) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bm, 0, 0,
                width, height, matrix, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 101 is the one used by the picture tap; the grant results follow the PERMISSIONS
        // order, camera first and storage second, and the picker opens only when both are granted.
        if (requestCode == 101) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.length != 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openImagePickerDialoge();
            } else {
                Toast.makeText(getApplicationContext(), "Permission denied!", Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(getApplicationContext(), "Permission denied!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows two choices: the camera result comes back under REQUEST_CAMERA and the gallery result
     * under SELECT_FILE, and onActivityResult routes each to its handler.
     */
    private void openImagePickerDialoge() {
        final CharSequence[] items = {getString(R.string.takephoto), getString(R.string.choosefromgallery)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.addphoto));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getString(R.string.takephoto))) {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                } else if (items[item].equals(getString(R.string.choosefromgallery))) {
                    // The pick targets the external image store, limited to image types and
                    // wrapped in a chooser titled with the selectfile string.
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.setType("image/*");

                    startActivityForResult(Intent.createChooser(photoPickerIntent,
                            getString(R.string.selectfile)), SELECT_FILE);
                } else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
}
