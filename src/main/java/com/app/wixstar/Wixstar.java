/*
 * Acts as the app-wide Application object: it loads shared typefaces once at startup, keeps small
 * pieces of UI state (a color hint and a selected service id), and turns a menu position into a
 * screen launch. Menu position 9 instead runs the LogOut task. That task POSTs the user id and
 * Firebase token to Constants.API_URL. On a "success" status it signs out of Facebook login,
 * clears stored preferences, relaunches the app and ends the process. onCreate must assign
 * mySharedPreference before any LogOut task runs, because the task reads the stored user model
 * through it.
 */
package com.app.wixstar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.utils.AppController;
import com.app.wixstar.utils.Constants;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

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

public class Wixstar extends AppController {
    /**
     * One static Gson instance, reachable from any class as Wixstar.gson.
     */
    public static Gson gson = new Gson();
    /**
     * These stay null until onCreate runs. Screens read them through the Application instance
     * instead of loading fonts themselves.
     */
    public Typeface nixie, KhulaR, KhulaL, Cinzel, Lato, KhulaSB, LatoL;
    /**
     * CalendarGridAdapter passes this string to Color.parseColor when it highlights a week, so it
     * must hold a parseable color such as "#RRGGBB" before a date is selected.
     */
    private String colorHint;
    private String selectedServiceId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned here, before any LogOut task can run, because doInBackground calls
        // getUserModel on it.
        mySharedPreference=new MySharedPreference(this);
        // Each font is read from assets once, and every screen then shares these instances.
        nixie = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/NixieOne-Regular.otf");
        KhulaR = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/Khula-Regular.ttf");
        KhulaL = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/Khula-Light.ttf");
        Cinzel = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/Cinzel-Regular.otf");
        Lato = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/Lato-Regular.ttf");
        KhulaSB = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/Khula-SemiBold.ttf");
        LatoL = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/Lato-Light.ttf");
    }

    public String getColorHint() {
        return colorHint;
    }

    public void setColorHint(String colorHint) {
        this.colorHint = colorHint;
    }

    public void setSelectedServiceId(String selectedServiceId) {
        this.selectedServiceId = selectedServiceId;
    }

    public String getSelectedServiceId() {
        return selectedServiceId;
    }

    /**
     * Every launch starts from the Application context rather than an Activity, which is why each
     * intent carries FLAG_ACTIVITY_NEW_TASK. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance
     * of the target by finishing the activities above it.
     */
    public void loadSelectedView(int position, Context context) {
        // A position equal to selectedItemPosition does nothing. The field starts at -1, so every
        // position from 0 to 9 gets through. Values outside 0–9 match no case and are ignored.
        if (selectedItemPosition != position) {
            switch (position) {
                case 0:

                    Intent historyIntent = new Intent(this, com.app.wixstar.CancelRequestHistory.class);
                    historyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(historyIntent);
                    break;
                case 1:

                    Intent notificationIntent = new Intent(this, com.app.wixstar.NotificationActivity.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(notificationIntent);
                    break;
                case 2:

                    Intent favoriteIntent = new Intent(this, com.app.wixstar.MyFavoritesActivity.class);
                    favoriteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(favoriteIntent);
                    break;
                case 3:

                    Intent AccountActivityIntent = new Intent(this, com.app.wixstar.AccountActivity.class);
                    AccountActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(AccountActivityIntent);
                    break;
                case 4:
                    Intent ViewServiceDetailIntent = new Intent(this, com.app.wixstar.ViewServiceDetailsActivity.class);
                    ViewServiceDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(ViewServiceDetailIntent);
                    break;
                case 5:
                    Intent CreditCardIntent = new Intent(this, com.app.wixstar.CreditCardActivity.class);
                    CreditCardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(CreditCardIntent);
                    break;
                case 6:
                    Intent HelpIntent = new Intent(this, com.app.wixstar.HelpActivity.class);
                    HelpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(HelpIntent);
                    break;
                case 7:
                    Intent TermsIntent = new Intent(this, com.app.wixstar.TermsAndConditionActivity.class);
                    TermsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(TermsIntent);
                    break;
                case 8:
                    Intent policyIntent = new Intent(this, com.app.wixstar.PrivacyPolicy.class);
                    policyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(policyIntent);
                    break;
                case 9:
                    Log.i("logout","you clicked logout");
                    // Logout is the only entry that starts no activity here. The network call runs
                    // off the main thread, and its outcome is handled in onPostExecute.
                    new LogOut().execute();
                    break;
            }

        }

    }


/**
 * -1 stands for "no menu item selected", so the first call always proceeds.
 */
int selectedItemPosition=-1;


    private void logout() {
    }



    

        MySharedPreference mySharedPreference;

    /**
     * doInBackground stores the server status (or "0" on any caught failure) in message and also
     * returns it. onPostExecute then decides on that field.
     */
    public class LogOut extends AsyncTask<Void,Void,String>{
        String result;
        String message;
        /**
         * The token is read when the task object is built, on the thread that calls
         * loadSelectedView, not in the background.
         */
        String device_id= FirebaseInstanceId.getInstance().getToken();
        private ProgressDialog pD;
        @Override
        protected String doInBackground(Void... voids) {
            try{
                URL url=new URL(Constants.API_URL);
                HttpURLConnection connection= (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                connection.setRequestMethod("POST");
                Log.i("userid",mySharedPreference.getUserModel().Nid);
                // The body has the shape {"user_id": <stored id>, "operation": "LogOut",
                // "device_id": <token>, "user_type": "consumer", "time_token": <current epoch
                // millis>}.
                JSONObject logjson=new JSONObject();
                logjson.put("user_id",mySharedPreference.getUserModel().Nid);
                logjson.put("operation","LogOut");
                logjson.put("device_id",device_id);
                logjson.put("user_type","consumer");
                logjson.put("time_token",System.currentTimeMillis());

                Log.e("json object", logjson.toString());

                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());

                wr.write(logjson.toString());
                Log.e("value send",logjson.toString());
                wr.flush();
                // The request body must be fully written and closed before getInputStream, which
                // sends the request and blocks until the response arrives.
                wr.close();

                // HttpURLConnection.getInputStream throws IOException for error status codes (400
                // and above), which lands in the IOException branch below.
                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
                StringBuilder sb=new StringBuilder();

                connection.getResponseCode();
                String output = null;
                // Lines are appended without newline separators, so a body that spans lines is
                // joined into a single string before JSON parsing.
                while ((output = bufferedReader.readLine()) != null) {
                    sb.append(output);

                }
                result = sb.toString().replaceAll(" "," ");
                JSONObject jsonObject=new JSONObject(result);
                Log.i("jsonobject",jsonObject.toString());
                // Only the "status" key is read. A missing key throws JSONException, which also
                // ends with message "0".
                String status = jsonObject.getString("status");
                Log.i("status",status);
                message=status;
            }catch (MalformedURLException e) {
                result = e.getMessage();
                message = "0";
                Log.i("MalformedURLexception", e.getMessage());

            } catch (UnsupportedEncodingException e) {
                result = e.getMessage();
                Log.i("UNsupportedEexception",e.getMessage());
                message = "0";
            } catch (IOException e) {
                result = e.getMessage();
                Log.i("IOexception",e.getMessage());
                message = "0";
            } catch (JSONException e) {
                result = e.getMessage();
                Log.i("Jsonexception",e.getMessage());
                message = "0";
            }
            return message;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("token value",""+message);
            // Only the exact string "success" logs the user out. Any other status, including the
            // "0" from a caught exception, shows the failure toast.
            if (message.equals("success")){
                Log.i("logout","logout");
                // A failure in the Facebook sign-out is swallowed, so the local logout below still
                // runs.
                try{
                    LoginManager.getInstance().logOut();}
                catch (Exception e){

                }

                new MySharedPreference(Wixstar.this).logout();


                // The app's own launcher intent is started first. System.exit(0) then ends the
                // process, discarding in-memory state such as colorHint, selectedServiceId and the
                // loaded typefaces.
                Intent i1 = Wixstar.this.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage( Wixstar.this.getBaseContext().getPackageName());
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Wixstar.this.startActivity(i1);
                System.exit(0);

            }else {
                // The application context is used because this outer class is not an Activity.
                Toast.makeText(getApplicationContext(),"LogOut Failed",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
