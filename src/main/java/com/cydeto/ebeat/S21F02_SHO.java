/*
 * Shows one application's number, name and address taken from the launching Intent and lets the
 * officer mark it verified or not verified. Choosing not verified reveals a comments panel where
 * files can be picked through the system picker and a voice note recorded through AudioRecorder,
 * which is bound to the timer, start, play and delete views. Picked files reach filePaths through
 * onActivityResult, and the record permission answer comes back through
 * onRequestPermissionsResult. Two further buttons open S26F01 with type 1 or 2 to list duties.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.ArrayList;

public class S21F02_SHO extends AppCompatActivity {
    LinearLayout layout;
    EditText commentInput;
    AudioRecorder recorder;
    /**
     * Holds the files from the most recent pick only; onActivityResult clears it before adding, so
     * a second pick replaces the list rather than extending it.
     */
    ArrayList<File> filePaths = new ArrayList<>();
    public ProgressDialog progressDialog;
    boolean isNow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s21_f02);
        Intent intent = getIntent();
        TextView t = findViewById(R.id.l1);
        TextView t1 = findViewById(R.id.l2);
        TextView t2 = findViewById(R.id.l3);
        // The three labels show the "app_no", "name" and "add" extras; a missing extra gives null,
        // which leaves that TextView blank.
        t.setText(intent.getStringExtra("app_no"));
        t1.setText(intent.getStringExtra("name"));
        t2.setText(intent.getStringExtra("add"));
        ImageView close = findViewById(R.id.back);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Button button_1 = findViewById(R.id.verified);
        button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a toast, then leaves the screen the same way the back icon does.
                ToastMaker.makeToast("Verified successfully!", S21F02_SHO.this);
                onBackPressed();
            }
        });

        LinearLayout lay = findViewById(R.id.commentslayout);
        Button button_2 = findViewById(R.id.notVerified);
        button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reveals the comments panel; cancel hides it again with GONE, so it takes no
                // layout space while closed.
                lay.setVisibility(View.VISIBLE);
            }
        });

        Button button_4 = findViewById(R.id.assignedDuties);
        button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(S21F02_SHO.this, S26F01.class);
                // "type" tells S26F01 which list to open: 1 makes it click its today-assigned
                // chip, and any other value makes it click the pending chip.
                i.putExtra("type", 1);
                startActivity(i);
            }
        });

        Button button_5 = findViewById(R.id.pendingDuties);
        button_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(S21F02_SHO.this, S26F01.class);
                i.putExtra("type", 2);
                startActivity(i);
            }
        });

        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lay.setVisibility(View.GONE);
            }
        });

        Button choose = findViewById(R.id.choose);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFiles();
            }
        });

        TextView timer = findViewById(R.id.timer);
        ImageView start = findViewById(R.id.start);
        ImageView play = findViewById(R.id.play);
        ImageView delete = findViewById(R.id.delete);
        // AudioRecorder is handed the timer and the three icons; this activity only wires the
        // start and play clicks to it.
        recorder = new AudioRecorder(this, timer, start, play, delete);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording starts only when permission is already held; otherwise the request is
                // made, and after granting the user must tap start again, as the toast in
                // onRequestPermissionsResult says.
                if (PermissionUtils.checkRecordPermissions(S21F02_SHO.this)) {
                    recorder.startRecord();
                } else {
                    PermissionUtils.requestRecordPermission(S21F02_SHO.this);
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recorder.startPlay();
            }
        });
    }

    private void chooseFiles(){
        // The explicit MIME list limits what the picker offers to Word, images, audio, text, PDF
        // and legacy Excel files.
        String[] wildcardTypes = new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document","image/*","audio/*","text/*","application/pdf","application/vnd.ms-excel"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, wildcardTypes);
        intent.setType("*/*");
        // With multiple selection allowed, several picks come back as ClipData while a single pick
        // may come back only through getData, which is why onActivityResult checks both.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // 500 is the request code that onActivityResult matches to recognise this picker's result.
        startActivityForResult(intent, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 300 is handled, and only when grant results are present; Android gives
        // an empty array when the request is interrupted, and that case is ignored.
        if (requestCode == 300 && grantResults.length > 0) {
            int firstPermission = grantResults[0];
            int secondPermission = grantResults[0];
            if (firstPermission == PackageManager.PERMISSION_GRANTED && secondPermission == PackageManager.PERMISSION_GRANTED) {
                ToastMaker.makeToast("Permission granted. Now, Start recording!", this);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                // A denial asks for the permission again straight away, unless the user chose not to be asked again.
                PermissionUtils.requestRecordPermission(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 500){
            // -1 is Activity.RESULT_OK; a cancelled pick leaves the previous names and filePaths
            // untouched.
            if(resultCode == -1){
                TextView tv = findViewById(R.id.file_names);
                // Clears the name list before filling it. Each name is appended after a newline,
                // so picking "a.pdf" and "b.jpg" gives the text "\na.pdf\nb.jpg", with a leading
                // blank line.
                tv.setText("");
                filePaths.clear();
                if(data.getClipData() != null){
                    int count = data.getClipData().getItemCount();
                    for(int i=0;i<count;i++){
                        // FileUtils.getPath turns the content Uri into a path string, which is
                        // parsed as a Uri; its path part becomes the File whose name is listed.
                        String path = FileUtils.getPath(this, data.getClipData().getItemAt(i).getUri());
                        File file = new File(Uri.parse(path).getPath());
                        filePaths.add(file);
                        tv.setText(tv.getText().toString()+"\n"+file.getName());
                    }
                } else if(data.getData() != null) {
                    String path = FileUtils.getPath(this, data.getData());
                    File file = new File(Uri.parse(path).getPath());
                    filePaths.add(file);
                    tv.setText(tv.getText().toString()+"\n"+file.getName());
                }
            }
        }
    }
}
