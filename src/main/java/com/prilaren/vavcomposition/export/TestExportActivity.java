/*
 * Test screen for the export pipeline: the user may pick a video, then run an export or a reverse
 * export into a fresh mp4 under external storage. With no clip picked, export uses
 * ActivityRenderer and TestAudioInput as sources. With a clip, it uses VideoFrameRenderer and
 * VideoAudioPCMInput built from that clip, all driven by one ErrorUtils that lives until destroy.
 * Reverse export needs a picked clip and runs through ExportVideoRenderer, and the click handlers
 * toggle which buttons are enabled.
 */
package com.prilaren.vavcomposition.export;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.prilaren.vavcomposition.R;
import com.prilaren.vavcomposition.utils.file.FileUtils;
import com.prilaren.vavcomposition.util.MediaPicker;
import com.prilaren.vavcomposition.util.media.ClipInfo;
import com.prilaren.vavcomposition.util.media.MediaType;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TestExportActivity extends AppCompatActivity {

    private static final String TAG = "TestExportActivity";

    /**
     * Request code for the picker intent; onActivityResult reacts only to this value.
     */
    private static final int REQUEST_PICK_VIDEO = 123;

    SurfaceView surfaceView;
    Button selectButton;
    TextView videoInfoText;
    MediaPlayer mediaPlayer;
    ClipInfo selectedMedia;

    /**
     * Created on the first export click and reused until destroy nulls it, so the renderer and
     * audio input chosen at that point stay in place. After destroy, the next export picks its
     * sources anew from selectedMedia.
     */
    ErrorUtils exporter;

    Button exportButton;
    Button cancelButton;
    Button destroyButton;

    TextView exportProgressText;

    Button reverseExportButton;
    Button reverseCancelButton;
    Button reverseDestroyButton;
    ExportVideoRenderer reverseExporter;

    EditText widthEdit;
    EditText heightEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_export);
        surfaceView = findViewById(R.id.sv);
        selectButton = findViewById(R.id.btn_select_video);
        selectButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            startActivityForResult(intent, REQUEST_PICK_VIDEO);
        });
        videoInfoText = findViewById(R.id.tv_video_info);
        // selectedMedia is still null here, so the label reads "null" until a clip is picked.
        videoInfoText.setText(selectedMedia + "");
        exportButton = findViewById(R.id.btn_export);
        exportButton.setOnClickListener(v -> {
            exportButton.setEnabled(false);
            cancelButton.setEnabled(true);
            destroyButton.setEnabled(false);
            // The random UUID name gives each click its own output file under test_export/ on
            // external storage.
            String path = Environment.getExternalStorageDirectory() + "/test_export/" + UUID.randomUUID().toString() + ".mp4";
            try {
                // Creates the target file in advance. An IOException is ignored and the export
                // goes ahead anyway.
                FileUtils.touchFile(path);
            } catch (IOException e) {
            }
            // Without a clip, the config comes from fixed arguments, one of them
            // TimeUnit.SECONDS.toMicros(10), i.e. 10,000,000 microseconds. With a clip, it is
            // derived from selectedMedia. The config is rebuilt on every click even when the
            // exporter is reused.
            ExportConfig conf = selectedMedia == null ? ExportConfig.ExportConfigFactory.createConfig(8, 1f, path, false, "", "", TimeUnit.SECONDS.toMicros(10), 1f, true) : ExportConfig.ExportConfigFactory.createConfigByShortEdge(path, false, "", "", selectedMedia);
            if (exporter == null) {
                if (selectedMedia == null) {
                    exporter = new ErrorUtils();
                    ActivityRenderer frameRenderer = new ActivityRenderer(this);
                    TestAudioInput audioInput = new TestAudioInput(this);
                    exporter.init(frameRenderer, audioInput);
                } else {
                    exporter = new ErrorUtils();
                    VideoFrameRenderer videoFrameRenderer = new VideoFrameRenderer(selectedMedia);
                    VideoAudioPCMInput audioInput = new VideoAudioPCMInput(selectedMedia);
                    exporter.init(videoFrameRenderer, audioInput);
                }
            }
            // Results go to ToastExportListener. By this point exporter has always been
            // initialized with its sources.
            exporter.export(conf, new ToastExportListener(this));
        });
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v -> {
            if (exporter == null) {
                return;
            }
            // Cancel keeps the exporter, so a later export click reuses it.
            exporter.cancel();
        });
        destroyButton = findViewById(R.id.btn_destroy);
        destroyButton.setOnClickListener(v -> {
            if (exporter == null) {
                return;
            }
            // Destroy releases the exporter and restores the idle button states, so the next
            // export builds a new one.
            exporter.destroy();
            exporter = null;
            exportButton.setEnabled(true);
            cancelButton.setEnabled(false);
            destroyButton.setEnabled(false);
        });
        exportButton.setEnabled(true);
        cancelButton.setEnabled(false);
        destroyButton.setEnabled(false);

        exportProgressText = findViewById(R.id.tv_export_progress);
        exportProgressText.setMovementMethod(new ScrollingMovementMethod());

        reverseExportButton = findViewById(R.id.btn_reverse_export);
        reverseExportButton.setOnClickListener(v -> {
            // Reverse export needs a picked clip; without one the click does nothing.
            if (selectedMedia == null) {
                return;
            }
            reverseExportButton.setEnabled(false);
            reverseCancelButton.setEnabled(true);
            reverseDestroyButton.setEnabled(false);
            String path = Environment.getExternalStorageDirectory() + "/test_reverse_export/" + UUID.randomUUID().toString() + ".mp4";
            try {
                FileUtils.touchFile(path);
            } catch (IOException e) {
            }
            ExportConfig conf = ExportConfig.ExportConfigFactory.createConfigFromProfile(12, path, false, "", "", selectedMedia);
            // A new ExportVideoRenderer is made on each click and replaces the previous reference.
            reverseExporter = new ExportVideoRenderer(selectedMedia);
            reverseExporter.export(conf, new ThrowingExportListener(this));
        });
        reverseCancelButton = findViewById(R.id.btn_reverse_cancel);
        reverseCancelButton.setOnClickListener(v -> {
            if (reverseExporter == null) {
                return;
            }
            reverseExporter.cancel();
        });
        reverseDestroyButton = findViewById(R.id.btn_reverse_destroy);
        reverseDestroyButton.setOnClickListener(v -> {
            if (reverseExporter == null) {
                return;
            }
            reverseExporter.destroy();
            reverseExporter = null;
            exportButton.setEnabled(true);
            cancelButton.setEnabled(false);
            destroyButton.setEnabled(false);
        });

        widthEdit = findViewById(R.id.et_width);
        heightEdit = findViewById(R.id.et_height);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_VIDEO) {
            // An empty or null path leaves the previous selection untouched.
            String videoPath = MediaPicker.getVideoPath(this, resultCode, data);
            if (!TextUtils.isEmpty(videoPath)) {
                selectedMedia = new ClipInfo(MediaType.VIDEO, videoPath, videoPath, 0);
                if (videoInfoText != null) {
                    videoInfoText.setText(selectedMedia + "");
                }
            }
        }
    }

    /**
     * Releases any earlier player first, then prepares synchronously on the calling thread before
     * attaching the SurfaceView's surface and starting. An IOException is swallowed, which leaves
     * the new player unstarted.
     */
    final void playPreview(String path) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.setSurface(surfaceView.getHolder().getSurface());
            mediaPlayer.start();
        } catch (IOException e) {
        }
    }

    /**
     * Nulling the field makes repeated calls no-ops.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
