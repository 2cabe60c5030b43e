/*
 * Collects a person's details for a form (name, father's name, an identity number with its
 * document type, an age band and a gender) and passes them as extras to S04F03 once validate()
 * accepts them. Fields can be typed in, filled from text returned by OcrScanner, or filled by
 * parsing text returned by QrScanner; the parser is chosen by the document type held in index.
 * Each screen is launched with its own request code, and that code picks one branch of
 * onActivityResult when the result comes back. The age and gender strings are kept in step with
 * the radio buttons by ageClicked, radioClicked and the parsers, and validate() reads those
 * strings, not the buttons. The screen also sets up the navigation drawer, bottom navigation and
 * an SOS button through BottomNavHelper.
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class S04F01 extends AppCompatActivity {

    TextInputLayout t_1, nameLay, fNameLay;
    EditText f_name, name, id_2;
    RadioButton r1, r2, r3, r4, r5, r6;
    RadioButton aadhaar, pan, v_id, dl;
    RadioButton male, female, others;

    /**
     * Age band code "1" to "6", set by ageClicked for r1 to r6. An empty string means no band is
     * chosen, and validate() rejects it.
     */
    String age = "";
    /**
     * Gender code "1" to "3", set by radioClicked or directly by the Aadhaar parsers. An empty
     * string means no gender is chosen and blocks submission.
     */
    String gender = "";
    /**
     * Selected document type, coded as in radioClicked and starting at 1. It decides which QR
     * request code textClicked uses and which number check validate() applies, and it is sent as
     * the idType extra.
     */
    int index = 1;

    /**
     * Both intents are built once in onCreate and reused for every launch, so extras put on ocr
     * stay on it for later launches.
     */
    Intent qr;
    Intent ocr;

    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    BottomNavHelper bottomNavHelper;

    public ProgressDialog progressDialog;

    /**
     * URI of the image last returned by the OCR screen. It is also put on the ocr intent, so the
     * next OCR launch receives it. clear() resets it to null.
     */
    Uri uri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s04_f01);

        drawerLayout=findViewById(R.id.drawer_layout);
        navigationView=findViewById(R.id.nav_view);
        toolbar=findViewById(R.id.toolbar);
        navigationView.bringToFront();

        // The toggle ties the toolbar's navigation icon to the drawer, and syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle= new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        bottomNavHelper=new BottomNavHelper(S04F01.this);
        bottomNavHelper.setupNavMenu(navigationView,drawerLayout);
        // The helper's bottomNavigationView field is assigned from this layout and Home is marked
        // selected before setupNav is called.
        bottomNavHelper.bottomNavigationView=(BottomNavigationView)findViewById(R.id.bottomNavigationView);
        bottomNavHelper.bottomNavigationView.setSelectedItemId(R.id.home);
        bottomNavHelper.setupNav();

        ImageView sos=findViewById(R.id.sos);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomNavHelper.showSOSDialog();
            }
        });

        //initializing id and name
        {
            id_2=findViewById(R.id.id);
            name=findViewById(R.id.name);
            f_name=findViewById(R.id.f_name);

            //getting radio button
            r1=findViewById(R.id.r1);
            r2=findViewById(R.id.r2);
            r3=findViewById(R.id.r3);
            r4=findViewById(R.id.r4);
            r5=findViewById(R.id.r5);
            r6=findViewById(R.id.r6);

            t_1=findViewById(R.id.t_1);
            fNameLay=findViewById(R.id.fNameLay);
            nameLay=findViewById(R.id.nameLay);

            // To Clear the errors
            Validator mValidator = new Validator();
            // Each field is paired with the TextInputLayout on which validate() sets its error.
            mValidator.clearError(id_2, t_1);
            mValidator.clearError(name, nameLay);
            mValidator.clearError(f_name, fNameLay);


            aadhaar=findViewById(R.id.aadhar);
            pan=findViewById(R.id.pan);
            v_id=findViewById(R.id.v_id);
            dl=findViewById(R.id.dl);

            male=findViewById(R.id.male);
            female=findViewById(R.id.female);
            others=findViewById(R.id.others);
            // Both scanners return their text under the "path" extra, which onActivityResult
            // reads.
            qr=new Intent(this, QrScanner.class);
            ocr=new Intent(this, OcrScanner.class);

        }

        //clicks
        {
            ImageView back_=findViewById(R.id.back);
            back_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            Button frs=findViewById(R.id.button);
            frs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLaunchIntentForPackage returns null when no launchable app with that
                    // package is installed, and that case shows the error toast.
                    Intent launchIntent = S04F01.this.getPackageManager().getLaunchIntentForPackage("com.cdac.frs");
                    if (launchIntent != null) {
                        startActivity(launchIntent);//null pointer check in case package name was not found
                    }else {
                        ToastMaker.makeError("FRS app is not installed on your device!", S04F01.this);
                    }
                }
            });

            Button check=findViewById(R.id.check);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(S04F01.this,S04F02.class);
                    startActivity(intent);
                }
            });

            Button submit=findViewById(R.id.submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submission goes ahead only when validate() passes. All values are sent as
                    // strings, with index turned into text. Request code 1000 lets
                    // onActivityResult clear the form when S04F03 returns result code 2.
                    if(validate()){
                        Intent intent=new Intent(S04F01.this, S04F03.class);
                        intent.putExtra("name", name.getText().toString());
                        intent.putExtra("f_name", f_name.getText().toString());
                        intent.putExtra("id_no", id_2.getText().toString());
                        intent.putExtra("idType",  index+"");
                        intent.putExtra("age", age);
                        intent.putExtra("gender", gender);
                        startActivityForResult(intent, 1000);
                    }

                }
            });

            Button cancel=findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel wipes the text fields and the age and gender choices, but keeps the
                    // chosen document type and uri, unlike clear().
                    clearText();
                }
            });
        }

    }

    /**
     * Branches on the request code used at launch. Codes 1, 11 and 12 are QR scans for Aadhaar, DL
     * and Voter ID; 2 to 4 are OCR results for the ID, name and father's name fields; 1000 is the
     * return from S04F03. Results other than RESULT_OK are ignored for the scan and OCR codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                try {
                    // The Aadhaar QR text is first tried as XML. Configuration, I/O, index and
                    // number errors (such as a non-numeric birth year) all end in the same alert
                    // instead of a crash.
                    String qr = data.getStringExtra("path");
                    handleAadhaarData(qr);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    openAlert("Invalid data!");
                } catch (IOException e) {
                    e.printStackTrace();
                    openAlert("Invalid data!");
                } catch (IndexOutOfBoundsException | NumberFormatException e) {
                    e.printStackTrace();
                    openAlert("Invalid data!");
                } catch (SAXException e) {
                    // A SAX error means the text did not parse as XML, so the same raw string is
                    // retried as a SecureAadhar. An unknown type or a cross-mark status counts as
                    // invalid data.
                    SecureAadhar sa = new SecureAadhar(data.getStringExtra("path"));
                    if(sa.type.equals("unknown") || sa.statusText.equals("✗"))
                        openAlert("Invalid data!");
                    else
                        handleSecureAadhaarData(sa);
                }
            }
        }else if(requestCode == 11) {
            if(resultCode == Activity.RESULT_OK){
                String qr = data.getStringExtra("path");
                try {
                    // handleDLData cuts the text at fixed offsets, so a malformed string comes out
                    // here as an index or number exception and shows the alert.
                    handleDLData(qr);
                } catch (IndexOutOfBoundsException | NumberFormatException e) {
                    openAlert("Invalid DL Data!");
                }
            }
        }else if(requestCode == 12) {
            if(resultCode == Activity.RESULT_OK){
                String qr = data.getStringExtra("path");
                // handleEpicData checks the length itself and reports bad input with its own
                // alert.
                handleEpicData(qr);
            }
        }else if(requestCode == 2){
            if(resultCode == Activity.RESULT_OK){
                String ocr = data.getStringExtra("path");
                id_2.setText(ocr);
                // The image URI from OCR is stored and put back on the reused ocr intent, so every
                // later OCR launch, for any of the three fields, carries the last image.
                uri = data.getParcelableExtra("bitmap");
                this.ocr.putExtra("bitmap", uri);
            }
        }else if(requestCode == 3){
            if(resultCode == Activity.RESULT_OK){
                String ocr = data.getStringExtra("path");
                name.setText(ocr);
                uri = data.getParcelableExtra("bitmap");
                this.ocr.putExtra("bitmap", uri);
            }
        }else if(requestCode == 4){
            if(resultCode == Activity.RESULT_OK){
                String ocr = data.getStringExtra("path");
                f_name.setText(ocr);
                uri = data.getParcelableExtra("bitmap");
                this.ocr.putExtra("bitmap", uri);
            }
        }else if( requestCode == 1000){
            // Only result code 2 from S04F03 resets the form; any other result keeps what was
            // entered.
            if(resultCode == 2)
                clear();
        }
    }

    /**
     * Parses the QR text as an XML document and reads uid, name, gender, co and yob as attributes
     * of its root element. DOM getAttribute returns an empty string for an absent attribute, so a
     * missing yob skips the age step and a missing gender leaves the gender unchanged.
     */
    private void handleAadhaarData(String qr) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = db.parse(new InputSource(new StringReader(qr)));
        Element curRef = doc.getDocumentElement();

        id_2.setText(curRef.getAttribute("uid"));
        name.setText(curRef.getAttribute("name"));

        String gender = curRef.getAttribute("gender");
        String co = curRef.getAttribute("co");
        String yob = curRef.getAttribute("yob");

        // A co value longer than four characters has its first four characters dropped before
        // trimming; a shorter value is only trimmed.
        f_name.setText(co.length() > 4 ? co.substring(4).trim() : co.trim());
        if(!yob.isEmpty()) {
            // Age is the current calendar year minus the birth year, ignoring month and day. A
            // birth year in the future gives a negative number and lands in r1.
            int k = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(yob);

            // The bands cover every integer exactly once, so exactly one button is clicked. For
            // example, a difference of 30 fails the first two tests and clicks r3. performClick is
            // used rather than setChecked so the button's click handling runs as it would for a
            // tap.
            if(k < 18){
                r1.performClick();
            }else if(k >= 18 && k <= 25){
                r2.performClick();
            }else if(k >= 26 && k <= 35){
                r3.performClick();
            }else if(k >= 36 && k <= 45){
                r4.performClick();
            }else if(k >= 46 && k <= 55){
                r5.performClick();
            }else if(k >= 56){
                r6.performClick();
            }
        }
        // Both the single-letter and the full uppercase forms are accepted. Any other value leaves
        // the code and the buttons as they were. The buttons are set with setChecked, so the
        // gender code is assigned here directly.
        if(gender.equals("M") || gender.equals("MALE")) {
            this.gender = "1";
            male.setChecked(true);
            female.setChecked(false);
            others.setChecked(false);
        } else if (gender.equals("F") || gender.equals("FEMALE")) {
            this.gender = "2";
            male.setChecked(false);
            female.setChecked(true);
            others.setChecked(false);
        }else if(gender.equals("O") || gender.equals("OTHERS")){
            this.gender = "3";
            male.setChecked(false);
            female.setChecked(false);
            others.setChecked(true);
        }
    }

    /**
     * Fills the form from an already decoded SecureAadhar. Unlike the XML path, it uses co as
     * given, without dropping leading characters.
     */
    private void handleSecureAadhaarData(SecureAadhar secureAadhar) {
        id_2.setText(secureAadhar.uid);
        name.setText(secureAadhar.name);
        String gender = secureAadhar.gender;
        String yob = secureAadhar.yob;
        f_name.setText(secureAadhar.co);
        Calendar cal = Calendar.getInstance();
        // Uses the same year difference and bands as the XML path.
        if(!yob.isEmpty()) {
            int k = cal.get(Calendar.YEAR) - Integer.parseInt(yob);
            if (k < 18) {
                r1.performClick();
            } else if (k >= 18 && k <= 25) {
                r2.performClick();
            } else if (k >= 26 && k <= 35) {
                r3.performClick();
            } else if (k >= 36 && k <= 45) {
                r4.performClick();
            } else if (k >= 46 && k <= 55) {
                r5.performClick();
            } else if (k >= 56) {
                r6.performClick();
            }
        }
        // Only the single letters M, F and O are matched here; any other value changes nothing.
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
     * Handles taps on the scan icons. The QR icon opens QrScanner with the request code for the
     * selected document type, after checking the camera permission; the three OCR icons open
     * OcrScanner with codes 2, 3 and 4, which name the field that gets the text. For PAN (index 4)
     * no QR scan starts.
     */
    public void textClicked(View view) {
        int id = view.getId();
        if(id == R.id.id_qr){
            if(index == 1){
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission the scan is not started here.
                    // onRequestPermissionsResult starts it once permission is granted, with 100
                    // standing for Aadhaar and 110 for both DL and Voter ID.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                }else
                    startActivityForResult(qr, 1);
            }else if(index == 2){
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 110);
                }else
                    startActivityForResult(qr, 11);
            } else if (index == 3) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 110);
                }else
                    startActivityForResult(qr, 12);
            }
        }else{
            if(id == R.id.id_ocr){
                startActivityForResult(ocr, 2);
            }else if(id == R.id.name_ocr){
                startActivityForResult(ocr, 3);
            }else if(id == R.id.f_ocr){
                startActivityForResult(ocr, 4);
            }
        }
    }

    /**
     * Resumes the scan that was waiting on the camera permission. A denial, or an empty result
     * array, shows an error toast instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 100){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startActivityForResult(qr, 1);
            }else{
                ToastMaker.makeError(this, "PLease give Camera permission to proceed!");
            }
        }else if(requestCode == 110) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 110 is shared by DL and Voter Id scans
                startActivityForResult(qr, index == 3 ? 12 : 11);
            } else {
                ToastMaker.makeError(this, "PLease give Camera permission to proceed!");
            }
        }
    }

    /**
     * Shows a one-button dialog from the popup_dialog layout with the given text. The window
     * background is made transparent so only the inflated layout is drawn, and OK only dismisses
     * the dialog.
     */
    private void openAlert(String text){
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popup_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        Button ok = view.findViewById(R.id.ok);
        TextView tv = view.findViewById(R.id.title);
        tv.setText(text);

        AlertDialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // The listener is attached after show() and captures the dialog reference, which is
        // effectively final for the inner class.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Records the band code in age. Each branch unchecks the other five age buttons, so at most
     * one of r1 to r6 stays checked.
     */
    public void ageClicked(View view) {
        int id = view.getId();

        if(id == R.id.r1) {
            age = "1";//"1"="below 18";
            r2.setChecked(false);
            r3.setChecked(false);
            r4.setChecked(false);
            r5.setChecked(false);
            r6.setChecked(false);
        }
        else if(id == R.id.r2) {
            age = "2";//"2"="18 to 25";
            r1.setChecked(false);
            r3.setChecked(false);
            r4.setChecked(false);
            r5.setChecked(false);
            r6.setChecked(false);
        }
        else if(id == R.id.r3) {
            age = "3";//"3"="26 to 35";
            r2.setChecked(false);
            r1.setChecked(false);
            r4.setChecked(false);
            r5.setChecked(false);
            r6.setChecked(false);
        }
        else if(id == R.id.r4) {
            age = "4";//"4"="36 to 45";
            r2.setChecked(false);
            r3.setChecked(false);
            r1.setChecked(false);
            r5.setChecked(false);
            r6.setChecked(false);
        }
        else if(id == R.id.r5) {
            age = "5";//"5"="46 to 55";
            r1.setChecked(false);
            r3.setChecked(false);
            r4.setChecked(false);
            r2.setChecked(false);
            r6.setChecked(false);
        }
        else if(id == R.id.r6) {
            age = "6";//"6"="56 and above";
            r2.setChecked(false);
            r1.setChecked(false);
            r4.setChecked(false);
            r5.setChecked(false);
            r3.setChecked(false);
        }
    }

    /**
     * Shared click handler for the document-type and gender buttons. Choosing a document type sets
     * index, unchecks the other three types and calls clearText, so switching type always wipes
     * the entered details. Choosing a gender only records its code.
     */
    public void radioClicked(View view) {
        TextView tv = findViewById(R.id.id_qr);
        int id = view.getId();

        if(id == R.id.aadhar) {
            index = 1;  //"1"="Aadhaar Card" ; "2"= "DL" ; "3" = "VoterId" ; "4" = "Pan";
            pan.setChecked(false);
            v_id.setChecked(false);
            dl.setChecked(false);
            clearText();
        } else if(id == R.id.v_id){
            index = 3;
            pan.setChecked(false);
            aadhaar.setChecked(false);
            dl.setChecked(false);
            clearText();
        } else if(id == R.id.dl){
            index = 2;
            pan.setChecked(false);
            v_id.setChecked(false);
            aadhaar.setChecked(false);
            clearText();

        }else if(id == R.id.pan){
            index = 4;
            aadhaar.setChecked(false);
            v_id.setChecked(false);
            dl.setChecked(false);
            clearText();

        } else if (id == R.id.male)
            gender = "1";      //"1"="Male";
        else if(id == R.id.female)
            gender = "2";      //"2"="Female";
        else if(id == R.id.others)
            gender = "3";      //"3"="Others";

        // Any button other than PAN makes the QR icon visible, gender taps included.
        if(view.getId() == R.id.pan)
            tv.setVisibility(View.GONE);
        else
            tv.setVisibility(View.VISIBLE);

    }

    /**
     * Checks run in a fixed order and stop at the first failure, which sets an error on its field
     * or shows a Snackbar: name, father's name, age band, gender, ID number, then onlyAlpha on
     * both names. An empty ID number passes; a non-empty one is checked with checkAadhaar for
     * index 1, checkPan for 4 and allCap for DL and Voter ID.
     */
    private boolean validate() {
        if(name.getText().toString().isEmpty()) {
            nameLay.setError("Please enter the name!");
            name.requestFocus();
            return false;
        }else if(f_name.getText().toString().isEmpty()) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please enter the father name!", Snackbar.LENGTH_SHORT).show();
            fNameLay.setError("Please enter the father name!");
            f_name.requestFocus();
            return false;
        }else if(age.equals("")){
            Snackbar.make(findViewById(R.id.drawer_layout), "Please select the age range!", Snackbar.LENGTH_SHORT).show();
            return false;
        }else if(gender.equals("")){
            Snackbar.make(findViewById(R.id.drawer_layout), "Please select the gender!", Snackbar.LENGTH_SHORT).show();
            return false;
        }else if(index == 1){
            if(!id_2.getText().toString().isEmpty() && !Validator.checkAadhaar(id_2.getText().toString())){
                t_1.setError("Invalid aadhaar number");
                id_2.requestFocus();
                return false;
            }
        }else if(index == 4){
            if(!id_2.getText().toString().isEmpty() && !Validator.checkPan(id_2.getText().toString())){
                t_1.setError("Invalid PAN Number");
                id_2.requestFocus();
                return false;
            }
        }else if(index != 1 && index != 4){
            if(!id_2.getText().toString().isEmpty() && !Validator.allCap(id_2.getText().toString())){
                t_1.setError("Invalid Id No!");
                id_2.requestFocus();
                return false;
            }
        }
        // These checks run only after everything above has passed, so a name format error appears
        // only when all earlier fields are acceptable.
        if(!Validator.onlyAlpha(name.getText().toString())){
            nameLay.setError("Invalid name!");
            name.requestFocus();
            return false;
        }
        if(!Validator.onlyAlpha(f_name.getText().toString())){
            fNameLay.setError("Invalid father name!");
            f_name.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Resets the entry fields and the age and gender selection, but keeps index, the document-type
     * buttons and uri.
     */
    private void clearText() {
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
        age = "";
        gender = "";
    }

    /**
     * Voter ID text from 1 to 10 characters long is taken as the ID number; otherwise only the
     * alert is shown and no field changes.
     */
    private void handleEpicData(String qr) {
        if(!qr.isEmpty() && qr.length() <= 10){
            id_2.setText(qr);
        }else{
            openAlert("Invalid EPIC Data!");
        }
    }

    /**
     * Parses DL QR text by position and throws on short or unexpected input; onActivityResult
     * catches the index and number exceptions. Gender is not read from this text.
     */
    private void handleDLData(String qr) {
        if(!qr.startsWith("Name")){
            openAlert("Invalid DL Data!");
        }else{
            int k = qr.indexOf(",");
            // The name runs from index 5 up to the first comma, so "Name:ABC,..." gives ABC. With
            // no comma, k is -1 and substring throws.
            name.setText(qr.substring(5, k));
            // Keeps the text starting ten characters past the last DOB: marker (its four
            // characters plus six more) and drops the final character. The first four characters
            // of what remains are parsed as the birth year, and the same banding as the Aadhaar
            // path is applied.
            qr = qr.substring(qr.lastIndexOf("DOB:") + 10, qr.length() -1 );
            k = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(qr.substring(0, 4));
            if(k < 18){
                r1.performClick();
            }else if(k >= 18 && k <= 25){
                r2.performClick();
            }else if(k >= 26 && k <= 35){
                r3.performClick();
            }else if(k >= 36 && k <= 45){
                r4.performClick();
            }else if(k >= 46 && k <= 55){
                r5.performClick();
            }else if(k >= 56){
                r6.performClick();
            }
            // Ten more leading characters and the last one are dropped from that remainder. The ID
            // number is the text up to the next comma.
            qr = qr.substring(10, qr.length()-1);
            k = qr.indexOf(",");
            id_2.setText(qr.substring(0, k));
        }
    }
    /**
     * Any touch while some view has focus hides the soft keyboard and clears focus from the three
     * text fields. The event is then passed on as usual and never consumed here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if(view != null){
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            id_2.clearFocus();
            name.clearFocus();
            f_name.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs when S04F03 returns result code 2. It clears the text fields, the age and gender codes
     * and uri, then selects Aadhaar through the button's click handling, as a tap would.
     */
    public void clear() {
        name.setText("");
        f_name.setText("");
        id_2.setText("");

        switch (gender) {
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
        switch (age) {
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
        aadhaar.performClick();
    }
}
