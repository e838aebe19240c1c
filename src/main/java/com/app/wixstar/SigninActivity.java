/*
 * Signs a user in either with email and password or through the Facebook SDK, and on success saves
 * the returned user id and phone fields and opens the home screen. Both paths build a SignInModel,
 * serialise it with Wixstar.gson and pass it to a Server task with request code 5. They differ in
 * app_user_type ("1" for the form, "2" for Facebook) and in the password, which is empty for
 * Facebook. The activity is that task's ServerListener, so each of its callbacks closes the
 * progress dialog opened before the request. Facebook results reach the SDK only because
 * onActivityResult forwards them to the CallbackManager created in setupFacebookLogin.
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
import android.widget.Toast;

import com.app.wixstar.customviews.WixstarTextView;
import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.GetUserResponseModel;
import com.app.wixstar.models.SignInModel;
import com.app.wixstar.models.SignInResponseModel;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SigninActivity extends AppCompatActivity implements View.OnClickListener,ServerListener{
    private Button signinButton;
    private EditText userName;
    private EditText password;
    private GetUserResponseModel getUserResponseModel;
    private String number;
    /**
     * Storage where onResponse writes the signed-in user model as JSON.
     */
    private MySharedPreference mySharedPreference;
    private Button facebookConnect;
    /**
     * Created in setupFacebookLogin, which onCreate calls, and must exist before onActivityResult
     * runs, since every result is forwarded to it.
     */
    private CallbackManager mCallbackManager;
    WixstarTextView forgotpassword;
    @Override
    public void onBackPressed() {
        // super finishes this screen first, then the intro screen is started;
        // overridePendingTransition(0, 0) suppresses the switch animation.
        super.onBackPressed();
        Intent introIntent = new Intent(this,VideoIntroActivity.class);
        startActivity(introIntent);
        overridePendingTransition( 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop on, so older devices keep the default bar;
        // the translucent flag is cleared and the bar-background flag added because the colour is
        // applied only under those flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.col43494f));
        }
        setContentView(R.layout.activity_signin);
        //Facebook login
        setupFacebookLogin();


        mySharedPreference =new MySharedPreference(this);
        getUserResponseModel = new GetUserResponseModel();
        // Read from a freshly constructed model rather than stored data, so it holds only that
        // class's initial value; here it is only logged.
        number  = getUserResponseModel.sms_versification;
        Log.i("loging number", ""+number);
        signinButton =(Button) findViewById(R.id.signin);
        userName = (EditText)findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        forgotpassword = (WixstarTextView)findViewById(R.id.forgotpassword);
        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(SigninActivity.this, ForgotPassword.class);
                startActivity(intent);
            }
        });
        // The email/password button uses this activity's own onClick, which validates the fields
        // before sending anything.
        signinButton.setOnClickListener(this);
        facebookConnect = (Button)findViewById(R.id.fbconnect);
        facebookConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("ab clicked","clicked");
                // Asks for public_profile and email read permissions; the outcome comes back
                // through onActivityResult to the callback registered in setupFacebookLogin.
                LoginManager.getInstance().logInWithReadPermissions(SigninActivity.this, Arrays.asList("public_profile", "email"));
            };
        });
    }

    /**
     * Builds the Facebook sign-in request from the profile email with an empty password and
     * app_user_type "2", where form sign-in sends "1"; the same request code 5 routes the reply
     * through onResponse.
     */
    private void sendFacebookSignIn(String firstname,String lastname,String email,String gender,String id) {
        Log.i("ab","Signing in as facebook user");
        Util.getInstance().showProgressDialog(this);
        SignInModel signInModel=new SignInModel();
        signInModel.email=email;
        signInModel.password="";
        signInModel.device_id= FirebaseInstanceId.getInstance().getToken();
        // The current time in milliseconds, sent as a decimal string.
        signInModel.time_token=""+System.currentTimeMillis();
        signInModel.device_type="android";
        signInModel.app_user_type="2";
        // The dialog shown above is closed by whichever listener callback the Server task
        // triggers: onResponse, onError or onFailedToConnectInternet.
        new Server(this, 5, this).execute(Wixstar.gson.toJson(signInModel));

    }
    private void setupFacebookLogin() {
        // The SDK is initialised before the CallbackManager and LoginManager are used.
        FacebookSdk.sdkInitialize(this);
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.i("ab","Login");
                        AccessToken accessToken = loginResult.getAccessToken();
                        // After the login succeeds, a Graph "me" request fetches the profile
                        // fields set below; its callback runs asynchronously and then starts this
                        // app's own sign-in.
                        GraphRequest request = GraphRequest.newMeRequest(
                                accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        Log.i("ab fb response",response.toString());
                                        try {
                                            String gender = "";
                                            // Gender is optional and stays empty when absent;
                                            // first_name, last_name, email and id are read with
                                            // getString, which throws JSONException if any is
                                            // missing, so no sign-in request is sent in that case.
                                            if(object.has("gender"))
                                                gender = object.getString("gender").toString();
                                            sendFacebookSignIn(object.getString("first_name"),object.getString("last_name"),object.getString("email"),gender,object.getString("id"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // The fields parameter limits the Graph response to these keys.
                        parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, location"); //Par√°metros que pedimos a facebook
                        request.setParameters(parameters);
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(SigninActivity.this,"Login Cancel",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.i("facebook excetpon","Facebook exception");
                        Toast.makeText(SigninActivity.this,exception.getMessage(),Toast.LENGTH_LONG).show();
                    }
                });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook callback registered in setupFacebookLogin would
        // never fire after the login dialog returns.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View view) {
        // Sends the form sign-in only when Validation passes; otherwise Validation has already
        // shown a toast.
        if (Validation()) {
            //call webservicesignin
            Util.getInstance().showProgressDialog(this);
            SignInModel signInModel = new SignInModel();
            signInModel.email = userName.getText().toString();
            signInModel.password = password.getText().toString();
            signInModel.device_id= FirebaseInstanceId.getInstance().getToken();
            signInModel.time_token=""+System.currentTimeMillis();
            signInModel.device_type="android";
            signInModel.app_user_type="1";
            new Server(this, 5, this).execute(Wixstar.gson.toJson(signInModel));
        }
    }

    // Logic for edit validation
    private boolean Validation() {
        // Checks in order: empty username, empty password, then email format, showing a toast for
        // the first failure and returning true only when all three pass; a username of only spaces
        // fails the first check because it is trimmed.
        boolean flag = false;
        if (userName.getText().toString().trim().length() == 0) {
            Toast.makeText(this,  getString(R.string.enterUsername), Toast.LENGTH_LONG).show();
        } else if (password.getText().toString().trim().length() == 0) {
            Toast.makeText(this,  getString(R.string.enterPassword), Toast.LENGTH_LONG).show();
        }else if (!Util.getInstance().validateEmailWithString(userName.getText().toString())) {
            Toast.makeText(SigninActivity.this, getString(R.string.validEmail), Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;
    }
    @Override
    public void onResponse(Object responseObject, int reqApi)
    {
        // Closed first so the dialog from either sign-in path is dismissed whatever the outcome.
        Util.getInstance().closeProgressDialog();
        switch (reqApi) {
            case 5: {
                // A null response leaves the user on this screen with no message.
                if (responseObject != null) {
                    // The status is compared case-insensitively with the success string resource;
                    // any other status shows the server's message as a toast.
                    if (((SignInResponseModel) responseObject).status.equalsIgnoreCase(getString(R.string.success))) {
                        // Only the user id and three phone fields are copied into a new model,
                        // which is saved as JSON; its other fields keep their initial values.
                        GetUserResponseModel userModel = new GetUserResponseModel();
                        userModel.Nid = ((SignInResponseModel) responseObject).user_id;
                        userModel.Phone_Field1 = ((SignInResponseModel) responseObject).phone_field1;
                        userModel.Phone_Feild2 = ((SignInResponseModel) responseObject).phone_field2;
                        userModel.Phone_Feild3 = ((SignInResponseModel) responseObject).phone_field3;
                        mySharedPreference.setUserModel(Wixstar.gson.toJson(userModel));
                        // The BookingDetails singleton also receives the user id for later use in
                        // the session.
                        BookingDetails.getObject().setUserId(userModel.Nid);
                        Intent homeIntent = new Intent(this,HomeActivity.class);
                        startActivity(homeIntent);
                        // finish removes the sign-in screen, so going back from home does not
                        // return here.
                        finish();
                    } else {
                        Toast.makeText(this, ((SignInResponseModel) responseObject).message, Toast.LENGTH_LONG).show();

                    }
                }
                break;
            }
        }
    }

    @Override
    public void onError(Exception exception, int reqApi) {
        // Errors and lost connections only dismiss the dialog; the user stays on this screen
        // without a message.
        Util.getInstance().closeProgressDialog();
    }

    @Override
    public void onFailedToConnectInternet(Exception exception, int reqApi) {
        Util.getInstance().closeProgressDialog();
    }
}
