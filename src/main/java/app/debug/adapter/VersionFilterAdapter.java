/*
 * Lists VersionItem entries with a checkbox each and keeps the checked version strings in a set
 * owned by the adapter, separate from VersionItem.selected. Each bind restores the checkbox from
 * that set, and a tap anywhere on the row is routed to the checkbox. Every user change updates the
 * set and is reported with the new checked state. Only the last row shows a bottom divider.
 */
package app.debug.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.common.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.debug.model.VersionItem;
import app.analytics.debug.DebugRecordManager;

public class VersionFilterAdapter extends RecyclerView.Adapter<VersionFilterAdapter.VersionFilterHolder> {
    private List<VersionItem> versions;
    /**
     * Keyed by version string, so items with the same version share one check state, and the
     * choice survives later setVersions calls because nothing here clears the set.
     */
    private final Set<String> selectedVersions = new HashSet<>();

    @NonNull
    @Override
    public VersionFilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_version_filter, parent, false);
        return new VersionFilterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VersionFilterHolder holder, int position) {
        VersionItem version = versions.get(position);
        holder.bind(position, version);
    }

    /**
     * True only for the final index, e.g. position 4 of 5 versions; false while no list is set.
     */
    public boolean isLastPosition(int position) {
        if (versions != null) {
            return versions.size() - 1 == position;
        }
        return false;
    }

    public void setVersions(List<VersionItem> versions) {
        this.versions = versions;
        // Rebinds every row so checkboxes are restored from selectedVersions for the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return versions != null ? versions.size() : 0;
    }

    /**
     * Optional; when null, check changes still update selectedVersions.
     */
    private OnVersionFilterListener listener;

    public void setSelectListener(OnVersionFilterListener listener) {
        this.listener = listener;
    }

    public interface OnVersionFilterListener {
        void onVersionSelected(VersionItem version, boolean selected);
    }

    class VersionFilterHolder extends RecyclerView.ViewHolder {
        private TextView versionNameView;
        private CheckBox checkBox;
        private View lineBottomView;

        public VersionFilterHolder(@NonNull View view) {
            super(view);
            versionNameView = view.findViewById(R.id.tv_version);
            checkBox = view.findViewById(R.id.cb_select);
            lineBottomView = view.findViewById(R.id.view_line_bottom);
        }

        public void bind(final int position, final VersionItem version) {
            // Every version except the DEFAULT_VERSION value gets a "v" prefix, e.g. "3.0" is
            // shown as "v3.0".
            String name = DebugRecordManager.DEFAULT_VERSION.equals(version.version) ?
                    version.version : "v" + version.version;
            versionNameView.setText(name);
            // Only the final row shows the bottom line.
            lineBottomView.setVisibility(isLastPosition(position) ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick toggles the checkbox and fires its checked-change listener, so
                    // row taps and checkbox taps go through one path.
                    checkBox.performClick();
                }
            });

            // The old listener is cleared before the checkbox state is restored for this version,
            // so only user changes are reported, and the listener is replaced on each bind.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedVersions.contains(version.version));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Adding or removing a string already in that state leaves the set unchanged,
                    // so repeated events keep at most one entry per version.
                    if (isChecked) {
                        selectedVersions.add(version.version);
                    } else {
                        selectedVersions.remove(version.version);
                    }
                    // Reported after the set is updated, so a listener reading the selection sees
                    // the new state.
                    if (listener != null) {
                        listener.onVersionSelected(version, isChecked);
                    }
                }
            });
        }
    }

}
