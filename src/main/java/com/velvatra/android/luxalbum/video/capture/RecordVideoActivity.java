/*
 * Hosts the video recording flow in one container: the record fragment first, then either a
 * playback fragment in place or an edit screen started for a result, depending on isFromPublish.
 * That flag comes from the intent through ARouter injection in onViewCreated, and it sets the
 * record fragment's argument to 60 when publishing and 30 otherwise. Submitting returns the path
 * and duration with RESULT_OK, a finished edit returns the editor's data, and cancel ends the
 * screen.
 */
package com.velvatra.android.luxalbum.video.capture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.luxalbum.R;
import com.velvatra.android.luxalbum.R2;
import com.velvatra.android.luxalbum.model.AlbumItem;
import com.velvatra.android.luxalbum.video.VideoEditActivity;
import com.velvatra.lux.base.BaseActivity;

import java.io.File;

@Route(path = "/luxalbum/record")
public class RecordVideoActivity extends BaseActivity implements RecordVideoInterface {

    /**
     * Request codes used by the two start helpers; the publish helper also sets the isFromPublish
     * extra.
     */
    public static final int REQUEST_CODE_RECORD = 0x3FD;
    public static final int REQUEST_CODE_RECORD_PUBLISH = 0x418;

    public static final String EXTRA_VIDEO_PATH = "VIDEO_PATH";
    public static final String EXTRA_VIDEO_DURATION = "VIDEO_DURATION";

    @BindView(R2.id.container)
    FrameLayout container;

    @Autowired
    public boolean isFromPublish;
    /**
     * Set once the playback fragment replaces the recorder; onCancel checks it to decide whether
     * to set a result.
     */
    private boolean playerShown = false;

    public static void start(Activity activity) {
        AppMethodBeat.i(7461);
        Intent intent = new Intent(activity, RecordVideoActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_RECORD);
        AppMethodBeat.o(7461);
    }

    public static void startFromPublish(Activity activity) {
        AppMethodBeat.i(7462);
        Intent intent = new Intent(activity, RecordVideoActivity.class);
        intent.putExtra("isFromPublish", true);
        activity.startActivityForResult(intent, REQUEST_CODE_RECORD_PUBLISH);
        AppMethodBeat.o(7462);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.luxalbum_activity_record_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(7463);
        super.onCreate(savedInstanceState);
        // A running audio session ends the screen before recording starts; onCreate still returns
        // normally after finish is requested.
        if (!AVChatUtil.checkNoRunningSession(this)) {
            finish();
        }
        AppMethodBeat.o(7463);
    }

    @Override
    public void onViewCreated() {
        AppMethodBeat.i(7464);
        // Injection must come before showRecordFragment, because isFromPublish chooses the
        // fragment's argument.
        ARouter.getInstance().inject(this);
        showRecordFragment();
        AppMethodBeat.o(7464);
    }

    private void showRecordFragment() {
        AppMethodBeat.i(7466);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, RecordVideoFragment.newInstance(isFromPublish ? 60 : 30))
                .commit();
        AppMethodBeat.o(7466);
    }

    @Override
    public void onRecordFinished(CropParam param, boolean completed) {
        AppMethodBeat.i(7468);
        if (isFromPublish) {
            AlbumItem zsItem = new AlbumItem();
            zsItem.setFilePath(param.videoPath);
            zsItem.cropUri = Uri.fromFile(new File(param.videoPath));
            zsItem.duration = param.duration;
            // For a local path this is the file's length in bytes, or -1 if the file is missing or
            // is not a regular file.
            zsItem.size = CommonFileUtils.getSize(param.videoPath);
            zsItem.uri = Uri.fromFile(new File(param.videoPath));
            // Asks the media scanner to index the new recording before handing it to the editor.
            CameraUtil.scanMediaFile(zsItem.uri);
            final Intent intent = new Intent(this, VideoEditActivity.class);
            intent.putExtra("DATA", zsItem);
            // The edit screen's result is handled in onActivityResult under this same code.
            startActivityForResult(intent, 8193);
        } else {
            final VideoPlayerFragment playerFragment = VideoPlayerFragment.newInstance(param);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, playerFragment)
                    .commit();
            playerShown = true;
        }
        AppMethodBeat.o(7468);
    }

    @Override
    public void onRetry(String outputFile) {
        AppMethodBeat.i(7470);
        showRecordFragment();
        AppMethodBeat.o(7470);
    }

    @Override
    public void onVideoSubmitted(String path, int duration) {
        AppMethodBeat.i(7472);
        Intent data = new Intent();
        data.putExtra(EXTRA_VIDEO_PATH, path);
        data.putExtra(EXTRA_VIDEO_DURATION, duration);
        setResult(Activity.RESULT_OK, data);
        finish();
        AppMethodBeat.o(7472);
    }

    @Override
    public void onCancel() {
        AppMethodBeat.i(7474);
        // When the player was never shown, no result is set here, so the caller gets the
        // activity's default result, RESULT_CANCELED.
        if (playerShown) setResult(MaterialCamera.RESULT_CANCELED);
        finish();
        AppMethodBeat.o(7474);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(7475);
        super.onActivityResult(requestCode, resultCode, data);
        // Either result code from the editor is reported to the caller as RESULT_OK with the
        // editor's data; any other code leaves this screen open.
        if (requestCode == 8193 &&
                (resultCode == Activity.RESULT_OK || resultCode == 122)) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        AppMethodBeat.o(7475);
    }

    @Override
    protected boolean shouldUseStateLayout() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
