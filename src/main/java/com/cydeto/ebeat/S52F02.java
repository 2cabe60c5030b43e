/*
 * Shows the signed-in user's name and role from the "status" preferences and, on proceed, opens
 * the home screen that matches roleTypeId.
 */
package com.cydeto.ebeat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Reached from the password login (S02F01) when the account has no login PIN, or when the caller
 * asked for a reset. S02F01 has already stored the session; this screen greets the user and goes
 * on to the home of his role, passing "from" on. It does not set isLoggedIn, so the next start
 * asks for a sign-in again.
 */
public class S52F02 extends AppCompatActivity {
    /**
     * Extra received from the caller and passed unchanged to the next screen when it is non-empty.
     */
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s52_f02);
        from = getIntent().getStringExtra("from");

        SharedPreferences pref = getApplicationContext().getSharedPreferences("status", MODE_PRIVATE);
        TextView name = findViewById(R.id.username);
        // When neither name is stored, the text is a lone space.
        name.setText(pref.getString("firstName", "") + " " + pref.getString("lastName", ""));
        TextView role = findViewById(R.id.msg);
        role.setText(pref.getString("roleName", ""));

        Button proceed = findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Read when the button is clicked. The default 0, used when nothing is stored,
                // falls to the error branch, as does any id other than 1, 2 or 3.
                int roleTypeId = pref.getInt("roleTypeId", 0);
                if (roleTypeId == 3) {
                    intent = new Intent(S52F02.this, S03F01.class);
                } else if (roleTypeId == 2) {
                    intent = new Intent(S52F02.this, S03F01_SHO.class);
                } else if (roleTypeId == 1) {
                    intent = new Intent(S52F02.this, Home_ADM.class);
                } else {
                    // No intent is started, so the user stays on this screen.
                    ToastMaker.makeError(S52F02.this, "Incompatible Login, Please Login with Admin Application.");
                    return;
                }
                if (from != null && !from.isEmpty()) {
                    intent.putExtra("from", from);
                }
                // This screen is not finished, so back returns here.
                startActivity(intent);
            }
        });
    }
}
