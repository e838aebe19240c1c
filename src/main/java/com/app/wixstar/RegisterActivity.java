/*
 * Creates an account in one of two ways. On the form path, Validation checks the fields, then a
 * Register map goes through Server with request code 1. onResponse acts only on that code, and on
 * a success status it saves the new account under both stored user keys before opening
 * VerifyMobileActivity. On the Facebook path, LoginManager's result reaches the registered
 * callback through onActivityResult; a Graph "me" request then fetches the profile and passes it
 * to sendFacebookUser. Each path shows a progress dialog before its request and closes it in every
 * reply branch.
 */
package com.app.wixstar;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.FacebookUser;
import com.app.wixstar.models.GetUserResponseModel;
import com.app.wixstar.models.RegisterResponseModel;
import com.app.wixstar.models.UserModel;
import com.app.wixstar.threads.NetworkRequest;
import com.app.wixstar.threads.Server;
import com.app.wixstar.utils.Util;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen: email, password and a three-part phone number, sent as a Register request
 * (request code 1). A new account is stored as the register user (and the user) and goes on to SMS
 * verification. Signing up with Facebook sends AddNewUser and goes on to FacebookAccountCompletion.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, ServerListener {
    private EditText email, password, phone1, phone2, phone3;
    private Button submit, facebookConnect;
    /**
     * Where the JSON of the new account is saved as both the user and the register user.
     */
    private MySharedPreference mySharedPreference;
    /**
     * Receives Facebook login results. It must exist before any login starts, because
     * onActivityResult forwards to it with no null check.
     */
    private CallbackManager mCallbackManager;

    @Override
    public void onBackPressed() {
        // super finishes this screen, and the intro is then started on top, so back always lands
        // on VideoIntroActivity whatever was below this screen.
        super.onBackPressed();
        Intent introIntent = new Intent(this, VideoIntroActivity.class);
        startActivity(introIntent);
        // 0, 0 turns off the transition animation for this switch.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.col43494f));
        }
        setContentView(R.layout.activity_register);
        //Facebook login
        setupFacebookLogin();

        mySharedPreference = new MySharedPreference(this);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        phone1 = (EditText) findViewById(R.id.phone1);
        phone2 = (EditText) findViewById(R.id.phone2);
        phone3 = (EditText) findViewById(R.id.phone3);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        facebookConnect = (Button) findViewById(R.id.fbconnect);
        facebookConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts Facebook login with read permissions for the public profile and email;
                // the outcome arrives through onActivityResult and the callback registered in
                // setupFacebookLogin.
                LoginManager.getInstance().logInWithReadPermissions(RegisterActivity.this, Arrays.asList("public_profile", "email"));
            }
        });

        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header back button takes the same route as the system back key, ending on
                // the intro screen.
                onBackPressed();
            }
        });
    }

    private void setupFacebookLogin() {
        // The SDK is initialised before the CallbackManager and LoginManager below are used.
        FacebookSdk.sdkInitialize(this);
        mCallbackManager = CallbackManager.Factory.create();
        // One callback handles all three outcomes: success chains a Graph request, while cancel
        // and error only show a toast.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        GraphRequest request = GraphRequest.newMeRequest(
                                accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        Log.i("ab fb response", response.toString());
                                        try {
                                            // Gender is optional and defaults to an empty string.
                                            // first_name, last_name, email and id are required: if
                                            // any is absent, getString throws, the error is only
                                            // printed, and no account is sent.
                                            String gender = "";
                                            if (object.has("gender"))
                                                gender = object.getString("gender");
                                            sendFacebookUser(object.getString("first_name"), object.getString("last_name"), object.getString("email"), gender, object.getString("id"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // More fields are requested than are read; only id, the two names, email
                        // and gender reach sendFacebookUser.
                        parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, location");
                        request.setParameters(parameters);
                        // Runs asynchronously, and onCompleted fires later with the profile.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(RegisterActivity.this, "Login Cancel", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(RegisterActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Creates the account of a Facebook user. The reply's user_id becomes the stored user and
     * register user, which FacebookAccountCompletion then completes.
     */
    private void sendFacebookUser(String firstname, String lastname, final String emailAddress, String gender, String id) {
        // Without a connection nothing is sent and no progress dialog is shown.
        if (!Util.hasConnection(getApplicationContext())) {
            Toast.makeText(this, getString(R.string.failedinternet), Toast.LENGTH_SHORT).show();
            return;
        }
        Util.getInstance().showProgressDialog(this);
        // FacebookUser maps the profile into the request model, and device_id is the Firebase
        // token read at this moment.
        UserModel userModel = new FacebookUser(firstname, lastname, emailAddress, gender, id).getUserModel();
        userModel.device_id = FirebaseInstanceId.getInstance().getToken();
        new NetworkRequest(Wixstar.gson.toJson(userModel), new JsonData() {
            @Override
            public void getJsonData(String data) {
                Util.getInstance().closeProgressDialog();
                // A null reply means the request failed, and the user sees the generic failure
                // toast.
                if (data == null) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.failedrequest), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(data);
                    // optString returns "" for a missing key, so a reply without user_id counts as
                    // a failure even when the status is success.
                    String userId = reply.optString("user_id");
                    if (reply.optString("status").equalsIgnoreCase(getString(R.string.success)) && !userId.isEmpty()) {
                        // Only the id and email are known here, so the other fields stay unset in
                        // the JSON saved under both keys.
                        GetUserResponseModel userModel = new GetUserResponseModel();
                        userModel.Nid = userId;
                        userModel.Email_Address = emailAddress;
                        String json = Wixstar.gson.toJson(userModel);
                        mySharedPreference.setUserModel(json);
                        mySharedPreference.setRegisterUserModel(json);
                        Intent intent = new Intent(RegisterActivity.this, FacebookAccountCompletion.class);
                        startActivity(intent);
                        // finish() keeps back on the completion screen from returning to sign-up.
                        finish();
                    } else {
                        // Shows the server's message when present, and the generic failure text
                        // otherwise.
                        Toast.makeText(RegisterActivity.this, reply.optString("message", getString(R.string.failedrequest)), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not a JSON object ends up here.
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, getString(R.string.failedrequest), Toast.LENGTH_SHORT).show();
                }
            }
        }).requestToGetData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to Facebook's CallbackManager; this is how the login callback
        // gets its result.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Nothing is sent unless every check passes; each failed check has already shown its own
        // toast.
        if (Validation()) {
            if (!Util.hasConnection(getApplicationContext())) {
                Toast.makeText(this, getString(R.string.failedinternet), Toast.LENGTH_SHORT).show();
                return;
            }
            Util.getInstance().showProgressDialog(this);
            // LinkedHashMap keeps insertion order, so Gson writes the keys as put, starting with
            // "operation":"Register".
            Map<String, String> register = new LinkedHashMap<>();
            register.put("operation", "Register");
            register.put("email_address", email.getText().toString().trim());
            // The password is trimmed, which matches the trimmed length checks in Validation.
            register.put("password", password.getText().toString().trim());
            register.put("phone_field1", phone1.getText().toString().trim());
            register.put("phone_field2", phone2.getText().toString().trim());
            register.put("phone_field3", phone3.getText().toString().trim());
            register.put("device_id", FirebaseInstanceId.getInstance().getToken());
            register.put("time_token", "" + System.currentTimeMillis());
            // Request code 1 is the value onResponse checks; this activity is both the context and
            // the listener.
            Server server = new Server(this, 1, this);
            server.execute(Wixstar.gson.toJson(register));
        }
    }

    // Logic for edit validation
    private boolean Validation() {
        // Checks run in order and stop at the first failure, so one tap shows at most one toast:
        // empty email, empty password, password under 5 characters, any empty phone part, email
        // format, then phone format.
        boolean flag = false;
        if (email.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.enterEmail), Toast.LENGTH_LONG).show();
        } else if (password.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.enterPassword), Toast.LENGTH_LONG).show();
        } else if (password.getText().toString().trim().length() < 5) {
            Toast.makeText(this, "Password should not be less than 5 characters", Toast.LENGTH_LONG).show();
        } else if (phone1.getText().toString().trim().length() == 0
                || phone2.getText().toString().trim().length() == 0
                || phone3.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.enterPhone), Toast.LENGTH_LONG).show();
        } else if (!Util.getInstance().validateEmailWithString(email.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.validEmail), Toast.LENGTH_LONG).show();
        } else if (!Util.getInstance().validateMobileField((phone1.getText().toString() + phone2.getText().toString() + phone3.getText().toString()).replace("-", "").replace(" ", ""))) {
            Toast.makeText(this, getString(R.string.validMobile), Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onResponse(Object responseObject, int reqApi) {
        // The dialog is closed before the request-code check, so a reply for any code still
        // dismisses it.
        Util.getInstance().closeProgressDialog();
        if (reqApi != 1) {
            return;
        }
        if (responseObject == null) {
            Toast.makeText(this, getString(R.string.failedrequest), Toast.LENGTH_SHORT).show();
            return;
        }
        // The cast relies on replies for code 1 being a RegisterResponseModel; any other type
        // throws ClassCastException.
        RegisterResponseModel response = (RegisterResponseModel) responseObject;
        // The success string is on the left, so a null status compares as false instead of
        // throwing.
        if (getString(R.string.success).equalsIgnoreCase(response.status)) {
            // The verify and resend requests read the register user; the account form that
            // follows reads the user, so both hold the new account.
            GetUserResponseModel userModel = new GetUserResponseModel();
            // Nid comes from the reply, and the other fields are read back from the form, trimmed
            // the same way as when sent.
            userModel.Nid = response.user_id;
            userModel.Email_Address = email.getText().toString().trim();
            userModel.Password = password.getText().toString().trim();
            userModel.Phone_Field1 = phone1.getText().toString().trim();
            userModel.Phone_Feild2 = phone2.getText().toString().trim();
            userModel.Phone_Feild3 = phone3.getText().toString().trim();
            String json = Wixstar.gson.toJson(userModel);
            mySharedPreference.setRegisterUserModel(json);
            mySharedPreference.setUserModel(json);
            Intent verifyIntent = new Intent(this, VerifyMobileActivity.class);
            startActivity(verifyIntent);
            // finish() keeps sign-up out of the back stack behind verification.
            finish();
        } else {
            Toast.makeText(this, response.message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Exception exception, int reqApi) {
        Util.getInstance().closeProgressDialog();
        // Any request error gets the generic failure toast, whatever the request code.
        Toast.makeText(this, getString(R.string.failedrequest), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailedToConnectInternet(Exception exception, int reqApi) {
        // A lost connection closes the dialog and shows the no-internet toast, whatever the
        // request code.
        Util.getInstance().closeProgressDialog();
        Toast.makeText(this, getString(R.string.failedinternet), Toast.LENGTH_SHORT).show();
    }
}
