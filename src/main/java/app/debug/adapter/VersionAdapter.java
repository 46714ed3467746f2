/*
 * Lists VersionItem entries, each with a version label, a selection marker and a nested list of
 * that version's options driven by its own EventOptionAdapter. Tapping the label or marker toggles
 * the version through VersionItem.setSelected, which may also select or clear its options. The row
 * and its nested list are then refreshed and onVersionSelected is reported. Option taps inside a
 * row are forwarded as onOptionSelected together with the owning version. Items are changed in
 * place, so the caller's list holds the current selection.
 */
package app.debug.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.prilaren.common.R;

import java.util.List;

import app.debug.model.OptionItem;
import app.debug.model.VersionItem;
import app.analytics.debug.DebugRecordManager;

public class VersionAdapter extends RecyclerView.Adapter<VersionAdapter.VersionHolder> {
    /**
     * Null until setVersions is called; getItemCount treats that as an empty list.
     */
    private List<VersionItem> versions;

    @NonNull
    @Override
    public VersionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_version_option, parent, false);
        return new VersionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VersionHolder holder, int position) {
        VersionItem event = versions.get(position);
        holder.bind(position, event);
    }

    @Override
    public int getItemCount() {
        return versions != null ? versions.size() : 0;
    }

    public void setVersions(List<VersionItem> versions) {
        this.versions = versions;
        notifyDataSetChanged();
    }

    /**
     * Optional receiver of both version and option selections; when null, taps only update the
     * items.
     */
    private VersionListener listener;

    public void setListener(VersionListener listener) {
        this.listener = listener;
    }

    public interface VersionListener {
        void onVersionSelected(VersionItem version);
        void onOptionSelected(VersionItem version, OptionItem option);
    }

    /**
     * Each holder keeps one nested adapter for its whole life; bind only swaps in the bound
     * version's options and a new listener.
     */
    class VersionHolder extends RecyclerView.ViewHolder {
        private TextView versionNameView;
        private View selectView;
        private RecyclerView optionListView;
        private EventOptionAdapter optionAdapter;

        public VersionHolder(@NonNull View view) {
            super(view);
            versionNameView = view.findViewById(R.id.tv_version);
            selectView = view.findViewById(R.id.view_select);
            optionListView = view.findViewById(R.id.rv_events);
            optionAdapter = new EventOptionAdapter();
            optionListView.setLayoutManager(new LinearLayoutManager(view.getContext(),
                    RecyclerView.VERTICAL, false));
            ((SimpleItemAnimator) optionListView.getItemAnimator()).setSupportsChangeAnimations(false);
            optionListView.setAdapter(optionAdapter);
        }

        public void bind(final int position, final VersionItem version) {
            // Every version except the DEFAULT_VERSION value gets a "v" prefix, e.g. "2.1" is
            // shown as "v2.1".
            String name = DebugRecordManager.DEFAULT_VERSION.equals(version.version) ?
                    version.version : "v" + version.version;
            versionNameView.setText(name);
            selectView.setSelected(version.selected);
            // Passes the option list by reference, so toggles in the nested list change this
            // VersionItem directly.
            optionAdapter.setEvents(version.options);

            versionNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes label taps to the marker's handler so both views share one toggle
                    // path.
                    selectView.callOnClick();
                }
            });

            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting with no option chosen selects every option; deselecting clears
                    // them all.
                    version.setSelected(!version.selected);
                    notifyItemChanged(position);

                    // Rebinds the nested rows because setSelected may have changed every option's
                    // flag.
                    optionAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onVersionSelected(version);
                    }
                }
            });

            // Replaced on every bind so forwarded selections carry the version currently bound to
            // this holder.
            optionAdapter.setListener(new EventOptionAdapter.OnEventSelectListener() {
                @Override
                public void onEventSelected(OptionItem option) {
                    if (listener != null) {
                        listener.onOptionSelected(version, option);
                    }
                }
            });
        }
    }

}
