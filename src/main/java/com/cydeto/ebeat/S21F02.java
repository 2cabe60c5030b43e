/*
 * Shows three values passed in the starting intent and offers verify, not-verified, duty-list,
 * file-attachment and audio-recording controls. Verified shows a toast and goes back, and Not
 * Verified opens the comments panel, whose submit button returns to the previous screen. The file
 * chooser fills filePaths and the names view through onActivityResult. AudioRecorder is given the
 * timer and the start, play and delete views, and it is stopped on back, on onStop and on
 * onDestroy.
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

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

public class S21F02 extends AppCompatActivity {

    LinearLayout layout_2;
    AudioRecorder recorder;
    /**
     * Files from the last accepted chooser result. Each new pick replaces the list rather than
     * extending it.
     */
    ArrayList<File> filePaths = new ArrayList<>();
    EditText com_2;
    public ProgressDialog progressDialog;
    boolean isNow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s21_f02);
        Intent i = getIntent();
        TextView l1 = findViewById(R.id.l1);
        TextView l2 = findViewById(R.id.l2);
        TextView l3 = findViewById(R.id.l3);
        // An extra that is missing comes back as null, and the TextView then shows empty text.
        l1.setText(i.getStringExtra("app_no"));
        l2.setText(i.getStringExtra("name"));
        l3.setText(i.getStringExtra("add"));
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Button verified = findViewById(R.id.verified);
        verified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastMaker.makeToast("Verified successfully!",S21F02.this);
                onBackPressed();
            }
        });
        LinearLayout lay = findViewById(R.id.commentslayout);
        Button notVerified = findViewById(R.id.notVerified);
        notVerified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lay.setVisibility(View.VISIBLE);
            }
        });
        Button duty = findViewById(R.id.assignedDuties);
        duty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both duty buttons open S26F01 with an int extra "type": 1 from the
                // assigned-duties button, 2 from the pending-duties button.
                Intent intent = new Intent(S21F02.this, S26F01.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        Button pending = findViewById(R.id.pendingDuties);
        pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(S21F02.this, S26F01.class);
                intent.putExtra("type",2);
                startActivity(intent);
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
        // The recorder receives the timer and the start, play and delete views. Only start and
        // play get listeners in this class.
        recorder = new AudioRecorder(this,timer,start,play,delete);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording starts only when the permission is already held. Otherwise a request
                // is made, and this tap records nothing.
                if(PermissionUtils.checkRecordPermissions(S21F02.this)) {
                    recorder.startRecord();
                } else
                    PermissionUtils.requestRecordPermission(S21F02.this);
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recorder.startPlay();
            }
        });
    }

    @Override
    protected void onStop() {
        // onStop, onDestroy and onBackPressed all make the same two calls, so stopPlay and
        // stopRecord run even when nothing is playing or recording, and may run more than once.
        if(recorder != null)
        {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if(recorder != null)
        {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onDestroy();
    }

    private void chooseFiles() {
        // Opens the system picker with a catch-all type narrowed by the listed document, image,
        // audio, text, PDF and spreadsheet MIME types. Several files may be picked, and the result
        // returns to onActivityResult under request code 500.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = {"application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "image/*",
                "audio/*",
                "text/*",
                "application/pdf",
                "application/vnd.ms-excel"};

        intent.putExtra(Intent.EXTRA_MIME_TYPES,mimeTypes);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent,500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Result of the record audio permission request
        if (requestCode == 300) {
            // An empty result means the request was interrupted, and it is ignored. A denial
            // shows a message; the request is made again only when the user taps start.
            if (grantResults.length > 0 ) {
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(findViewById(R.id.parent), "Permission granted. Now, Start recording!",
                            Snackbar.LENGTH_SHORT)
                            .show();
                } else
                {
                    Snackbar.make(findViewById(R.id.parent), "Permission denied. Recording needs microphone access.",
                            Snackbar.LENGTH_SHORT)
                            .show();
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        File file_t;
        String filePath;
        // Only a chooser result with RESULT_OK is handled. A cancelled pick leaves the earlier
        // list and names untouched.
        if(requestCode == 500 && resultCode == RESULT_OK )
        {

            TextView file_names = findViewById(R.id.file_names);
            // The names view and the list are reset, so a new choice replaces the old one, and
            // each picked file is appended after a newline, so the text starts with a line break.
            file_names.setText("");
            filePaths.clear();
            // A multi-file pick arrives as ClipData and a single pick as getData, so ClipData is
            // checked first.
            if(data.getClipData() != null)
            {
                int count = data.getClipData().getItemCount();
                for(int k=0;k<count;k++)
                {
                    // The string from FileUtils.getPath is parsed into a Uri, and that Uri's path
                    // becomes the File. Picking a.pdf and b.jpg makes the names view read
                    // "\na.pdf\nb.jpg".
                    filePath = FileUtils.getPath(this,data.getClipData().getItemAt(k).getUri());
                    uri = Uri.parse(filePath);
                    file_t = new File(uri.getPath());
                    filePaths.add(file_t);
                    file_names.setText(file_names.getText().toString()+"\n"+file_t.getName());
                }

            } else
            if(data.getData() != null)
            {

                filePath = FileUtils.getPath(this,data.getData());
                uri = Uri.parse(filePath);
                file_t = new File(uri.getPath());
                file_names.setText(file_names.getText().toString()+"\n"+file_t.getName());
                filePaths.add(file_t);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the recorder before the normal back handling. The Verified and Submit buttons also
        // go through this method.
        if(recorder != null)
        {
            recorder.stopPlay();
            recorder.stopRecord();
        }
        super.onBackPressed();
    }
}
