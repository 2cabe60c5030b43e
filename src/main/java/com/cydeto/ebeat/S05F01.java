/*
 * Collects a vehicle's registration, engine and chassis numbers, either typed in or filled from QR
 * and OCR scanner screens, and passes them on for verification. Scanner results come back through
 * onActivityResult keyed by request code: 1 for QR, and 2 to 4 for OCR into the registration,
 * engine and chassis fields. Submit validates the fields and starts the verification screen with
 * request code 1000; a result code of 2 from it clears the form. A single OCR intent is reused for
 * all three fields and carries the last returned image uri into the next scan. The drawer, bottom
 * navigation and SOS button are wired through a helper.
 */
package com.cydeto.ebeat;

import android.Manifest;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

public class S05F01 extends AppCompatActivity {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    Toolbar toolbar;
    BottomNavHelper bottomNavHelper;
    EditText reg, en, ch;
    /**
     * Both intents are built once in onCreate and reused; ocr gains a "bitmap" extra after each
     * OCR result.
     */
    Intent qr, ocr;
    /**
     * The image uri from the latest OCR result; clear() resets it.
     */
    Uri uri = null;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s05_f01);

        reg = findViewById(R.id.reg_no);
        en = findViewById(R.id.e_no);
        ch = findViewById(R.id.c_no);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        bottomNavHelper = new BottomNavHelper(this);

        navigationView.bringToFront();
        // Ties the drawer to the toolbar; syncState sets the toolbar icon to match the drawer's
        // current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.empty, R.string.empty);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        bottomNavHelper.setupNavMenu(navigationView, drawerLayout);
        // The helper's bottom navigation field is assigned and home is marked selected before
        // setupNav runs.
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

        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        qr = new Intent(S05F01.this, QrScanner.class);
        ocr = new Intent(S05F01.this, OcrScanner.class);

        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form moves on only when validation passes; all three texts go as extras,
                // empty ones included, and request code 1000 lets onActivityResult clear the form
                // afterwards.
                if (validate()) {
                    Intent verify=new Intent(S05F01.this,S05F02.class);
                    verify.putExtra("reg_no",reg.getText().toString());
                    verify.putExtra("ch_no",ch.getText().toString());
                    verify.putExtra("en_no",en.getText().toString());
                    startActivityForResult(verify,1000);
                }
            }
        });
        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                String path = data.getStringExtra("path");
                // The QR text must start with "Reg No" and have a comma after index 6; other text
                // is shown as invalid. The registration number runs from index 7 to the first
                // comma.
                // Example: "Reg No:TN01AB1234,Engine No:..." gives "TN01AB1234".
                if (path.startsWith("Reg No") && path.indexOf(",") >= 7) {
                    reg.setText(path.substring(7, path.indexOf(",")));
                    // Engine and chassis values are cut out of the same QR text by the helpers
                    // below.
                    en.setText(getEgNo(path));
                    ch.setText(getChNo(path));
                } else {
                    openAlert("Invalid data!");
                }
            }
        }
        else if (requestCode == 2) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                String path = data.getStringExtra("path");
                // OCR registration text loses all whitespace, so "TN 01 AB 1234" becomes
                // "TN01AB1234"; engine and chassis OCR text is used exactly as returned.
                path = path.replaceAll("\\s", "");
                reg.setText(path);
                // The returned uri is stored and put on the shared ocr intent, so the next OCR
                // scan for any field receives it.
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap", uri);
            }
        } else if (requestCode == 3) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                en.setText(data.getStringExtra("path"));
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap", uri);
            }
        } else if (requestCode == 4) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                ch.setText(data.getStringExtra("path"));
                uri = data.getParcelableExtra("bitmap");
                ocr.putExtra("bitmap", uri);
            }
        }
        else if(requestCode==1000){
            // Result code 2 from the verification screen clears the form; any other code leaves
            // the fields as they are.
            if (resultCode == 2) {
                clear();
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. The QR scan needs camera permission first; without it a
     * request with code 100 is made and the scan starts from onRequestPermissionsResult. The OCR
     * scans start without that check.
     */
    public void textClicked(View view) {
        switch (view.getId()) {
            case R.id.v_qr:
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                } else {
                    startActivityForResult(qr, 1);
                }
                break;
            case R.id.v_ocr:
                startActivityForResult(ocr, 2);
                break;
            case R.id.e_ocr:
                startActivityForResult(ocr, 3);
                break;
            case R.id.c_ocr:
                startActivityForResult(ocr, 4);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Only one permission was requested, so the first grant result is the camera's.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(qr, 1);
            } else {
                ToastMaker.makeError(this, "Camera permission denied");
            }
        }
    }

    /**
     * Skips the 10 characters of "Engine No:", drops the last character of the whole text and
     * returns what comes before the next comma. Example: "Reg No:TN01AB1234,Engine
     * No:E123,Chasis:C456,X" gives "E123".
     */
    private String getEgNo(String path) {
        String eg = path.substring(path.indexOf("Engine No:") + 10, path.length() - 1);
        return eg.substring(0, eg.indexOf(","));
    }

    /**
     * Same cut as getEgNo, after the 7 characters of "Chasis:"; the same example text gives
     * "C456".
     */
    private String getChNo(String path) {
        String ch = path.substring(path.indexOf("Chasis:") + 7, path.length() - 1);
        return ch.substring(0, ch.indexOf(","));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch while a field has focus hides the keyboard and clears focus from all three
        // fields; the event is still dispatched as usual.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            reg.clearFocus();
            en.clearFocus();
            ch.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * At least one field must be filled; the filled fields are then checked in the order
     * registration, engine, chassis, and the first failure stops with a toast and focus on that
     * field. Registration must pass Validator.allCap and Validator.checkRegNo; engine and chassis
     * must pass allCap and fail hasSpecial.
     */
    private boolean validate() {
        if (reg.getText().toString().isEmpty() && en.getText().toString().isEmpty() && ch.getText().toString().isEmpty()) {
            // The snackbar is anchored on the drawer layout when all three fields are empty.
            Snackbar.make(findViewById(R.id.drawer_layout), "Please enter any field", Snackbar.LENGTH_SHORT)
                    .show();
            reg.requestFocus();
            return false;
        } else {
            if (!reg.getText().toString().isEmpty() && (!Validator.allCap(reg.getText().toString()) || !Validator.checkRegNo(reg.getText().toString()))) {
                ToastMaker.makeError("Invalid Registration No", S05F01.this);
                reg.requestFocus();
                return false;
            } else if (!en.getText().toString().isEmpty() && (!Validator.allCap(en.getText().toString()) || Validator.hasSpecial(en.getText().toString()))) {
                ToastMaker.makeError("Invalid Engine No", S05F01.this);
                en.requestFocus();
                return false;
            } else if (!ch.getText().toString().isEmpty() && (!Validator.allCap(ch.getText().toString()) || Validator.hasSpecial(ch.getText().toString()))) {
                ToastMaker.makeError("Invalid Chassis No", S05F01.this);
                ch.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Empties the three fields and forgets the uri; the ocr intent still keeps its last "bitmap"
     * extra.
     */
    public void clear() {
        reg.setText("");
        ch.setText("");
        en.setText("");
        uri = null;
    }

    /**
     * Shows the popup_dialog layout with the given title on a transparent window; its ok button
     * only dismisses the dialog.
     */
    private void openAlert(String title) {
        LayoutInflater layoutInflater = LayoutInflater.from(S05F01.this);
        final View promptView = layoutInflater.inflate(R.layout.popup_dialog, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(S05F01.this);
        alert.setView(promptView);
        Button ok = promptView.findViewById(R.id.ok);
        TextView text = promptView.findViewById(R.id.title);
        text.setText(title);
        final AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
