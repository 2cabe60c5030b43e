/*
 * Decides at launch between jumping to a role's home screen and showing the OTP login form. A kept
 * login with role 3, 2 or 1 starts S03F01, S03F01_SHO or Home_ADM and finishes this screen.
 * Otherwise the form sends the user name to resendOtp, and on a valid reply opens Otp_Verify with
 * the name and the returned mobile number. Every route passes on a non-empty "from".
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydeto.ebeat.model.LoginNewResponse;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. A user whose sign-in is kept ("isLoggedIn" in the "status" preferences) goes
 * straight to the home of his role. Anyone else gives his user name; the server sends an OTP to
 * his mobile number and Otp_Verify takes the code. "from" is passed on to the next screen.
 */
public class LoginNew extends AppCompatActivity {
    EditText user;
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the starting Intent lacks the extra. Only a non-empty value is forwarded
        // anywhere.
        from = getIntent().getStringExtra("from");

        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        if (pref.getBoolean("isLoggedIn", false)) {
            Intent home = null;
            // 0 is the default for a missing key. Any role other than 1, 2 or 3 leaves home null
            // and falls through to the login form, even when a login is kept.
            int roleTypeId = pref.getInt("roleTypeId", 0);
            if (roleTypeId == 3) {
                home = new Intent(LoginNew.this, S03F01.class);
            } else if (roleTypeId == 2) {
                home = new Intent(LoginNew.this, S03F01_SHO.class);
                // Only the role-2 home receives isPsMultiple, read from the same preferences.
                home.putExtra("isPsMultiple", pref.getBoolean("isPsMultiple", false));
            } else if (roleTypeId == 1) {
                home = new Intent(LoginNew.this, Home_ADM.class);
            }
            if (home != null) {
                if (from != null && !from.isEmpty()) {
                    home.putExtra("from", from);
                }
                startActivity(home);
                // finish removes the launcher from the back stack, so Back does not return here.
                // The return skips setContentView.
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_login_new);
        user = findViewById(R.id.username);

        Button proceed = findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOtp();
            }
        });

        TextView passwordLogin = findViewById(R.id.passwordLogin);
        passwordLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password sign-in screen. This screen is not finished, so Back returns to the
                // form.
                Intent intent = new Intent(LoginNew.this, S02F01.class);
                if (from != null && !from.isEmpty()) {
                    intent.putExtra("from", from);
                }
                startActivity(intent);
            }
        });
    }

    private void sendOtp() {
        String userName = user.getText().toString();
        // Only an empty name is refused. A name made only of spaces is sent as it is.
        if (userName.isEmpty()) {
            ToastMaker.makeError("Enter the user name!", this);
            user.requestFocus();
            return;
        }
        ProgressDialog progressDialog = ProgressDialog.show(LoginNew.this, null, null, true);
        progressDialog.setContentView(R.layout.prograss_bar);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("username", userName);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // The same resendOtp call also sends the first code.
        Call<LoginNewResponse> call = apiInterface.resendOtp(jsonObject);
        call.enqueue(new Callback<LoginNewResponse>() {
            @Override
            public void onResponse(Call<LoginNewResponse> call, Response<LoginNewResponse> response) {
                progressDialog.dismiss();
                // Success needs a body, status 200 and data all together. An HTTP error reply has
                // a null body under Retrofit, so it lands in the else branch too.
                if (response.body() != null && response.body().getStatusCode() == 200 && response.body().getData() != null) {
                    Intent intent = new Intent(LoginNew.this, Otp_Verify.class);
                    intent.putExtra("userName", userName);
                    // Otp_Verify needs the number the server returned, not anything the user
                    // typed.
                    intent.putExtra("mobileNo", response.body().getData().getMobileNo());
                    if (from != null && !from.isEmpty()) {
                        intent.putExtra("from", from);
                    }
                    // This screen is not finished here, so Back from Otp_Verify returns to the
                    // form.
                    startActivity(intent);
                } else {
                    ToastMaker.makeError(LoginNew.this, "Incorrect username!");
                }
            }

            @Override
            public void onFailure(Call<LoginNewResponse> call, Throwable t) {
                progressDialog.dismiss();
                // With no network, the host lookup fails this way, so only this exception gets the
                // connection message.
                if (t instanceof UnknownHostException) {
                    ToastMaker.makeError("Please check your internet connection!", LoginNew.this);
                } else {
                    ToastMaker.makeError(LoginNew.this, "Something went wrong!");
                }
                call.cancel();
            }
        });
    }
}
