/*
 * Plays one video in a VideoView with the standard media controls. The "path" extra is turned into
 * a URI by getVideoUri. A null URI or any playback error shows the error text and a toast.
 * Playback pauses in onPause and is released in onDestroy.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.ToastUtil;

import java.io.File;

/**
 * 播放视频
 * The extra "path" is a local file (a recording or a downloaded copy) or, before the download
 * has finished, the server's relative path, which is played from IMAGE_URL.
 */
public class PlayActivity extends BaseActivity {

    private VideoView vv_play;
    private TextView tv_play_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        ((TextView) findViewById(R.id.title_name)).setText("播放视频");
        vv_play = (VideoView) findViewById(R.id.vv_play);
        tv_play_error = (TextView) findViewById(R.id.tv_play_error);

        String path = getIntent().getStringExtra("path");
        Uri uri = getVideoUri(path);
        if (uri == null) {
            showError();
            return;
        }
        MediaController controller = new MediaController(this);
        controller.setAnchorView(vv_play);
        vv_play.setMediaController(controller);
        vv_play.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showError();
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and only this screen's error text appears.
                return true;
            }
        });
        vv_play.setVideoURI(uri);
        vv_play.requestFocus();
        // Called right after setVideoURI; VideoView starts playback once preparation finishes.
        vv_play.start();
    }

    /**
     * Local files play from disk, full addresses as they are, anything else from the image
     * server. Returns null for an empty path.
     */
    private Uri getVideoUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // An existing file wins over every other form, so a downloaded copy is played instead of
        // the server address.
        if (file.exists()) {
            return Uri.fromFile(file);
        }
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file:")
                || path.startsWith("content:")) {
            return Uri.parse(path);
        }
        // A relative server path such as "upload/a.mp4" becomes IMAGE_URL followed by that path.
        return Uri.parse(ApiConfig.IMAGE_URL + path);
    }

    private void showError() {
        tv_play_error.setVisibility(View.VISIBLE);
        ToastUtil.toastShow(this, "无法播放该视频");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (vv_play.isPlaying()) {
            vv_play.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player held by the VideoView.
        vv_play.stopPlayback();
        super.onDestroy();
    }
}
