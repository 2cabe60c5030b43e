/*
 * Records microphone audio to a file and plays it back while an on-screen timer ticks once a
 * second. One constructor serves a recording screen with start, play and delete icons; the other
 * plays a given file with play and replay icons and leaves start and delete unset. Recorder setup,
 * start and stop run on a single background thread and post icon and timer updates back to the UI
 * thread, while playback runs on the calling thread. The flags isRecord and isPlay and the
 * counters sec, playSec and dummySec are shared by all these paths and decide which branch each
 * call takes.
 */
package com.cydeto.ebeat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder {
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    /**
     * isRecord is set before the background start task runs, so a second tap during setup already
     * takes the stop branch.
     */
    private boolean isRecord = false, isPlay = false;
    /**
     * Set by the player's completion listener; runTimerFile checks it on each tick to end file
     * playback.
     */
    boolean finish = false;
    public File mFile = null;
    /**
     * sec counts ticks up from zero; when recording stops, dummySec keeps the recorded length in
     * ticks and playSec counts down from it during playback.
     */
    int sec = 0, dummySec = 0, playSec = 0; // tracking sec timer for recording
    private ImageView start;
    /**
     * With a single thread, start and stop tasks run in the order they were queued, so a stop
     * queued right after a start sees the recorder that start created.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    public TextView timer;
    /**
     * Replaced by each runTimer or runTimerFile call; the stop paths cancel pending ticks through
     * it, so a timer must have been started before they run.
     */
    Handler handler;
    Activity activity;
    private final ImageView play;
    private ImageView delete;

    /**
     * Recording-mode constructor; only the delete icon gets a click listener here.
     */
    public AudioRecorder(Activity activity, TextView timer, ImageView start, ImageView play, ImageView delete) {
        this.timer = timer;
        this.activity = activity;
        this.start = start;
        this.play = play;
        this.delete = delete;
        mPlayer = new MediaPlayer();
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });
    }

    /**
     * Constructor for playing an existing file: play toggles startPlayFile and replay restarts it.
     * start stays null, which is why the play paths check it before enabling or disabling it.
     */
    public AudioRecorder(Activity activity, TextView timer, ImageView play, ImageView replay, File mFile) {
        this.timer = timer;
        this.activity = activity;
        this.mFile = mFile;
        this.play = play;
        mPlayer = new MediaPlayer();
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlayFile();
            }
        });
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replayAudio();
            }
        });

    }

    /**
     * Acts only when neither recording nor playing: it drops the file reference and resets the
     * timer text, after which getFile returns null and playback reports that there is no
     * recording.
     */
    public void delete() {
        if (mFile != null) {
            if (!isRecord && !isPlay) {
                mFile = null;
                timer.setText("00:00");
                timer.setTextColor(Color.BLACK);
                ToastMaker.makeToast("Recorded Audio deleted successfully!", activity);
            }
        } else
            ToastMaker.makeError("No audio file found to delete!", activity);
    }

    public File getFile() {
        if (mFile == null) {
            return null;
        } else {
            return mFile;
        }
    }

    /**
     * Toggles recording: one call sets up and starts the recorder in the background, and the next
     * call stops it.
     */
    public void startRecord() {
        if (!isRecord) {
            isRecord = true;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    mRecorder = new MediaRecorder();
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    // If the file cannot be created or the recorder fails to prepare, the recorder
                    // is released and isRecord is cleared, so the next call tries to start again.
                    try {
                        mFile = createFilename(activity.getApplicationContext());
                    } catch (IOException e) {
                        e.printStackTrace();
                        mRecorder.release();
                        mRecorder = null;
                        isRecord = false;
                        return;
                    }
                    mRecorder.setOutputFile(mFile.getPath());
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    try {
                        mRecorder.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mRecorder.release();
                        mRecorder = null;
                        isRecord = false;
                        return;
                    }
                    mRecorder.start();
                    // View updates must run on the main thread, and running there also makes
                    // runTimer create its Handler on the main looper; the counters reset and the
                    // timer starts only once the recorder is running.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            play.setEnabled(false);
                            playSec = 0;
                            dummySec = 0;
                            sec = 0;
                            start.setImageDrawable(activity.getDrawable(R.drawable.record_stop));
                            runTimer(true);
                        }
                    });
                }
            });
        } else {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // mRecorder is null when the start task failed, and then there is nothing to
                    // stop.
                    if (mRecorder == null) return;
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                    // The recorded length in ticks becomes both the countdown start and the saved
                    // copy that restores it after each playback.
                    playSec = sec;
                    dummySec = sec;
                    sec = 0;
                    isRecord = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacksAndMessages(null);
                            play.setEnabled(true);
                            start.setImageDrawable(activity.getDrawable(R.drawable.record_start));
                        }
                    });
                }
            });
        }
    }

    /**
     * Toggles playback of the recording with a countdown that ends it after the recorded length;
     * the start icon is disabled meanwhile so recording cannot begin during playback.
     */
    public void startPlay() {
        if (!isPlay) {
            if (mFile != null) {
                try {
                    mPlayer.setDataSource(mFile.getPath());
                    mPlayer.prepare();
                    mPlayer.start();
                    if (start != null)
                        start.setEnabled(false);
                    isPlay = true;
                    play.setImageDrawable(activity.getDrawable(R.drawable.pause_botton));
                    runTimer(false);
                } catch (IOException e) {
                    // reset puts the player back in its idle state so that a later setDataSource
                    // call is accepted.
                    e.printStackTrace();
                    mPlayer.reset();
                }
            } else
                ToastMaker.makeError("No recording is found!", activity);
        } else {
            // The player is released and replaced rather than reused, and playSec is restored from
            // dummySec ready for the next playback.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mPlayer = new MediaPlayer();
            playSec = dummySec;
            isPlay = false;
            if (start != null)
                start.setEnabled(true);
            sec = 0;
            handler.removeCallbacksAndMessages(null);
            play.setImageDrawable(activity.getDrawable(R.drawable.play_button));
        }
    }


    /**
     * Stops recording without toggling and does nothing when not recording; the steps match the
     * stop branch of startRecord.
     */
    public void stopRecord() {
        if (isRecord) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (mRecorder != null) {
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                    }
                    playSec = sec;
                    dummySec = sec;
                    sec = 0;
                    isRecord = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacksAndMessages(null);
                            play.setEnabled(true);
                            start.setImageDrawable(activity.getDrawable(R.drawable.record_start));
                        }
                    });
                }
            });
        }
    }

    /**
     * Posts one tick at once and then one every second on the calling thread's Handler. The text
     * is black while recording and red while playing.
     */
    public void runTimer(final boolean record) {
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The two fields are whole minutes within the hour and seconds: sec 75 gives 75 %
                // 3600 / 60 = 1 and 75 % 60 = 15, shown as 01:15, and the hour itself is not
                // shown.
                int hours = sec % 3600 / 60;
                int minutes = sec % 60;
                String time = String.format(Locale.getDefault(),
                        "%02d:%02d", hours, minutes);
                if (record)
                    timer.setTextColor(Color.BLACK);
                else timer.setTextColor(Color.RED);
                timer.setText(time);
                // playSec drops by one each tick and playback ends when it reaches -1. After a
                // recording that stopped at sec 3, the display runs 00:00, 00:01, 00:02, 00:03 and
                // playback stops on that last tick. While recording, isPlay is false, so the
                // countdown never ends anything.
                if (isRecord || (isPlay && playSec != -1)) {
                    sec++;
                    playSec--;
                    if (playSec == -1 && isPlay) {
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                        mPlayer = new MediaPlayer();
                        playSec = dummySec;
                        isPlay = false;
                        sec = 0;
                        handler.removeCallbacksAndMessages(null);
                        play.setImageDrawable(activity.getDrawable(R.drawable.play_button));
                        if (start != null)
                            start.setEnabled(true);
                        return;
                    }
                }
                handler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Playback toggle for the file mode: unlike startPlay it has no countdown and ends when the
     * player reports completion.
     */
    public void startPlayFile() {
        if (!isPlay) {
            if (mFile != null) {
                try {
                    mPlayer.setDataSource(mFile.getPath());
                    // Cleared before preparing so that a completion from an earlier run cannot end
                    // this one at once.
                    finish = false;
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            finish = true;
                        }
                    });
                    mPlayer.prepare();
                    mPlayer.start();
                    if (start != null)
                        start.setEnabled(false);
                    isPlay = true;
                    play.setImageDrawable(activity.getDrawable(R.drawable.pause_botton));
                    runTimerFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    mPlayer.reset();
                }
            } else
                ToastMaker.makeError("No recording is found!", activity);
        } else {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mPlayer = new MediaPlayer();
            isPlay = false;
            if (start != null)
                start.setEnabled(true);
            sec = 0;
            handler.removeCallbacksAndMessages(null);
            play.setImageDrawable(activity.getDrawable(R.drawable.play_button));
        }
    }

    /**
     * Stops whichever is active, checking recording first; when neither is active nothing happens.
     */
    public void stopPlay() {
        if (isRecord) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (mRecorder != null) {
                        mRecorder.stop();
                        mRecorder.release();
                        mRecorder = null;
                    }
                    playSec = sec;
                    dummySec = sec;
                    sec = 0;
                    isRecord = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacksAndMessages(null);
                            play.setEnabled(true);
                            start.setImageDrawable(activity.getDrawable(R.drawable.record_start));
                        }
                    });
                }
            });
        } else if (isPlay) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mPlayer = new MediaPlayer();
            playSec = dummySec;
            isPlay = false;
            if (start != null)
                start.setEnabled(true);
            sec = 0;
            handler.removeCallbacksAndMessages(null);
            play.setImageDrawable(activity.getDrawable(R.drawable.play_button));
        }
    }

    /**
     * Restarts file playback from the beginning by stopping fully and then calling startPlayFile,
     * which sees isPlay false and starts afresh; when nothing is playing it only shows an error.
     */
    public void replayAudio() {
        if (isPlay) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mPlayer = new MediaPlayer();
            playSec = dummySec;
            isPlay = false;
            sec = 0;
            timer.setTextColor(Color.BLACK);
            handler.removeCallbacksAndMessages(null);
            play.setImageDrawable(activity.getDrawable(R.drawable.play_button));
            startPlayFile();
        } else
            ToastMaker.makeError("Audio is not playing!", activity);
    }

    /**
     * Counts up once a second with no upper limit and stops on the first tick after the completion
     * listener sets finish, so the stop can come up to a second after the audio ends.
     */
    public void runTimerFile() {
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                int hours = sec % 3600 / 60;
                int minutes = sec % 60;
                String time = String.format(Locale.getDefault(),
                        "%02d:%02d", hours, minutes);
                timer.setTextColor(Color.RED);
                timer.setText(time);
                sec++;
                if (finish) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                    mPlayer = new MediaPlayer();
                    isPlay = false;
                    sec = 0;
                    timer.setTextColor(Color.BLACK);
                    handler.removeCallbacksAndMessages(null);
                    play.setImageDrawable(activity.getDrawable(R.drawable.play_button));
                } else handler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Creates an empty file in the app's external Music folder. createTempFile adds a generated
     * part between the REC_ timestamp prefix and the .mp3 suffix, so two recordings made in the
     * same second get different names.
     */
    public File createFilename(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "REC_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        File recording = File.createTempFile(imageFileName, ".mp3", storageDir);

        return recording;
    }
}
