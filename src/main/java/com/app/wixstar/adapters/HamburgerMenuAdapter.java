/*
 * Builds the rows of a side menu from an array of labels, pairing each position with an icon from
 * a fixed drawable table. A row labeled "Logout" hides its icon, and other rows show the icon at
 * the same index when one exists. Rows are recycled through a view holder kept in each view's tag.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wixstar.R;

public class HamburgerMenuAdapter extends BaseAdapter {
    private Context context;
    private String[] values = new String[]{};
    /**
     * Indexed by menu position, so the order of values must match this table; the last two entries
     * use the same drawable.
     */
    private int[] images = {R.mipmap.cancelrequesticon,R.mipmap.notificationicon,R.mipmap.favoriteicon,R.mipmap.settingsicon,R.mipmap.servicedetails,R.mipmap.creditcardicon,R.mipmap.helpicon, R.mipmap.termsconditionicon,R.mipmap.termsconditionicon};
    public HamburgerMenuAdapter(AppCompatActivity context, String[] values) {
        this.context = context;
        this.values = values;

    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final HamburgerViewHolder hamburgerViewHolder ;
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.hamburgermenu_listitem, parent, false);
            hamburgerViewHolder = new HamburgerViewHolder(convertView);
            convertView.setTag(hamburgerViewHolder);

        }
        else {
            hamburgerViewHolder= (HamburgerViewHolder) convertView.getTag();
        }
        // An empty label leaves the recycled row's text and icon as they were.
        if(values[position].length()!=0){
            hamburgerViewHolder.menuName.setText(values[position]);
            if(values[position].equals("Logout")){
                // INVISIBLE rather than GONE keeps the icon's space, so the Logout text lines up
                // with the other labels.
                hamburgerViewHolder.menuImage.setVisibility(View.INVISIBLE);
                Log.i("ab",""+position);

                Log.i("ab","Name:"+values[position]);
            }
            else {
                hamburgerViewHolder.menuImage.setVisibility(View.VISIBLE);
                // Positions past the end of the table set no new icon, and a recycled row keeps
                // its old background.
                if (position < images.length) {
                    // View.setBackground exists only from API 16 (JELLY_BEAN); on older devices no
                    // icon is set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        hamburgerViewHolder.menuImage.setBackground(context.getResources().getDrawable(images[position]));
                    }
                }

            }
        }


        return convertView;
    }
    public class HamburgerViewHolder {
        private TextView menuName;
        private ImageView menuImage;
        public HamburgerViewHolder(View view) {
            menuName = (TextView)view.findViewById(R.id.menuname);
            menuImage = (ImageView)view.findViewById(R.id.menuimage);
        }
    }

}
