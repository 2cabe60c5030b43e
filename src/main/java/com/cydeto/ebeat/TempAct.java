/*
 * Displays the activity_temp layout and nothing more; it keeps no state of its own.
 */
package com.cydeto.ebeat;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TempAct extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);
    }
}
