/*
 * Shows a splash screen while requesting a full sync of reference data (categories, subcategories,
 * services, countries, states, cities) and the stored user's tokens, SMS verification and consumer
 * record. The request is a hand-built JSON string sent through a Server task with request code 0.
 * As its ServerListener, the activity calls loadActivity on a response, an error or a connection
 * failure alike, so startup continues whatever the sync outcome. loadActivity picks the next
 * screen from the login flag in MySharedPreference and then finishes the splash.
 */
package com.app.wixstar;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.app.wixstar.db.MySharedPreference;
import com.app.wixstar.db.MySqlDb;
import com.app.wixstar.listeners.ServerListener;
import com.app.wixstar.threads.Server;
import com.app.wixstar.utils.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity implements ServerListener{
    private TimerTask loadtimerTask;
    private Handler handler = new Handler();
    String d;
    private MySharedPreference mySharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mySharedPreference = new MySharedPreference(this);
        MySqlDb mySqlDb = new MySqlDb(this);
        // The stored user model's Nid is read here and embedded three times in the request below.
        Log.i("userid is", mySharedPreference.getUserModel().Nid);
        // Every node has an empty syncdate, and the three user-specific nodes carry user_id, with
        // sms_verification also sending smsStatus "3"; time_token is inserted as a bare
        // millisecond number, not a quoted string.
        String syncRequest ="{\"node\": [{\"type\": \"category\",\"syncdate\": \"\"}, {\"type\": \"subcategory\",\"syncdate\": \"\"}, {\"type\": \"services\",\"syncdate\": \"\"},{\"type\": \"country\",\"syncdate\": \"\"}, {\"type\": \"state\",\"syncdate\": \"\"}, {\"type\": \"city\",\"syncdate\": \"\"},{\"type\": \"consumer_tokens\",\"user_id\": \""+ mySharedPreference.getUserModel().Nid+"\",\"syncdate\": \"\"},{\"type\": \"sms_verification\",\"user_id\": \""+ mySharedPreference.getUserModel().Nid+"\",\"smsStatus\": \"3\",\"syncdate\": \"\"},{\"type\": \"consumer\",\"user_id\": \""+mySharedPreference.getUserModel().Nid+"\",\"syncdate\": \"\"}],\"operation\": \"GetAllSyncData\",\"time_token\": "+System.currentTimeMillis()+"}";
        // The toast is only a warning: the request is still sent, and its failure callback still
        // moves on to the next screen.
        if(!Util.hasConnection(getApplicationContext()))
            Toast.makeText(getApplicationContext(),"Internet not available, Application will not work properly", Toast.LENGTH_SHORT).show();
        new Server(this, 0, this).execute(syncRequest);
        // Logs the Base64-encoded SHA-1 digest of each signing certificate of this package; a
        // failed package lookup or digest creation is ignored.
        generateKeyHash();
    }

    @Override
    public void onResponse(Object responseObject, int reqApi) {
        switch (reqApi) {
            case 0:{
                loadActivity();
                break;
            }
        }
    }

    @Override
    public void onError(Exception exception, int reqApi) {
        loadActivity();
    }

    @Override
    public void onFailedToConnectInternet(Exception exception, int reqApi) {
        loadActivity();
    }

    private void generateKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.app.wixstar", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("keyhash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    private void loadActivity() {
        // These two values are only logged; the branches below read the preferences again.
        boolean userlogin=mySharedPreference .getUserLoggedIn();
        boolean mobileNumberVerified= mySharedPreference.getMobileNumberVerified();
        Log.i("userlogin", ""+userlogin);
        Log.i("mobile number", ""+mobileNumberVerified);
        // When the user is logged in the inner check is true as well, so HomeActivity opens; a
        // user who is not logged in goes to VideoIntroActivity.
        if (mySharedPreference.getUserLoggedIn()) {
            if (mySharedPreference.getUserLoggedIn()) {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);

            }
            else if(mySharedPreference.getMobileNumberVerified()){
                Intent verifyIntent = new Intent(this, VerifyMobileActivity.class);
                verifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(verifyIntent);
            }
            else{
                Intent introIntent = new Intent(this, VideoIntroActivity.class);
                startActivity(introIntent);
            }
            }
            else {
                Intent introIntent = new Intent(this, VideoIntroActivity.class);
                startActivity(introIntent);
            }

        // Runs on every path, so the splash never stays on the back stack.
        finish();
    }

}
