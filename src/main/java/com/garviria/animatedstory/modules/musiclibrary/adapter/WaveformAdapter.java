/*
 * Shows an array of audio samples as a horizontal strip of PcmView pages in a RecyclerView.
 * setWaveform stores the samples and works out how many pages of pageWidth pixels the sample count
 * fills. onBindViewHolder then gives each page its pixel width and its slice of the samples, and
 * createLayoutManager supplies the horizontal layout the strip needs.
 */
package com.garviria.animatedstory.modules.musiclibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.person.hgylib.util.DisplayUtils;

public class WaveformAdapter extends RecyclerView.Adapter<WaveformAdapter.PcmViewHolder> {

    private int pageCount;
    private int lastPageWidth;
    private short[] samples;
    private int sampleRate;
    private int sampleCount;

    public void setWaveform(short[] samples, int sampleRate, int sampleCount) {
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.sampleCount = sampleCount;

        // The waveform is split into pages of pageWidth; the last page takes the remainder
        if (sampleCount % pageWidth == 0) {
            // For example, with pageWidth 500 a sampleCount of 1000 gives 2 full pages; a count of
            // 0 gives 0 pages, so nothing is shown.
            this.pageCount = sampleCount / pageWidth;
            lastPageWidth = pageWidth;
        } else {
            // With pageWidth 500, a sampleCount of 1250 gives 1250/500 + 1 = 3 pages, the last one
            // 1250 % 500 = 250 pixels wide.
            this.pageCount = sampleCount / pageWidth + 1;
            lastPageWidth = sampleCount % pageWidth;
        }

        notifyDataSetChanged();
    }

    /**
     * Fixed when the adapter is constructed: the screen width in pixels minus 170dp.
     */
    public final int pageWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(170);

    /**
     * Field initializers run in the order written, so pageWidth is already set here; placing this
     * line above it would divide 0. The cast truncates any fraction of a line.
     */
    private final int samplesPerPage = (int) (pageWidth / PcmView.LINE_WIDTH);


    private void updateItemWidth(PcmViewHolder holder, int position) {
        int w = pageWidth;
        // Only the final page takes the narrower remainder width computed in setWaveform.
        if (position == getItemCount() - 1) {
            w = lastPageWidth;
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = w;
        holder.itemView.setLayoutParams(lp);
    }


    @Override
    public void onBindViewHolder(@NonNull PcmViewHolder holder, int position) {
        updateItemWidth(holder, position);
        // With no samples, the page still gets its width but is told to draw an empty range.
        if (samples == null) {
            PcmView pcmView = (PcmView) holder.itemView;
            pcmView.setSamples(null, sampleRate, 0, 0);
            return;
        }
        int startIndex = position * samplesPerPage;
        // For example, with 250 samples per page, position 2 covers indices 500 to 750, cut short
        // at the array's end on the last page.
        int endIndex = Math.min(startIndex + samplesPerPage, samples.length);
        int count = endIndex - startIndex;
        PcmView pcmView = (PcmView) holder.itemView;
        pcmView.setSamples(samples, sampleRate, startIndex, endIndex);
    }

    @NonNull
    @Override
    public PcmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = new PcmView(parent.getContext());
        // A placeholder width; updateItemWidth replaces it on every bind.
        int w = 100;
        int h = ViewGroup.LayoutParams.MATCH_PARENT;
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(w, h);
        v.setLayoutParams(lp);
        return new PcmViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    public LinearLayoutManager createLayoutManager(Context context){
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
    }

    public static class PcmViewHolder extends RecyclerView.ViewHolder {

        public PcmViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

}
