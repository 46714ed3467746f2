/*
 * Lists the sounds of one music category vertically, with a placeholder first row: an import row
 * when the category's name equals MusicLibraryConfig.myMusicName, otherwise a no-music row.
 * setAlbum builds the backing list as a null entry followed by the category's sounds.
 * getItemViewType turns that null into the placeholder layout, and onCreateViewHolder picks the
 * holder class from the layout id. Clicks reach OnSoundActionListener through handleItemClick,
 * chosen by holder type. Each music row registers on the default EventBus while attached and
 * refreshes its download progress and lock icon from SoundDownloadEvent and VipStateChangeEvent.
 */
package com.garviria.animatedstory.modules.musiclibrary.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.bean.event.SoundDownloadEvent;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicCategory;
import com.garviria.animatedstory.modules.musiclibrary.model.MusicLibraryConfig;
import com.garviria.animatedstory.util.GlideImageLoader;
import com.garviria.animatedstory.util.ToastUtil;
import com.person.hgylib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicLibraryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be set through setAlbum before the list is shown, because isImportEnabled,
     * onBindViewHolder and refresh read it without a null check.
     */
    private MusicCategory album;
    /**
     * After setAlbum, index 0 holds null as the placeholder slot, so sounds.get(position) lines up
     * with adapter positions. A null inside album.sounds would also be shown as a placeholder row.
     */
    private List<SoundConfig> sounds = new ArrayList<>();
    private OnSoundActionListener listener;

    public interface OnSoundActionListener {
        void onNoMusicClick();
        void onImportClick();
        void onSoundClick(SoundConfig item);
    }

    private boolean isImportEnabled() {
       // Compares by name, not instance, and throws if album or its name is null.
       return album.name.equals(MusicLibraryConfig.myMusicName);
    }


    private void handleItemClick(RecyclerView.ViewHolder item) {
        int position = item.getAdapterPosition();
        // Drops clicks on rows being removed (position -1) or beyond the list.
        if (position < 0  ||  position >= sounds.size())
            return;
        if (listener == null)
            return;

        // Dispatch goes by holder class, not list content, so it has to agree with the layout
        // chosen in getItemViewType; the placeholder branches never read sounds.
        if (item instanceof ImportMusicViewHolder) {
            listener.onImportClick();
        } else if (item instanceof NoMusicViewHolder) {
            listener.onNoMusicClick();
        } else if (item instanceof ViewHolder) {

            SoundConfig data = sounds.get(position);
            listener.onSoundClick(data);
        }
    }

    public LinearLayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }


    ///////////////////////////////////////////////////////////
    /////// methods
    ///////////////////////////////////////////////////////////

    public void refresh() {
        // Rebuilds the list from the same category, so sounds added to album.sounds since the last
        // call show up; it throws if no album was ever set.
        setAlbum(album);
    }

    ///////////////////////////////////////////////////////////
    /////// override
    ///////////////////////////////////////////////////////////

    @Override
    public int getItemCount() {
        return sounds.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
        // directly and branch on it.
        SoundConfig item = sounds.get(position);
        if (item == null) {

            // For example, at position 0 a category named myMusicName inflates
            // musiclib_item_importmusic, and any other category gets musiclib_item_nomusic.
            return isImportEnabled() ? R.layout.musiclib_item_importmusic : R.layout.musiclib_item_nomusic;
        }

        return R.layout.musiclib_item_music;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder;

        if (viewType == R.layout.musiclib_item_importmusic) {
            holder = new ImportMusicViewHolder(itemView);
        } else if (viewType == R.layout.musiclib_item_nomusic) {
            holder = new NoMusicViewHolder(itemView);
        } else {
            // Any view type other than the two placeholders falls back to the music row holder.
            holder = new ViewHolder(itemView);
        }

        // The lambda captures the holder, so each click reads the position current at click time.
        itemView.setOnClickListener(v -> handleItemClick(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The import row matches neither check below, so it gets no binding and stays as inflated.
        if (holder instanceof NoMusicViewHolder) {
            NoMusicViewHolder castItem = (NoMusicViewHolder) holder;
            // The no-music row shows its mark exactly when selectedSound is null.
            castItem.setSelected(selectedSound == null);
            return;
        }

        if (holder instanceof ViewHolder) {

            SoundConfig data = sounds.get(position);
            ViewHolder castItem = (ViewHolder) holder;
            // Every sound row shows the category thumbnail, not a per-sound image.
            castItem.bind(data, album.getThumbnailPath());
            // Uses equals against selectedSound, so with a null selection no music row is marked.
            castItem.setSelectedState(data.equals(selectedSound));
        }
    }

    ///////////////////////////////////////////////////////////
    /////// getters / setters
    ///////////////////////////////////////////////////////////

    public void setListener(OnSoundActionListener listener) {
        this.listener = listener;
    }

    public void setAlbum(MusicCategory album) {
        this.album = album;
        sounds.clear();
        // The leading null reserves row 0 for the placeholder, so the real sounds start at adapter
        // position 1.
        sounds.add(null);   // NoMusic or ImportMusic
        // Throws if album or album.sounds is null; the entries are copied into sounds, so later
        // changes to album.sounds need refresh.
        sounds.addAll(this.album.sounds);
        notifyDataSetChanged();
    }

    private SoundConfig selectedSound;

    public void setSelectedSound(SoundConfig selectedSound) {
        this.selectedSound = selectedSound;
        notifyDataSetChanged();
    }

    // view holders
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.iv_lock)
        ImageView ivLock;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.iv_download)
        ImageView ivDownload;
        @BindView(R.id.iv_select)
        ImageView ivSelect;
        @BindView(R.id.tv_progress)
        TextView tvProgress;
        @BindView(R.id.rl_copyright_message)
        RelativeLayout rlCopyrightMessage;
        @BindView(R.id.tv_message)
        TextView tvMessage;
        @BindView(R.id.rl_copy_copyright)
        RelativeLayout rlCopyCopyright;
        @BindView(R.id.tv_btn_copy)
        TextView tvBtnCopy;

        /**
         * The sound from the last bind call, read by the copy button, both event handlers and
         * setSelectedState; it stays null until the first bind.
         */
        private SoundConfig config;

        public ViewHolder(@NonNull View source) {

            super(source);
            ButterKnife.bind(this, source);

            tvBtnCopy.setOnClickListener(view -> {
                if (config == null || TextUtils.isEmpty(config.copyright)){
                    return;
                }
                //获取剪贴板的class对象
                ClipboardManager cm = (ClipboardManager)tvBtnCopy.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                //设置一个普通文本型的ClipData
                ClipData mClipData = ClipData.newPlainText("simple text", config.copyright);
                //设置剪贴板内容
                cm.setPrimaryClip(mClipData);
                ToastUtil.showShortToastNow("Successfully copied");
            });

            // subscribe to download and vip state events while the row is attached
            source.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // EventBus throws when the same subscriber registers twice, so the check
                    // guards against an attach without a detach in between.
                    if (!EventBus.getDefault().isRegistered(ViewHolder.this))
                        EventBus.getDefault().register(ViewHolder.this);
                    // events missed while detached are caught up here
                    updateDownloadState();
                    // Passes null because updateVipState never reads the event; it reads
                    // config.free, so bind must have run before the row attaches.
                    updateVipState(null);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Unregistering on detach stops events from reaching rows that are off screen
                    // or waiting to be recycled.
                    EventBus.getDefault().unregister(ViewHolder.this);
                }
            });
        }

        public void bind(SoundConfig data, String thumbUrl) {

            this.config = data;

            GlideImageLoader.with(ivIcon.getContext())
                    .load(thumbUrl)
                    .placeholder(R.drawable.icon_music_default)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(7.5f))))
                    .into(ivIcon);

            tvTitle.setText(data.title);

            // The int cast drops fractional seconds. For example, duration 125.7 gives 125 s, min
            // 2, seconds 5, shown as 02:05; 100 minutes or more shows three minute digits.
            int seconds = (int)data.duration;
            int min = seconds / 60;
            seconds = seconds % 60;
            String strDuration = String.format(Locale.getDefault(), "%02d:%02d", min, seconds);

            tvDuration.setText(strDuration);
            // Reset first because holders are recycled; the lock then shows only for a sound that
            // is not free when VipManager reports no VIP.
            ivLock.setVisibility(View.INVISIBLE);
            if (!data.free  &&  !VipManager.getInstance().isVip()) {
                ivLock.setVisibility(View.VISIBLE);
            }

            // Sets the download icon or progress for the new sound right away instead of waiting
            // for the next download event.
            updateDownloadState();
        }

        public void setSelectedState(boolean selected) {
            ivSelect.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            if (selected && config != null && (!TextUtils.isEmpty(config.copyright) || config.isStoryArt)){
                rlCopyrightMessage.setVisibility(View.VISIBLE);
                if (config.isStoryArt) {
                    // Story-art sounds hide the copy button and show a fixed ownership notice.
                    rlCopyCopyright.setVisibility(View.GONE);
                    SpannableString ss2 =  new SpannableString("This song is owned and originally provided by Mostory.\nYou can use in your social video.");
                    // Colors characters 46 to 52, the word after "by", in orange; any edit to the
                    // sentence must move these offsets with it.
                    ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF803B")),
                            46,53,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvMessage.setText(ss2);
                } else {
                    rlCopyCopyright.setVisibility(View.VISIBLE);
                    tvMessage.setText("To credit the song(s) you use properly, we suggest that you copy and paste the following credit section in your description on social media like Youtube.");
                }
                return;
            }
            rlCopyrightMessage.setVisibility(View.GONE);

        }

        public void updateDownloadState() {

            if (config == null)
                return;

            // Three states: while loading only the percentage text shows, before download only the
            // download icon shows, and after download both are hidden.
            if (config.isLoading()) {
                ivDownload.setVisibility(View.INVISIBLE);
                tvProgress.setVisibility(View.VISIBLE);

                tvProgress.setText(config.getPercent() + "%");

            } else if (!config.hasLoaded()) {
                ivDownload.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.INVISIBLE);
            } else {
                ivDownload.setVisibility(View.INVISIBLE);
                tvProgress.setVisibility(View.INVISIBLE);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMusicDownloadEvent(SoundDownloadEvent event) {

            SoundConfig target = (SoundConfig)event.target;
            // Every attached row receives each download event, and only the row whose sound equals
            // the target refreshes; the target is cast to SoundConfig, so the event must carry
            // one.
            if (config == null  ||  !config.equals(target))
                return;

            updateDownloadState();
        }

        // vip state change event
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void updateVipState(VipStateChangeEvent event) {
            // Runs on the main thread for VIP changes and directly on attach with a null event;
            // the lock rule matches the one in bind.
            ivLock.setVisibility(View.INVISIBLE);
            if (!config.free  &&  !VipManager.getInstance().isVip()) {
                ivLock.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for the import row; it has no bound views, and handleItemClick sends its clicks to
     * onImportClick.
     */
    public static class ImportMusicViewHolder extends RecyclerView.ViewHolder {
        public ImportMusicViewHolder(@NonNull View source) {
            super(source);

        }
    }

    public static class NoMusicViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_nomusic_select)
        ImageView ivSelect;

        public NoMusicViewHolder(@NonNull View source) {
            super(source);
            ButterKnife.bind(this, source);
        }

        public void setSelected(boolean selected) {

            ivSelect.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
