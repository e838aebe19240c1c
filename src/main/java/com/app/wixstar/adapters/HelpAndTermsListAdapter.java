/*
 * Shows help or terms entries as rows of title and answer text, read from a list of
 * HelpAndTermsModel by position. The row count follows the list size, and each row is recycled
 * through a view holder stored in the view's tag.
 */
package com.app.wixstar.adapters;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.wixstar.R;
import com.app.wixstar.models.HelpAndTermsModel;

import java.util.ArrayList;

public class HelpAndTermsListAdapter extends BaseAdapter {
    private ArrayList<HelpAndTermsModel> helpAndTermsModels = new ArrayList<>();
    private Context context;
    public HelpAndTermsListAdapter(AppCompatActivity context, ArrayList<HelpAndTermsModel> helpAndTermsModels) {
        this.context = context;
        this.helpAndTermsModels = helpAndTermsModels;
    }

    @Override
    public int getCount() {
        return helpAndTermsModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Models are not exposed through the adapter; callers must keep their own list to map a
        // position back to an entry.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final HelpAndTermsViewHolder helpAndTermsViewHolder ;
        // Inflates only when no recycled view is offered; the tag lets later binds reuse the
        // holder's lookups.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.help_terms_listitem, parent, false);
            helpAndTermsViewHolder = new HelpAndTermsViewHolder(convertView);
            convertView.setTag(helpAndTermsViewHolder);

        }
        else {
            helpAndTermsViewHolder= (HelpAndTermsViewHolder) convertView.getTag();
        }
        // An entry with an empty title is skipped, so a recycled row keeps the previous entry's
        // title and answer.
        if(helpAndTermsModels.get(position).title.length()!=0){
            helpAndTermsViewHolder.title.setText(helpAndTermsModels.get(position).title);
            helpAndTermsViewHolder.description.setText(helpAndTermsModels.get(position).Answer);
        }
        return convertView;
    }

    public class HelpAndTermsViewHolder {
        private TextView title;
        private TextView description;
        public HelpAndTermsViewHolder(View view) {
            title = (TextView)view.findViewById(R.id.title);
            description = (TextView)view.findViewById(R.id.description);
        }
    }
}
