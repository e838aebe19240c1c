/*
 * Shows the user's favorite stylists in an expandable list, grouped under colored headers, and
 * lets each one be removed after a confirmation dialog and a server call. Groups come from the
 * title list, and the third comma field of each title picks that group's child list out of the
 * favoriteStylist map. Child rows fill their text fields directly and start a DownloadImageTask
 * for the profile picture. Confirming a removal writes the child's Nid into the shared txtNid
 * field before RemoveFavorite runs, because the task reads that field in the background. On
 * success, when the host is MyFavoritesActivity, the task restarts that activity so the list is
 * rebuilt.
 */
package com.app.wixstar.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wixstar.MyFavoritesActivity;
import com.app.wixstar.R;
import com.app.wixstar.customviews.CircleImageView;
import com.app.wixstar.models.GetFavoritesResponseModel;
import com.app.wixstar.utils.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteExpandableListAdapter extends BaseExpandableListAdapter {
    private final AppCompatActivity context;
    // Each title entry is "headerText,colorHex,favoriteStylistKey"
    private ArrayList<String> title = new ArrayList<>();
    /**
     * Child lists keyed by the third field of a title entry; a title whose key is absent here
     * gives a group with no children.
     */
    private LinkedHashMap<String, ArrayList<GetFavoritesResponseModel>> favoriteStylist = new LinkedHashMap<>();
    /**
     * Nid of the stylist chosen for removal, set by the dialog's positive button and read by
     * RemoveFavorite.doInBackground; the adapter has one such field, so it holds the most recently
     * confirmed choice.
     */
    String txtNid;
    /**
     * Stored by setposition and returned by getpostion.
     */
    int i;

    public FavoriteExpandableListAdapter(AppCompatActivity context, ArrayList<String> title, LinkedHashMap<String, ArrayList<GetFavoritesResponseModel>> favoriteStylist) {
        this.context = context;
        this.title = title;
        this.favoriteStylist = favoriteStylist;
    }

    @Override
    public int getGroupCount() {
        return title.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the map is empty or has no list for this group's key, otherwise that
        // list's size; for example the entry "Top,FF0000,12" looks up key "12", and a list of
        // three stylists gives 3. Every title entry needs at least three comma fields or
        // split(",")[2] throws.
        return favoriteStylist.size()>0 && favoriteStylist.get(title.get(groupPosition).split(",")[2]) !=null?favoriteStylist.get(title.get(groupPosition).split(",")[2]).size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups and children are not exposed as objects; the view methods read title and
        // favoriteStylist by position instead.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final FavoriteGroupHeaderViewHolder favoriteGroupHeaderViewHolder ;
        // Inflates only when no recycled view is offered; the holder kept in the view's tag lets
        // recycled rows skip the findViewById lookups.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.favorite_groupheader_listitem, parent, false);
            favoriteGroupHeaderViewHolder = new FavoriteGroupHeaderViewHolder(convertView);
            convertView.setTag(favoriteGroupHeaderViewHolder);
        }
        else {
            favoriteGroupHeaderViewHolder= (FavoriteGroupHeaderViewHolder) convertView.getTag();
        }
        // An empty entry leaves the header's current text in place, which on a recycled view is
        // the text of an earlier group.
        if(title.get(groupPosition).length()!=0){
            favoriteGroupHeaderViewHolder.HeaderName.setText(title.get(groupPosition).split(",")[0]);
        }
        try
        {
            // The second field gets a "#" prefix, so "FF0000" becomes "#FF0000"; a bad color value
            // or a missing field throws, and the catch keeps the header's previous background.
            favoriteGroupHeaderViewHolder.HeaderName.setBackgroundColor(Color.parseColor("#"+title.get(groupPosition).split(",")[1]));
        }
        catch (Exception e){
            e.printStackTrace();
            Log.i("Exception",e.getMessage());
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final FavoriteViewHolder favoriteViewHolder ;
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.favorite_listitem, parent, false);
            favoriteViewHolder = new FavoriteViewHolder(convertView);
            convertView.setTag(favoriteViewHolder);

        }
        else {
            favoriteViewHolder= (FavoriteViewHolder) convertView.getTag();
        }
