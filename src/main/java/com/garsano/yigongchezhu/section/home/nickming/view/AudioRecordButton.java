/*
 * Records a voice clip while the button is held, using three states (normal, recording,
 * want-to-cancel) that drive the label and the pressed look. The long-click listener opens the
 * recorder, and onTouchEvent then tracks the finger. On release it either stops and reports the
 * clip or cancels and deletes the file. Every path that ends a clip goes through releaseRecorder,
 * which clears isRecording.
 */
package com.garsano.yigongchezhu.section.home.nickming.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Press-and-hold voice button. A long press starts recording into a new .amr file; releasing the
 * finger finishes it and hands (seconds, file path) to the listener. Sliding the finger up out of
 * the button before releasing cancels the clip, and a clip shorter than MIN_SECONDS is dropped.
 */
public class AudioRecordButton extends Button {

    private static final String TAG = "AudioRecordButton";

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    /** Distance above the button, in dp, past which releasing cancels the clip. */
    private static final int DISTANCE_Y_CANCEL = 50;
    private static final float MIN_SECONDS = 0.6f;

    private int mCurrentState = STATE_NORMAL;
    /** Set by the long press; a short tap never records. */
    private boolean mReady;
    /**
     * True from a successful start until releaseRecorder; move and release handling act only while
     * it is set.
     */
    private boolean isRecording;

    private MediaRecorder mRecorder;
    private FileOutputStream mOutput;
    private String mCurrentFilePath;
    private long mStartTime;

    private AudioFinishRecorderListener mListener;

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Set before starting, so a failed start still counts as a long press and the
                // release that follows only resets.
                mReady = true;
                if (startRecording()) {
                    changeState(STATE_RECORDING);
                }
                // Consuming the long click keeps Button from firing a normal click when the finger
                // lifts.
                return true;
            }
        });
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    // The state follows the finger both ways: sliding back inside the zone turns
                    // want-to-cancel into recording again.
                    changeState(wantToCancel(x, y) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No long press happened, so this was a short tap: reset and let Button handle it
                // as a click.
                if (!mReady) {
                    reset();
                    return super.onTouchEvent(event);
                }
                if (isRecording) {
                    // Seconds from the monotonic clock: a start at 10000 ms and a release at 10450
                    // ms give 0.45, under MIN_SECONDS, so the clip is dropped with a toast; a
                    // release at 10900 ms gives 0.9, which is reported.
                    float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
                    // ACTION_CANCEL, sent when the gesture is taken away from the view, discards
                    // the clip like a slide-out.
                    if (mCurrentState == STATE_WANT_TO_CANCEL || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        cancelRecording();
                    } else if (seconds < MIN_SECONDS) {
                        cancelRecording();
                        Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
                    } else {
                        String path = stopRecording();
                        if (path != null && mListener != null) {
                            mListener.onFinished(seconds, path);
                        }
                    }
                }
                reset();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isRecording) {
            cancelRecording();
        }
        reset();
        super.onDetachedFromWindow();
    }

    private boolean wantToCancel(int x, int y) {
        // Any point left or right of the button cancels. Vertically there is a margin of
        // DISTANCE_Y_CANCEL dp, turned into pixels by density, so at density 3 only y below -150
        // or above height + 150 cancels.
        if (x < 0 || x > getWidth()) {
            return true;
        }
        float density = getResources().getDisplayMetrics().density;
        return y < -DISTANCE_Y_CANCEL * density || y > getHeight() + DISTANCE_Y_CANCEL * density;
    }

    private void changeState(int state) {
        // Move events arrive constantly; returning early avoids resetting the text and pressed
        // state for each one.
        if (mCurrentState == state) {
            return;
        }
        mCurrentState = state;
        switch (state) {
            case STATE_RECORDING:
                setText("松开 结束");
                setPressed(true);
                break;
            case STATE_WANT_TO_CANCEL:
                setText("松开手指，取消发送");
                break;
            default:
                setText("按住 说话");
                setPressed(false);
                break;
        }
    }

    private void reset() {
        mReady = false;
        changeState(STATE_NORMAL);
    }

    private File getAudioDir() {
        // App-specific external folder; it is null when external storage is unavailable, hence the
        // fallback into internal storage.
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null) {
            dir = new File(getContext().getFilesDir(), "nickming_recorder_audios");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private boolean startRecording() {
        File file = new File(getAudioDir(), UUID.randomUUID().toString() + ".amr");
        try {
            mOutput = new FileOutputStream(file);
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then format, then encoder and output, then
            // prepare and start; calling them out of order throws.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The recorder writes through the open stream's descriptor, so mOutput must stay open
            // until releaseRecorder.
            mRecorder.setOutputFile(mOutput.getFD());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // No microphone or no RECORD_AUDIO permission.
            Log.e(TAG, "cannot record", e);
            // Frees whatever was set up and removes the empty file, leaving no recorder or stream
            // behind.
            releaseRecorder();
            file.delete();
            Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
            return false;
        }
        mCurrentFilePath = file.getAbsolutePath();
        mStartTime = SystemClock.elapsedRealtime();
        isRecording = true;
        return true;
    }

    /**
     * Ends the clip and returns its path, or null when the recorder had nothing to write.
     */
    private String stopRecording() {
        String path = mCurrentFilePath;
        try {
            // stop() throws when no valid audio was captured; the clip is then treated as failed
            // and its file is deleted below.
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop failed", e);
            path = null;
        }
        releaseRecorder();
        if (path == null && mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
        }
        mCurrentFilePath = null;
        return path;
    }

    private void cancelRecording() {
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the file is dropped anyway.
        }
        releaseRecorder();
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            mCurrentFilePath = null;
        }
    }

    private void releaseRecorder() {
        // Cleared first, so the flag is false on every exit path, including a failed start.
        isRecording = false;
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mOutput != null) {
            try {
                mOutput.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
            mOutput = null;
        }
    }
}
