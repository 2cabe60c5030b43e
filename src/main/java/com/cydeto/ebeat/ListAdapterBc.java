/*
 * Binds each bad-check master record to a reused row showing name, age, history sheet number,
 * address and a photo, and wires the row's modify button to open S43F01_SHO prefilled with that
 * record. Photos come from the first uploaded file's URL through Glide; rows without one get a
 * placeholder image.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

class ListAdapterBc extends ArrayAdapter<BadCheckMasterResponse.Data> {
    /**
     * The Activity passed to the constructor, used for Glide and for the launch; starting
     * S43F01_SHO from an Activity context needs no new-task flag.
     */
    Context context;

    public ListAdapterBc(Activity context, ArrayList<BadCheckMasterResponse.Data> words) {
        super(context, 0, words);
        this.context = context;

    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {
        // A non-null view is a recycled row, so every text and the image below are reset for the
        // new item.
        View listItem=listItemView;
        if (listItem == null)
            listItem = LayoutInflater.from(getContext()).inflate(R.layout.bcc_master_list, parent, false);

        BadCheckMasterResponse.Data obj = getItem(position);

        TextView l1= listItem.findViewById(R.id.l1);
        TextView l2= listItem.findViewById(R.id.l2);
        TextView l3= listItem.findViewById(R.id.l3);
        TextView l4= listItem.findViewById(R.id.l4);
        ImageView photo = listItem.findViewById(R.id.bccListPic);
        l1.setText(obj.getPersonName());
        l2.setText(obj.getAge());
        l3.setText(obj.getHistorySheetNumber());
        l4.setText(obj.getAddress());
        // A photo is shown only when the flag is set and the upload list has at least one entry;
        // only entry 0 is loaded, with the loading drawable as a thumbnail until it arrives.
        if(obj.isPhoto()){
            Log.d("Glide","photo true");
            if(obj.getPhotoUpload()!=null && obj.getPhotoUpload().size()>=1){
                Log.d("Glide","photo not null or empty");
                Glide.with(context)
                        .load(obj.getPhotoUpload().get(0).fileUrl)
                        .thumbnail(Glide.with(context).load(R.drawable.ellipsis_loading)).into(photo);
            }
            else{
                // Clearing first cancels any Glide load still pending on the recycled view, so an
                // earlier row's photo cannot land on top of the placeholder.
                Glide.with(context).clear(photo);
                photo.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.person_temp));
            }

        }
        else{
            Glide.with(context).clear(photo);
            photo.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.person_temp));
        }

        Button mod= listItem.findViewById(R.id.modify);
        mod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context, S43F01_SHO.class);
                i.putExtra("add", obj.getAddress());
                i.putExtra("name", obj.getPersonName());
                i.putExtra("lat", obj.getLocLat());
                i.putExtra("lng", obj.getLocLng());
                i.putExtra("age", obj.getAge());
                i.putExtra("no", obj.getHistorySheetNumber());
                i.putExtra("dob", obj.getDob());
                i.putExtra("catId", obj.getBadCategoryId());
                i.putExtra("id", obj.getId());
                // isModify marks the launch as editing the record named by id; photoUrl uses the
                // same test as the display, so isPhoto can arrive true without a URL when the list
                // is empty.
                i.putExtra("isModify", true);
                i.putExtra("isPhoto", obj.isPhoto());
                if(obj.isPhoto()){
                    Log.d("Glide","photo true");
                    if(obj.getPhotoUpload()!=null && obj.getPhotoUpload().size()>=1){
                        i.putExtra("photoUrl",obj.getPhotoUpload().get(0).fileUrl);
                    }

                }
        context.startActivity(i);
    }
});
        return listItem;
}


}
