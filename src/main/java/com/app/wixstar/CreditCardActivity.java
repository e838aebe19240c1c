/*
 * Shows and edits the signed-in user's credit card and billing details on a screen with a
 * slide-out menu. On creation it sends request code 6 through Server with the user id. Whichever
 * callback answers that request (response, error or no connection) fills the form from the user
 * model in MySharedPreference through loadViews, then starts the States task to feed the state
 * autocomplete. Picking or leaving the state field sets nidState and validState, and the City task
 * loads cities for that state into the static cityarraylist. Save runs Validation, builds an
 * EditCreditCardModel and sends request code 7, whose success response returns the user to
 * HomeActivity.
 */
package com.app.wixstar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.adapters.CitySpinnerAdapter;
import com.app.wixstar.adapters.ExpiryMonthSpinnerAdapter;
import com.app.wixstar.adapters.HamburgerMenuAdapter;
import com.app.wixstar.adapters.StateSpinnerAdapter;
import com.app.wixstar.customviews.WixstarEditText;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.CityModel;
import com.app.wixstar.models.CreditcardRequestModel;
import com.app.wixstar.models.EditCreditCardModel;
import com.app.wixstar.models.EditCreditCardResponseModel;
import com.app.wixstar.models.GetCreditcardResponseModel;
import com.app.wixstar.models.GetUserResponseModel;
import com.app.wixstar.models.SUser;
import com.app.wixstar.models.StateModel;
import com.app.wixstar.models.UserModel;
import com.app.wixstar.threads.Server;
import com.app.wixstar.utils.Constants;
import com.app.wixstar.utils.KeyBoardHide;
import com.app.wixstar.utils.Util;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own radio-group, server and click listener. onCheckedChanged keeps selectedCardName
 * in step with the card type buttons, onResponse and its two failure callbacks handle requests 6
 * and 7, and onClick serves both the save and cancel buttons.
 */
