/*
 * Drives a bottom panel for picking background music: it inflates a 140dp layout into the given
 * parent, fills a horizontal list through adapter y, and slides the panel in and out by animating
 * translationY. Picks from the list reach this class through the y.a_2 methods and are passed on
 * to MusicEditCallback. Each pick builds a new SoundPlayer from the current SoundAttachment. The
 * constructor registers with EventBus for download results, so unRegisiter must be called to stop
 * that delivery. Cancel reports the sound held when the panel opened, while Done keeps the current
 * pick.
 */
package com.garviria.animatedstory.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.adapter.y;
import com.garviria.animatedstory.attachment.entity.SoundAttachment;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.bean.event.SoundDownloadEvent;
import com.garviria.animatedstory.common.SoundPlayer;
import com.garviria.animatedstory.download.DownloadState;
import com.person.hgylib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NonConstantResourceId")
public class MusicEditPanel implements View.OnClickListener, y.a_2, SoundPlayer.PlayerListener {
    private static final String TAG = "MusicEditPanel";
    private Context context;
    private RelativeLayout parentView;
    private RelativeLayout panelView;
    public MusicEditCallback callback;
    private ImageView btnCancel , btnDone ;
    private RecyclerView recyclerView;
    private Toast mToast;

    private y adapter;
    private List<SoundConfig> configs;
    private SoundPlayer audioPlayer;
    public boolean isShow = false;
    /**
     * Current pick; null means the "no music" entry, and then no player is built.
     */
    private SoundConfig sound;
    /**
     * Pick captured when the panel was opened with a sound, reported back on cancel so the caller
     * can undo changes.
     */
    private SoundConfig oldSound;
    /**
     * Supplies the file path, speed, volume and clip range for every player built here; it is not
     * changed when a new list item is picked.
     */
    private SoundAttachment soundAttachment;

    public interface MusicEditCallback {
        void onMusicSelect(SoundConfig sound);
        void onNoneMusicClick();
        void onMusicCrop(boolean crop);
        void onLocalMusicClick();
        void onMusicEditHide();
    }

    public MusicEditPanel(Context context, RelativeLayout parentView, MusicEditCallback callback) {
        this.callback = callback;
        this.context = context;
        this.parentView = parentView;
        // Registration lets onReloadFilter receive download events until unRegisiter runs.
        EventBus.getDefault().register(this);
        panelView = (RelativeLayout) LayoutInflater.from(MyApplication.appContext).inflate(R.layout.panel_music_edit, null, false);
        parentView.addView(panelView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) DisplayUtils.dpToPx(140);
        panelView.setLayoutParams(layoutParams);
        // The panel starts at its resting position; hide and show then move it by translationY
        // between 0 and its own 140dp height.
        panelView.setY(0);
        btnCancel = panelView.findViewById(R.id.btn_cancel);
        btnDone = panelView.findViewById(R.id.btn_done);
        recyclerView = panelView.findViewById(R.id.recycler_view);

        btnCancel.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        initMusic();
    }

    private void initMusic() {
        configs = new ArrayList<>();
        adapter = new y(context, configs, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.k();
            audioPlayer.m();
        }
    }

