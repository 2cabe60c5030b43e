/*
 * Shows the message history for the user whose id arrives in the launching Intent, with controls
 * to record and play a voice clip through ChatAudioRecorder. When the "id" extra is non-empty,
 * loadMessages posts it with the stored auth token and binds the returned messages to the list via
 * ChatRowAdapter. The recording panel replaces the message controls while open. It can only be
 * closed when neither recording nor playback is active. addSubmit builds a multipart upload from
 * the recorded file and the collected image files. Back, stop and destroy all halt playback and
 * recording first.
 */
package com.cydeto.ebeat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Chat extends AppCompatActivity {

  DrawerLayout drawerLayout;
  NavigationView navigationView;
  BottomNavHelper bottomNavHelper;
  Toolbar toolbar;
  ListView listView;
  TextView title;
  String chatName, userId;
  /**
   * Holds the last loaded message data; null until a response arrives.
   */
  ArrayList<ChatMessageResponse.MsgData> messages;
  /**
   * Each file becomes one "imageUpload[]" part in addSubmit, in list order; starts empty.
   */
  ArrayList<File> imgPaths = new ArrayList<>();
  int index = 0;

  //audio
  RelativeLayout rec_audio_Lay;
  LinearLayout msgControl_lay;
  ImageView start_rec, pause_rec, resume_rec, play_rec, delete_rec;
  /**
   * Shared by all handlers, which read its isRecord, isPlay, mFile and timer members directly.
   */
  ChatAudioRecorder recorder;
  TextView timer_rec;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chat);
    drawerLayout = findViewById(R.id.drawer_layout);
    navigationView = findViewById(R.id.nav_view);
    toolbar = findViewById(R.id.toolbar);
    listView = findViewById(R.id.msgListView);
    title = findViewById(R.id.title);
    bottomNavHelper = new BottomNavHelper(this);

    ImageView sos = findViewById(R.id.sos);
    sos.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bottomNavHelper.showSOSDialog();
      }
    });

    ImageView back = findViewById(R.id.back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    //init audio recorder
    rec_audio_Lay = findViewById(R.id.rec_audio_Lay);
    msgControl_lay = findViewById(R.id.msgControl_lay);
    timer_rec = findViewById(R.id.timer_rec);
    // The field start_rec holds the view with id resume_rec inside the recording panel; the view
    // with id start_rec is startRecView, which opens the panel.
    start_rec = findViewById(R.id.resume_rec);
    play_rec = findViewById(R.id.play_rec);
    delete_rec = findViewById(R.id.delete_rec);
    ImageView closeRec = findViewById(R.id.close_rec);
    ImageView startRecView = findViewById(R.id.start_rec);

    // The recorder receives the timer and button views so it can update them itself.
    recorder = new ChatAudioRecorder(this, timer_rec, start_rec, play_rec, delete_rec);

    startRecView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Swaps the message controls for the recording panel and starts recording at once.
        msgControl_lay.setVisibility(View.GONE);
        rec_audio_Lay.setVisibility(View.VISIBLE);
        recorder.startRecord();
      }
    });
    start_rec.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        recorder.startRecord();
      }
    });
    play_rec.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        recorder.startPlay();
      }
    });
    closeRec.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (recorder != null) {
          // Closing discards the clip by nulling mFile and resets the timer to a black "00:00"; it
          // is refused while recording or playing.
          if (!recorder.isRecord && !recorder.isPlay) {
            recorder.mFile = null;
            recorder.timer.setText("00:00");
            recorder.timer.setTextColor(Color.BLACK);
            msgControl_lay.setVisibility(View.VISIBLE);
            rec_audio_Lay.setVisibility(View.GONE);
          } else {
            ToastMaker.makeError(Chat.this, "Cannot close while recorder in record or play.");
          }
        }
      }
    });

    //get chat bundle
    Intent intent = getIntent();
    // Without a non-empty "id" extra, no request is made and the list stays empty.
    if (intent != null) {
      chatName = intent.getStringExtra("name");
      userId = intent.getStringExtra("id");

      if (userId != null && !userId.isEmpty()) {
        loadMessages();
      }
    }

  }

  private void addSubmit() {

    SharedPreferences status = getApplicationContext().getSharedPreferences("status", 0);
    APIInterface apii = APIClient.getClient().create(APIInterface.class);

    final ProgressDialog progressDialog = ProgressDialog.show(Chat.this, null, null, true);
    progressDialog.setContentView(R.layout.prograss_bar);
    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    // Relabels the text view inside the spinner layout, so the dialog reads "Uploading..".
    TextView textView = progressDialog.findViewById(R.id.text);
    textView.setText("Uploading..");
    MultipartBody.Builder builder = new MultipartBody.Builder();

    builder.setType(MultipartBody.FORM);
    // The user id comes from the preferences, not from the chat's userId field; comments are sent
    // empty.
    builder.addFormDataPart("userId", status.getString("userId", ""));
    builder.addFormDataPart("comments", "");

    // The voice part is added only when a recording exists, with its MIME type taken from the
    // file.
    if (recorder.getFile() != null)
      builder.addFormDataPart("voiceRecord", recorder.getFile().getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(recorder.getFile())), recorder.getFile()));

    for (int k = 0; k < imgPaths.size(); k++) {
      File file = imgPaths.get(k);
      builder.addFormDataPart("imageUpload[]", file.getName(), RequestBody.create(MediaType.parse(FileUtils.getMimeType(file)), file));
    }

    MultipartBody requestbody = builder.build();

    // The built body is split into its parts, and those parts are passed to the call.
    Call<GenericResponse> login = apii.addSpecialDutySubmitFile(status.getString("auth", ""), requestbody.parts());
    login.enqueue(new Callback<GenericResponse>() {
      @Override
      public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {

        // Success requires a non-null body whose statusCode is "200"; it then closes the activity,
        // and otherwise the screen stays open.
        if (response.body() != null && response.body().getStatusCode().equals("200")) {
          progressDialog.dismiss();
          ToastMaker.makeToast("Tapal Duty submitted successfully!", Chat.this);
          finish();
        } else {
          progressDialog.dismiss();
          ToastMaker.makeToast("Something went wrong!", Chat.this);
        }

      }

      @Override
      public void onFailure(Call<GenericResponse> call, Throwable t) {

        progressDialog.dismiss();
        // Shows the raw throwable message with an "error==" prefix.
        ToastMaker.makeError(getApplicationContext(), "error==" + t.getMessage());
      }
    });
  }

  private void loadMessages() {
    final ProgressDialog progressDialog = ProgressDialog.show(this,
            null, null, true);
    progressDialog.setContentView(R.layout.prograss_bar);
    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    SharedPreferences status = getApplicationContext().getSharedPreferences("status", 0);

    APIInterface apii = APIClient.getClient().create(APIInterface.class);
    JsonObject jobj = new JsonObject();
    try {
      jobj.addProperty("userId", userId);
    } catch (JsonIOException e) {
      e.printStackTrace();
    }
    Call call = apii.getChatList(status.getString("auth", ""), jobj);

    call.enqueue(new Callback<ChatMessageResponse>() {
      @Override
      public void onResponse(Call<ChatMessageResponse> call, Response<ChatMessageResponse> response) {
        if (response.body() != null) {
          //populate list
          messages = response.body().getData();
          if (response.body().getData() != null) {
            ChatRowAdapter adapter = new ChatRowAdapter(Chat.this, messages);
            listView.setAdapter(adapter);
          }
        }
        progressDialog.dismiss();
      }

      @Override
      public void onFailure(Call<ChatMessageResponse> call, Throwable t) {
        progressDialog.dismiss();
        // Anchored to the drawer layout found by id.
        Snackbar.make(findViewById(R.id.drawer_layout), "Something went wrong!", Snackbar.LENGTH_SHORT).show();
        call.cancel();
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Playback is stopped before recording; onStop and onDestroy repeat this, so leaving by any
    // route halts the recorder.
    if (recorder != null) {
      recorder.stopPlay();
      recorder.stopRecord();
    }
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    if (recorder != null) {
      recorder.stopPlay();
      recorder.stopRecord();
    }
    super.onDestroy();
  }

  @Override
  protected void onStop() {
    if (recorder != null) {
      recorder.stopPlay();
      recorder.stopRecord();
    }
    super.onStop();
  }
}