public class CreditCardActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, ServerListener, View.OnClickListener {
	private EditText billingAddress;
	private AutoCompleteTextView billingCity;
	private AutoCompleteTextView billingState;
	private EditText billingZip;
	private RadioGroup creditCardType;
	private EditText cardnumber;
	private Spinner expirationMonth;
	private Spinner expirationYear;
	private EditText cvc;
	private Button save;
	private Button cancel;
	private StateSpinnerAdapter billingStateSpinnerAdapter;
	private CitySpinnerAdapter billingCitySpinnerAdapter;
	/**
	 * Titles of the last state and city picked from the dropdowns; they are only logged, not sent
	 * with the save request.
	 */
	String sttitle, citytitle;
	/**
	 * Nid of the state matched by a dropdown pick or the focus check. The City task sends it as
	 * state_id. While it is still null, save falls back to savedStateNid.
	 */
	String nidState;
	String nidCity;
	/**
	 * Static, so it is shared by every instance of this screen. States appends to it on a
	 * background thread, and both state listeners read it by position.
	 */
	private static List<StateModel> arraylist;
	/**
	 * Also static. It is cleared before each City run, filled in that task's background thread and
	 * handed to the city adapter once the task finishes.
	 */
	private static List<CityModel> cityarraylist;
	private StateModel model;
	private CityModel cm;
	/**
	 * Ids read from the stored user model in loadViews; save sends them when nidState or nidCity
	 * was never set.
	 */
	String savedStateNid, savedCityNid;
	/**
	 * The card number and CVC from the card response are held only in these fields, never written
	 * to the stored user model; loadViews copies them into the form.
	 */
	String storedCardNumber = "", storedCvc = "";
	/**
	 * Set only by onCheckedChanged and sent as card_name, so it stays empty until a card type
	 * button becomes checked.
	 */
	private String selectedCardName = "";
	private KeyBoardHide keyBoardHide;
	private UserModel userModel;
	private ListView mMenuList;
	private LinearLayout mainContent;
	private LinearLayout mHamburgerContent;
	private DrawerLayout mHamburgerLayout;
	private ActionBarDrawerToggle mHamburgerToggle;
	private TextView titleText;
	private HamburgerMenuAdapter hamburgerMenuAdapter;
	private ImageView menu;
	private MySharedPreference mySharedPreference;
	private WixstarEditText firstname, lastname;
	/**
	 * Slot 0 holds a placeholder and slots 1 to 30 hold the current year onward. setYearArray
	 * fills it before the year spinner's adapter is built.
	 */
	private String[] year = new String[31];
	/**
	 * Each failed match clears these flags, and Validation refuses to save while either is false.
	 */
	private Boolean validState = false;
	private Boolean validCity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from API 21, hence the version check. The translucent flag
		// is cleared and system bar drawing enabled so the colour actually shows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.col333333));
		}
		setContentView(R.layout.activity_credit_card);
		setKeyboard();
		userModel = new UserModel();
		mHamburgerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mainContent = (LinearLayout) findViewById(R.id.maincontent);
		mHamburgerContent = (LinearLayout) findViewById(R.id.left_drawer);
		mMenuList = (ListView) findViewById(R.id.menu);
		titleText = (TextView) findViewById(R.id.title);
		hamburgerMenuAdapter = new HamburgerMenuAdapter(this, getResources().getStringArray(R.array.menulist));
		mMenuList.setAdapter(hamburgerMenuAdapter);
		menu = (ImageView) findViewById(R.id.menuButton);

		// The state list is emptied here and again in IntializeFields, so a recreated screen never
		// shows states left over from an earlier instance.
		arraylist = new ArrayList<>();
		ImageView backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CreditCardActivity.this, HomeActivity.class);
				// CLEAR_TOP brings an existing HomeActivity forward and removes the activities
				// above it, rather than stacking a second copy.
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

		mHamburgerToggle = new ActionBarDrawerToggle(this, mHamburgerLayout, null, R.string.app_name, R.string.app_name) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}

			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// Moves the main content by the drawer width times slideOffset. For example, a 300
				// px drawer half open (0.5) shifts the content by -150 px, so the content moves
				// with the drawer.
				float moveFactor = (mHamburgerContent.getWidth() * slideOffset);
				mainContent.setTranslationX(-1 * moveFactor);
			}
		};
		mHamburgerLayout.setDrawerListener(mHamburgerToggle);
		mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The drawer closes before the tapped position is passed to the application
				// object's loadSelectedView.
				mHamburgerLayout.closeDrawer(mHamburgerContent);
				((Wixstar) getApplication()).loadSelectedView(position, CreditCardActivity.this);
			}
		});
		TextView t = (TextView) mHamburgerLayout.findViewById(R.id.username);
		ImageView profilePicture = (ImageView) mHamburgerLayout.findViewById(R.id.PROFILEPIC);
		t.setText(SUser.getObject().getUserName());
		// Picasso loads the picture only when a non-empty image URL is set; otherwise the layout's
		// own image stays in place.
		if (SUser.getObject().getProfile_image() != null && !SUser.getObject().getProfile_image().isEmpty()) {
			Picasso.with(getApplicationContext())
					.load(SUser.getObject().getProfile_image())
					.resize(120, 120)
					.into(profilePicture);
		}
		mySharedPreference = new MySharedPreference(this);
		// setYearArray must run before IntializeFields, because that method builds the year
		// spinner adapter from the array.
		setYearArray();
		IntializeFields();
    }

	/**
	 * With current year Y, year[1] becomes Y and year[30] becomes Y+29, so a spinner position p
	 * stands for year Y+p-1.
	 */
	private void setYearArray() {
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		year[0] = "Year";
		for (int i = 1; i < 31; i++) {
			year[i] = (i-1 + currentYear) + "";
		}
	}


	private void IntializeFields() {
		CreditcardRequestModel creditcardRequestModel = new CreditcardRequestModel();
		// The request body carries the stored user id and a millisecond timestamp.
		creditcardRequestModel.user_id = mySharedPreference.getUserModel().Nid;
		creditcardRequestModel.time_token = System.currentTimeMillis() + "";
		// With no connection only a toast is shown and request 6 is not sent. No callback runs on
		// this path, so loadViews and States are not started and the form stays unfilled.
		if (Util.hasConnection(getApplicationContext())) {
			// Whichever Server callback answers request 6 or 7 closes this dialog.
			Util.getInstance().showProgressDialog(this);
			new Server(this, 6, this).execute(Wixstar.gson.toJson(creditcardRequestModel));
		} else {
			Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_SHORT).show();
		}
		billingAddress = (EditText) findViewById(R.id.billingAddress);
		billingCity = (AutoCompleteTextView) findViewById(R.id.billingCity);
		billingState = (AutoCompleteTextView) findViewById(R.id.billingState);
		billingZip = (EditText) findViewById(R.id.billingZip);
		creditCardType = (RadioGroup) findViewById(R.id.creditCardType);
		cardnumber = (EditText) findViewById(R.id.cardnumber);
		expirationMonth = (Spinner) findViewById(R.id.expiryMonth);
		expirationYear = (Spinner) findViewById(R.id.expiryYear);
		cvc = (EditText) findViewById(R.id.cvc);
		save = (Button) findViewById(R.id.save);
		cancel = (Button) findViewById(R.id.cancel);
		// Both spinners share one adapter class; the months come from R.array.Month and the years
		// from the array built by setYearArray.
		expirationMonth.setAdapter(new ExpiryMonthSpinnerAdapter(this, getResources().getStringArray(R.array.Month)));
		expirationYear.setAdapter(new ExpiryMonthSpinnerAdapter(this, year));
		arraylist = new ArrayList<>();
		cityarraylist = new ArrayList<>();
		billingState.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Picking a state drops the previous state's cities before City fetches the cities
				// of the new one.
				cityarraylist.clear();
				// The id and title are read from arraylist at the clicked position.
				nidState = arraylist.get(position).getNid();
				Log.i("nidstat", nidState);
				sttitle = arraylist.get(position).getTitle();
				Log.i("statetitle", sttitle);
				new CreditCardActivity.City().execute();
			}
		});

		billingState.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// On leaving the field, the typed text is compared case-insensitively with each
				// state title, and the first match wins. For example, "texas" matches "Texas": the
				// text is rewritten to "Texas", its Nid is stored and validState is set.
				if (!hasFocus) {
					String val = billingState.getText().toString().toLowerCase();
					int index = -1;
					for (int i = 0; i < arraylist.size(); i++) {
						String statename = arraylist.get(i).title.toLowerCase();
						if (val.equals(statename)) {
							index = i;
							break;
						}
					}
					if (index != -1) {
						nidState = arraylist.get(index).getNid();
						billingState.setText(arraylist.get(index).title);
						validState = true;
					} else {
						validState = false;
						billingState.setError("Invalid State");
					}
				} else {
					billingCity.setText("");
					validCity = false;
				}
			}
		});


		billingCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Unlike the state listener, the city id and title are read from the adapter's
				// item rather than from cityarraylist.
				nidCity = billingCitySpinnerAdapter.getItem(position).getNid();
				Log.i("nidcity", nidCity);
				citytitle = billingCitySpinnerAdapter.getItem(position).getTitle();
				Log.i("statetitle", citytitle);

				// Picking a city writes the zip stored on SUser into the zip field, replacing
				// whatever was typed there.
				billingZip.setText(SUser.getObject().getZip());
			}
		});
		billingCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					validateCityContent();
				} else {
					// Every time the city field gains focus, the list is cleared and City reloads
					// it for the current nidState, showing its own progress dialog.
					cityarraylist.clear();
					new CreditCardActivity.City().execute();
				}
			}
		});
		// The card type, save and cancel handlers all route to this activity's own listener
		// methods.
		creditCardType.setOnCheckedChangeListener(this);
		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		firstname = (WixstarEditText) findViewById(R.id.firstName);
		lastname = (WixstarEditText) findViewById(R.id.lastName);
	}

	/**
	 * Works like the state focus check, but against cityarraylist. If an exception occurs it is
	 * printed and validCity keeps its previous value.
	 */
	private void validateCityContent() {
		try {
			String val = billingCity.getText().toString().toLowerCase();
			int index = -1;
			for (int i = 0; i < cityarraylist.size(); i++) {
				String city = cityarraylist.get(i).title.toLowerCase();
				if (val.equals(city)) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				nidCity = cityarraylist.get(index).getNid();
				billingCity.setText(cityarraylist.get(index).title);
				validCity = true;
			} else {
				validCity = false;
				billingCity.setError("Invalid City");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object object, int requestedApi) {
		// The progress dialog is closed first, whichever request is answering.
		Util.getInstance().closeProgressDialog();
		Log.i("jsonresponse", object.toString());
		// Request 7 is the save result. The status is compared case-insensitively with
		// R.string.success, and on a match the screen returns home. A "failed" status shows the
		// server's error text, and any other status does nothing further.
		if (requestedApi == 7) {
			if (object != null) {
				if (((EditCreditCardResponseModel) object).status.equalsIgnoreCase(getString(R.string.success))) {
					Toast.makeText(this, getString(R.string.creditcardsuccess), Toast.LENGTH_LONG).show();
					startActivity(new Intent(this, HomeActivity.class));
					finish();
				} else if (((EditCreditCardResponseModel) object).status.equalsIgnoreCase("failed")) {
					String message = ((EditCreditCardResponseModel) object).error;
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					Log.i("error", ((EditCreditCardResponseModel) object).error);
				}
			}

		} else if (requestedApi == 6) {
			if (object != null) {
				try {
					Log.i("this is running", "running");
					// Merges the response into the stored model. Each field overwrites the stored
					// value only when it is non-empty, so blanks in the response keep earlier
					// values, except the city id and name, which are copied even when empty.
					GetCreditcardResponseModel getCreditcardResponseModel = (GetCreditcardResponseModel) object;
					GetUserResponseModel userModel = mySharedPreference.getUserModel();
					if (!getCreditcardResponseModel.cc_firstName.isEmpty()) {
						userModel.cc_firstName = getCreditcardResponseModel.cc_firstName;
					}
					Log.i("billing address", getCreditcardResponseModel.cc_firstName);
					if (!getCreditcardResponseModel.cc_lastName.isEmpty()) {
						userModel.cc_lastName = getCreditcardResponseModel.cc_lastName;
					}
					Log.i("billing address", getCreditcardResponseModel.cc_lastName);
					if (!getCreditcardResponseModel.Billing_Address.isEmpty()) {
						userModel.billing_address = getCreditcardResponseModel.Billing_Address;
					}
					Log.i("billing address", getCreditcardResponseModel.Billing_Address);
					if (!getCreditcardResponseModel.Billing_Zip_Code.isEmpty()) {
						userModel.billing_zip_code = getCreditcardResponseModel.Billing_Zip_Code;
					}
					Log.i("billing address", getCreditcardResponseModel.Billing_Zip_Code);
					if (!getCreditcardResponseModel.Billing_state_id.isEmpty()) {
						userModel.billing_state_id = getCreditcardResponseModel.Billing_state_id;
					}
					Log.i("billingstateid", getCreditcardResponseModel.Billing_state_id);
					if (!getCreditcardResponseModel.Billing_state.isEmpty()) {
						userModel.billing_state = getCreditcardResponseModel.Billing_state;
					}
					Log.i("billingstate", getCreditcardResponseModel.Billing_state);
					if (!getCreditcardResponseModel.Billing_city_id.isEmpty()) {
						Log.i("billingcityid", getCreditcardResponseModel.Billing_city_id);
					}
					userModel.billing_city_id = getCreditcardResponseModel.Billing_city_id;
					if (!getCreditcardResponseModel.Billing_city.isEmpty()) {
						Log.i("billingcity", getCreditcardResponseModel.Billing_city);
					}
					userModel.billing_city = getCreditcardResponseModel.Billing_city;
					if (!getCreditcardResponseModel.Card_Name.isEmpty()) {
						userModel.card_name = getCreditcardResponseModel.Card_Name;
						Log.i("cardname", getCreditcardResponseModel.Card_Name);
					}if (!getCreditcardResponseModel.Card_Number.isEmpty()) {
						storedCardNumber = getCreditcardResponseModel.Card_Number;
					}
					if (!getCreditcardResponseModel.Expiration_Month.isEmpty()) {
						userModel.expiration_month = getCreditcardResponseModel.Expiration_Month;
					}
					if (!getCreditcardResponseModel.Expiration_Year.isEmpty()) {
						userModel.expiration_year = getCreditcardResponseModel.Expiration_Year;
					}
					if (!getCreditcardResponseModel.CVC.isEmpty()) {
						storedCvc = getCreditcardResponseModel.CVC;
					}
					if (!getCreditcardResponseModel.User.isEmpty()) {
						userModel.name_On_Card = getCreditcardResponseModel.User;
					}
					if (!getCreditcardResponseModel.cc_profileID.isEmpty()) {
						userModel.cc_profileID = getCreditcardResponseModel.cc_profileID;
					}
					if (!getCreditcardResponseModel.cc_paymentID.isEmpty()) {
						userModel.cc_paymentID = getCreditcardResponseModel.cc_paymentID;
					}
					// Persisted as JSON so that loadViews, which rereads the model, sees the
					// merged values.
					mySharedPreference.setUserModel(Wixstar.gson.toJson(userModel));
				} catch (Exception ex) {

				}
			}
			// Runs even when the response is null or the merge failed, so the form and state list
			// are filled on every answered request 6.
			loadViews();
			new CreditCardActivity.States().execute();

		}
	}


	/**
	 * Fills every form field from the stored user model plus the card number and CVC held in
	 * memory. Any exception is printed and leaves the fields set so far.
	 */
	private void loadViews() {
		try {
			cvc.setText(storedCvc);
			cardnumber.setText(storedCardNumber);
			billingAddress.setText(mySharedPreference.getUserModel().billing_address);
			billingZip.setText(mySharedPreference.getUserModel().billing_zip_code);
			firstname.setText(mySharedPreference.getUserModel().cc_firstName);
			lastname.setText(mySharedPreference.getUserModel().cc_lastName);

			// check() fires onCheckedChanged, so selectedCardName is set as if the user had tapped
			// the button. These names must match the ones in onCheckedChanged, and a name that
			// matches none leaves no button checked.
			if (mySharedPreference.getUserModel().card_name.equals("Visa")) {
				creditCardType.check(R.id.visa);
			} else if (mySharedPreference.getUserModel().card_name.equals("AmericanExpress")) {
				creditCardType.check(R.id.amex);
			} else if (mySharedPreference.getUserModel().card_name.equals("Discover")) {
				creditCardType.check(R.id.discover);
			} else if (mySharedPreference.getUserModel().card_name.equals("MasterCard")) {
				creditCardType.check(R.id.master);
			}

			int selectedYear = 0;
			try {
				Calendar c = Calendar.getInstance();
				int currentYear = c.get(Calendar.YEAR);
				// With stored year Y+3, the position is (Y+3) - Y + 1 = 4, and year[4] is Y+3. A
				// year that fails to parse leaves position 0, the placeholder.
				selectedYear = Integer.parseInt(mySharedPreference.getUserModel().expiration_year) - currentYear + 1;
			} catch (Exception ex) {
			}
			expirationYear.setSelection(selectedYear);
			int selectedMonth = 0;
			try {
				// The stored month number is used directly as the spinner position, so "3" selects
				// position 3. Position 0 counts as no month chosen in Validation.
				selectedMonth = Integer.parseInt(mySharedPreference.getUserModel().expiration_month);
			} catch (Exception ex) {

			}
			expirationMonth.setSelection(selectedMonth);
			billingState.setText(mySharedPreference.getUserModel().billing_state);
			savedStateNid = mySharedPreference.getUserModel().billing_state_id;
			Log.i("billingstateid", "" + mySharedPreference.getUserModel().billing_state);
			billingCity.setText(mySharedPreference.getUserModel().billing_city);
			savedCityNid = mySharedPreference.getUserModel().billing_city_id;
			// A saved card's non-empty state and city are taken as valid, as the account screen does.
			validState = billingState.getText().length() > 0;
			validCity = billingCity.getText().length() > 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	@Override
	public void onError(Exception e, int requestedApi) {
		Util.getInstance().closeProgressDialog();
		Toast.makeText(this, "Failed to complete request", Toast.LENGTH_SHORT).show();
		if (requestedApi == 6) {
			loadViews();
			new CreditCardActivity.States().execute();

		}
	}

	@Override
	public void onFailedToConnectInternet(Exception e, int requestedApi) {
		Util.getInstance().closeProgressDialog();
		Toast.makeText(this, "Please connect your internet", Toast.LENGTH_SHORT).show();
		if (requestedApi == 6) {
			loadViews();
			new CreditCardActivity.States().execute();

		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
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


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				startActivity(new Intent(this, HomeActivity.class));
				finish();
				break;
			case R.id.save:
				// The focus listener validates the city only when the field loses focus, which may
				// not have happened yet when save is tapped. Checking here refreshes validCity
				// before Validation reads it.
				if (billingCity.hasFocus()) {
					validateCityContent();
				}
				if (Validation()) {
					Util.getInstance().showProgressDialog(this);
					EditCreditCardModel editCreditCardModel = new EditCreditCardModel();
					editCreditCardModel.user_id = mySharedPreference.getUserModel().Nid;
					editCreditCardModel.billing_address = CreditCardActivity.this.billingAddress.getText().toString().trim();
					try {
						// A null nidState throws NullPointerException, and the catch sends
						// savedStateNid instead. An empty nidState sends no state at all. The city
						// block below follows the same rule.
						if (!nidState.isEmpty()) {
							editCreditCardModel.billing_state = nidState;
						}
					} catch (NullPointerException ex) {
						editCreditCardModel.billing_state = savedStateNid;
						Log.i("statate call", savedStateNid);
					}
					try {
						if (!nidCity.isEmpty()) {
							editCreditCardModel.billing_city = nidCity;
						}
					} catch (NullPointerException ex) {
						editCreditCardModel.billing_city = savedCityNid;
					}
					editCreditCardModel.billing_zip_code = CreditCardActivity.this.billingZip.getText().toString().trim();
					try {
						editCreditCardModel.card_number = CreditCardActivity.this.cardnumber.getText().toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
					editCreditCardModel.card_name = selectedCardName;
					// The expiry strings are read from the same arrays the spinners display, at
					// their selected positions; Validation has already rejected position 0 for
					// both.
					editCreditCardModel.expiration_month = getResources().getStringArray(R.array.Month)[CreditCardActivity.this.expirationMonth.getSelectedItemPosition()];
					editCreditCardModel.expiration_year = year[expirationYear.getSelectedItemPosition()];
					try {
						editCreditCardModel.cvc = CreditCardActivity.this.cvc.getText().toString().trim();
					} catch (Exception e) {
						e.printStackTrace();
					}
					editCreditCardModel.time_token = System.currentTimeMillis() + "";
					editCreditCardModel.set_setFirstName = firstname.getText().toString();
					editCreditCardModel.set_setLastName = lastname.getText().toString();
					editCreditCardModel.customer_profile_email = mySharedPreference.getUserModel().Email_Address;
					// The country is fixed and the phone number is the three stored parts joined
					// without separators.
					editCreditCardModel.set_setCountry = "USA";
					String phone = mySharedPreference.getUserModel().Phone_Field1 + mySharedPreference.getUserModel().Phone_Feild2 + mySharedPreference.getUserModel().Phone_Feild3;
					editCreditCardModel.set_setPhoneNumber = phone;
					// The save request goes out as request code 7, answered in onResponse or in
					// one of the failure callbacks.
					new Server(this, 7, this).execute(Wixstar.gson.toJson(editCreditCardModel));
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Runs the checks in order: the first one that fails shows its toast and returns false, and
	 * only when every check passes is true returned. For the card number check, the result of
	 * Util.showCCValidError is returned instead.
	 */
	private boolean Validation() {
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		if (firstname.getText().toString().trim().length() == 0) {
			Toast.makeText(this, getString(R.string.enterFirstNameOnCard), Toast.LENGTH_LONG).show();
		} else if (lastname.getText().toString().trim().length() == 0) {
			Toast.makeText(this, getString(R.string.enterLastNameOnCard), Toast.LENGTH_LONG).show();
		} else if (billingAddress.getText().toString().trim().length() == 0) {
			Toast.makeText(this, getString(R.string.enterBillingAddress), Toast.LENGTH_LONG).show();
		} else if (billingState.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.validState), Toast.LENGTH_LONG).show();
		} else if (billingCity.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.validCity), Toast.LENGTH_LONG).show();
		} else if (!validState) {
			Toast.makeText(this, getString(R.string.validState), Toast.LENGTH_LONG).show();
		} else if (!validCity) {
			Toast.makeText(this, getString(R.string.validCity), Toast.LENGTH_LONG).show();
		} else if (billingZip.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.enterBillingZip), Toast.LENGTH_LONG).show();
		} else if (creditCardType.getCheckedRadioButtonId() == -1) {
			Toast.makeText(this, getString(R.string.selectCreditCardType), Toast.LENGTH_LONG).show();
		} else if (expirationMonth.getSelectedItemPosition() == 0) {
			Toast.makeText(this, getString(R.string.selectExipryMonth), Toast.LENGTH_LONG).show();
		} else if (expirationYear.getSelectedItemPosition() == 0) {
			Toast.makeText(this, getString(R.string.selectExpiryYear), Toast.LENGTH_LONG).show();
		} else if (cvc.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.enterCVC), Toast.LENGTH_LONG).show();
		} else if (cvc.getText().toString().length() < 3 || cvc.getText().toString().length() > 4) {
			Toast.makeText(this, getString(R.string.enterValidCVC), Toast.LENGTH_LONG).show();
		} else if (cvc.getText().toString().equals("***")) {
			Toast.makeText(this, getString(R.string.enterValidCVC), Toast.LENGTH_LONG).show();
		} else if (cardnumber.getText().toString().length() == 0) {
			Toast.makeText(this, getString(R.string.enterCardnumber), Toast.LENGTH_LONG).show();
		} else if (!Util.getInstance().validateCreditCardNumber(cardnumber.getText().toString(), creditCardType.getCheckedRadioButtonId())) {
			return Util.showCCValidError(this);
		} else if (expirationYear.getSelectedItemPosition() > 0 && (Integer.valueOf(year[expirationYear.getSelectedItemPosition()]) - currentYear) > 5) {
			Toast.makeText(this, getString(R.string.selectValidExpiryYear), Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Fetches the cities of nidState from the API and, on success, rebuilds the city autocomplete
	 * adapter over cityarraylist. The result string is "1" or "0".
	 */
	public class City extends AsyncTask<Void, Void, String> {
		String result;
		String message;
		private ProgressDialog pD;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pD = new ProgressDialog(CreditCardActivity.this);
			pD.setMessage("Loading Cities...");
			pD.setIndeterminate(false);
			// The dialog is cancelable, so the user can dismiss it while the request is still
			// running.
			pD.setCancelable(true);
			pD.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {

				URL url = new URL(Constants.API_URL);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();

				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");


				connection.setRequestMethod("POST");

				// json object
				JSONObject requestJson = new JSONObject();
				// nidState is read when the background work starts, not when the task is created.
				requestJson.put("state_id", nidState);
				requestJson.put("operation", "GetCCCityByState");
				requestJson.put("time_token", System.currentTimeMillis());
				Log.e("json object", requestJson.toString());

				OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
				wr.write(requestJson.toString());
				Log.e("value send", requestJson.toString());
				wr.flush();
				wr.close();

				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

				StringBuilder sb = new StringBuilder();
				// The response code is requested but not inspected; reading the input stream above
				// already throws IOException on an HTTP error status.
				connection.getResponseCode();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString().replaceAll(" ", " ");
				Log.i("city result", result);
				JSONObject jsonObject = new JSONObject(result);
				// The reply is expected to hold a "nodes" array whose entries each wrap a "node"
				// object with "Nid" and "title".
				JSONArray jarraynodes = jsonObject.getJSONArray("nodes");

				for (int i = 0; i < jarraynodes.length(); i++) {
					cm = new CityModel();

					JSONObject jsonObjectnode = jarraynodes.getJSONObject(i);
					for (int j = 0; j < jsonObjectnode.length(); j++) {

						JSONObject cityNode = jsonObjectnode.getJSONObject("node");

						String citynid = cityNode.getString("Nid");
						String citytitle = cityNode.getString("title");
						Log.i("citynidfromjson", citynid);
						cm.setNid(citynid);
						cm.setTitle(citytitle);
						cityarraylist.add(cm);
					}
				}
				// "1" is set only after the whole reply has been parsed. Each caught exception
				// sets "0", and onPostExecute branches on this value.
				message = "1";
			} catch (MalformedURLException e) {
				result = e.getMessage();
				message = "0";
				Log.i("MalformedURLexception", e.getMessage());
			} catch (UnsupportedEncodingException e) {
				result = e.getMessage();
				Log.i("UNsupportedEexception", e.getMessage());
				message = "0";
			} catch (IOException e) {
				result = e.getMessage();
				Log.i("IOexception", e.getMessage());
				message = "0";
			} catch (JSONException e) {
				result = e.getMessage();
				Log.i("Jsonexception", e.getMessage());
				message = "0";
			}
			return message;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (message.equals("1")) {

				// A new adapter is built on each successful run, and a threshold of 1 shows
				// suggestions after one typed character.
				billingCitySpinnerAdapter = new CitySpinnerAdapter(CreditCardActivity.this, R.layout.spinner_listitem, cityarraylist);
				billingCity.setThreshold(1);
				billingCity.setAdapter(billingCitySpinnerAdapter);
				pD.dismiss();
			} else {
				// The dialog is dismissed on both branches, so a failed load never leaves it
				// showing.
				Toast.makeText(CreditCardActivity.this, "Cities Failed", Toast.LENGTH_SHORT).show();
				pD.dismiss();
			}
		}
	}


	/**
	 * Loads every state from the API into arraylist and, on success, installs the state
	 * autocomplete adapter. It follows the same request and reply shape as City, without a
	 * state_id.
	 */
	public class States extends AsyncTask<Void, Void, String> {
		String result;
		String message;
		private ProgressDialog pD;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pD = new ProgressDialog(CreditCardActivity.this);
			pD.setMessage("state Loading...");
			pD.setIndeterminate(false);
			pD.setCancelable(true);
			pD.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {

				URL url = new URL(Constants.API_URL);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
				connection.setRequestMethod("POST");
				// json object
				JSONObject requestJson = new JSONObject();
				// Only the operation name and a timestamp are sent; the state list does not depend
				// on the user.
				requestJson.put("operation", "GetAllCCStates");
				requestJson.put("time_token", System.currentTimeMillis());
				Log.e("json object", requestJson.toString());
				OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
				wr.write(requestJson.toString());
				Log.e("value send", requestJson.toString());
				wr.flush();
				wr.close();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

				StringBuilder sb = new StringBuilder();
				connection.getResponseCode();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString().replaceAll(" ", " ");
				Log.i("state result", result);
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jarraynodes = jsonObject.getJSONArray("nodes");

				for (int i = 0; i < jarraynodes.length(); i++) {
					model = new StateModel();

					JSONObject jsonObjectnode = jarraynodes.getJSONObject(i);
					for (int j = 0; j < jsonObjectnode.length(); j++) {
						JSONObject stateNode = jsonObjectnode.getJSONObject("node");
						String statenid = stateNode.getString("Nid");
						String statetitle = stateNode.getString("title");
						Log.i("statetitle", statetitle);
						model.setNid(statenid);
						model.setTitle(statetitle);
						arraylist.add(model);
					}
					// "1" is set once per parsed node, so it holds only when the reply contains at
					// least one node.
					message = "1";
				}
			} catch (MalformedURLException e) {
				result = e.getMessage();
				message = "0";
				Log.i("MalformedURLexception", e.getMessage());
			} catch (UnsupportedEncodingException e) {
				result = e.getMessage();
				Log.i("UNsupportedEexception", e.getMessage());
				message = "0";
			} catch (IOException e) {
				result = e.getMessage();
				Log.i("IOexception", e.getMessage());
				message = "0";
			} catch (JSONException e) {
				result = e.getMessage();
				Log.i("Jsonexception", e.getMessage());
				message = "0";
			}
			return message;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			Log.e("token value", "" + message);
			if (message.equals("1")) {
				// The adapter wraps the shared static list that the state listeners read by
				// position.
				billingStateSpinnerAdapter = new StateSpinnerAdapter(CreditCardActivity.this, R.layout.spinner_listitem, arraylist);
				billingState.setThreshold(1);
				billingState.setAdapter(billingStateSpinnerAdapter);
				pD.dismiss();
			} else {
				Toast.makeText(CreditCardActivity.this, "States Failed", Toast.LENGTH_SHORT).show();
				pD.dismiss();
			}
		}
	}

	/**
	 * Passes the main content view to KeyBoardHide for its touch handling. onCreate calls this
	 * right after setContentView, so the view already exists.
	 */
	private void setKeyboard() {
		keyBoardHide = new KeyBoardHide(this);
		keyBoardHide.hideKeyBoardOnTouch(findViewById(R.id.maincontent));
	}
}
