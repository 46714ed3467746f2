/*
 * Shows saved project files as 9:16 tiles. Each tile has a thumbnail, a VIP badge and a selection
 * check. The thumbnail is found from a numeric id parsed from the file name. Each bind loads the
 * project on a background thread and posts the badge result back to the main thread, where the
 * result is dropped if the holder now shows another file. The badge appears when the project's
 * group is a configured category that is not unlocked. Select mode, selectedFiles and the payload
 * constants let callers redraw only the selection or VIP flags, using notifyItemChanged with a
 * payload instead of a full rebind.
 */
package com.garviria.animatedstory.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.garviria.animatedstory.util.ScreenUtils;
import com.garviria.animatedstory.util.ThreadUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.WorkViewHolder> {

    /**
     * Payload for notifyItemChanged that redraws only the selection flag.
     */
    public static final int PAYLOAD_SELECTION = 0;
    /**
     * Payload that redraws only the VIP badge from the already loaded project.
     */
    public static final int PAYLOAD_VIP = 1;
    private boolean selectMode = false;
    /**
     * setFiles refills this same list in place, so the list passed to the constructor is changed
     * as well.
     */
    private List<File> files;
    /**
     * Filled by clicks in select mode and emptied by setSelectMode. Membership is tested with
     * File.equals, which compares paths.
     */
    private List<File> selectedFiles;
    private WorkListener listener;

    public WorkAdapter(List<File> files, WorkListener listener) {
        this.files = files;
        this.listener = listener;
        selectedFiles = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<File> getSelectedFiles() {
        return selectedFiles;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull WorkViewHolder holder, int position) {
        File file = files.get(position);
        // The tag holds the File. Clicks read it, and background results compare against it to
        // tell whether the holder was rebound.
        holder.itemView.setTag(file);
        holder.bind(file, position);
    }

    @Override
    public void onBindViewHolder(WorkViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind, including a new project load.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and non-Integer payloads do nothing.
            if (payloads.get(0) instanceof Integer) {
                File file = files.get(position);
                if ((int) payloads.get(0) == PAYLOAD_SELECTION) {
                    if (selectMode) {
                        if (selectedFiles.contains(file)) {
                            holder.selectFlag.setVisibility(View.VISIBLE);
                        } else {
                            holder.selectFlag.setVisibility(View.GONE);
                        }
                    } else {
                        holder.selectFlag.setVisibility(View.GONE);
                    }
                } else if ((int) payloads.get(0) == PAYLOAD_VIP) {
                    // holder.project is still null while a load is running or when it failed, so
                    // the badge stays hidden.
                    if (holder.project == null || TextUtils.isEmpty(holder.project.group)) {
                        holder.vipFlag.setVisibility(View.GONE);
                    } else {
                        // The badge shows only when the group is a configured category and not
                        // unlocked.
                        if (ConfigManager.getInstance().getCategoryNames().contains(holder.project.group)
                                && !VipManager.getInstance().isGoodsIdUnlocked(holder.project.group)) {
                            holder.vipFlag.setVisibility(View.VISIBLE);
                        } else {
                            holder.vipFlag.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public WorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(MyApplication.appContext).inflate(viewType, parent, false);
        // Two columns minus 70dp of spacing, at a 9:16 ratio. For example, 1080 px at density 3
        // gives (1080 - 210) / 2 = 435 wide and 773 high.
        int width = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(70.0f)) / 2;
        // Inflating with the parent supplies layout params, which are resized in place.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = width;
        params.height = (int) (width * 16.0f / 9);
        v.setLayoutParams(params);
        return new WorkViewHolder(v);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Selection is cleared both when entering and when leaving select mode. Each row then
        // redraws only its flag.
        selectedFiles.clear();
        if (files!= null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                notifyItemChanged(i, PAYLOAD_SELECTION);
            }
        }
    }

    public void setFiles(List<File> files) {
        // When no list exists yet, the given list itself is adopted. Otherwise its items are
        // copied into the current list, and a null or empty argument just empties it.
        if (this.files == null) {
            this.files = files;
        } else {
            this.files.clear();
            if (files != null && files.size() > 0) {
                this.files.addAll(files);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws only the badges, e.g. after an unlock, without reloading projects.
     */
    public void refreshVipState() {
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                notifyItemChanged(i, PAYLOAD_VIP);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_work;
    }

    public interface WorkListener {
        void onItemClick(File file, Project project);

        void onSelectionChanged();
    }

    public class WorkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView contentImage;
        private ImageView selectFlag;
        private ImageView vipFlag;
        private File file;
        private Project project;
        /**
         * Per holder, so the 2000 ms guard in onClick applies to each tile separately.
         */
        private long lastClickTime;

        public WorkViewHolder(@NonNull View itemView) {
            super(itemView);
            contentImage = itemView.findViewById(R.id.iv_content);
            selectFlag = itemView.findViewById(R.id.iv_select);
            vipFlag = itemView.findViewById(R.id.iv_vip);
            itemView.setOnClickListener(this);
        }

        public void bind(File file, int position) {
            // The project file loads off the main thread; view changes are posted back. A result
            // for a file the recycled holder no longer shows is dropped.
            this.project = null;
            // The badge stays hidden until the background load decides.
            vipFlag.setVisibility(View.GONE);
            ThreadUtils2.runInBackground(() -> {
                Project project = ProjectFileManager.getInstance().loadProjectFromFile(file);
                // A failed load or a project without a group leaves the badge hidden, and
                // holder.project stays null.
                if (project == null || TextUtils.isEmpty(project.group)) {
                    ThreadUtils2.runOnMainThread(() -> {
                        if (!file.equals(itemView.getTag())) {
                            return;
                        }
                        vipFlag.setVisibility(View.GONE);
                    });
                } else {
                    ThreadUtils2.runOnMainThread(() -> {
                        if (!file.equals(itemView.getTag())) {
                            return;
                        }
                        // The project is stored only while the holder still shows this file, so
                        // later clicks and VIP payloads use the matching project.
                        this.project = project;
                        boolean isVip = ConfigManager.getInstance().getCategoryNames().contains(project.group) && !VipManager.getInstance().isGoodsIdUnlocked(project.group);
                        if (isVip) {
                            vipFlag.setVisibility(View.VISIBLE);
                        } else {
                            vipFlag.setVisibility(View.GONE);
                        }
                    });
                }
            });

            // Takes the name up to the first dot, e.g. "12345.json" gives 12345. A name that does
            // not parse leaves the id at 0.
            String fileName = file.getName().split("\\.")[0];
            long projectId = 0;
            try {
                projectId = Long.parseLong(fileName);
            } catch (Exception e) {
            }

            // This field is reassigned to the thumbnail file and no longer holds the project file.
            this.file = ProjectFileManager.getInstance().getThumbnailFile(projectId);
            Uri uri = Uri.fromFile(this.file);
            // ImageView skips reloading when the same URI is set again, so clearing it first makes
            // a changed thumbnail on disk show up.
            contentImage.setImageURI(null);
            contentImage.setImageURI(uri);

            // The same flag rule as the PAYLOAD_SELECTION branch, so a full bind and a partial one
            // agree.
            if (selectMode) {
                if (selectedFiles.contains(file)) {
                    selectFlag.setVisibility(View.VISIBLE);
                } else {
                    selectFlag.setVisibility(View.GONE);
                }
            } else {
                selectFlag.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            long current = System.currentTimeMillis();
            // Clicks on the same tile within 2000 ms of the last accepted one are ignored, in
            // select mode too.
            if (current - lastClickTime < 2000) {
                return;
            }
            lastClickTime = current;

            // The tagged File is the list element itself, so contains and remove match it.
            File file = (File) v.getTag();
            if (selectMode) {
                // Toggles membership and updates this tile's flag directly, without notifying the
                // adapter.
                if (selectedFiles.contains(file)) {
                    selectedFiles.remove(file);
                    selectFlag.setVisibility(View.GONE);
                } else {
                    selectedFiles.add(file);
                    selectFlag.setVisibility(View.VISIBLE);
                }

                if (listener != null) {
                    listener.onSelectionChanged();
                }
            } else {
                if (listener != null) {
                    // project may be null if the load has not finished, has failed, or has no
                    // group.
                    listener.onItemClick(file, project);
                }
            }
        }
    }
}
