/*
 * Records one clip at a time from a camera into the app's movie folder, showing a live preview and
 * a running timer. The camera is opened in onResume and released in onPause, while the preview
 * starts only once both the camera and the surface exist, whichever of the two comes second. A
 * button tap toggles between startRecording and finishRecording. releaseRecorder is the single
 * teardown path, shared by success, failure, the time limit and cancel: it stops the timer, frees
 * the recorder and output stream, and hands the camera back to this activity.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录制视频
 * Records a clip from the back camera with MediaRecorder. Stopping (or reaching MAX_SECONDS)
 * returns RESULT_OK with the file in the extra "path"; leaving the screen while recording drops
 * the clip and returns RESULT_CANCELED. Without a camera the screen only shows a hint.
 */
public class LuZhiActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "LuZhiActivity";
    /** 最长录制时间(秒) */
    private static final int MAX_SECONDS = 30;

    private SurfaceHolder mHolder;
    /**
     * Set by the surface callbacks; startPreview needs both this flag and an open camera, so it is
     * called from both places.
     */
    private boolean mSurfaceReady;
    private Button btn_luzhi;
    private TextView tv_luzhi_time;
    private TextView tv_luzhi_hint;

    private Camera mCamera;
    private MediaRecorder mRecorder;
    /**
     * Kept open while recording because the recorder writes through its file descriptor; it is
     * closed only in releaseRecorder, after the recorder is released.
     */
    private FileOutputStream mOutput;
    private File mVideoFile;
    private boolean isRecording;
    private int mSeconds;

    private Handler mHandler = new Handler();
    /**
     * Each tick adds one second and re-posts itself only while isRecording holds. releaseRecorder
     * also removes it, so a pending tick cannot run after a stop.
     */
    private Runnable mTick = new Runnable() {

        @Override
        public void run() {
            mSeconds++;
            showTime();
            if (isRecording) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luzhi);
        ((TextView) findViewById(R.id.title_name)).setText("录制视频");
        SurfaceView sv_luzhi = (SurfaceView) findViewById(R.id.sv_luzhi);
        btn_luzhi = (Button) findViewById(R.id.btn_luzhi);
        tv_luzhi_time = (TextView) findViewById(R.id.tv_luzhi_time);
        tv_luzhi_hint = (TextView) findViewById(R.id.tv_luzhi_hint);
        btn_luzhi.setOnClickListener(this);
        mHolder = sv_luzhi.getHolder();
        mHolder.addCallback(this);
        showTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // The recorder is stopped first so that releaseRecorder locks the camera back before
        // releaseCamera releases it.
        if (isRecording) {
            cancelRecording();
        }
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_luzhi:
                if (isRecording) {
                    finishRecording();
                } else {
                    startRecording();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // While recording, the camera is unlocked and driven by the recorder, so its preview is
        // left alone.
        if (mCamera != null && !isRecording) {
            mCamera.stopPreview();
        }
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        // With zero cameras the hint stays up and mCamera stays null; startRecording then only
        // shows a toast.
        if (Camera.getNumberOfCameras() <= 0) {
            showHint("未检测到可用的摄像头");
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                // No back camera: take the first one there is.
                mCamera = Camera.open(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            mCamera = null;
        }
        if (mCamera == null) {
            showHint("无法打开摄像头，请检查相机权限");
            return;
        }
        tv_luzhi_hint.setVisibility(View.GONE);
        // Portrait display; setOrientationHint(90) in startRecording tags the file with the same
        // rotation.
        mCamera.setDisplayOrientation(90);
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private File getVideoDir() {
        // Returns null when external storage is unavailable, in which case the "video" folder
        // under internal files is used.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(getFilesDir(), "video");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private void startRecording() {
        if (mCamera == null) {
            ToastUtil.toastShow(this, "没有可用的摄像头");
            return;
        }
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        mVideoFile = new File(getVideoDir(), "VID_" + name + ".mp4");
        try {
            mOutput = new FileOutputStream(mVideoFile);
            // The camera must be unlocked before MediaRecorder.setCamera can use it;
            // releaseRecorder calls lock() to take it back.
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            // MediaRecorder requires the sources to be set before the profile or output format,
            // and all settings before prepare; a different order throws IllegalStateException,
            // which lands in the catch.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            CamcorderProfile profile = getProfile();
            if (profile != null) {
                mRecorder.setProfile(profile);
            } else {
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            mRecorder.setOrientationHint(90);
            // 30 s × 1000 = 30000 ms. When the limit is reached, the info listener below ends the
            // clip exactly as the stop button does.
            mRecorder.setMaxDuration(MAX_SECONDS * 1000);
            mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // The isRecording check skips a limit event that arrives after the clip has
                    // already been stopped, when mRecorder would be null.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && isRecording) {
                        finishRecording();
                    }
                }
            });
            mRecorder.setOutputFile(mOutput.getFD());
            // The preview surface is attached only when it is valid; otherwise recording goes
            // ahead without it.
            if (mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
                mRecorder.setPreviewDisplay(mHolder.getSurface());
            }
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // No microphone, no permission, or the camera is busy.
            Log.e(TAG, "record failed", e);
            releaseRecorder();
            mVideoFile.delete();
            mVideoFile = null;
            ToastUtil.toastShow(this, "录制失败，请检查相机和录音权限");
            return;
        }
        // State is set only after start() has succeeded. The first tick comes one second later,
        // taking the timer from 00:00 to 00:01.
        isRecording = true;
        mSeconds = 0;
        showTime();
        btn_luzhi.setText("停止录制");
        mHandler.postDelayed(mTick, 1000);
    }

    /**
     * Prefers 480p, then the lowest profile. Returns null if the lookup throws, and the caller
     * then sets MPEG-4/H.264/AAC by hand.
     */
    private CamcorderProfile getProfile() {
        try {
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
                return CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            }
            return CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Stops the clip and returns its path to the caller.
     */
    private void finishRecording() {
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Thrown when no frame was written, e.g. stop right after start.
            Log.e(TAG, "stop failed", e);
            stopped = false;
        }
        releaseRecorder();
        // A clip too short to stop keeps the screen open and deletes the file; the button has
        // already been reset by releaseRecorder.
        if (!stopped) {
            mVideoFile.delete();
            mVideoFile = null;
            ToastUtil.toastShow(this, "录制时间太短");
            return;
        }
        Intent data = new Intent();
        data.putExtra("path", mVideoFile.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancelRecording() {
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // nothing recorded
        }
        releaseRecorder();
        if (mVideoFile != null) {
            mVideoFile.delete();
            mVideoFile = null;
        }
    }

    private void releaseRecorder() {
        isRecording = false;
        mHandler.removeCallbacks(mTick);
        if (mRecorder != null) {
            mRecorder.reset();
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
        if (mCamera != null) {
            try {
                mCamera.lock();
            } catch (RuntimeException e) {
                Log.e(TAG, "lock failed", e);
            }
        }
        btn_luzhi.setText("开始录制");
    }

    private void showTime() {
        // Minutes and seconds of the elapsed time, then of the limit; for example, mSeconds 12
        // shows "00:12 / 00:30".
        tv_luzhi_time.setText(String.format(Locale.CHINA, "%02d:%02d / %02d:%02d",
                mSeconds / 60, mSeconds % 60, MAX_SECONDS / 60, MAX_SECONDS % 60));
    }

    private void showHint(String hint) {
        tv_luzhi_hint.setText(hint);
        tv_luzhi_hint.setVisibility(View.VISIBLE);
    }
}
