/*
 * Records microphone audio to a file and plays it back, with a once-per-second on-screen timer
 * that also decides when playback ends. The two constructors wire it for two uses: a recording
 * panel whose delete button drops the current file, and a player for an existing file with play
 * and replay buttons. Recorder setup and teardown run on a single-thread executor and pass the
 * icon and timer changes back to the UI thread, while player control runs on the caller's thread.
 * The flags isRecord and isPlay, the counters sec, playSec and dummySec, and the handler field are
 * shared by all these paths, and the stop paths clear the timer through handler.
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

class ChatAudioRecorder {
    public TextView timer;
    public File mFile = null;
    /**
     * isRecord is set before the recorder exists, so a second tap during setup already takes the
     * stop branch.
     */
    boolean isRecord = false;
    boolean isPlay = false;
    /**
     * Set by the completion listener in startPlayFile and polled by runTimerFile once per tick.
     */
    boolean finish = false;
    /**
     * sec is the shown elapsed count, playSec counts down the seconds left to play, and dummySec
     * keeps the recorded length so playSec can be reset after each playback.
     */
    int sec = 0;
    int dummySec = 0;
    int playSec = 0;
    /**
     * With one worker thread, a stop task always runs after the start task queued before it, so it
     * sees the recorder that task created or the null it left on failure.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    Handler handler;
    Activity activity;
    private ImageView start, play, delete;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;

    /**
     * Recording-panel setup: only delete gets a listener here, and start and play are kept so
     * their icons and enabled state can be changed.
     */
    public ChatAudioRecorder(Activity activity, TextView timer, ImageView start, ImageView play, ImageView delete) {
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
     * Player setup for an existing file: start stays null, which is why the playback paths check
     * it before use, and replay is wired but not stored.
     */
    public ChatAudioRecorder(Activity activity, TextView timer, ImageView play, ImageView replay, File file) {
        this.timer = timer;
        this.activity = activity;
        this.mFile = file;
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
     * Only forgets the file reference and resets the timer text; it deletes nothing from storage,
     * and while recording or playing it does nothing and shows no message.
     */
    public void delete() {
        if (mFile != null) {
            if (!isRecord && !isPlay) {
                mFile = null;
                timer.setText("00:00");
                timer.setTextColor(Color.BLACK);
                ToastMaker.makeToast("Recorded Audio deleted successfully!", activity);
            }
        } else {
            ToastMaker.makeError("No audio file found to delete!", activity);
        }
    }

    public File getFile() {
        if (mFile != null) {
            return mFile;
        } else {
            return null;
        }
    }

    /**
     * Toggles on isRecord: the first call starts a recording, the next call stops it.
     */
    public void startRecord() {
        if (!isRecord) {
            isRecord = true;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // MediaRecorder requires this order: source, output format, output file,
                    // encoder, prepare, start; setting the encoder before the format throws
                    // IllegalStateException.
                    mRecorder = new MediaRecorder();
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    try {
                        // On failure the recorder is released and isRecord cleared so a later call
                        // can start again, and the UI is left unchanged.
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
                    // Counters are reset and play is disabled on the UI thread, where the timer
                    // ticks also read them.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            play.setEnabled(false);
                            playSec = 0;
                            dummySec = 0;
                            sec = 0;
                            start.setImageDrawable(activity.getDrawable(R.drawable.stop_icon));
                            runTimer(true);
                        }
                    });
                }
            });
        } else {
            executorService.execute(new Runnable() {
                public void run() {
                    // Covers a start task that failed and left mRecorder null.
                    if (mRecorder == null) return;
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                    // The recorded length is the tick count so far: if the timer has ticked 12
                    // times, playSec and dummySec become 12 and playback later counts down from
                    // 12.
                    playSec = sec;
                    dummySec = sec;
                    sec = 0;
                    isRecord = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacksAndMessages(null);
                            play.setEnabled(true);
                            start.setImageDrawable(activity.getDrawable(R.drawable.mic_icon));
                        }
                    });
                }
            });

        }
    }

    /**
     * Toggles playback of the recorded file; start is disabled while playing, and runTimer(false)
     * ends playback after playSec seconds.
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
                    play.setImageDrawable(activity.getDrawable(R.drawable.pause_icon));
                    runTimer(false);
                } catch (IOException e) {
                    e.printStackTrace();
                    // reset returns the player to its idle state so setDataSource can be called on
                    // the next attempt.
                    mPlayer.reset();
                }
            } else {
                ToastMaker.makeError("No recording is found!", activity);
            }
        } else {
            // A released MediaPlayer cannot be reused, so a new one replaces it, and playSec is
            // restored so the next playback counts the full length again.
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
            play.setImageDrawable(activity.getDrawable(R.drawable.play_icon));
        }
    }

    /**
     * Does the same as the stop branch of startRecord but only when recording, and it still clears
     * the counters when mRecorder is already null.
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
                            start.setImageDrawable(activity.getDrawable(R.drawable.mic_icon));
                        }
                    });
                }
            });
        }
    }

    /**
     * Display example: sec = 75 gives 75 % 3600 / 60 = 1 and 75 % 60 = 15, shown as "01:15"; at
     * sec = 3600 both fields are 0 again.
     */
    public void runTimer(final boolean record) {
        // Handler() binds to the calling thread's looper, and each call replaces the field, so the
        // stop paths clear only the newest timer.
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                int hours = sec % 3600 / 60;
                int mins = sec % 60;
                String time = String.format(Locale.getDefault(), "%02d:%02d",
                        hours, mins);
                if (record)
                    timer.setTextColor(Color.BLACK);
                else
                    timer.setTextColor(Color.RED);
                timer.setText(time);

                // && binds tighter than ||, so this reads isRecord || (isPlay && playSec != -1),
                // and while recording the counters always move.
                if (isRecord || isPlay && playSec != -1) {
                    sec++;
                    playSec--;
                    // Example with dummySec = 3: ticks show 00:00, 00:01, 00:02, 00:03 while
                    // playSec goes 2, 1, 0, -1, and on the fourth tick the player is torn down.
                    if (playSec == -1 && isPlay) {
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                        mPlayer = new MediaPlayer();
                        playSec = dummySec;
                        isPlay = false;
                        sec = 0;
                        handler.removeCallbacksAndMessages(null);
                        play.setImageDrawable(activity.getDrawable(R.drawable.play_icon));
                        if (start != null)
                            start.setEnabled(true);
                        return;
                    }
                }
                // The runnable reposts itself every second and stops only by the return above or
                // removeCallbacksAndMessages.
                handler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Toggles playback of the file passed to the second constructor and ends on the player's
     * completion instead of a countdown.
     */
    public void startPlayFile() {
        if (!isPlay) {
            if (mFile != null) {
                try {
                    mPlayer.setDataSource(mFile.getPath());
                    // finish is cleared before the listener is set so a completion from an earlier
                    // run cannot end the new timer at once.
                    finish = false;
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            finish = true;
                        }
                    });
                    mPlayer.prepare();
                    mPlayer.start();
                    if (start != null)
                        start.setEnabled(false);
                    isPlay = true;
                    play.setImageDrawable(activity.getDrawable(R.drawable.pause_icon));
                    runTimerFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                ToastMaker.makeError("No recording is found!", activity);
            }
        } else {
            // playSec is left alone because file playback never reads it.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mPlayer = new MediaPlayer();
            isPlay = false;
            if (start != null)
                start.setEnabled(true);
            sec = 0;
            handler.removeCallbacksAndMessages(null);
            play.setImageDrawable(activity.getDrawable(R.drawable.play_icon));
        }
    }

    /**
     * Stops whichever is active and checks recording first; when neither is active it does
     * nothing.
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
                            start.setImageDrawable(activity.getDrawable(R.drawable.mic_icon));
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
            play.setImageDrawable(activity.getDrawable(R.drawable.play_icon));
        }
    }

    /**
     * Only while playing: it tears down the player and timer and clears isPlay, so startPlayFile
     * takes its start branch and plays from the beginning.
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
            play.setImageDrawable(activity.getDrawable(R.drawable.play_icon));
            startPlayFile();
        } else {
            ToastMaker.makeError("Audio is not playing!", activity);
        }
    }

    /**
     * Counts up like runTimer but stops only on finish, so the stop trails the end of the audio by
     * up to one second.
     */
    public void runTimerFile() {
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                int hours = sec % 3600 / 60;
                int mins = sec % 60;
                String time = String.format(Locale.getDefault(), "%02d:%02d",
                        hours, mins);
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
                    play.setImageDrawable(activity.getDrawable(R.drawable.play_icon));
                    return;
                }
                handler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * createTempFile places a unique part between prefix and suffix, so two calls within the same
     * second still get separate files.
     */
    public File createFilename(Context context) throws IOException {
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String filename = "REC_" + timestamp + "_";

        File mFile = File.createTempFile(filename, ".mp3", context.getExternalFilesDir(Environment.DIRECTORY_MUSIC));

        return mFile;
    }
}