    /**
     * Cancelling the previous toast first makes a burst of failures show only the latest message
     * instead of queueing them.
     */
    private void toast(String msg) {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        mToast = Toast.makeText(MyApplication.appContext, "", Toast.LENGTH_SHORT);
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * Clearing isShow also makes onReloadFilter ignore download events while hidden.
     */
    public void hideMusicEditPanel() {
        isShow = false;
        // Moving down by the full panel height takes it below the parent's bottom edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(panelView, View.TRANSLATION_Y, 0, DisplayUtils.dpToPx(140));
        animator.setDuration(190);
        animator.start();
        if(audioPlayer != null){
            audioPlayer.k();
            audioPlayer.m();
        }
    }

    public void initAudioPlayer(){//初始化播放音频的音量，语速和时长
        if(sound == null){
           return;//播放空音频的时候不需要初始化播放器
        }
        // If setup throws, the half-built player gets m and is dropped, so pause and play see null
        // and do nothing.
        try {
            audioPlayer = new SoundPlayer();
            audioPlayer.o(soundAttachment.filepath);
            audioPlayer.setOnCompleteListener(this);
            audioPlayer.p(soundAttachment.speed);
            audioPlayer.q(soundAttachment.volume);
            play();
        } catch (Exception e) {
            audioPlayer.m();
            audioPlayer= null;
        }
    }

    @Override
    public void onAudioPlayCompleted() {
        // Each completion calls play again, so the same clip range is handed to the player every
        // time it ends.
        play();
    }

    @Override
    public void onAudioPlayProgressChanged(long millisecond) {
        String s = "onAudioPlayProgressChanged: " + millisecond;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel reports oldSound, or "no music" if the panel was opened without one, before
        // hiding.
        if(id == R.id.btn_cancel){
            if (callback != null) {
                if(oldSound == null) {
                    callback.onNoneMusicClick();
                }
                else {
                    callback.onMusicSelect(oldSound);
                }
            }
            hideMusicEditPanel();
            if(callback != null){
                callback.onMusicEditHide();
            }
        }else if(id == R.id.btn_done){
            hideMusicEditPanel();
            if(callback != null){
                callback.onMusicEditHide();
            }
        }
    }

    @Override
    public void onCropMusic() {
        if (callback != null) {
            callback.onMusicCrop(true);
        }
    }

    @Override
    public void onLocalMusicClick() {
        if(callback != null) {
            callback.onLocalMusicClick();
        }
    }

    @Override
    public void onMusicSelect(SoundConfig sound) {
        // The old player is given k and m before the field is replaced, since initAudioPlayer
        // overwrites the reference.
        if (audioPlayer != null) {
            audioPlayer.k();
            audioPlayer.m();
        }
        this.sound = sound;
        if (callback != null) {
            callback.onMusicSelect(sound);
        }
        initAudioPlayer();
    }

    @Override
    public void onNoneMusicClick() {
        if (audioPlayer != null) {
            audioPlayer.k();
            audioPlayer.m();
        }
        sound = null;
        if (callback != null) {
            callback.onNoneMusicClick();
        }
    }

    /**
     * 音频下载完成或失败后刷新对应的列表项
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadFilter(SoundDownloadEvent event) {
        if (!isShow) {
            return;
        }
        SoundConfig config = (SoundConfig) event.target;
        if (adapter != null) {
            // List positions are offset by 2 from configs indices, the same offset
            // showMusicEditPanel and updateLoacl use; a config not in the list gives indexOf -1
            // and so position 1.
            int newIndex = configs.indexOf(config) + 2;
            if (config.downloadState == DownloadState.SUCCESS) {
                // Playback switches to the downloaded sound only if J still returns its position.
                if (adapter.J() == newIndex) {
                    adapter.N(newIndex);
                    recyclerView.scrollToPosition(newIndex);
                    onMusicSelect(config);
                }
            } else if (config.downloadState == DownloadState.FAIL) {
                toast("Network connection failed. Please try it later.");
            }
            // The row is refreshed for both success and failure so it can show the new download
            // state.
            adapter.j(newIndex, 1);
        }

    }

    public void pause() {
        if (audioPlayer != null) {
            audioPlayer.k();
        }
    }

    public void play() {
        if(audioPlayer != null){
            long beginMs = soundAttachment.srcBeginTime;
            // Dividing by 1E06 turns the source times into seconds, e.g. srcBeginTime 2500000 and
            // srcDuration 10000000 give begin 2.5 and end 12.5.
            double begin = beginMs / 1E06;//从
            double end = (beginMs + soundAttachment.srcDuration) / 1E06;//到 res给的音频时间是微妙us 设置播放器音量起始时间要的单位是秒
            audioPlayer.l(begin, end);
            String s = "play: " + begin + "  " + end;
        }
    }

    public void setSoundAttachment(SoundAttachment soundAttachment) {
        this.soundAttachment = soundAttachment;
    }

    /**
     * 显示面板并播放当前音乐
     */
    public void showMusicEditPanel() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(panelView, View.TRANSLATION_Y, DisplayUtils.dpToPx(140), 0);
        animator.setDuration(190);
        animator.start();
        isShow = true;
        // Brings the panel to the front so it draws above siblings added to the parent after it.
        parentView.bringChildToFront(panelView);
        initAudioPlayer();
    }

    public void showMusicEditPanel(SoundConfig sound, SoundAttachment soundAttachment) {
        oldSound = sound;
        this.sound = sound;//初始化播放器之前，要先设置当前播放音乐item
        this.soundAttachment = soundAttachment;
        if(adapter != null) {
            if (sound != null) {
                int index = -1;
                // Matches by name, not by object, so an equal-named config in the list is
                // selected; if none matches, index stays -1 and N receives 1.
                for (SoundConfig config : configs) {
                    if (config.name.equals(sound.name)) {
                        index = configs.indexOf(config);
                        break;
                    }
                }
                adapter.N(index + 2);
            } else {//list选中无音乐
                adapter.N(0);
            }
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(panelView, View.TRANSLATION_Y, DisplayUtils.dpToPx(140), 0);
        animator.setDuration(190);
        animator.start();
        isShow = true;
        parentView.bringChildToFront(panelView);
        initAudioPlayer();//先设置选择音乐，再初始化播放器
    }

    /**
     * Call when the panel is discarded; otherwise EventBus keeps delivering events to it.
     */
    public void unRegisiter(){
        EventBus.getDefault().unregister(this);
    }

    public void updateLoacl(SoundConfig sound) {//选择本地音乐item并播放
        if (audioPlayer != null) {
            audioPlayer.k();
            audioPlayer.m();
        }

        // configs must not be empty here, or get(0) throws. A native first entry is reused by
        // copying name and title into it, so repeated local picks keep one local slot instead of
        // stacking new ones.
        if (configs.get(0).isNative) {
            configs.get(0).name = sound.name;
            configs.get(0).title = sound.title;
        }else {
            configs.add(0,sound);
        }
        // Position 2 is configs index 0 under the 2-position offset.
        adapter.N(2);
        adapter.h();
        // Uses configs.get(0) rather than the argument, so a reused native entry becomes the
        // current pick.
        this.sound = configs.get(0);
        if (callback != null) {
            callback.onMusicSelect(this.sound);
        }

        initAudioPlayer();
    }
}