// Every field below looks up the same child model from the group key and the child position.
Log.e("Stylist_Profile_Image",favoriteStylist.get(title.get(groupPosition).split(",")[2]).get(childPosition).Profile_Image);
        favoriteViewHolder.stylistName.setText(favoriteStylist.get(title.get(groupPosition).split(",")[2]).get(childPosition).Stylist);
        // A fresh download task starts on every bind; it captures this holder's image view and
        // sets the bitmap when it finishes, or null when the download failed.
        new DownloadImageTask(favoriteViewHolder.profileImage).execute(favoriteStylist.get(title.get(groupPosition).split(",")[2]).get(childPosition).Profile_Image);
        favoriteViewHolder.stylistDescription.setText(favoriteStylist.get(title.get(groupPosition).split(",")[2]).get(childPosition).About_Stylist);
        // This list never shows the see-more link.
        favoriteViewHolder.seeMore.setVisibility(View.GONE);
        favoriteViewHolder.nid.setText(favoriteStylist.get(title.get(groupPosition).split(",")[2]).get(childPosition).Nid);
        // A new listener is set on each bind so that it captures the current groupPosition and
        // childPosition of this row.
        favoriteViewHolder.removeFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // The Nid is read at click time and written to the shared field
                                // just before the task starts, because RemoveFavorite takes no
                                // parameters and reads txtNid itself.
                                txtNid=favoriteStylist.get(title.get(groupPosition).split(",")[2]).get(childPosition).Nid;
                                Log.i("Nid in adapter",txtNid);
                                new RemoveFavorite().execute();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // Cancelling only shows a toast; no data changes.
                                Toast.makeText(context, "you have canceled", Toast.LENGTH_LONG).show();
                                break;

                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    public class FavoriteGroupHeaderViewHolder {
        private TextView HeaderName;
        public FavoriteGroupHeaderViewHolder(View view) {

            HeaderName = (TextView)view.findViewById(R.id.headertext);
        }
    }
    public class FavoriteViewHolder {
        private ImageView removeFavorite;
        private CircleImageView profileImage;
        private TextView stylistName;
        private TextView stylistDescription;
        private TextView seeMore;
        private TextView nid;
        public FavoriteViewHolder(View view) {
            removeFavorite = (ImageView)view.findViewById(R.id.removefavourite);
            profileImage = (CircleImageView)view.findViewById(R.id.stylistImage);
            stylistName = (TextView)view.findViewById(R.id.stylistName);
            stylistDescription = (TextView)view.findViewById(R.id.stylistdescription);
            seeMore = (TextView)view.findViewById(R.id.seemore);
            nid=(TextView)view.findViewById(R.id.txtnid);
        }
    }
    /**
     * Posts a removal request for txtNid and sets message to "1" on a "success" status or "0" on
     * any caught failure; onPostExecute reads the message field, which holds the same value as its
     * parameter.
     */
    public class RemoveFavorite extends AsyncTask<Void, Void , String> {
        String result;
        String message;
        private ProgressDialog pD;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request; onPostExecute dismisses it on failure,
            // and on success only inside the MyFavoritesActivity branch.
            pD = new ProgressDialog(context);
            pD.setMessage("Loading...");
            pD.setIndeterminate(false);
            // The user can dismiss the dialog, but that does not cancel the running task.
            pD.setCancelable(true);
            pD.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try
            {
                // The same endpoint serves every request; the "operation" field below selects the
                // removal action.
                URL url = new URL(Constants.API_URL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                connection.setRequestMethod("POST");
                JSONObject requestJson = new JSONObject();

                requestJson.put("nid",txtNid);
                requestJson.put("status_flag","3");
                requestJson.put("operation","RemoveFavouriteStylist");
                // time_token carries the current time in milliseconds since the epoch.
                requestJson.put("time_token", System.currentTimeMillis());
                Log.e("json object",requestJson.toString());
                // No charset is given, so the writer uses the platform default, which on Android
                // is UTF-8 and matches the Content-Type header.
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(requestJson.toString());
                Log.e("value send", requestJson.toString());
                wr.flush();
                wr.close();

                // getInputStream sends the request and throws IOException on an HTTP error status,
                // so such replies end in the IOException branch with message "0".
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                // The returned code is not used; success is decided by the JSON body alone.
                connection.getResponseCode();
                String line;
                // readLine drops line breaks, so a JSON body split over several lines is joined
                // into one string before parsing.
                while((line = bufferedReader.readLine()) != null)
                {
                    sb.append(line);
                }
                result = sb.toString().replaceAll(" ", " ");
                JSONObject json=new JSONObject(result);
                // Throws if the response has no status; any status but "success" is a failure too
                message=json.getString("status").equals("success")?"1":"0";
            }
            catch (MalformedURLException e)
            {
                // Each catch sets message to "0" so that onPostExecute takes the failure branch,
                // and stores the exception text in result.
                result = e.getMessage();
                message="0";
                Log.i("MalformedURLexception",e.getMessage());

            }
            catch (UnsupportedEncodingException e)
            {
                result = e.getMessage();
                Log.i("UNsupportedEexception",e.getMessage());
                message="0";

            }
            catch (IOException e)
            {
                result = e.getMessage();
                Log.i("IOexception",e.getMessage());
                message="0";

            } catch (JSONException e) {
                result = e.getMessage();
                Log.i("Jsonexception",e.getMessage());
                message="0";
            }
            return message;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On success the adapter's data is not edited in place; the activity is finished and
            // started again so the list reloads from the server.
            if(message.equals("1"))
            {
                if(context instanceof MyFavoritesActivity){
                    pD.dismiss();
                    context.finish();
                    context.startActivity(new Intent(context,MyFavoritesActivity.class));
                }
            }
            else
            {
                Toast.makeText(context, "Does not remove", Toast.LENGTH_SHORT).show();
                pD.dismiss();
            }
        }

    }
    /**
     * Fetches an image URL off the UI thread and decodes it into a bitmap for one image view.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result clears the image view.
            bmImage.setImageBitmap(result);
        }
    }
    public int getpostion() {
        return i;
    }
    public void setposition(int i) {
        this.i=i;
    }
}
