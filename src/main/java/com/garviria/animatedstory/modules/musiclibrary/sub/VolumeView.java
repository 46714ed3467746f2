/*
 * A rounded panel with a seek bar running from 0 to 100 and a volume icon. The callback gets the
 * volume as a fraction from 0 to 1: continuously while the user drags, once more on release, plus
 * a notice when the icon is clicked. setVolume stores the fraction and moves the bar to match.
 */
package com.garviria.animatedstory.modules.musiclibrary.sub;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garviria.animatedstory.R;
import com.person.hgylib.util.DisplayUtils;

public class VolumeView extends FrameLayout {

    private VolumeCallback callback;
    /**
     * The last value given to setVolume; user drags do not change it, so getVolume returns only
     * the value set in code.
     */
    private float volume;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;

    public VolumeView(@NonNull Context context) {
        this(context, null);
    }

    public VolumeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.musiclib_view_volume, this);
        ButterKnife.bind(this);

        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, getWidth(), getHeight(), DisplayUtils.dpToPx(8.0F));
            }
        });
        setClipToOutline(true);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps setVolume's own setProgress calls from echoing back to
                // the callback.
                if (fromUser && callback != null) {
                    callback.onVolumeDragging(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports the final progress on release; for example, 37 becomes 0.37.
                if (callback != null) {
                    callback.onChangedVolume(seekBar.getProgress() / 100f);
                }
            }
        });
    }

    public interface VolumeCallback {
        void onVolumeDragging(float volume);

        void onChangedVolume(float volume);

        void onIconClicked();
    }

    @OnClick(R.id.iv_volume1)
    void onClickVolumeIcon() {
        if(callback != null){
            callback.onIconClicked();
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setCallback(VolumeCallback callback) {
        this.callback = callback;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        // Truncates, so 0.555 becomes 55; SeekBar clamps values outside 0 to 100.
        seekBar.setProgress((int) (volume * 100));
    }


}
