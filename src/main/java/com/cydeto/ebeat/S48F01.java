/*
 * Shows the records passed in the launching Intent in a ListView through an AccusedListAdapter,
 * with a back icon that returns to the previous screen; load swaps a copied list into the adapter,
 * and splitPagination cuts the full list into 25-item pages held in pageData.
 */
package com.cydeto.ebeat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class S48F01 extends AppCompatActivity {
    PersonCheckResponse.CCTNS data;
    ListView listView;
    ArrayList<ArrayList<PersonCheckResponse.CCTNSData>> pageData = new ArrayList<>();
    AccusedListAdapter adaptor;
    ViewGroup footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s48_f01);

        listView = findViewById(R.id.list);
        footer = (ViewGroup) getLayoutInflater().inflate(R.layout.pagination_footer, null);

        // The launching screen must put a PersonCheckResponse.CCTNS under the "data" key; its
        // getData() list feeds the adapter directly.
        data = (PersonCheckResponse.CCTNS) getIntent().getSerializableExtra("data");

        adaptor = new AccusedListAdapter(S48F01.this, data.getData());
        listView.setAdapter(adaptor);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void load(ArrayList<PersonCheckResponse.CCTNSData> listData) {

        // The adapter receives a copy, so the caller's list and the adapter's items are separate
        // list objects.
        ArrayList<PersonCheckResponse.CCTNSData> moreData = new ArrayList<>(listData);

        if (listView.getAdapter() == null) {
            adaptor = new AccusedListAdapter(S48F01.this, moreData);
            listView.setAdapter(adaptor);
        } else {
            adaptor.replaceItems(moreData);
            adaptor.notifyDataSetChanged();
        }

    }

    // Splits the data into pages of 25 items each
    private void splitPagination() {
        // With 60 items: i=1 takes indices 0 to 24, i=26 takes 25 to 49, i=51 falls to the else
        // branch and takes 50 to 59, and i=76 ends the loop; an empty list adds no pages.
        for (int i = 1; i <= data.getData().size(); ) {
            if (i + 25 <= data.getData().size()) {
                pageData.add(new ArrayList<>(data.getData().subList(i - 1, i + 24)));
                i += 25;
            } else {
                pageData.add(new ArrayList<>(data.getData().subList(i - 1, data.getData().size())));
                i += 25;
            }
        }

    }
}
