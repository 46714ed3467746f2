/*
 * Turns a PCM sample array into drawable line data for a RecyclerView of PcmView cells, one cell
 * per samplesPerCell samples. Only the even-indexed samples are drawn. Each cell's line array is
 * built on its first bind and cached in lines, so scrolling back reuses it. The last cell gets
 * lastCellWidth, because it may hold fewer samples; every other cell gets PcmView.CELL_WIDTH.
 */
package com.garviria.animatedstory.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.view.PcmView;
import com.strange.androidlib.util.AppContextHolder;

public class PcmWaveAdapter extends RecyclerView.Adapter {
    private short[] samples;
    private int samplesPerCell;
    private float[][] lines;
    private float lastCellWidth;
    private int scale;

    public PcmWaveAdapter(short[] samples, int samplesPerCell, float lastCellWidth, int scale) {
        this.samples = samples;
        this.samplesPerCell = samplesPerCell;
        this.lastCellWidth = lastCellWidth;
        this.scale = scale;
        // samples.length / 2 is integer division before the float multiply, so an odd sample drops
        // out. For example, 1001 samples give 500 drawn samples, and with samplesPerCell 100 that
        // is ceil(5.0) = 5 cells; 250 drawn samples give 3 cells, the last holding 50.
        lines = new float[(int) Math.ceil(samples.length / 2 * 1.0f / samplesPerCell)][];
    }

    @Override
    public int getItemCount() {
        return lines == null ? 0 : lines.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        float[] cellLines = lines[position];
        if (cellLines == null) {
            // s is the pixel length per unit of sample: half of 48dp, divided by scale, so a
            // sample equal to scale yields a line from -24dp to +24dp.
            float s = AppContextHolder.dpToPx(48.0f) / 2.0f / scale;
            int start = position * samplesPerCell;
            // Clamps the last cell to the drawn-sample count, so its array can be shorter than
            // samplesPerCell lines.
            int end = Math.min(start + samplesPerCell, samples.length / 2);
            // Four floats per line (x0, y0, x1, y1); the same array is stored in lines[position]
            // for later binds.
            cellLines = lines[position] = new float[(end - start) * 4];
            // every other sample is drawn as a vertical line centred on zero
            for (int i = start, j = 0; i < end; i++, j++) {
                short sample = samples[i * 2];
                // x is relative to the cell, because each cell is its own view starting at 0.
                cellLines[j * 4] = j * PcmView.PCM_LINE_WIDTH;
                cellLines[j * 4 + 1] = -sample * s;
                cellLines[j * 4 + 2] = j * PcmView.PCM_LINE_WIDTH;
                cellLines[j * 4 + 3] = sample * s;
            }
        }
        ((PcmView) holder.itemView).setLines(cellLines);
        holder.itemView.setTag(position);
        if (position == getItemCount() - 1) {
            holder.itemView.getLayoutParams().width = (int) lastCellWidth;
        } else {
            holder.itemView.getLayoutParams().width = PcmView.CELL_WIDTH;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new PcmView(parent.getContext());
        // The initial width of 100 is replaced on every bind by CELL_WIDTH or lastCellWidth.
        view.setLayoutParams(new RecyclerView.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PcmViewHolder(view);
    }

    private class PcmViewHolder extends RecyclerView.ViewHolder {
        public PcmViewHolder(View itemView) {
            super(itemView);
        }
    }
}
