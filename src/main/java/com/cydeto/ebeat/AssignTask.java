/*
 * Shows a task-picker window sized to 90% of the screen width, which its close icon dismisses.
 * Clicking one of four task views starts the matching screen and finishes this one, so going back
 * does not return to the picker.
 */
package com.cydeto.ebeat;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class AssignTask extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_task);
        // Size the dialog-style window to 90% of the screen width
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a display 1080 pixels wide gives a window width of 972 pixels.
        int width1 = (int) (display.getWidth() * 0.9);
        lp.width = width1;
        getWindow().setAttributes(lp);
        ImageView close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Chooses the screen by the clicked view's id; any other id leaves intent null, so nothing
     * starts and the window stays open.
     */
    public void onClick(View view) {
        Intent intent = null;
        int id = view.getId();
        if (id == R.id.premise_check) {
            intent= new Intent(this,S09F01_SHO.class);
        } else if (id == R.id.bc) {
            intent= new Intent(this,S12F01_SHO.class);
        } else if (id == R.id.lock_house) {
            intent= new Intent(this,S15F01_SHO.class);
        } else if (id == R.id.sc) {
            intent= new Intent(this,S16F01_SHO.class);
        }
        if(intent!=null){
            startActivity(intent);
            finish();
        }
    }
}
