/*
 * Collects a user's profile details (name, address, state and city from local lists, three phone
 * parts, email and an optional picture) and sends them as an EditAccountSettings request. On a
 * reply of status "success" with result "Updated", it saves the profile locally, marks the user
 * logged in and opens HomeActivity. onCreate reads the stored user id and fires a GetAllUser
 * request whose reply fills in and locks the email and phone fields, then binds the views. The
 * state and city text is matched against lists from Util when focus leaves those fields, which
 * sets the validState and validCity flags that Validation reads. On submit, a picture path chosen
 * in onActivityResult is uploaded first and the returned image name joins the UserModel before it
 * goes to Server; without a picture the model is sent directly, and replies come back through
 * onResponse, onError or onFailedToConnectInternet.
 */
package com.app.wixstar;

import android.annotation.SuppressLint;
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
import android.provider.MediaStore;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.app.wixstar.adapters.CitySpinnerAdapter;
import com.app.wixstar.adapters.StateSpinnerAdapter;
import com.app.wixstar.customviews.CircleImageView;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.CityModel;
import com.app.wixstar.models.GetUserResponseModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.models.StateModel;
import com.app.wixstar.models.UserModel;
import com.app.wixstar.threads.NetworkRequest;
import com.app.wixstar.threads.Server;
import com.app.wixstar.threads.UploadImage;
import com.app.wixstar.utils.Util;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, ServerListener {

	/**
	 * Static, so it is shared by every instance of this activity; onCreate replaces it with a
	 * fresh empty list.
	 */
	private static ArrayList<StateModel> arraylist;
	/**
	 * City list for the state currently typed; it is rebuilt when the city field gains or loses
	 * focus, when a state is picked and on submit.
	 */
	private static ArrayList<CityModel> cityarraylist;
	/**
	 * Request codes handed to Util.AskForPermission and matched again in onActivityResult, so the
	 * two values must stay distinct.
	 */
	private final int REQUEST_CAMERA = 5678;
	private final int SELECT_FILE = 5679;
	private EditText firstName, lastName, phone1, phone2, phone3, email, address, zip;
	private AutoCompleteTextView state , city;
	private CircleImageView profilePicture;
	private CitySpinnerAdapter citySpinnerAdapter;
	StateSpinnerAdapter stateSpinnerAdapter;
	private Button Submit;
	/**
	 * Thirty-one slots: slot 0 holds the label "Year", then thirty consecutive years starting at
	 * the current one (if the current year is Y, slot 1 is Y and slot 30 is Y+29).
	 */
	private String[] year = new String[31];
	/**
	 * Base64 text of the chosen picture re-encoded as PNG, filled by both branches of
	 * onActivityResult.
	 */
	private String mProfilePictureBase64String = "";
	private String selectedCardName = "";
	private MySharedPreference mySharedPreference;
	private UserModel userModel;
	/**
	 * Set only by the focus listeners and the submit branch; Validation refuses to submit while
	 * either is false.
	 */
	private Boolean validState = false, validCity = false;
	String user_id;
	String[] language = { "C", "C++", "Java", ".NET", "iPhone", "Android", "ASP.NET", "PHP" };
	/**
	 * Filesystem path of the chosen picture; it stays null until one is picked, and submit then
	 * skips the upload step.
	 */
	private String filename;
	private ArrayList<StateModel> _stateList;
	String postDataForUserInfo;
	String semail, sphone1, sphone2, sphone3;
	JsonData getUserInfo;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
		// set for the colour to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// Translucent status bar
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// Status bar color change
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.colff5f5f));
		}

		setContentView(R.layout.activity_create_account);
		mySharedPreference = new MySharedPreference(this);
		arraylist = new ArrayList<>();
		_stateList = new ArrayList<>();


		// Must be read before setPostDataForUserInfo, because the request body embeds this id.
		user_id = mySharedPreference.getUserModel().Nid;
		setPostDataForUserInfo();
		getUserInfo();
		setYearArray();
		intializeFields();




	}

	private void setPostDataForUserInfo() {
		// Built by string concatenation: time_token is quoted, but user_id is inserted bare, so an
		// id of "42" yields ..."user_id":42}.
		postDataForUserInfo = "{\"operation\":\"GetAllUser\",\"time_token\":\""
				+ System.currentTimeMillis() + "\"," + "\"user_id\":" + user_id + "}";
		Log.i("ab", postDataForUserInfo);
	}


	private void getUserInfo() {
		getUserInfo = new JsonData() {
			@Override
			public void getJsonData(String data) {

				// All four values come from the "node" object of the first element of "nodes", and
				// every read happens before any setText. A missing key or an empty array therefore
				// throws before any field changes, and the fields stay as they were and editable.
				if (data != null) {


					Log.i("ab", "data of user:" + data.toString());
					try {
						JSONObject jsonObject = new JSONObject(data.toString());
						semail = jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Email Address");
						sphone1 = jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Phone_Field1");
						sphone2 = jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Phone_Feild2");
						sphone3 = jsonObject.getJSONArray("nodes").getJSONObject(0).getJSONObject("node").getString("Phone_Feild3");

						email.setText(semail);
						phone1.setText(sphone1);
						phone2.setText(sphone2);
						phone3.setText(sphone3);

                        // Locks the server-known contact details; their text is still read into
                        // the UserModel on submit.
                        email.setEnabled(false);
                        phone1.setEnabled(false);
                        phone2.setEnabled(false);
                        phone3.setEnabled(false);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		};

		// The callback above receives whatever NetworkRequest delivers for the GetAllUser body;
		// null data is ignored.
		new NetworkRequest(postDataForUserInfo, getUserInfo).requestToGetData();
	}

	private void setYearArray() {

		Calendar now = Calendar.getInstance();
		int currentYear = now.get(Calendar.YEAR);
		year[0] = "Year";
		// Slot i holds currentYear + (i - 1), so slot 0 keeps its label.
		for (int i = 1; i < year.length; i++) {
			year[i] = "" + ((i - 1) + currentYear);
		}

	}

	/**
	 * Binds the views, builds the state adapter from Util's state list and attaches the focus and
	 * click listeners that keep validState and validCity current.
	 */
	private void intializeFields() {
		firstName = (EditText) findViewById(R.id.firstName);
		lastName = (EditText) findViewById(R.id.lastName);
		phone1 = (EditText) findViewById(R.id.phone1);
		phone2 = (EditText) findViewById(R.id.phone2);
		phone3 = (EditText) findViewById(R.id.phone3);
		email = (EditText) findViewById(R.id.email);
		address = (EditText) findViewById(R.id.address);
		city = (AutoCompleteTextView) findViewById(R.id.city);
		state = (AutoCompleteTextView) findViewById(R.id.state);
		zip = (EditText) findViewById(R.id.zip);
		profilePicture = (CircleImageView) findViewById(R.id.PROFILEPIC);
		Submit = (Button) findViewById(R.id.submit);


		_stateList = Util.getInstance().getStateArray(this);
		stateSpinnerAdapter = new StateSpinnerAdapter(this, R.layout.spinner_listitem, _stateList);
		state.setAdapter(stateSpinnerAdapter);

		state.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {

				// On losing focus, the trimmed, lower-cased text must equal a lower-cased title
				// exactly. If a title is "Ohio", typing " ohio " matches and is rewritten as
				// "Ohio", while "Ohi" sets validState false and shows an error.
				if(!hasFocus)
				{
					int    index = -1 ;
					String val = state.getText().toString().trim().toLowerCase() ;

					for (int i = 0; i < _stateList.size(); i++) {
						String stateName = _stateList.get(i).title.toLowerCase() ;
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

					Log.i("CreateActivity" , "Index is "+index);
				}
				else
				{
					// Entering the state field clears the city, because a city chosen under the
					// old state may not belong to the new one.
					city.setText("");
					validCity = false ;
				}

			}
		});

		state.setOnItemClickListener(this);
		city.setOnItemClickListener(this);

		city.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {

				// Reloads the cities for the state id looked up from the state text; a threshold
				// of 1 makes suggestions appear after the first character.
				if(hasFocus)
				{
					cityarraylist = new ArrayList<>();
					cityarraylist = Util.getInstance().getCityArray(CreateAccountActivity.this,
							Util.getInstance().getStateId(CreateAccountActivity.this, state.getText().toString()));
					citySpinnerAdapter = new CitySpinnerAdapter(CreateAccountActivity.this,
							R.layout.spinner_listitem, cityarraylist);
					city.setThreshold(1);
					city.setAdapter(citySpinnerAdapter);
				}
				else{

					// Uses the same matching as the state field: an exact case-insensitive match
					// rewrites the text with the canonical title, and anything else, including
					// empty text, leaves validCity false.
					if (!city.getText().toString().equals("")) {
						cityarraylist = Util.getInstance().getCityArray(CreateAccountActivity.this,
								Util.getInstance().getStateId(CreateAccountActivity.this, state.getText().toString()));
						citySpinnerAdapter = new CitySpinnerAdapter(CreateAccountActivity.this,
								R.layout.spinner_listitem, cityarraylist);
						city.setThreshold(1);
						city.setAdapter(citySpinnerAdapter);

						int index=-1;
						String val = city.getText().toString().trim().toLowerCase() ;
						for (int i=0;i<cityarraylist.size();i++) {
							String cityName = cityarraylist.get(i).title.toLowerCase();
							if (val.equals(cityName)) {
								index = i;
								break;
							}
						}
						if (index!=-1){
							city.setText(cityarraylist.get(index).title);
							validCity = true;
						}
						else {
							validCity=false;
							city.setError("Invalid City");
						}

					}
					else {
						validCity = false ;
					}


				}
			}
		});

		profilePicture.setOnClickListener(this);
		Submit.setOnClickListener(this);

		// Prefills the email from the registration model; the GetAllUser reply may later overwrite
		// it.
		email.setText(mySharedPreference.getRegisterUserModel().Email_Address);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The adapter's identity tells a state pick from a city pick. The city list comes from a
		// freshly fetched state array indexed by the adapter's itemposition.
		if (parent.getAdapter() == stateSpinnerAdapter) {
			cityarraylist = new ArrayList<>();
			cityarraylist = Util.getInstance().getCityArray(this,
					Util.getInstance().getStateArray(this).get(stateSpinnerAdapter.itemposition()).Nid);
			Log.i("cityarraylistsize", "" + cityarraylist.size());
			citySpinnerAdapter = new CitySpinnerAdapter(CreateAccountActivity.this, R.layout.spinner_listitem,
					cityarraylist);
			city.setThreshold(1);
			city.setAdapter(citySpinnerAdapter);

		} else if (city.getId()  == R.id.city) {
			// This branch compares the city view's own id, so any click not from the state adapter
			// lands here and copies the picked city's zip code into the zip field.
			zip.setText(citySpinnerAdapter.getItem(position).Zip_Code);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.PROFILEPIC:

			final CharSequence[] items = {getString(R.string.takephoto), getString(R.string.choosefromgallery)};

			android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(CreateAccountActivity.this);

			builder.setTitle(getString(R.string.addphoto));
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int item) {

					if (items[item].equals(getString(R.string.takephoto))) {

						// Passes the request code that onActivityResult later checks to decide
						// between the camera and gallery handling.
						Util.getInstance().AskForPermission(CreateAccountActivity.this , getApplicationContext() , REQUEST_CAMERA);


					} else if (items[item].equals(getString(R.string.choosefromgallery))) {

						Util.getInstance().AskForPermission(CreateAccountActivity.this , getApplicationContext() , SELECT_FILE);


					} else if (items[item].equals(getString(R.string.cancel))) {

						dialog.dismiss();
					}
				}
			});
			builder.show();
			break;
		case R.id.submit:

			// Tapping submit while the city field has focus means its focus-loss check has not run
			// yet, so the same check is repeated here to make validCity match the current text.
			if (city.hasFocus())
			{
				cityarraylist = Util.getInstance().getCityArray(this,Util.getInstance().getStateId(this,state.getText().toString()));

				citySpinnerAdapter = new CitySpinnerAdapter(this,R.layout.spinner_listitem,cityarraylist);

				city.setThreshold(1);

				city.setAdapter(citySpinnerAdapter);

				int    index = -1 ;
				String val = city.getText().toString().trim().toLowerCase() ;
				for (int i = 0; i < cityarraylist.size(); i++) {
					String cityName = cityarraylist.get(i).title.toLowerCase() ;
					if (val.equals(cityName)) {
						index = i;
						break;
					}
				}

				if (index != -1) {
					city.setText(cityarraylist.get(index).title);
					validCity=true;
				} else {
					validCity=false;
					city.setError("Invalid City");
				}
			}

			if (Validation()) {
				Util.getInstance().showProgressDialog(this);
				userModel = new UserModel();
				// Comes from the registration model here; onResponse replaces it with the stored
				// user_id before saving.
				userModel.user_id = mySharedPreference.getRegisterUserModel().Nid;
				userModel.first_name = firstName.getText().toString().trim();
				userModel.last_name = lastName.getText().toString().trim();
				userModel.address = address.getText().toString().trim();

				// Ids are filled only when the lists are non-empty; the city id is set only when
				// the state at the adapter's itemposition has cities.
				if (!Util.getInstance().getStateArray(this).isEmpty()) {
					userModel.state = Util.getInstance().getStateId(this, state.getText().toString());
					if (!Util.getInstance()
							.getCityArray(this, Util.getInstance().getStateArray(this)
									.get(stateSpinnerAdapter.itemposition()).Nid)
							.isEmpty()) {
						userModel.city = Util.getInstance().getCityId(this, city.getText().toString());
					}
				}
				userModel.phone_field1 = phone1.getText().toString().trim();
				userModel.phone_field2 = phone2.getText().toString().trim();
				userModel.phone_field3 = phone3.getText().toString().trim();
				userModel.password =mySharedPreference.getRegisterUserModel().Password;
				userModel.zip_code = zip.getText().toString().trim();
				// Fixed values for every submission from this screen: user type "1" and the
				// EditAccountSettings operation.
				userModel.user_type = "1";
				userModel.email_address = email.getText().toString();
				userModel.operation = "EditAccountSettings";
				userModel.time_token = System.currentTimeMillis() + "";


				// With a picked file the request waits for the upload, and the progress dialog
				// stays up until a Server callback or the offline branch closes it.
				if (filename != null) {

					Picasso.with(CreateAccountActivity.this).load(new File(filename)).fit().into(profilePicture);



					new UploadImage(new JsonData() {
						@Override
						public void getJsonData(String data) {


							try {
								JSONObject jsonObject = new JSONObject(data);
								// Any status other than "success" ends as a failed request.
								if (jsonObject.getString("status").equals("success")) {

									FileInputStream fis = new FileInputStream(new File(filename));
									getApplicationContext().deleteFile(String.valueOf(fis));
									fis.close();

									// The server's "image" value becomes upload_picture, which
									// setData later stores as Profile_Image.
									userModel.upload_picture = jsonObject.getString("image");
									if (Util.hasConnection(getApplicationContext())) {

										// Uses the same request code, 9, as the direct path, so
										// onResponse and onError handle both paths alike.
										new Server(CreateAccountActivity.this, 9, CreateAccountActivity.this).execute(Wixstar.gson.toJson(userModel));

									} else {
										Util.getInstance().closeProgressDialog();
										Toast.makeText(getApplicationContext(), "Please connect to internet",
												Toast.LENGTH_SHORT).show();

									}
								} else {
									onError(null, 9);
								}
							} catch (JSONException | IOException e) {
								e.printStackTrace();
								onError(e, 9);
							}

						}
					}, filename).requestToGetData();


				} else {

					Util.getInstance().showProgressDialog(this);
					if (Util.hasConnection(getApplicationContext())) {
						new Server(this, 9, this).execute(Wixstar.gson.toJson(userModel));
					} else {
						// Offline: nothing is sent, so no Server callback will arrive, and the
						// dialog has to be closed here.
						Util.getInstance().closeProgressDialog();
						Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
					}

				}
			}

			break;
		default:
			break;

		}

	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted; the method returns true
	 * only when every check passes. Names are trimmed before the length test, so " Al " becomes
	 * "Al" (two characters) and is rejected. Email presence is checked before its format.
	 */
	private boolean Validation() {

		boolean flag = false;

		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		String[] year = this.year;

		if (firstName.getText().toString().trim().length()==0) {
			Toast.makeText(this, getString(R.string.enterFirstname), Toast.LENGTH_LONG).show();
		} else if (firstName.getText().toString().trim().length()<3)
		{
			Toast.makeText(this, "First name should not be less than 3 characters", Toast.LENGTH_LONG).show();

		} else if (lastName.getText().toString().trim().length()==0) {

			Toast.makeText(this, getString(R.string.enterLastname), Toast.LENGTH_LONG).show();
		} else if (lastName.getText().toString().trim().length()<3)
		{
			Toast.makeText(this, "Last name should not be less than 3 characters", Toast.LENGTH_LONG).show();

		}else if (email.getText().toString().trim().length()==0) {

			Toast.makeText(this, getString(R.string.enterEmail), Toast.LENGTH_LONG).show();
		} else if (phone1.getText().toString().trim().length()==0) {

			Toast.makeText(this, getString(R.string.enterPhone), Toast.LENGTH_LONG).show();
		} else if (phone2.getText().toString().trim().length()==0) {

			Toast.makeText(this, getString(R.string.enterPhone), Toast.LENGTH_LONG).show();
		} else if (phone3.getText().toString().trim().length()==0) {

			Toast.makeText(this, getString(R.string.enterPhone), Toast.LENGTH_LONG).show();
		}
		else if (!Util.getInstance().validateEmailWithString(email.getText().toString()))
		{
			Toast.makeText(this, getString(R.string.validEmail), Toast.LENGTH_LONG).show();

		} else if (address.getText().toString().trim().length()==0) {

			Toast.makeText(this, getString(R.string.enterAddress), Toast.LENGTH_LONG).show();
		} else if (!validState) {

			Toast.makeText(this, getString(R.string.validState), Toast.LENGTH_LONG).show();


		} else if (!validCity) {

			Toast.makeText(this, getString(R.string.validCity), Toast.LENGTH_LONG).show();

		} else if (zip.getText().toString().length()==0) {

			Toast.makeText(this, getString(R.string.enterZip), Toast.LENGTH_LONG).show();
		} else if (!Util.getInstance().validateMobileField((phone1.getText().toString()+phone2.getText().toString()+phone3.getText().toString()).replace("-","").replace(" ",""))) {

			Toast.makeText(this, getString(R.string.validMobile), Toast.LENGTH_LONG).show();
		} else {
			flag = true;
		}

		return flag;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK ) {

			Bundle extras = data.getExtras();
			// The camera returns only a small thumbnail bitmap in the "data" extra, not a
			// full-size file.
			Bitmap imageBitmap = (Bitmap) extras.get("data");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			ByteArrayOutputStream stream2 = new ByteArrayOutputStream();

			// insertImage saves the bitmap to the media store and returns a content URI string for
			// the new entry.
			String path = MediaStore.Images.Media.insertImage(this.getContentResolver(), imageBitmap, "Title", null);
			Uri tempUri = Uri.parse(path);

			// Resolve the real file path of the inserted image
			Cursor cursor = this.getContentResolver().query(tempUri, null, null, null, null);
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			String yourRealPath = cursor.getString(idx);
			File file = new File(yourRealPath);
			// Setting filename makes the next submit upload this image.
			filename = file.getPath();

			// The path is also stored in the SUser object, and the preview loads only when that
			// stored value is non-empty.
			SUser.getObject().setProfile_image(filename);
			if (SUser.getObject().getProfile_image()!=null && !SUser.getObject().getProfile_image().isEmpty()){
				Picasso.with(CreateAccountActivity.this).load(new File(filename)).resize(120,120).into(profilePicture);
				Picasso.with(CreateAccountActivity.this).load(new File(filename)).resize(120,120).into(profilePicture);
			}

			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			mProfilePictureBase64String = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
			profilePicture.setImageBitmap(imageBitmap);

		} else if (requestCode == SELECT_FILE && resultCode == RESULT_OK) {

			Uri selectedImageUri = data.getData();
			String[] projection = { MediaStore.MediaColumns.DATA };
			// Reads the DATA column to turn the picked content URI into a file path that
			// BitmapFactory and ExifInterface can open.
			Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			cursor.moveToFirst();
			final String selectedImagePath = cursor.getString(column_index);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(selectedImagePath, options);

			final int REQUIRED_SIZE = 200;

			int scale = 1;
			// Doubles the scale while both halved dimensions stay at least 200. For a 1600x1200
			// image, scale goes 1 to 2 to 4 and stops because 1200/4/2 = 150, so the image decodes
			// at about 400x300.
			while (options.outWidth / scale / 2 >= REQUIRED_SIZE && options.outHeight / scale / 2 >= REQUIRED_SIZE) {
				scale *= 2;
			}

			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFile(selectedImagePath, options);
			if (bm == null) {
				return;   // not an image: the earlier choice stays
			}

			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			filename = selectedImagePath.toString();
			Log.i("ab filename", "Filename from " + filename);

			try {
				// Rotates the decoded bitmap by its EXIF orientation so the preview is upright;
				// any exception is swallowed and leaves the bitmap unrotated.
				ExifInterface exif = new ExifInterface(selectedImagePath.toString());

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

			bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
			mProfilePictureBase64String = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

			profilePicture.setImageBitmap(bm);

		}

	}

	/**
	 * Builds a rotated copy through a Matrix with filtering on; a 90 or 270 degree turn swaps the
	 * dimensions, so 400x300 becomes 300x400.
	 */
	private Bitmap rotateImage(Bitmap src, int degree) {

		int width = src.getWidth();
		int height = src.getHeight();
		Matrix matrix = new Matrix();

		matrix.postRotate(degree);
		src = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
		return src;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked radio id to a card name; any other id leaves the previous value.
		if (checkedId == R.id.visa) {

			selectedCardName = "Visa";
		} else if (checkedId == R.id.amex) {

			selectedCardName = "AmericanExpress";
		} else if (checkedId == R.id.discover) {

			selectedCardName = "Discover";
		} else if (checkedId == R.id.master) {

			selectedCardName = "MasterCard";
		}

	}

	/**
	 * Copies the submitted fields into a GetUserResponseModel, blanks every Temporary_* field and
	 * FB_user__name, then stores it as JSON through Gson and marks the user logged in.
	 */
	private void setData() {
		GetUserResponseModel model = new GetUserResponseModel();
		model.Nid = userModel.user_id;
		model.First_Name = userModel.first_name;
		model.Last_Name = userModel.last_name;

		model.Profile_Image=userModel.upload_picture;
		model.Email_Address = userModel.email_address;
		model.Address = userModel.address;
		model.Phone_Field1 = userModel.phone_field1;
		model.Phone_Feild2 = userModel.phone_field2;
		model.Phone_Feild3 = userModel.phone_field3;

		model.city_id = userModel.city;
		model.state_id=userModel.state;
		model.Zip_Code = userModel.zip_code;

		model.FB_user__name="";
		model.Temporary_Address="";
		model.Temporary_City_id="";
		model.Temporary_City="";
		model.Temporary_State_id="";
		model.Temporary_State="";
		model.Temporary_Zip_Code="";
		model.User_Type = userModel.user_type;
		model.Status_flag = userModel.status_flag;
		mySharedPreference.setUserModel(Wixstar.gson.toJson(model));
		mySharedPreference.setUserLoggedIn();
	}

	@Override
	public void onResponse(Object object, int requestedApi) {
		Log.i("ab", "register response");
		// The dialog is closed first, so it goes away even when the reply cannot be parsed.
		Util.getInstance().closeProgressDialog();

		if (object != null) {
			Log.i("ab", object.toString());

			try {
				JSONObject object2 = new JSONObject(object.toString());

				// Only status "success" with result "Updated" moves on; any other reply keeps this
				// screen open with no message.
				if (object2.getString("status").equals("success")) {

					if (object2.getString("result").equals("Updated")) {

						// Restores the id read in onCreate so the saved profile carries the stored
						// user's Nid.
						userModel.user_id=user_id;

						setData();

						Intent homeIntent = new Intent(this, HomeActivity.class);
						startActivity(homeIntent);
						// finish removes this screen from the back stack, so Back from
						// HomeActivity does not return here.
						finish();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Log.i("ab", "object null");
		}

	}

	@Override
	public void onError(Exception object, int requestedApi) {
		// Also reached with a null exception when the upload reply has a status other than
		// "success".
		Util.getInstance().closeProgressDialog();


		Toast.makeText(CreateAccountActivity.this, "Failed to complete request", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onFailedToConnectInternet(Exception exception, int requestedApi) {

		// Closes the dialog opened on submit before telling the user to connect.
		Util.getInstance().closeProgressDialog();

		Toast.makeText(CreateAccountActivity.this, "Please connect your internet", Toast.LENGTH_SHORT).show();
	}

	private void setNetWorkRequestForImageUpload() {

		// Creates a JsonData callback that only logs a non-null upload reply; the method itself
		// sends no request.
		JsonData imageUpload = new JsonData() {
			@Override
			public void getJsonData(String data) {

				if (data != null) {

					Log.i("ab", "image upload response:" + data);
				}
			}
		};

	}

}
