/*
 * Lists files and directories by name and reports a tapped entry through OnFileSelectListener.
 * setFiles replaces the shown entries and setSelectedFiles replaces the entries to mark, and each
 * triggers a full redraw. Only non-directory rows show a select mark, and its selected state
 * follows membership in the selected list.
 */
package com.garviria.animatedstory.modules.textedit.subpanels.font;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontFileAdapter extends RecyclerView.Adapter<FontFileAdapter.FontFileHolder> {

    public interface OnFileSelectListener {
        void onFileSelected(File file);
    }


    private List<File> files = new ArrayList<>();
    private OnFileSelectListener listener;
    /**
     * Null until setSelectedFiles is called; while it is null, binding leaves each row's select
     * state as it was.
     */
    private List<File> selectedFiles;


    public FontFileAdapter(OnFileSelectListener listener) {
        this.listener = listener;
    }



    @Override
    public int getItemViewType(int position) {
        return R.layout.item_font_file;
    }

    @Override
    public void onBindViewHolder(@NonNull FontFileHolder holder, int position) {
        File file = files.get(position);
        holder.bind(file);
        if (selectedFiles != null) {
            // contains uses File.equals, which compares path names, so any File with the same path
            // counts as selected.
            holder.setSelected(selectedFiles.contains(file));
        }
    }

    void onItemClicked(FontFileHolder holder) {
        int position = holder.getAdapterPosition();
        // Drops clicks from rows with no current position (-1) or past the end of the list.
        if (position < 0 || position >= files.size()) {
            return;
        }

        File file = files.get(position);
        if (listener != null) {
            listener.onFileSelected(file);
        }
    }

    @NonNull
    @Override
    public FontFileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final FontFileHolder holder = new FontFileHolder(itemView);
        itemView.setOnClickListener(v -> onItemClicked(holder));
        return holder;
    }

    public void setFiles(List<File> files) {
        // Replaces a null list with an empty one, so getItemCount and binding need no null checks.
        this.files = files == null ? new ArrayList<>() : files;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return files.size();
    }

    public void setSelectedFiles(List<File> files) {
        selectedFiles = files;
        notifyDataSetChanged();
    }

    public static class FontFileHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;
        ImageView selectView;

        public FontFileHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            selectView = itemView.findViewById(R.id.iv_select);
        }


        public void bind(File file) {
            if (file == null) {
                return;
            }

            // The icon's selected state and the mark's visibility both separate files from
            // directories, and directories never show the mark.
            iconView.setSelected(!file.isDirectory());
            titleView.setText(file.getName());
            selectView.setVisibility(file.isDirectory() ? View.INVISIBLE : View.VISIBLE);
        }

        public void setSelected(boolean selected) {
            selectView.setSelected(selected);
        }
    }
}
