/*
 * Builds the screen through view binding and fills a vertical list from two string-array
 * resources, one of questions and one of answers.
 */
package com.garviria.animatedstory.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.adapter.QaAdapter;
import com.garviria.animatedstory.databinding.ActivityQaBinding;
import com.prilaren.feedback.FeedbackActivity;
import com.strange.androidlib.base.BaseActivity;

import java.util.Arrays;

/**
 * Questions and answers about purchases, opened from the purchase pages; each answer expands on
 * a tap, and the feedback button opens the feedback screen.
 */
public class QAActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityQaBinding binding = ActivityQaBinding.inflate(getLayoutInflater());
        // The binding only inflates the views; setContentView must get its root for them to
        // appear.
        setContentView(binding.getRoot());

        binding.ivBack.setOnClickListener(v -> finish());
        binding.btnFeedback.setOnClickListener(v -> startActivity(new Intent(this, FeedbackActivity.class)));
        // A RecyclerView shows nothing without a layout manager; this one stacks rows vertically.
        binding.recycleQa.setLayoutManager(new LinearLayoutManager(this));
        // Arrays.asList wraps each resource array in a fixed-size list, so items cannot be added
        // to or removed from it; keep both arrays in the same order so question and answer at one
        // index belong together.
        binding.recycleQa.setAdapter(new QaAdapter(this,
                Arrays.asList(getResources().getStringArray(R.array.qa_questions)),
                Arrays.asList(getResources().getStringArray(R.array.qa_answers))));
    }
}
