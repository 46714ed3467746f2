/*
 * Slide-up volume slider panel. It turns a 0–1 volume into a 0–100 seek-bar progress and moves a
 * label over the thumb as the progress changes. When a drag ends, it reports progress/100 to its
 * listener. onViewAttached inflates and wires the layout, measures the track after layout, and
 * slides the panel in. The done button pauses playback, slides the panel out and detaches it.
 */
package com.garviria.animatedstory.template3d.editpanel.panels;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.databinding.VolumeEditPanelBinding;
import com.garviria.animatedstory.template3d.EditTemplateActivity;
import com.garviria.animatedstory.template3d.editpanel.EditPanel;
import com.prilaren.vavcomposition.util.DisplayUtil;

import java.util.Locale;

public class VolumeEditPanel extends EditPanel {
    /**
     * X of the track's left end in parent coordinates: the seek bar's X plus its start padding,
     * measured after layout.
     */
    private float startX;
    public interface VolumeChangeListener {
        void onVolumeChanged(float v);
    }

    private VolumeEditPanelBinding binding;
    private VolumeChangeListener listener;
    private int progress;
    /**
     * Seek bar width without its padding; together with startX it places the label.
     */
    private float trackWidth;

    public VolumeEditPanel(@NonNull EditTemplateActivity activity, float value) {
        super(activity);
        // The cast truncates, so 0.755 becomes progress 75.
        this.progress = (int) (value * 100);
    }

    private void confirmAndClose() {
        notifyActivityChanged();
        // hideAnimated reads the view through binding, so it must run before detachActivity clears
        // it.
        hideAnimated();
        detachActivity();
    }

    private void onVolumeProgressChanged(final int progress) {
        notifyActivityChanged();
        this.progress = progress;
        if (binding != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.tvVolume.getLayoutParams();
            // Centres the label over the thumb: with startX 40, trackWidth 600 and a 30 px label,
            // progress 50 gives 40 + 300 − 15 = 325 px.
            layoutParams.leftMargin = (int) (startX + progress * trackWidth / 100f - binding.tvVolume.getWidth() / 2f);
            binding.tvVolume.requestLayout();
            binding.tvVolume.setText(String.format(Locale.US, "%d", progress));
        }
    }

    private void applyVolume(final int progress) {
        if (listener != null) {
            // Converts back to 0–1, so progress 75 reports 0.75.
            listener.onVolumeChanged(progress * 1f / 100);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // life cycle
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onViewAttached(@Nullable ViewGroup parent) {
        if (activity == null || parent == null) {
            return;
        }
        binding = VolumeEditPanelBinding.inflate(activity.getLayoutInflater(), parent, false);
        binding.tvVolumeDone.setOnClickListener(v -> confirmAndClose());
        binding.sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onVolumeProgressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                notifyActivityChanged();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a drag reaches the listener; onProgressChanged just stores the
                // progress that is read here.
                applyVolume(progress);
            }
        });
        // Posted so the seek bar is laid out before its position and width are read; setting the
        // progress afterwards also places the label when it differs from the bar's current value.
        binding.sbVolume.post(() -> {
            if (binding == null) {
                return;
            }
            startX = binding.sbVolume.getX() + binding.sbVolume.getPaddingStart();
            trackWidth = binding.sbVolume.getWidth() - binding.sbVolume.getPaddingStart() - binding.sbVolume.getPaddingEnd();
            binding.sbVolume.setProgress(progress);
        });
        binding.tvVolume.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // Slides in right after inflating; the parent must be a ContainerView or nothing is shown.
        showAnimated(parent);
    }

    @Override
    public void detachActivity() {
        super.detachActivity();
        // Without the listener, no later drag reaches the audio panel.
        binding = null;
        listener = null;
    }

    @Override
    public int getPanelHeight() {
        // 195 dp in pixels, the slide distance the base class uses.
        return DisplayUtil.dpToPx(getPanelView().getContext(), 195);
    }

    @Override
    public View getPanelView() {
        return binding == null ? null : binding.getRoot();
    }

    public void setListener(VolumeChangeListener listener) {
        this.listener = listener;
    }
}
