/*
 * Asks for an email address, checks it, and sends a UserForgotPwdSMS request. When the server
 * answers success, it opens ConfirmNewPassword and finishes itself, so Back does not return here.
 * The next button runs validate and, on "validated", calls setForgotpasswordData, which opens the
 * shared progress dialog and builds the request body. It then calls setNetworkCall, which sends
 * that body. The reply callback closes the dialog before anything else.
 */
package com.app.wixstar;

import android.content.Intent;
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

public class ForgotPassword extends AppCompatActivity {
    WixstarEditText email;
    WixstarTextView next;
    ImageView back;
    String forgotpasswordData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        next = (WixstarTextView) findViewById(R.id.menuButton);
        back = (ImageView) findViewById(R.id.backButton);
        email = (WixstarEditText) findViewById(R.id.email);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = validate();
                if(message.equals("validated")){
                    setForgotpasswordData();
                    setNetworkCall();
                }else
                    Toast.makeText(ForgotPassword.this,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setNetworkCall() {
        JsonData data = new JsonData() {
            @Override
            public void getJsonData(String data) {
                Util.getInstance().closeProgressDialog();
                // A null reply, a status other than success, or a reply that fails to parse only
                // closes the dialog; the user sees no message and stays on this screen.
                if(data!=null){
                    JSONObject objectFromserver;
                    try {
                        objectFromserver = new JSONObject(data);
                        if(objectFromserver.getString("status").equals("success")){
                            Intent intent = new Intent(ForgotPassword.this,ConfirmNewPassword.class);
                            startActivity(intent);
                            // Finishing after starting ConfirmNewPassword removes this screen from
                            // the back stack, so backing out of the confirmation screen skips the
                            // email step.
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new  NetworkRequest(forgotpasswordData,data).requestToGetData();
    }

    private void setForgotpasswordData() {
        Util.getInstance().showProgressDialog(this);
        // The body is built by string concatenation with time_token set to the current epoch
        // milliseconds; it must be assigned before setNetworkCall reads forgotpasswordData.
        forgotpasswordData = "{\"operation\":\"UserForgotPwdSMS\","+
                "\"time_token\":\""+System.currentTimeMillis()+"\","+
                "\"email_address\":\""+email.getText().toString()+"\"}";
    }

    private String validate() {
        String message = "";
        // The empty check runs first, so Util.validateEmailWithString only ever sees non-empty
        // text and each failure gets its own message.
        if(email.getText().toString().isEmpty())
            message = "Please Enter email address";
        else if(!Util.getInstance().validateEmailWithString(email.getText().toString()))
            message = "Please enter valid email address";
        else message = "validated";
        return message;
    }
}
