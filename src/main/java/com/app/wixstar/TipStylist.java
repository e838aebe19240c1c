/*
 * Lets the user enter a tip for an order and posts it together with the order_id and
 * notification_id extras from the launching intent. Tapping done shows a progress dialog, then
 * sendTipToServer validates the amount and either sends the AddTip request or closes the dialog
 * with a prompt. The response callback closes the dialog and finishes the screen only when status
 * is success.
 */
package com.app.wixstar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.app.wixstar.customviews.WixstarButton;
import com.app.wixstar.customviews.WixstarEditText;
import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.threads.NetworkRequest;
import com.app.wixstar.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class TipStylist extends AppCompatActivity{
    private WixstarEditText tipAmount;
    private WixstarButton done;
    private String tip,order_id,notification_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_stylist);
       tipAmount = findViewById(R.id.tip);
       done = findViewById(R.id.done);
       // The dialog is shown before validation, so each path in sendTipToServer has to close it.
       done.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Util.getInstance().showProgressDialog(TipStylist.this);
               sendTipToServer();
           }
       });
       order_id=getIntent().getStringExtra("order_id");
       notification_id=getIntent().getStringExtra("notification_id");

    }

    private void sendTipToServer(){
      if(validate()){

          // The tip is escaped and quoted by JSONObject.quote, so it is sent as a JSON string with
          // any surrounding spaces kept; order_id and notification_id are inserted as they are.
          String senddata="{\"operation\":\"AddTip\",\"time_token\":\""+System.currentTimeMillis()+
                  "\",\"order_id\":\""+order_id+"\",\"notification_id\":\""+notification_id
                  +"\",\"tip\":"+JSONObject.quote(tip)
                  +"}";

          JsonData data = new JsonData() {
              @Override
              public void getJsonData(String json) {
                  Util.getInstance().closeProgressDialog();
                  // A null response closes the dialog and leaves the screen open with no message.
                  if(json!=null){
                      Log.i("ab",json);
                      try{
                          JSONObject response=new JSONObject(json);
                          if(response.getString("status").equals("success")){
                              Toast.makeText(getApplicationContext(), getString(R.string.tipsuccess),Toast.LENGTH_SHORT).show();
                              finish();
                          }else {
                              Toast.makeText(getApplicationContext(), getString(R.string.tipfail),Toast.LENGTH_SHORT).show();
                          }
                      } catch (JSONException e) {
                          // An unparsable body or a missing status field is reported the same way
                          // as a failed status.
                          Toast.makeText(getApplicationContext(), getString(R.string.tipfail),Toast.LENGTH_SHORT).show();
                          e.printStackTrace();
                      }
                  }

              }
          };
          new NetworkRequest(senddata,data).requestToGetData();


      }else {
          Util.getInstance().closeProgressDialog();
          Toast.makeText(getApplicationContext(), getString(R.string.entertip),Toast.LENGTH_SHORT).show();

      }


    }

    /**
     * Stores the raw text in tip as a side effect, so it must run before the request body is
     * built; input that is only whitespace counts as empty.
     */
    private boolean validate(){
        tip=tipAmount.getText().toString();

        if(tip.trim().isEmpty()){
            return false;
        }
        return true;
    }


}
