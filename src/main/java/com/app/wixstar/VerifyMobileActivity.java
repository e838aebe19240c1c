/*
 * Checks the SMS code a user types against the server and, on success, marks the mobile number
 * verified and moves on to the home screen or to account creation. onCreate reads the "from",
 * "phonenumber" and "VERFY" extras into fields. These fields later decide which stored user is
 * verified, which number a resend goes to and where a success leads. The next and resend buttons
 * each build a request model, serialize it with the application's Gson and run it on a Server task
 * tagged 2 or 3, and onResponse picks its branch by that tag. The back button instead runs the
 * LogOut task, which posts its own request and, on success, clears the session and relaunches the
 * app.
 */
package com.app.wixstar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.models.BookingDetails;
import com.app.wixstar.models.GetUserResponseModel;
import com.app.wixstar.models.ResendCodeModel;
import com.app.wixstar.models.ResendCodeResponseModel;
import com.app.wixstar.models.VerifyCodeModel;
import com.app.wixstar.models.VerifyCodeResponseModel;
import com.app.wixstar.threads.Server;
import com.app.wixstar.utils.Constants;
import com.app.wixstar.utils.Util;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyMobileActivity extends AppCompatActivity implements View.OnClickListener, ServerListener {
    private Button next, resendCode;
    private EditText enterCode;
    private ImageView backbutton;
    private MySharedPreference mySharedPreference;
    private TextView error;
    /**
     * Flow origin: the "from" extra, or "account" when it is absent; the value "fb" sends resends
     * to phonenumber and sends a success straight to home.
     */
    String from;
    /**
     * Set only when the "from" extra exists, and read only when from is "fb", so it stays null in
     * the other flows without being used.
     */
    String phonenumber;
    /**
     * Holds the "VERFY" extra; only the exact value "ver" selects the signed-in user and the
     * home-screen path, so the default "aa" means the registered-user flow.
     */
    String ver="aa";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor needs API 21, and the status bar only paints that color once the
        // translucent flag is cleared and the draws-background flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colff5f5f));
        }

        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
            phonenumber = getIntent().getStringExtra("phonenumber");
        }
        else from = "account";

        if (getIntent().hasExtra("VERFY")) {
            ver = getIntent().getStringExtra("VERFY");
            Log.i("verfi",ver);
        }

        setContentView(R.layout.activity_verify_mobile);

        mySharedPreference = new MySharedPreference(this);

        Log.i("ab", "user id in verify:" + mySharedPreference.getUserModel().Nid);
        // The booking singleton takes its user id from the logged-in user model; the verify and
        // resend requests use the registered user model, or the signed-in one when "ver" is set.
        BookingDetails.getObject().setUserId(mySharedPreference.getUserModel().Nid);


        next = (Button) findViewById(R.id.next);
        backbutton = (ImageView) findViewById(R.id.backButton);
        resendCode = (Button) findViewById(R.id.resendcode);
        enterCode = (EditText) findViewById(R.id.enterCode);
        error = (TextView) findViewById(R.id.error);
        next.setOnClickListener(this);
        resendCode.setOnClickListener(this);
        backbutton.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:


                if (Validation()) {
                    error.setVisibility(View.GONE);
                    // The dialog opened here is closed first thing in onResponse, onError and
                    // onFailedToConnectInternet, so every outcome of the request dismisses it.
                    Util.getInstance().showProgressDialog(VerifyMobileActivity.this);
                    VerifyCodeModel verifyCodeModel = new VerifyCodeModel();
                    verifyCodeModel.user = verifyingUser().Nid;
                    verifyCodeModel.sms_code = enterCode.getText().toString().trim();
                    // time_token is the current epoch milliseconds turned into a string by
                    // concatenation.
                    verifyCodeModel.time_token = System.currentTimeMillis() + "";
                    // Tag 2 is what makes onResponse cast the reply to VerifyCodeResponseModel.
                    Server server = new Server(this, 2, this);
                    server.execute(((Wixstar) getApplication()).gson.toJson(verifyCodeModel));
                }
                break;
            case R.id.resendcode: {
                Util.getInstance().showProgressDialog(VerifyMobileActivity.this);
                ResendCodeModel resendCodeModel = new ResendCodeModel();
                GetUserResponseModel user = verifyingUser();
                resendCodeModel.user_id = user.Nid;

                // Outside the "fb" flow the number is the user's three phone fields joined in
                // order without separators, e.g. "555" + "123" + "4567" gives "5551234567".
                if(!from.equals("fb")){

                   resendCodeModel.phone = user.Phone_Field1+user.Phone_Feild2+user.Phone_Feild3;

                }else{
                    resendCodeModel.phone=phonenumber;
                }
                resendCodeModel.time_token = System.currentTimeMillis() + "";
                // Any tag other than 2 is handled by onResponse's resend branch.
                Server server = new Server(this, 3, this);
                server.execute(((Wixstar) getApplication()).gson.toJson(resendCodeModel));
                break;
            }

            case R.id.backButton:
              new LogOut().execute();
                break;

        }
    }

    /** The user whose number is verified: the signed-in one when Home sent "ver", else the one just registered. */
    private GetUserResponseModel verifyingUser() {
        return ver.equals("ver") ? mySharedPreference.getUserModel() : mySharedPreference.getRegisterUserModel();
    }

    /**
     * Only rejects a code that is empty after trimming; length and digits are left for the server
     * to judge.
     */
    private boolean Validation() {

        boolean status = true;
        if (enterCode.getText().toString().trim().length() == 0) {
            Toast.makeText(VerifyMobileActivity.this, getString(R.string.entercode), Toast.LENGTH_LONG).show();
            status = false;
        }

        return status;
    }

    @Override
    public void onResponse(Object object, int requestedApi) {
        // Closing the dialog before any checks means a null reply still dismisses it, with nothing
        // else shown.
        Util.getInstance().closeProgressDialog();
        if (requestedApi == 2) {
            if (object != null) {
                String message = ((VerifyCodeResponseModel) object).message;
                String status = ((VerifyCodeResponseModel) object).status;
                Log.i("message", message);
                Log.i("status", status);

                // The status is compared without regard to case against the success string
                // resource.
                if (((VerifyCodeResponseModel) object).status.equalsIgnoreCase(getString(R.string.success))) {
                    mySharedPreference.setMobileNumberVerified();
                    // "ver" is checked before from, so a signed-in verification always goes home
                    // whatever from holds.
                    if(ver.equals("ver")){
                        Intent home = new Intent(VerifyMobileActivity.this, HomeActivity.class);
                        startActivity(home);
                        mySharedPreference.setUserLoggedIn();
                        finish();
                    }   else
                    if (!from.equals("fb")) {

                        Intent createAccount = new Intent(VerifyMobileActivity.this, CreateAccountActivity.class);
                        startActivity(createAccount);
                        finish();
                    } else {
                        Intent home = new Intent(VerifyMobileActivity.this, HomeActivity.class);
                        startActivity(home);
                        mySharedPreference.setUserLoggedIn();
                        finish();
                    }

                } else {
                    // The error label shown here is hidden again by the next submission that
                    // passes Validation.
                    Toast.makeText(VerifyMobileActivity.this, ((VerifyCodeResponseModel) object).message, Toast.LENGTH_LONG).show();
                    error.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Only a successful resend gives feedback; a failed status or a null reply is silent.
            if (object != null) {
                if (((ResendCodeResponseModel) object).status.equalsIgnoreCase(getString(R.string.success))) {
                    Toast.makeText(VerifyMobileActivity.this, getString(R.string.newverification), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Errors and lost connections only dismiss the dialog, leaving the screen and the typed code
     * as they were.
     */
    @Override
    public void onError(Exception exception, int requestedApi) {
        Util.getInstance().closeProgressDialog();
    }

    @Override
    public void onFailedToConnectInternet(Exception exception, int requestedApi) {

        Util.getInstance().closeProgressDialog();
    }



    /**
     * Posts the LogOut operation itself through HttpURLConnection on a background thread, then
     * acts on the returned status on the main thread.
     */
    public class LogOut extends AsyncTask<Void, Void, String> {
        /**
         * The device token is read when the task object is created, on the thread that constructs
         * it.
         */
        String device_id = FirebaseInstanceId.getInstance().getToken();
        String message;
        String result;
        private ProgressDialog pD;

        @Override
        protected String doInBackground(Void... voids) {
            try {

                URL url = new URL(Constants.API_URL);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                con.setRequestMethod("POST");
                Log.i("userid", mySharedPreference.getUserModel().Nid);

                JSONObject logjson = new JSONObject();
                logjson.put("user_id", mySharedPreference.getUserModel().Nid);
                logjson.put("operation", "LogOut");
                logjson.put("device_id", device_id);
                logjson.put("user_type", "consumer");
                logjson.put("time_token", System.currentTimeMillis());
                Log.e("json object", "" + logjson.toString());

                // The body is flushed and the writer closed before the response is read, so the
                // whole request is sent first.
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                wr.write(logjson.toString());
                Log.e("value send", "" + logjson.toString());

                wr.flush();
                wr.close();

                BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                String line;
                StringBuilder sb = new StringBuilder();
                con.getResponseCode();

                // Lines are appended without separators, so the response is parsed as one joined
                // string.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);

                }
                rd.close();
                con.disconnect();

                result = sb.toString().replaceAll(" ", " ");

                JSONObject jsonObject = new JSONObject(result);

                Log.i("jsonobject", jsonObject.toString());

                // The server's status becomes message; each caught exception sets "0" instead,
                // which onPostExecute treats as a failure.
                String status = jsonObject.getString("status");
                Log.i("status", status);
                message = status;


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


            // Only the exact, case-sensitive "success" logs out; any other value shows a failure
            // toast.
            if (message.equals("success")) {
                Log.i("logout", "logout");
                // A failure in the Facebook logout is swallowed so the local session is still
                // cleared.
                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {

                }
                new MySharedPreference(VerifyMobileActivity.this).logout();
                // The app's launch intent is started with CLEAR_TOP and the process then ends with
                // System.exit(0), so the app comes back from its entry screen.
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                System.exit(0);

            } else {
                Toast.makeText(getApplicationContext(), "LogOut Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
