/*
 * Collects an SMS code and a new password entered twice, checks them on the device, then sends an
 * UpdateUserForgotPwd request and closes when the server reports success. A click on the next
 * button runs validateFields and goes on only when it returns the "validated" sentinel. It then
 * calls setDataForConfirmation before setNetWorkRequest. That order matters because the first
 * builds the confirmationData field that the second sends, and it also opens the shared progress
 * dialog that the reply callback closes. Any other validation result is shown as a toast.
 */
package com.app.wixstar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.wixstar.customviews.WixstarEditText;
import com.app.wixstar.customviews.WixstarTextView;
import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.threads.NetworkRequest;
import com.app.wixstar.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmNewPassword extends AppCompatActivity {

    /**
     * The code field, the new password and its repeat; only password and code go into the request,
     * while cpassword is used just for the match check.
     */
    WixstarEditText code,password,cpassword;
    WixstarTextView next;
    ImageView back;
    String confirmationData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_new_password);
        password=(WixstarEditText)findViewById(R.id.password);
        cpassword=(WixstarEditText)findViewById(R.id.cpassword);
        code=(WixstarEditText)findViewById(R.id.code);
        next = (WixstarTextView)findViewById(R.id.menuButton);
        back = (ImageView)findViewById(R.id.backButton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = validateFields();
                // validateFields returns either the literal "validated" or a message meant for the
                // user, so this comparison picks between sending the request and showing a toast.
                if(message.equals("validated")){
                    setDataForConfirmation();
                    setNetWorkRequest();
                }else Toast.makeText(ConfirmNewPassword.this,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setDataForConfirmation() {
        Util.getInstance().showProgressDialog(this);
        // JSONObject.quote escapes the user's text and wraps it in quotes, so a password
        // containing a quote or backslash still yields valid JSON; time_token is the current epoch
        // milliseconds, sent as a string.
        confirmationData ="{\"operation\":\"UpdateUserForgotPwd\","+
                "\"time_token\":\""+System.currentTimeMillis()+"\","+
                "\"password\":"+JSONObject.quote(password.getText().toString())+","+
                "\"sms_code\":"+JSONObject.quote(code.getText().toString())+"}";
    }

    private void setNetWorkRequest() {
        JsonData data = new JsonData() {
            @Override
            public void getJsonData(String reply) {
                // The dialog opened in setDataForConfirmation is closed first, so it disappears
                // even when the reply is null or cannot be parsed.
                Util.getInstance().closeProgressDialog();
                if(reply!=null){
                    JSONObject objectFromServer;
                    try {
                        objectFromServer = new JSONObject(reply);
                        // Any status other than "success" is reported as a wrong SMS code; a reply
                        // without a status key throws JSONException, which is only printed, and
                        // the screen stays open with no message.
                        if(objectFromServer.getString("status").equals("success")){
                            Toast.makeText(ConfirmNewPassword.this, getString(R.string.passwordupdated), Toast.LENGTH_SHORT).show();
                            finish();
                        } else{
                            Toast.makeText(ConfirmNewPassword.this, "Wrong SMS Code", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new  NetworkRequest(confirmationData,data).requestToGetData();
    }

    /**
     * The checks run in the order code, password, confirmation, match, and the first one that
     * fails decides the message; for example, an empty code with mismatched passwords reports only
     * the code prompt.
     */
    private String validateFields() {
        String message = "";
        if(code.getText().toString().isEmpty())
            message = getString(R.string.pentercode);
        else if(password.getText().toString().isEmpty())
            message = getString(R.string.enterpassword);
        else if(cpassword.getText().toString().isEmpty())
            message = getString(R.string.confirmpassword);
        else if(!password.getText().toString().equals(cpassword.getText().toString()))
            message =getString(R.string.passwordsnotmatch);
        else message = "validated";
        return message;
    }
}
