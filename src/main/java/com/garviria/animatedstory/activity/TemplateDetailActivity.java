/*
 * Looks the group up by name in ConfigManager, shows its name and its templates in a two-column
 * grid, and serves as the adapter's click listener, sending the tapped template id and the group
 * name to StoryPreviewActivity.
 */
package com.garviria.animatedstory.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.garviria.animatedstory.adapter.HomeTemplateAdapter;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.databinding.ActivityTemplateDetailBinding;
import com.strange.androidlib.base.BaseActivity;

/**
 * One template group opened from a deep link (extra "group"): its name and a grid of its
 * templates; a tap opens the template's preview.
 */
public class TemplateDetailActivity extends BaseActivity implements HomeTemplateAdapter.OnTemplateClickListener {
    private ActivityTemplateDetailBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTemplateDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.backButton.setOnClickListener(v -> finish());
        // A null result is handled just below.
        TemplateGroup group = ConfigManager.getInstance().findTemplateGroup(getIntent().getStringExtra("group"));
        // Without a group the screen closes at once; return keeps onCreate from reading a null
        // group.
        if (group == null) {
            finish();
            return;
        }
        binding.groupText.setText(group.group);
        binding.homeRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // The activity goes in twice: as the context and as the click listener.
        binding.homeRecycler.setAdapter(new HomeTemplateAdapter(group, this, this));
    }

    @Override
    public void onTemplateClick(TemplateGroup group, int position) {
        Intent intent = new Intent(this, StoryPreviewActivity.class);
        // position indexes group.templateIds, so it must come from this group's adapter; position
        // 3 sends the fourth id as storyName.
        intent.putExtra("storyName", group.templateIds.get(position));
        intent.putExtra("group", group.group);
        startActivity(intent);
    }
}
