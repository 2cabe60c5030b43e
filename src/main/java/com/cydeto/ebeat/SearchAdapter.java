/*
 * Adapts a list of BadCheckCategoryList.Data items to rows of a ListView used as a search
 * dropdown. Each row shows the item's display name. Tapping a row writes that name into the
 * EditText given to the constructor, stores the item's id in the adapter's own locId field and
 * hides the ListView.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<BadCheckCategoryList.Data> {

    EditText editText;
    Context context;
    ListView listView;
    String locId;

    public SearchAdapter(Activity context, ArrayList<BadCheckCategoryList.Data> arrayList,EditText editText,ListView listView,String locId) {
        // The resource id 0 is never used, because getView inflates search_row itself.
        super(context, 0, arrayList);
        this.editText = editText;
        this.context = context;
        this.listView = listView;
        this.locId = locId;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row view is reused; a new one is inflated only when none is given, with
        // attach false because the ListView adds the row itself.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_row, parent, false);

        final BadCheckCategoryList.Data obj = getItem(position);

        TextView t1 = convertView.findViewById(R.id.t1);
        TextView t2 = convertView.findViewById(R.id.t2);
        LinearLayout row = convertView.findViewById(R.id.row);
        t1.setText(obj.getDisplayName());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText(obj.getDisplayName());
            }
        });


        // The listener attached last is the one a tap triggers: it fills the text field, records
        // the id, then hides the list so the dropdown closes after a choice.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editText.setText(obj.getDisplayName());
                // Only this adapter's field changes; the caller's string passed in the constructor
                // is not updated.
                locId=obj.getId();
                listView.setVisibility(View.GONE);
            }
        });

        return convertView;
    }

}
