/*
 * Collects a person's identity details and a vehicle's details, fills them from QR scans or OCR,
 * checks them, and hands them to S10F02 for the next step. Scanner activities are started with
 * request codes, and onActivityResult routes each result to a parser: plain XML or signed Aadhaar
 * data, driving-licence text, voter ID text, or vehicle QR text. Each parser writes into the
 * shared EditTexts and the age and gender codes. The index field, set by the ID-type radio
 * buttons, decides which QR request code is used and which ID-number check validate applies.
 * Submitting runs validate first, then passes every field to S10F02, and a result code of 2 from
 * it clears the form; loadData posts the same fields as JSON instead.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.StringReader;
import java.net.UnknownHostException;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class S10F01 extends AppCompatActivity {
    /**
     * Age-range code as a string, "1" to "6" for r1 to r6; an empty value means no range is
     * chosen, which validate rejects.
     */
    String age = "";
    /**
     * Gender code: "1" male, "2" female, "3" others; an empty value means none is chosen and
     * blocks submission.
     */
    String gender = "";
    /**
     * Selected ID type as set by radioClicked: 1 Aadhaar, 2 voter ID, 3 driving licence, 4 PAN. It
     * picks the QR request code in textClicked and the ID-number check in validate.
     */
    int index = 1;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;

    /**
     * reg, en and ch hold the vehicle's registration, engine and chassis numbers; id_2, name and
     * f_name hold the person's ID number, name and father's name, matching the extras sent on
     * submit.
     */
    EditText id_2,name,f_name,reg,en,ch;
    RadioButton aadhaar,pan,v_id,dl,male,female,others;
    RadioButton r1,r2,r3,r4,r5,r6;
    TextInputLayout t_1;
    public ProgressDialog progressDialog;
    /**
     * qr and ocr are built once in onCreate and reused for every scan; ocr also carries the last
     * captured image under "bitmap".
     */
    Intent qr,ocr,vqr,vocr,dataIntent;
    Uri uri = null;
    Uri vuri = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s10_f01);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        reg = findViewById(R.id.reg_no);
        en = findViewById(R.id.e_no);
        ch = findViewById(R.id.c_no);

        navigationView.bringToFront();
        // Hooks the toolbar's drawer icon to the drawer; syncState makes the icon match the
        // drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper = new BottomNavHelper(this);
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        bottomNavHelper.bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        ImageView sos = findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        id_2 = findViewById(R.id.id);
        name = findViewById(R.id.name);
        f_name = findViewById(R.id.f_name);
        r1 = findViewById(R.id.r1);
        r2 = findViewById(R.id.r2);
        r3 = findViewById(R.id.r3);
        r4 = findViewById(R.id.r4);
        r5 = findViewById(R.id.r5);
        r6 = findViewById(R.id.r6);
        t_1 = findViewById(R.id.t_1);
        aadhaar = findViewById(R.id.aadhaar);
        pan = findViewById(R.id.pan);
        v_id = findViewById(R.id.vid);
        dl = findViewById(R.id.dl);
        male = findViewById(R.id.male);
        female = findViewById(R.id.female);
        others = findViewById(R.id.others);
        qr = new Intent(S10F01.this,QrScanner.class);
        ocr = new Intent(S10F01.this,OcrScanner.class);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final Button smartsync=findViewById(R.id.button);
        smartsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts another installed app by package name; getLaunchIntentForPackage returns
                // null when no launch intent exists, and then an error is shown instead.
                String packageName="com.cdac.frs";
                PackageManager manager = getPackageManager();
                Intent liaunchGame=manager.getLaunchIntentForPackage(packageName);
                if(liaunchGame!=null)
                {
                    startActivity(liaunchGame);
                }
                else
                {
                    ToastMaker.makeError("FRS app is not installed on your device!",S10F01.this);
                }
            }
        });
        // Opens S04F02 without passing any data.
        Button check = findViewById(R.id.check);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(S10F01.this,S04F02.class);
                startActivity(i);
            }
        });
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is passed on unless every check in validate passes; request code 1000
                // lets onActivityResult clear the form when S10F02 reports result code 2.
                if(validate()){
                    Intent i = new Intent(S10F01.this, S10F02.class);
                    i.putExtra("reg_no",reg.getText().toString());
                    i.putExtra("ch_no",ch.getText().toString());
                    i.putExtra("en_no",en.getText().toString());
                    i.putExtra("name",name.getText().toString());
                    i.putExtra("f_name",f_name.getText().toString());
                    i.putExtra("id_no",id_2.getText().toString());
                    // Example: a DL (index 3) is sent as "2" and a voter ID (index 2) as "3",
                    // while Aadhaar and PAN pass through as 1 and 4.
                    i.putExtra("idType",(index == 2 ? 3 : index == 3 ? 2 : index)+""); // S04F01's codes: 2 DL, 3 voter id
                    i.putExtra("age",age);
                    i.putExtra("gender",gender);
                    startActivityForResult(i,1000);

                }
            }
        });
        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel only empties the entries; the chosen ID type stays.
                clearText();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Aadhaar QR: plain XML is tried first, and a parse failure falls through to the signed
        // format below.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                try {
                    handleAadhaarData(data.getStringExtra("path"));
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    openAlert("Invalid data!");
                } catch (IOException e) {
                    e.printStackTrace();
                    openAlert("Invalid data!");
                } catch (SAXException e) {
                    // Not plain XML: try the secure (signed) Aadhaar QR format
                    SecureAadhar card = new SecureAadhar(data.getStringExtra("path"));
                    // Rejected when the signed data is of an unrecognised type or its status text
                    // is the failure mark.
                    if(card.type.equals("unknown") || card.statusText.equals("✗")){
                        openAlert("Invalid data!");
                    }else{
                        handleSecureAadhaarData(card);
                    }
                }
            }
        }
        else if(requestCode == 11){
            if(resultCode == RESULT_OK){
                try {
                    // A bad substring offset or a non-numeric year in the DL text surfaces here as
                    // an alert instead of a crash; StringIndexOutOfBoundsException is a kind of
                    // IndexOutOfBoundsException.
                    handleDLData(data.getStringExtra("path"));
                } catch (IndexOutOfBoundsException | NumberFormatException e) {
                    openAlert("Invalid DL Data!");
                }
            }
        }
        else if(requestCode == 12){
            if(resultCode == RESULT_OK){
                // Voter ID QR: the whole scanned text becomes the ID number.
                handleEpicData(data.getStringExtra("path"));
            }
        }
        else if(requestCode == 2){
            if(resultCode == RESULT_OK){
                // OCR results: the recognised text fills one field, and the returned image URI is
                // put back on the ocr intent, so the next OCR request starts with the last image.
                id_2.setText(data.getStringExtra("path"));
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap",uri);
            }
        }
        else if(requestCode == 3){
            if(resultCode == RESULT_OK){
                name.setText(data.getStringExtra("path"));
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap",uri);
            }
        }
        else if(requestCode == 4){
            if(resultCode == RESULT_OK){
                f_name.setText(data.getStringExtra("path"));
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap",uri);
            }
        }

        // Vehicle QR. This chain is separate from the one above, but the request codes do not
        // overlap, so at most one branch runs.
        if(requestCode == 5){
            if(resultCode == RESULT_OK) {
                String details = data.getStringExtra("path");
                String check = details.length() >= 6 ? details.substring(0,6) : details;
                // The text must start with "Reg No" and its first comma must sit at index 7 or
                // later; for example, a first comma at index 17 gives a 10-character registration
                // number taken from index 7 to 16.
                if(!check.equals("Reg No") || details.indexOf(",") < 7) {

                    openAlert("Invalid data!");
                }else{
                    String sub = details.substring(7, details.indexOf(","));
                    // The engine and chassis numbers are then read from the same text by their
                    // labels.
                    reg.setText(sub);
                    en.setText(getEgNo(details));
                    ch.setText(getChNo(details));
                }
            }
        }
        else if(requestCode == 6){
            if(resultCode == RESULT_OK){
                String details = data.getStringExtra("path");
                // All whitespace is removed from an OCR'd registration number, so "AB 12 CD"
                // becomes "AB12CD".
                String newDetails = details.replaceAll("\\s", "");
                reg.setText(newDetails);
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap",uri);
            }
        }
        else if(requestCode == 7){
            if(resultCode == RESULT_OK) {
                en.setText(data.getStringExtra("path"));
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap",uri);
            }
        }
        else if(requestCode == 8){
            if(resultCode == RESULT_OK) {
                ch.setText(data.getStringExtra("path"));
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap",uri);
            }
        }
        else if(requestCode == 1000){
            // S10F02 returning result code 2 resets the whole form for a new entry.
            if(resultCode == 2){
                clear();
            }
        }
    }

    /**
     * Reads the uid, name, gender, co and yob attributes of the root element. getAttribute returns
     * an empty string for a missing attribute, so a missing yob skips the age step. Parser
     * exceptions go back to onActivityResult, where a SAXException leads to the signed-format
     * attempt.
     */
    private void handleAadhaarData(String details) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        InputSource inStream = new InputSource();
        inStream.setCharacterStream(new StringReader(details));
        Document doc = db.parse(inStream);
        Element element = doc.getDocumentElement();
        String id = element.getAttribute("uid");
        String n1 = element.getAttribute("name");
        id_2.setText(id);
        name.setText(n1);
        String gender = element.getAttribute("gender");
        String co = element.getAttribute("co");
        String dob = element.getAttribute("yob");
        // "co" holds a relation prefix (e.g. "S/O ") before the father's name
        String name2 = co.length() > 4 ? co.substring(4).trim() : co.trim();
        f_name.setText(name2);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        if(!dob.isEmpty()) {
            int yob = Integer.parseInt(dob);

            // Age is the current year minus the birth year, so it can be one too high before the
            // birthday; for example, a birth year 30 years back gives 30, which clicks r3 (26 to
            // 35).
            int age = year - yob;
            if(age < 18){
                // performClick checks the button and runs its click handling just as a tap would,
                // so the age code is set the same way as when chosen by hand.
                r1.performClick();
            }
            else if(age >= 18 && age <= 25){
                r2.performClick();
            }
            else if(age >= 26 && age <= 35){
                r3.performClick();
            }
            else if(age >= 36 && age <= 45){
                r4.performClick();
            }
            else if(age >= 46 && age <= 55){
                r5.performClick();
            }
            else if(age >= 56){
                r6.performClick();
            }
        }

        // Both short and long gender forms are accepted. The local gender shadows the field, hence
        // this.gender. Any other value leaves the previous choice in place.
        if(gender.equals("M") || gender.equals("MALE")){
            this.gender = "1";
            male.setChecked(true);
            female.setChecked(false);
            others.setChecked(false);
        }
        else if(gender.equals("F") || gender.equals("FEMALE")){
            this.gender = "2";
            male.setChecked(false);
            female.setChecked(true);
            others.setChecked(false);
        }
        else if(gender.equals("O") || gender.equals("OTHERS")){
            this.gender = "3";
            male.setChecked(false);
            female.setChecked(false);
            others.setChecked(true);
        }
    }
    /**
     * Fills the form the same way as handleAadhaarData, but from already-decoded fields: co is
     * used as given, without removing a prefix, and gender matches only the single letters.
     */
    private void handleSecureAadhaarData(SecureAadhar card) {
        id_2.setText(card.uid);
        name.setText(card.name);
        String gender = card.gender;
        String yob = card.yob;
        String co = card.co;
        f_name.setText(co);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        // An empty yob leaves the age choice untouched.
        if(!yob.isEmpty()) {
            int age = year - Integer.parseInt(yob);
            if (age < 18) {
                r1.performClick();
            } else if (age >= 18 && age <= 25) {
                r2.performClick();
            } else if (age >= 26 && age <= 35) {
                r3.performClick();
            } else if (age >= 36 && age <= 45) {
                r4.performClick();
            } else if (age >= 46 && age <= 55) {
                r5.performClick();
            } else if (age >= 56) {
                r6.performClick();
            }
        }
        switch (gender) {
            case "M":
                this.gender = "1";
                male.setChecked(true);
                female.setChecked(false);
                others.setChecked(false);
                break;
            case "F":
                this.gender = "2";
                male.setChecked(false);
                female.setChecked(true);
                others.setChecked(false);
                break;
            case "O":
                this.gender = "3";
                male.setChecked(false);
                female.setChecked(false);
                others.setChecked(true);
                break;
        }
    }

    /**
     * Click handler for the scan icons, chosen by view id. QR scans need camera permission; if it
     * is missing, permission is requested and onRequestPermissionsResult starts the scan once
     * granted. The ID QR request code depends on index: 1 for Aadhaar, 12 for voter ID, 11 for DL;
     * PAN (4) starts no QR scan.
     */
    public void textClicked(View v){
        int id = v.getId();
        if(id == R.id.id_qr){
            if(index==1){
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                }
                else{
                    startActivityForResult(qr,1);
                }
            }
            else if(index==2){
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 110);
                }
                else{
                    startActivityForResult(qr,12);
                }
            }
            else if(index==3){
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Voter ID and DL share permission code 110; the grant handler picks 12 or 11
                    // from index as it stands at that time.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 110);
                }
                else{
                    startActivityForResult(qr,11);
                }
            }
        }
        else if(id == R.id.id_ocr){
            // OCR requests start without any camera permission check here.
            startActivityForResult(ocr,2);
        }
        else if(id == R.id.name_ocr){
            startActivityForResult(ocr,3);
        }
        else if(id == R.id.f_ocr){
            startActivityForResult(ocr,4);
        }
        else if(id == R.id.v_qr){
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
            }
            else{
                startActivityForResult(qr,5);
            }
        }
        else if(id == R.id.v_ocr){
            startActivityForResult(ocr,6);
        }
        else if(id == R.id.e_ocr){
            startActivityForResult(ocr,7);
        }
        else if(id == R.id.c_ocr){
            startActivityForResult(ocr,8);
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode,String [] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(qr,1);
            } else {
                ToastMaker.makeError(S10F01.this, "PLease give Camera permission to proceed!");
            }
        }
        else if(requestCode == 110){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(qr, index == 2 ? 12 : 11);
            } else {
                ToastMaker.makeError(S10F01.this, "PLease give Camera permission to proceed!");
            }
        }
        else if(requestCode == 101){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(qr,5);
            } else {
                ToastMaker.makeError(S10F01.this, "PLease give Camera permission to proceed!");
            }
        }
    }
    /**
     * Shows a message in the custom popup layout. The window background is made transparent so
     * only the layout's own drawing shows, and OK dismisses the dialog.
     */
    private void openAlert(String message) {
        LayoutInflater inflater = LayoutInflater.from(S10F01.this);
        View popupView = inflater.inflate(R.layout.popup_dialog , null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(S10F01.this);
        dialogBuilder.setView(popupView);
        Button ok = popupView.findViewById(R.id.ok);
        TextView title = popupView.findViewById(R.id.title);
        title.setText(message);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Age-range handler: stores the code for the clicked button and unchecks the other five, so at
     * most one range stays checked.
     */
    public void ageClicked(View v){
        int id = v.getId();
        if(id == R.id.r1){
            age = "1";
            r2.setChecked(false);
            r3.setChecked(false);
            r4.setChecked(false);
            r5.setChecked(false);
            r6.setChecked(false);
        }
        else if(id == R.id.r2){
            age = "2";
            r1.setChecked(false);
            r3.setChecked(false);
            r4.setChecked(false);
            r5.setChecked(false);
            r6.setChecked(false);
        }
        else if(id == R.id.r3){
            age = "3";
            r2.setChecked(false);
            r1.setChecked(false);
            r4.setChecked(false);
            r5.setChecked(false);
            r6.setChecked(false);
        }
        else if(id == R.id.r4){
            age = "4";
            r2.setChecked(false);
            r3.setChecked(false);
            r1.setChecked(false);
            r5.setChecked(false);
            r6.setChecked(false);
        }
        else if(id == R.id.r5){
            age = "5";
            r1.setChecked(false);
            r3.setChecked(false);
            r4.setChecked(false);
            r2.setChecked(false);
            r6.setChecked(false);
        }
        else if(id == R.id.r6){
            age = "6";
            r2.setChecked(false);
            r1.setChecked(false);
            r4.setChecked(false);
            r5.setChecked(false);
            r3.setChecked(false);
        }
    }
    /**
     * Changing the ID type sets index and wipes every field through clearText, because data read
     * for one ID type does not carry over to another. The gender buttons only set the gender code.
     */
    public void radioClicked(View v){
        int id = v.getId();
        if(id == R.id.aadhaar){
            index = 1;
            pan.setChecked(false);
            v_id.setChecked(false);
            dl.setChecked(false);
            clearText();
        }
        else if(id == R.id.vid){
            index = 2;
            pan.setChecked(false);
            aadhaar.setChecked(false);
            dl.setChecked(false);
            clearText();
        }
        else if(id == R.id.dl){
            index = 3;
            pan.setChecked(false);
            v_id.setChecked(false);
            aadhaar.setChecked(false);
            clearText();
        }
        else if(id == R.id.pan){
            index = 4;
            aadhaar.setChecked(false);
            v_id.setChecked(false);
            dl.setChecked(false);
            clearText();
        }
        else if(id == R.id.male){
            gender  = "1";
        }
        else if(id == R.id.female){
            gender  = "2";
        }
        else if(id == R.id.others){
            gender  = "3";
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing a snackbar for a missing
     * value and a toast for a bad format. At least one of registration, engine or chassis number
     * is required, and each one given is checked on its own.
     */
    private boolean validate(){
        if(id_2.getText().toString().isEmpty()){
            Snackbar.make(findViewById(R.id.drawer_layout),"Please enter the ID number!",BaseTransientBottomBar.LENGTH_SHORT).show();
            id_2.requestFocus();
            return false;
        }
        if(name.getText().toString().isEmpty()){
            Snackbar.make(findViewById(R.id.drawer_layout),"Please enter the name!",BaseTransientBottomBar.LENGTH_SHORT).show();
            name.requestFocus();
            return false;
        }
        if(f_name.getText().toString().isEmpty()){
            Snackbar.make(findViewById(R.id.drawer_layout),"Please enter the father name!",BaseTransientBottomBar.LENGTH_SHORT).show();
            f_name.requestFocus();
            return false;
        }
        if(age.equals("")){
            Snackbar.make(findViewById(R.id.drawer_layout),"Please select the age range!",BaseTransientBottomBar.LENGTH_SHORT).show();
            return false;
        }
        if(gender.equals("")){
            Snackbar.make(findViewById(R.id.drawer_layout),"Please select the gender!",BaseTransientBottomBar.LENGTH_SHORT).show();
            return false;
        }
        if(reg.getText().toString().equals("") && en.getText().toString().equals("") && ch.getText().toString().equals("")){
            Snackbar.make(findViewById(R.id.drawer_layout),"Please enter any vehicle details!",BaseTransientBottomBar.LENGTH_SHORT).show();
            return false;
        }
        if(!reg.getText().toString().isEmpty()){
            if(!Validator.allCap(reg.getText().toString()) || !Validator.checkRegNo(reg.getText().toString())){
                ToastMaker.makeError("Invalid Registration No" , S10F01.this);
                reg.requestFocus();
                return false;
            }
        }
        if(!en.getText().toString().isEmpty()){
            if(!Validator.allCap(en.getText().toString()) || Validator.hasSpecial(en.getText().toString())){
                ToastMaker.makeError("Invalid Engine No" , S10F01.this);
                en.requestFocus();
                return false;
            }
        }
        if(!ch.getText().toString().isEmpty()){
            if(!Validator.allCap(ch.getText().toString()) || Validator.hasSpecial(ch.getText().toString())){
                ToastMaker.makeError("Invalid Chassis No" , S10F01.this);
                ch.requestFocus();
                return false;
            }
        }
        // The ID-number check follows index: Aadhaar and PAN each have their own Validator check,
        // while voter ID and DL only need Validator.allCap to pass.
        if(index == 1 && !Validator.checkAadhaar(id_2.getText().toString())){
            ToastMaker.makeError("Invalid aadhaar number",S10F01.this);
            return false;
        }
        if(index == 4 && !Validator.checkPan(id_2.getText().toString())){
            ToastMaker.makeError("Invalid PAN Number",S10F01.this);
            return false;
        }
        if(index != 1 && index != 4 && !Validator.allCap(id_2.getText().toString())){
            ToastMaker.makeError("Invalid Id No!",S10F01.this);
            return false;
        }
        if(!Validator.onlyAlpha(name.getText().toString())){
            ToastMaker.makeError("Invalid name!",S10F01.this);
            return false;
        }
        if(!Validator.onlyAlpha(f_name.getText().toString())){
            ToastMaker.makeError("Invalid father name!", S10F01.this);
            return false;
        }
        return true;
    }

    /**
     * Resets all text fields and the age and gender codes, but keeps index and the ID-type radio
     * selection.
     */
    private void clearText() {
        age = "";
        gender = "";
        name.setText("");
        f_name.setText("");
        id_2.setText("");
        r1.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(false);
        male.setChecked(false);
        female.setChecked(false);
        others.setChecked(false);
        reg.setText("");
        ch.setText("");
        en.setText("");
    }

    /**
     * Empty scanned text is rejected; anything else is taken whole as the ID number.
     */
    private void handleEpicData(String data) {
        if(!data.isEmpty()){
            id_2.setText(data);
        }
        else{
            openAlert("Invalid EPIC Data!");
        }
    }

    /**
     * Parses DL QR text, which must start with "Name"; the name runs from index 5 to the first
     * comma. Bad offsets or a non-numeric year throw, and onActivityResult turns that into an
     * alert.
     */
    private void handleDLData(String data) {
        String check = data.substring(0,4);
        if(check.equals("Name")){
            name.setText(data.substring(5,data.indexOf(",")));

            // Takes the text from 10 characters past the last "DOB:" up to, but not including, the
            // final character; its first 4 characters are parsed as the birth year.
            String dat = data.substring(data.lastIndexOf("DOB:")+10,data.length()-1);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);

            int age = year - Integer.parseInt(dat.substring(0,4));
            if(age < 18){
                r1.performClick();
            }
            else if(age >= 18 && age <= 25){
                r2.performClick();
            }
            else if(age >= 26 && age <= 35){
                r3.performClick();
            }
            else if(age >= 36 && age <= 45){
                r4.performClick();
            }
            else if(age >= 46 && age <= 55){
                r5.performClick();
            }
            else if(age >= 56){
                r6.performClick();
            }

            // The ID number is cut from index 10 of that same text, minus its last character, up
            // to its first comma.
            String dl = dat.substring(10,dat.length()-1);

            id_2.setText(dl.substring(0,dl.indexOf(",")));

        }
        else{
            openAlert("Invalid DL Data!");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            id_2.clearFocus();
            name.clearFocus();
            f_name.clearFocus();
            reg.clearFocus();
            en.clearFocus();
            ch.clearFocus();

        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Called after S10F02 returns code 2: empties the fields and codes and drops the stored image
     * URI.
     */
    public void clear(){
        name.setText("");
        f_name.setText("");
        id_2.setText("");
        switch (gender){
            case "Male":
                male.setChecked(false);
                break;
            case "Female":
                female.setChecked(false);
                break;
            case "Others":
                others.setChecked(false);
                break;
        }
        gender = "";
        switch (age){
            case "Below 18":
                r1.setChecked(false);
                break;
            case "18 - 25":
                r2.setChecked(false);
                break;
            case "26 - 35":
                r3.setChecked(false);
                break;
            case "36 - 45":
                r4.setChecked(false);
                break;
            case "46 - 55":
                r5.setChecked(false);
                break;
            case "55 & Above":
                r6.setChecked(false);
                break;
        }
        age = "";
        uri = null;
        // Re-selects Aadhaar as the ID type through its click handling, just as a tap would.
        aadhaar.performClick();
        reg.setText("");
        ch.setText("");
        en.setText("");
    }
    /**
     * Posts the form as JSON, using the token stored under "auth" in the "status" preferences. The
     * progress dialog is shown first and dismissed on every path: no client, a response, or a
     * failure.
     */
    private void loadData(){
        progressDialog = ProgressDialog.show(S10F01.this,null,null,true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("status", 0);
        if(APIClient.getClient() == null){
            progressDialog.dismiss();
            return;
        }
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("name", name.getText().toString());
            jsonObject.addProperty("fatherName", f_name.getText().toString());
            jsonObject.addProperty("ageGroupId", age);
            // Uses the same ID-type remap as the submit extras; for example, a voter ID (index 2)
            // is sent as "3".
            jsonObject.addProperty("idCardTypeId", (index == 2 ? 3 : index == 3 ? 2 : index) + "");
            jsonObject.addProperty("idCardNo", id_2.getText().toString());
            jsonObject.addProperty("genderId", gender);
            jsonObject.addProperty("registerationNo", reg.getText().toString());
            jsonObject.addProperty("chassisNo", ch.getText().toString());
            jsonObject.addProperty("engineNo", en.getText().toString());
            jsonObject.addProperty("taskTypeId",9);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        String token = preferences.getString("auth","");
        Call<GenericResponse> call = apiInterface.addTaskSubmit(token,jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if(response.body() != null) {
                    // Success needs both a body and a status code of "200", and only then does the
                    // activity close.
                    if(response.body().getStatusCode().equals("200")){
                        ToastMaker.makeToast("Task Submitted Successfully!", S10F01.this);
                        finish();
                    }
                    else{
                        ToastMaker.makeError("Something went wrong!",S10F01.this);
                    }
                }
                else{
                    ToastMaker.makeError("Something went wrong!",S10F01.this);
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                progressDialog.dismiss();
                // An unknown host is reported as a connectivity problem; any other failure gets a
                // generic message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", S10F01.this.getApplicationContext());
                } else {
                    ToastMaker.makeError(S10F01.this.getApplicationContext(),"Something went wrong!");
                }
                call.cancel();
            }
        });

    }

    /**
     * Drops the last character of the whole string, then returns the text after "Engine No:" (10
     * characters long) up to the next comma.
     */
    private String getEgNo(String details){
        String h = details.substring(details.indexOf("Engine No:") + 10, details.length() - 1);
        String h1 = h.substring(0, h.indexOf(","));
        return h1;
    }

    /**
     * Works like getEgNo, but for the text after "Chasis:", which is 7 characters long.
     */
    private String getChNo(String details){
        String s = details.substring(details.indexOf("Chasis:") + 7, details.length() - 1);
        String s1 = s.substring(0, s.indexOf(","));
        return s1;
    }

}
