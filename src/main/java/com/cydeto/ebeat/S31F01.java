/*
 * Collects a person's ID type and number, name, father's name, address, date of birth and gender,
 * and sends them to the server as a new blocklist entry or, when started with the "isModify"
 * extra, as an edit of an existing one. Fields can be typed, picked from a date dialog, or filled
 * from QrScanner and OcrScanner activities, whose results come back through onActivityResult keyed
 * by request code. The fields index, gender and age are shared state: radio handlers and scan
 * handlers set them, and addSubmit or editSubmit copy them into the JSON body. A submit runs only
 * after validate passes, shows a progress dialog, and closes the screen when the response carries
 * status code "200".
 */
package com.cydeto.ebeat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.StringReader;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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
import retrofit2.Retrofit;

public class S31F01 extends AppCompatActivity {
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    BottomNavHelper bottomNavHelper;
    EditText name, f_name, id_2, add, dob;
    TextInputLayout idLay, nameLay, fNameLay, dobLay, addLay;
    /**
     * gender stays empty until a gender radio or a scan sets it, and validate refuses to submit
     * while it is empty; index starts as "Aadhaar" and is sent as idProofType; personId is only
     * filled in modify mode, where it is sent as blockedPersonId.
     */
    String gender = "", index = "Aadhaar", personId = "";
    RadioButton aadhaar, pan, v_id, dl, male, female, others;
    /**
     * Both intents are built once and reused for every launch, so any "bitmap" extra put on ocr by
     * an earlier OCR result goes along with every later OCR launch.
     */
    Intent qr, ocr;
    /**
     * Whole years found as the current year minus the birth year, ignoring month and day; for
     * example, a birth date of 15-08-1990 gives 34 in 2024 whether or not the birthday has passed.
     * It stays 0 until a date, scan or modify extra sets it.
     */
    int age = 0;
    Uri uri = null;
    /**
     * Used by datePick to parse and re-format the picked date, which zero-pads day and month.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Read from the launching intent; it decides whether submit calls editSubmit or addSubmit.
     */
    boolean isModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s31_f01);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);


        // Keeps the navigation drawer drawn above the other views in the layout so it gets the
        // touches where they overlap.
        navigationView.bringToFront();

        // Ties the drawer to the toolbar's navigation button; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        bottomNavHelper = new BottomNavHelper(S31F01.this);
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

        id_2 = findViewById(R.id.id_no);
        name = findViewById(R.id.name);
        f_name = findViewById(R.id.parent);
        add = findViewById(R.id.add);

        idLay = findViewById(R.id.idLay);
        nameLay = findViewById(R.id.nameLay);
        fNameLay = findViewById(R.id.fNameLay);
        dobLay = findViewById(R.id.dobLay);
        addLay = findViewById(R.id.addLay);

        aadhaar = findViewById(R.id.aadhar);
        pan = findViewById(R.id.pan);
        v_id = findViewById(R.id.v_id);
        dl = findViewById(R.id.dl);

        male = findViewById(R.id.male);
        female = findViewById(R.id.female);
        others = findViewById(R.id.others);


        qr = new Intent(this, QrScanner.class);
        ocr = new Intent(this, OcrScanner.class);

        dob = findViewById(R.id.dob);
        Validator validator = new Validator();
        validator.clearError(id_2, idLay);
        validator.clearError(name, nameLay);
        validator.clearError(f_name, fNameLay);
        validator.clearError(dob, dobLay);
        validator.clearError(add, addLay);

        Intent intent = getIntent();
        isModify = intent.getBooleanExtra("isModify", false);

        // The ID type must be applied before the text fields are filled, because radioClicked
        // calls clearText, which would wipe them; the same call also unchecks the gender radios,
        // so gender is restored after it.
        if (isModify) {
            // An idType that matches no case leaves the default "Aadhaar" selection and clears
            // nothing.
            switch (intent.getStringExtra("idType")) {
                case "Driving License":
                    radioClicked(findViewById(R.id.dl));
                    break;
                case "Voter Id":
                    radioClicked(findViewById(R.id.v_id));
                    break;
                case "PAN":
                    radioClicked(findViewById(R.id.pan));
                    break;
                case "Aadhaar":
                    radioClicked(findViewById(R.id.aadhar));
                    break;
            }

            switch (intent.getStringExtra("gender")) {
                case "Male":
                    male.performClick();
                    break;
                case "Female":
                    female.performClick();
                    break;
                case "Others":
                    others.performClick();
                    break;
            }

            // The server-side key of the entry being edited; only editSubmit sends it.
            personId = intent.getStringExtra("id");

            name.setText(intent.getStringExtra("name"));
            id_2.setText(intent.getStringExtra("id_no"));
            f_name.setText(intent.getStringExtra("fname"));
            add.setText(intent.getStringExtra("add"));
            dob.setText(intent.getStringExtra("dob"));

            // Age is derived from the year at the end of the "dd-MM-yyyy" date
            String tempPersonAge = intent.getStringExtra("dob");
            // An empty dob leaves age at 0. For "05-03-1990" the last four characters are "1990",
            // so age becomes the current year minus 1990.
            if (!tempPersonAge.equals("")) {
                age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(tempPersonAge.substring(tempPersonAge.length() - 4));
            }
        }

        // Back and cancel both leave through onBackPressed without sending anything.
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The date is chosen from a picker dialog, which also sets age.
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePick(dob);
            }
        });

        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate stops at the first bad field, so nothing is sent until every check
                // passes.
                if (validate()) {
                    if (isModify) {
                        editSubmit();
                    } else {
                        addSubmit();
                    }
                }
            }
        });

    }

    private void addSubmit() {
        // Indeterminate, non-cancellable dialog whose content is swapped for a custom layout on a
        // transparent window; every path below dismisses it.
        progressDialog = ProgressDialog.show(S31F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Retrofit mRetrofit = APIClient.getClient();
        // With no client the dialog is closed and the method returns without any message to the
        // user.
        if (mRetrofit == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho service = mRetrofit.create(APIInterfaceSho.class);

        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("personName", name.getText().toString());
            jsonObject.addProperty("age", age);
            jsonObject.addProperty("gender", gender);
            jsonObject.addProperty("fatherName", f_name.getText().toString());
            jsonObject.addProperty("address", add.getText().toString());
            jsonObject.addProperty("idProofType", index);
            jsonObject.addProperty("idNumber", id_2.getText().toString());
            jsonObject.addProperty("dob", dob.getText().toString());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // The auth value from the "status" preferences, or an empty string if none is stored, is
        // passed with the body to addBlocklistPerson.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        Call<GenericResponse> call = service.addBlocklistPerson(prefs.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Success needs both a parsed body and a statusCode string of exactly "200"; an
                // error response with no body falls to the error toast.
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Person blocklist submitted successfully!", S31F01.this);
                    // Closing the screen returns to whichever activity started it.
                    S31F01.this.finish();
                } else {
                    ToastMaker.makeError("Something went wrong!", S31F01.this);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                // An UnknownHostException is reported as a connection problem; every other failure
                // gets the generic message.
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

    /**
     * Same flow as addSubmit, but the body also carries blockedPersonId and goes to
     * editBlocklistPerson; on success the screen closes with a "modified" message.
     */
    private void editSubmit() {
        progressDialog = ProgressDialog.show(S31F01.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Retrofit mRetrofit = APIClient.getClient();
        if (mRetrofit == null) {
            progressDialog.dismiss();
            return;
        }
        APIInterfaceSho service = mRetrofit.create(APIInterfaceSho.class);

        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("personName", name.getText().toString());
            jsonObject.addProperty("age", age);
            // personId comes only from the modify-mode extras set in onCreate.
            jsonObject.addProperty("blockedPersonId", personId);
            jsonObject.addProperty("gender", gender);
            jsonObject.addProperty("fatherName", f_name.getText().toString());
            jsonObject.addProperty("address", add.getText().toString());
            jsonObject.addProperty("idProofType", index);
            jsonObject.addProperty("idNumber", id_2.getText().toString());
            jsonObject.addProperty("dob", dob.getText().toString());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        Call<GenericResponse> call = service.editBlocklistPerson(prefs.getString("auth", ""), jsonObject);
        call.enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.body() != null && response.body().getStatusCode().equals("200")) {
                    ToastMaker.makeToast("Person blocklist modified successfully!", S31F01.this);
                    S31F01.this.finish();
                } else {
                    ToastMaker.makeError("Something went wrong!", S31F01.this);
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

    /**
     * Opens a date picker that starts on today; the chosen date is written into editText as
     * dd-MM-yyyy and age is updated.
     */
    private void datePick(final EditText editText) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                // Only the year is compared, so a date picked this year gives age 0.
                age = c.get(Calendar.YEAR) - year;
                try {
                    // monthOfYear counts from zero, hence the +1; parsing and formatting again
                    // pads the fields, so day 5, month index 2, year 1990 becomes "5-3-1990" and
                    // then "05-03-1990".
                    editText.setText(df.format(df.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        // The latest selectable date is today, so a future birth date cannot be picked.
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            name.clearFocus();
            f_name.clearFocus();
            id_2.clearFocus();
            add.clearFocus();
            dob.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles both ID-type and gender radios; onCreate also calls it directly in modify mode.
     * Picking an ID type unchecks the other three ID radios and empties the form through
     * clearText, while picking a gender only sets the gender field.
     */
    public void radioClicked(View view) {
        TextView tv = findViewById(R.id.id_qr);
        int viewId = view.getId();
        if (viewId == R.id.aadhar) {
            index = "Aadhaar";
            pan.setChecked(false);
            v_id.setChecked(false);
            dl.setChecked(false);
            clearText();
        } else if (viewId == R.id.pan) {
            index = "PAN";
            aadhaar.setChecked(false);
            v_id.setChecked(false);
            dl.setChecked(false);
            clearText();
        } else if (viewId == R.id.v_id) {
            index = "Voter Id";
            pan.setChecked(false);
            aadhaar.setChecked(false);
            dl.setChecked(false);
            clearText();
        } else if (viewId == R.id.dl) {
            index = "Driving License";
            pan.setChecked(false);
            v_id.setChecked(false);
            aadhaar.setChecked(false);
            clearText();
        } else if (viewId == R.id.male) {
            gender = "Male";
        } else if (viewId == R.id.female) {
            gender = "Female";
        } else if (viewId == R.id.others) {
            gender = "Others";
        }
        // PAN cards have no scannable code
        if (view.getId() == R.id.pan) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the text fields and unchecks the gender radios, but leaves the gender and age fields
     * as they were.
     */
    private void clearText() {
        name.setText("");
        f_name.setText("");
        id_2.setText("");
        dob.setText("");
        add.setText("");
        male.setChecked(false);
        female.setChecked(false);
        others.setChecked(false);
    }

    /**
     * Fills the form from a parsed secure QR: uid into the ID field, name, and co into the father
     * name field as it is, with no prefix removed. Age comes from yob, and the gender codes "M",
     * "F" and "O" each check one radio; any other code leaves gender unchanged.
     */
    private void handleSecureAadhaarData(SecureAadhar aadhar) {
        id_2.setText(aadhar.uid);
        name.setText(aadhar.name);
        // This local name hides the field, which is why the switch below writes through
        // this.gender.
        String gender = aadhar.gender;
        String yob = aadhar.yob;
        String co = aadhar.co;
        f_name.setText(co);
        Calendar c = Calendar.getInstance();
        age = c.get(Calendar.YEAR) - Integer.parseInt(yob);
        switch (gender) {
            case "M":
                this.gender = "Male";
                male.setChecked(true);
                female.setChecked(false);
                others.setChecked(false);
                break;
            case "F":
                this.gender = "Female";
                male.setChecked(false);
                female.setChecked(true);
                others.setChecked(false);
                break;
            case "O":
                this.gender = "Others";
                male.setChecked(false);
                female.setChecked(false);
                others.setChecked(true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    // The scanned text is tried as XML first; only a SAXException, meaning the
                    // text did not parse as XML, leads to the secure QR parse below.
                    handleAadhaarData(data.getStringExtra("path"));
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    openAlert("Invalid data!");
                } catch (IOException e) {
                    e.printStackTrace();
                    openAlert("Invalid data!");
                } catch (SAXException e) {
                    // Not XML: try the secure QR format instead
                    SecureAadhar aadhar = new SecureAadhar(data.getStringExtra("path"));
                    // The secure parse is rejected when its type is "unknown" or its statusText is
                    // "✗"; otherwise the form is filled from it.
                    if (aadhar.type.equals("unknown") || aadhar.statusText.equals("✗")) {
                        openAlert("Invalid data!");
                    } else {
                        handleSecureAadhaarData(aadhar);
                    }
                }
            }
        } else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("path");
                handleDLData(path);
            }
        } else if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("path");
                handleEpicData(path);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("path");
                id_2.setText(path);
                // The OCR activity returns the image Uri under "bitmap"; it is kept in uri and put
                // back on the ocr intent for later OCR launches.
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap", uri);

            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("path");
                name.setText(path);
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap", uri);

            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("path");
                f_name.setText(path);
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap", uri);

            }
        }
    }

    /**
     * Parses the scanned XML and reads uid, name, gender, co and yob from the root element. A
     * missing attribute reads as an empty string, so the fields get blanks instead of failing.
     */
    private void handleAadhaarData(String datas) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        InputSource is = new InputSource(new StringReader(datas));
        Document doc = dBuilder.parse(is);

        Element element = doc.getDocumentElement();
        String uid = element.getAttribute("uid");
        String name1 = element.getAttribute("name");
        String genderX = element.getAttribute("gender");
        String coX = element.getAttribute("co");
        String yob = element.getAttribute("yob");

        id_2.setText(uid);
        name.setText(name1);
        // Drops the relation prefix (e.g. "S/O ") from the care-of field
        String co = coX.length() >= 4 ? coX.substring(4).trim() : coX.trim();
        f_name.setText(co);
        Calendar c = Calendar.getInstance();
        // An empty yob leaves age as it was.
        if (!yob.isEmpty()) {
            age = c.get(Calendar.YEAR) - Integer.parseInt(yob);
        }

        // Accepts both the one-letter and the full upper-case form; any other value leaves the
        // gender field and radios untouched.
        if (genderX.equals("M") || genderX.equals("MALE")) {
            gender = "Male";
            male.setChecked(true);
            female.setChecked(false);
            others.setChecked(false);
        } else if (genderX.equals("F") || genderX.equals("FEMALE")) {
            gender = "Female";
            male.setChecked(false);
            female.setChecked(true);
            others.setChecked(false);
        } else if (genderX.equals("O") || genderX.equals("OTHERS")) {
            gender = "Others";
            male.setChecked(false);
            female.setChecked(false);
            others.setChecked(true);
        }

    }

    /**
     * Starts the matching scanner for the tapped link. The QR link first checks the camera
     * permission and, if it is missing, asks for it with code 100 for Aadhaar or 110 for voter ID
     * and driving licence; onRequestPermissionsResult then starts the scan. With PAN selected the
     * QR tap does nothing.
     */
    public void textClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.id_qr) {

            if (index.equals("Aadhaar")) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                } else {
                    startActivityForResult(qr, 1);
                }
            } else if (index.equals("Voter Id")) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 110);
                } else {
                    startActivityForResult(qr, 12);
                }
            } else if (index.equals("Driving License")) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 110);
                } else {
                    startActivityForResult(qr, 11);
                }
            }

        } else if (viewId == R.id.v_ocr) {
            // Each OCR link uses its own request code so onActivityResult knows which field gets
            // the recognised text.
            startActivityForResult(ocr, 2);
        } else if (viewId == R.id.name_ocr) {
            startActivityForResult(ocr, 3);
        } else if (viewId == R.id.f_ocr) {
            startActivityForResult(ocr, 4);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty grantResults array, which happens when the request is interrupted, counts
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(qr, 1);
            } else {
                ToastMaker.makeError(S31F01.this, "PLease give Camera permission to proceed!");
            }
        } else if (requestCode == 110) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Voter ID and driving licence share this request code
                startActivityForResult(qr, index.equals("Voter Id") ? 12 : 11);
            } else {
                ToastMaker.makeError(S31F01.this, "PLease give Camera permission to proceed!");
            }
        }
    }

    /**
     * Shows msg in a custom popup layout whose window background is made transparent; its OK
     * button only dismisses the dialog.
     */
    private void openAlert(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(S31F01.this);
        builder.setView(view);
        Button ok = view.findViewById(R.id.ok);
        TextView title = view.findViewById(R.id.title);
        title.setText(msg);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * An empty scan is reported as invalid; otherwise the whole scanned text becomes the ID number
     * unchanged.
     */
    private void handleEpicData(String datas) {
        if (datas.isEmpty()) {
            openAlert("Invalid EPIC Data!");
            return;
        }
        id_2.setText(datas);
    }

    /**
     * Expects text that starts with "Name". The name runs from index 5 to the first comma. The ID
     * is cut from the text after the last "DOB:" by skipping a fixed count of characters, dropping
     * the last character, skipping again, dropping one more and stopping at the next comma. Only
     * the name and ID fields are written.
     */
    private void handleDLData(String datas) {
        String data = datas;
        try {
            if (!data.substring(0, 4).equals("Name")) {
                openAlert("Invalid DL Data!");
                return;
            }
            String name1 = data.substring(5, data.indexOf(","));
            String dob1 = data.substring(data.lastIndexOf("DOB:") + 10);
            dob1 = dob1.substring(0, dob1.length() - 1);
            String id = dob1.substring(10);
            id = id.substring(0, id.length() - 1);
            id = id.substring(0, id.indexOf(","));

            name.setText(name1);
            id_2.setText(id);
        } catch (StringIndexOutOfBoundsException e) {
            openAlert("Invalid DL Data!");
        }
    }

    /**
     * Shared by addSubmit, editSubmit and their callbacks; each submit replaces it with a new
     * dialog.
     */
    public ProgressDialog progressDialog;

    /**
     * Checks the fields in a fixed order and stops at the first failure, setting its layout error
     * and moving focus there. Gender is reported through a Snackbar because radio buttons have no
     * layout to hold an error.
     */
    private boolean validate() {
        String namet = name.getText().toString(), ft = f_name.getText().toString(), addt = add.getText().toString(), idt = id_2.getText().toString();

        if (namet.isEmpty()) {
            nameLay.setError("Please enter the name!");
            name.requestFocus();
            return false;
        } else if (!Validator.onlyAlpha(namet)) {
            nameLay.setError("Invalid name!");
            name.requestFocus();
            return false;
        } else if (ft.isEmpty()) {
            fNameLay.setError("Please enter the father name!");
            f_name.requestFocus();
            return false;
        } else if (!Validator.onlyAlpha(ft)) {
            fNameLay.setError("Invalid father name!");
            f_name.requestFocus();
            return false;
        } else if (addt.equals("")) {
            addLay.setError("Please enter the Address!");
            add.requestFocus();
            return false;
        } else if (idt.isEmpty()) {
            idLay.setError("Please enter the ID number!");
            id_2.requestFocus();
            return false;

        } else if (index.equals("Aadhaar") && !Validator.checkAadhaar(id_2.getText().toString())) {
            idLay.setError("Invalid aadhaar number");
            id_2.requestFocus();
            return false;
        } else if (index.equals("PAN") && !Validator.checkPan(id_2.getText().toString())) {
            idLay.setError("Invalid PAN Number");
            id_2.requestFocus();
            return false;
        } else if (!index.equals("Aadhaar") && !index.equals("PAN") && !Validator.allCap(id_2.getText().toString())) {
            idLay.setError("Invalid Id No!");
            id_2.requestFocus();
            return false;
        } else if (gender.equals("")) {
            Snackbar.make(findViewById(R.id.drawer_layout), "Please select the gender!", Snackbar.LENGTH_SHORT).show();
            return false;
        } else return true;
    }
}
