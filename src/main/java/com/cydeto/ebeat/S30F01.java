/*
 * Shows a form for adding a vehicle to a blocklist, or for changing an existing entry when started
 * with the "isModify" extra. onCreate fills the form from intent extras in modify mode and calls
 * loadType, which fetches vehicle types into two parallel lists that back the dropdown and turn a
 * chosen name into selectedId. QR and OCR scanner activities return through onActivityResult to
 * fill the registration, engine and chassis fields. Submit runs validate and then sends the same
 * JSON fields to the add or edit endpoint, with the token stored under "auth" in the "status"
 * preferences; a "200" status code shows a toast and closes the screen.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S30F01 extends AppCompatActivity {
    TextInputLayout vTypeLay,makeLay,colorLay,specialLay,reasonLay,regnoLay,enoLay,chnoLay;
    EditText make,reg,en,ch,color,sp,reason;
    Intent qr,ocr,pendingIntent;
    /**
     * Image Uri from the last OCR scan; it is put back on the OCR intent and reset to null by
     * clear().
     */
    Uri uri = null;
    /**
     * Read once from the launching intent; it picks editSubmit over addSubmit and lets loadType
     * show the preset type name.
     */
    boolean isModify;
    public ProgressDialog progressDialog;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    BottomNavHelper bottomNavHelper;
    AutoCompleteTextView locCategory;
    /**
     * Display names and ids from the type list are appended in the same loop, so index i in one
     * list matches index i in the other.
     */
    ArrayList<String> cat_list = new ArrayList<>();
    ArrayList<String> cat_id = new ArrayList<>();
    ArrayAdapter categoryAdapter;
    /**
     * An empty string means no vehicle type is chosen, and validate rejects that. In modify mode
     * it starts as the "type" extra.
     */
    String selectedId = "";
    /**
     * Id of the entry being changed; it is sent only by editSubmit, as "blockedVehicleId".
     */
    String id_2 = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s30_f01);
        drawerLayout=findViewById(R.id.drawer_layout);
        navigationView=findViewById(R.id.nav_view);
        toolbar=findViewById(R.id.toolbar);

        bottomNavHelper = new BottomNavHelper(this);
        navigationView.bringToFront();

        // The toggle links the toolbar's drawer button to drawerLayout, and syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);
        // The bottom bar is attached to the helper and set to home before setupNav runs.
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        ImageView sos=findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomNavHelper.showSOSDialog();
            }
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        locCategory = findViewById(R.id.vehicleType);
        reg=findViewById(R.id.reg_no);
        en=findViewById(R.id.e_no);
        ch=findViewById(R.id.c_no);
        make=findViewById(R.id.make);
        color=findViewById(R.id.color);
        sp=findViewById(R.id.special);
        reason=findViewById(R.id.reason);

        vTypeLay=findViewById(R.id.vTypeLay);
        makeLay=findViewById(R.id.makeLay);
        colorLay=findViewById(R.id.colorLay);
        specialLay=findViewById(R.id.specialLay);
        reasonLay=findViewById(R.id.reasonLay);
        regnoLay=findViewById(R.id.regnoLay);
        enoLay=findViewById(R.id.enoLay);
        chnoLay=findViewById(R.id.chnoLay);

        Validator validator=new Validator();
        validator.clearError(locCategory,vTypeLay);
        validator.clearError(reg,regnoLay);
        validator.clearError(en,enoLay);
        validator.clearError(ch,chnoLay);
        validator.clearError(make,makeLay);
        validator.clearError(color,colorLay);
        validator.clearError(sp,specialLay);
        validator.clearError(reason,reasonLay);

        Intent intent = getIntent();
        isModify = intent.getBooleanExtra("isModify", false);
        // Prefills every text field from the extras. selectedId is also set here, so validate can
        // pass in modify mode even if the user never opens the dropdown.
        if (isModify) {
            id_2 = intent.getStringExtra("id");
            selectedId = intent.getStringExtra("type");
            make.setText(intent.getStringExtra("make"));
            reg.setText(intent.getStringExtra("regNo"));
            en.setText(intent.getStringExtra("enNo"));
            ch.setText(intent.getStringExtra("chNo"));
            color.setText(intent.getStringExtra("color"));
            reason.setText(intent.getStringExtra("reason"));
            sp.setText(intent.getStringExtra("sp"));
        }

        // Both scanner intents are built once and reused for every launch, so extras put on ocr in
        // onActivityResult remain on it for later scans.
        qr=new Intent(this, QrScanner.class);
        ocr=new Intent(this, OcrScanner.class);

        // Starts the type request. The item listener below only matters once the response has
        // given the dropdown an adapter.
        loadType();
        locCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // cat_list and cat_id are filled in step, so the index of the chosen name in
                // cat_list maps to the id at the same index.
                selectedId = cat_id.get(cat_list.indexOf((String) adapterView.getItemAtPosition(i)));
            }
        });

        Button cancel=findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Button submit=findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless validate passes; isModify then decides which endpoint
                // receives the form.
                if(validate()){
                    if(isModify)
                        editSubmit();
                    else
                        addSubmit();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match textClicked: 1 is the QR scan, 2, 3 and 4 are OCR scans for the
        // registration, engine and chassis numbers.
        if(requestCode == 1){
            if(resultCode==RESULT_OK) {
                String data1=data.getStringExtra("path");
                // A QR result is accepted only if it starts with "Reg No"; the registration number
                // is read from index 7 (past the six letters and one separator) up to the first
                // comma, e.g. "Reg No:TN01AB1234,Engine No:E55,Chasis:C77,}" gives "TN01AB1234".
                // A comma must follow the registration number.
                if(data1.startsWith("Reg No") && data1.indexOf(",") >= 7){
                    // getEgNo and getChNo parse the same QR string for the other two fields.
                    int index=data1.indexOf(",");
                    reg.setText(data1.substring(7,index));
                    en.setText(getEgNo(data1));
                    ch.setText(getChNo(data1));
                }
                else
                    openAlert("Invalid data!");
            }
        }
        else if (requestCode == 2){
            if(resultCode==RESULT_OK) {
                String data1=data.getStringExtra("path");
                // All whitespace is removed from the OCR text, so "TN 01 AB 1234" becomes
                // "TN01AB1234".
                data1=data1.replaceAll("\\s","");
                reg.setText(data1);
                // The scanned image Uri is stored and attached to the OCR intent, so the next OCR
                // launch receives the previous image.
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap",uri);
            }
        }
        else if (requestCode == 3){
            if(resultCode==RESULT_OK) {
                String data1=data.getStringExtra("path");
                en.setText(data1);
                // Same as the registration case, but the engine text is kept without removing
                // whitespace.
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap",uri);
            }
        }
        else if (requestCode == 4){
            if(resultCode==RESULT_OK) {
                String data1=data.getStringExtra("path");
                // Same as the engine case, for the chassis number.
                ch.setText(data1);
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap",uri);
            }
        }
        else if(requestCode == 1000) {
            // For request 1000, only result code 2 matters: it empties the form through clear().
            if(resultCode == 2) {
                clear();
            }
        }
    }

    /**
     * Maps each tapped view id to a scanner launch. Only the QR path checks camera permission;
     * when permission is missing it asks with code 100, and onRequestPermissionsResult then starts
     * the scan.
     */
    public void textClicked(View view) {
        int id=view.getId();

        if(id==R.id.v_qr){
            if (checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[] { Manifest.permission.CAMERA },
                        100);
            }

            else{
                startActivityForResult(qr,1);
            }
        }
        if(id==R.id.v_ocr){
            startActivityForResult(ocr,2);
        }
        if(id==R.id.e_ocr){
            startActivityForResult(ocr,3);
        }
        if(id==R.id.c_ocr){
            startActivityForResult(ocr,4);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100){
            // grantResults can be empty if the permission request was interrupted, so its length
            // is checked before index 0 is read.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startActivityForResult(qr,1);
            }
            else {
                ToastMaker.makeError(this, "Camera permission denied");
            }
        }
    }

    /**
     * Reads the engine number from a QR string. The start is just past "Engine No:", the string's
     * last character is dropped, and the value ends at the next comma. For "Reg
     * No:TN01AB1234,Engine No:E55,Chasis:C77,}", s1 is "E55,Chasis:C77," and the result is "E55".
     */
    private String getEgNo(String s){
        int index1=s.indexOf("Engine No:")+10;
        String s1=s.substring(index1,s.length()-1);
        int index2=s1.indexOf(",");
        return s1.substring(0,index2);
    }

    /**
     * Same approach as getEgNo but after "Chasis:". In the same example s1 is "C77," and the
     * result is "C77", so a comma must follow the chassis value before the final character.
     */
    private String getChNo(String s){
        int index1=s.indexOf("Chasis:")+7;
        String s1=s.substring(index1,s.length()-1);
        int index2=s1.indexOf(",");
        return s1.substring(0,index2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if(getCurrentFocus()!= null) {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            reg.clearFocus();
            en.clearFocus();
            ch.clearFocus();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Checks run in a fixed order: type, make, color, special feature, reason, then the number
     * fields. The first failure sets an error, moves focus there and returns false, so only one
     * error shows at a time.
     */
    private boolean validate(){
        if(selectedId.equals("")) {
            vTypeLay.setError("Select the vehicle type!");
            locCategory.requestFocus();
            return false;
        }

        if(make.getText().toString().equals("")) {
            makeLay.setError("Enter the make model data!");
            make.requestFocus();
            return false;
        }

        if(color.getText().toString().equals("")) {
            colorLay.setError("Enter the color!");
            color.requestFocus();
            return false;
        }

        if(sp.getText().toString().equals("")) {
            sp.setError("Enter the Special Feature!");
            sp.requestFocus();
            return false;
        }

        if(reason.getText().toString().equals("")) {
            reasonLay.setError("Enter the reason for the blocklist!");
            reason.requestFocus();
            return false;
        }

        // At least one of registration, engine or chassis number must be filled; an empty one is
        // skipped by the checks below.
        if(reg.getText().toString().isEmpty() && en.getText().toString().isEmpty() && ch.getText().toString().isEmpty()){
            regnoLay.setError("Please enter any field");
            reg.requestFocus();
            return false;
        }

        else if(!reg.getText().toString().isEmpty() && (!Validator.allCap(reg.getText().toString()) || !Validator.checkRegNo(reg.getText().toString()))){
            regnoLay.setError("Invalid Registration No");
            reg.requestFocus();
            return false;
        }

        else if(!en.getText().toString().isEmpty() && (!Validator.allCap(en.getText().toString()) || Validator.hasSpecial(en.getText().toString()))){
            enoLay.setError("Invalid Engine No");
            en.requestFocus();
            return false;
        }

        else if(!ch.getText().toString().isEmpty() && (!Validator.allCap(ch.getText().toString()) || Validator.hasSpecial(ch.getText().toString()))){
            chnoLay.setError("Invalid Chassis No");
            ch.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Empties the text fields and forgets the scanned image. The chosen vehicle type, selectedId
     * and id_2 are kept.
     */
    public void clear(){
        reg.setText("");
        ch.setText("");
        en.setText("");
        make.setText("");
        color.setText("");
        sp.setText("");
        reason.setText("");
        uri = null;
    }

    /**
     * Shows the popup_dialog layout with s as its title. The window background is made transparent
     * so only the layout's own drawing shows. OK closes the dialog.
     */
    private void openAlert(String s) {
        View view= LayoutInflater.from(this).inflate(R.layout.popup_dialog,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);

        builder.setView(view);
        Button okay=(Button)view.findViewById(R.id.ok);
        TextView title=(TextView)view.findViewById(R.id.title);
        title.setText(s);
        final AlertDialog dialog=builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //Load Vehicle Category
    private void loadType(){
        // The dialog is shown and then its content is replaced with the custom progress layout.
        // Each exit path below dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences sh = this.getApplicationContext().getSharedPreferences("status", 0);
        // With no client, the request is skipped and the dropdown stays empty, with no message
        // shown.
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiInterface = APIClient.getClient().create(APIInterfaceSho.class);

        Call<BadCheckCategoryList> call = apiInterface.getVehicleType(sh.getString("auth","")
        );
        call.enqueue(new Callback<BadCheckCategoryList>() {
            @Override
            public void onResponse(Call<BadCheckCategoryList> call, Response<BadCheckCategoryList> response) {
                // A null body, null data or empty list leaves the dropdown without an adapter, but
                // the dialog is still dismissed.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() != 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        cat_list.add(response.body().getData().get(i).getDisplayName());
                        cat_id.add(response.body().getData().get(i).getId());
                    }

                    categoryAdapter = new ArrayAdapter<String>(S30F01.this, android.R.layout.simple_spinner_item, cat_list);
                    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    locCategory.setAdapter(categoryAdapter);
                    if (isModify) {
                        // In modify mode, the name whose id matches the preset selectedId is
                        // shown. Passing false to setText keeps the dropdown from filtering or
                        // opening.
                        for (int i = 0; i < cat_id.size(); i++) {
                            if (cat_id.get(i).equals(selectedId)) {
                                locCategory.setText(cat_list.get(i), false);
                            }
                        }
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BadCheckCategoryList> call, Throwable t) {
                progressDialog.dismiss();
                // UnknownHostException gets a connection message; any other failure gets a general
                // error.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
            }
        });
    }

    //Add submit
    public void addSubmit(){
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiInterface = APIClient.getClient().create(APIInterfaceSho.class);
        // Every field is sent as a string. Empty number fields are sent as empty strings, which
        // validate allows as long as one of the three numbers is filled.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("vehicleNo",reg.getText().toString());
            jsonObject.addProperty("engineNo", en.getText().toString());
            jsonObject.addProperty("chassisNo",ch.getText().toString());
            jsonObject.addProperty("makeModel", make.getText().toString());
            jsonObject.addProperty("color",color.getText().toString());
            jsonObject.addProperty("specialFeature", sp.getText().toString());
            jsonObject.addProperty("blockingReason", "" + reason.getText().toString());
            jsonObject.addProperty("vehicleTypeId", selectedId);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        SharedPreferences sh = this.getApplicationContext().getSharedPreferences("status", 0);
        Call<GenericResponse> call = apiInterface.addBlocklistVehicle(sh.getString("auth",""),jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Success means the body's status code equals the string "200". Anything else
                // shows an error and keeps the form open for another try.
                if(response.body() != null && response.body().getStatusCode().equals("200")){
                    ToastMaker.makeToast("Vehicle blocklist submitted successfully!", S30F01.this);
                    finish();
                }
                else {
                    ToastMaker.makeError("Something went wrong!", S30F01.this);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
                progressDialog.dismiss();
            }
        });
    }

    //Edit Submit
    public void editSubmit(){
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (APIClient.getClient() == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho apiInterface = APIClient.getClient().create(APIInterfaceSho.class);
        // Builds the same body as addSubmit plus blockedVehicleId, which names the entry being
        // changed.
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("vehicleNo",reg.getText().toString());
            jsonObject.addProperty("engineNo", en.getText().toString());
            jsonObject.addProperty("chassisNo",ch.getText().toString());
            jsonObject.addProperty("makeModel", make.getText().toString());
            jsonObject.addProperty("color",color.getText().toString());
            jsonObject.addProperty("specialFeature", sp.getText().toString());
            jsonObject.addProperty("blockingReason", "" + reason.getText().toString());
            jsonObject.addProperty("vehicleTypeId", selectedId);
            jsonObject.addProperty("blockedVehicleId", id_2);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        SharedPreferences sh = this.getApplicationContext().getSharedPreferences("status", 0);
        Call<GenericResponse> call = apiInterface.editBlocklistVehicle(sh.getString("auth",""),jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Uses the same success rule as addSubmit: a "200" status string closes the
                // screen, anything else leaves the form as it is.
                if(response.body() != null && response.body().getStatusCode().equals("200")){
                    ToastMaker.makeToast("Vehicle blocklist modified successfully!", S30F01.this);
                    finish();
                }
                else {
                    ToastMaker.makeError("Something went wrong!", S30F01.this);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", getApplicationContext());
                } else {
                    ToastMaker.makeError(getApplicationContext(), "Something went wrong!");
                }
                call.cancel();
                progressDialog.dismiss();
            }
        });
    }
}
