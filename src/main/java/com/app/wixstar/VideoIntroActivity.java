/*
 * Shows a looping intro video whose address comes from the server, with buttons leading to sign-in
 * or registration. onCreate builds a GetSplash request body and sends it through NetworkRequest
 * only when Network reports a connection, so offline the video stays empty. The reply comes back
 * in getJsonData, which extracts the URL and starts the VideoView.
 */
package com.app.wixstar;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.app.wixstar.listeners.JsonData;
import com.app.wixstar.threads.Network;
import com.app.wixstar.threads.NetworkRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoIntroActivity extends AppCompatActivity implements JsonData {
    VideoView video;
    Uri uri;
    NetworkRequest networkRequest;
    Network network;
    String dataForVideoUrl;
    /**
     * Static, so the last URL read stays on the class across instances of this activity within the
     * process.
     */
    private static String VideoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_intro);
        video=(VideoView)findViewById(R.id.videoView);
        network= new Network(getApplicationContext());
        setDataForVideoUrl();
        networkRequest=new NetworkRequest(dataForVideoUrl,this);
        if(Network.isNetworkConnected(getApplicationContext())){
            Log.i("sending network","sending network request");
            networkRequest.requestToGetData();
        }

    }

    /**
     * Hand-built JSON of the form
     * {"app_user_type":"1","operation":"GetSplash","time_token":"<millis>"}.
     */
    private void setDataForVideoUrl() {
        StringBuilder stringBuilder= new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"app_user_type\":\"1\",");
        stringBuilder.append("\"operation\":\"GetSplash\",");
        stringBuilder.append("\"time_token\":\""+System.currentTimeMillis()+"\"");
        stringBuilder.append("}");

        dataForVideoUrl=stringBuilder.toString();
    }

    public void onClickSigninButton(View view){
        Intent signinIntent = new Intent(VideoIntroActivity.this, SigninActivity.class);
        startActivity(signinIntent);
        // Finishing means Back from the next screen does not return to the intro.
        finish();
    }

    public void onClickRegisterButton(View view){
        Intent registerIntent = new Intent(VideoIntroActivity.this, RegisterActivity.class);
        startActivity(registerIntent);
        finish();
    }

    @Override
    public void getJsonData(String jsonObject) {
        // A null reply is ignored and the video stays blank.
        if(jsonObject!=null){
            Log.i("jsondatavideointro",jsonObject);
            try {
                JSONObject jsonObjectFormed= new JSONObject(jsonObject);
                // The URL is read from nodes[0].node["Splash Video"]; an empty array or a missing
                // key throws a JSONException that is only printed.
                JSONArray jSonArray= jsonObjectFormed.getJSONArray("nodes");
                JSONObject jsonNode=jSonArray.getJSONObject(0);

                VideoUrl=jsonNode.getJSONObject("node").getString("Splash Video");
                Log.i("vedio url", VideoUrl);
                uri=Uri.parse(VideoUrl);

                video.setVideoURI(uri);
                // Looping is set in the prepared callback because the MediaPlayer is only handed
                // over once the video is prepared.
                video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                    }
                });
                video.start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
