/*
 * Opens full screen for one template collection, and both the adapter's click callback and "go to
 * edit" lead to openTemplate. That method finds the template's group in ConfigManager's template
 * groups, starts StoryPreviewActivity with the id and any group, and then dismisses. Whether the
 * Pro buttons show depends on VipManager at creation time.
 */
package com.garviria.animatedstory.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.StoryPreviewActivity;
import com.garviria.animatedstory.adapter.NewTemplateAdapter;
import com.garviria.animatedstory.bean.NewTemplateCollection;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.databinding.DialogNewTemplateBinding;

import java.util.List;

/**
 * Announces a collection of new templates: its title and a list of the templates playing their
 * previews. A template (or "go to edit", the first one) opens its preview screen; for users
 * without Pro the Pro buttons open the purchase page.
 */
public class NewTemplateDialog extends BaseDialog {
    /**
     * The activity is kept because starting the preview and opening the purchase page both take it
     * rather than the dialog's context.
     */
    private final Activity activity;
    private final NewTemplateCollection collection;

    public NewTemplateDialog(Activity activity, NewTemplateCollection collection) {
        super(activity, R.style.Dialog_Fullscreen);
        this.activity = activity;
        this.collection = collection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogNewTemplateBinding binding = DialogNewTemplateBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());

        binding.title.setText(collection.getTitle());
        // The holiday title and button variants are hidden, so only the plain title layout
        // remains.
        binding.oriTitle.setVisibility(View.VISIBLE);
        binding.xmasTitle.setVisibility(View.GONE);
        binding.newYearTitle.setVisibility(View.GONE);
        binding.xmasButton.setVisibility(View.GONE);
        binding.newYearButton.setVisibility(View.GONE);

        NewTemplateAdapter adapter = new NewTemplateAdapter(collection, getContext(), this::openTemplate);
        binding.templateRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.templateRecycler.setAdapter(adapter);

        binding.closeButton.setOnClickListener(v -> dismiss());
        binding.goToEditButton.setOnClickListener(v -> {
            List<String> ids = collection.getTemplateIds();
            // A null or empty id list makes the button do nothing.
            if (ids != null && !ids.isEmpty()) {
                openTemplate(ids.get(0));
            }
        });
        // VIP state is read once here, so a purchase made while the dialog is open does not hide
        // these buttons.
        boolean vip = VipManager.getInstance().isVip();
        binding.freeForProButton.setVisibility(vip ? View.GONE : View.VISIBLE);
        binding.priceButton.setVisibility(vip ? View.GONE : View.VISIBLE);
        // The collection name is passed to the purchase page along with the activity.
        View.OnClickListener toPurchase = v -> FeatureConfig.getInstance().showPurchasePage(activity, collection.getName());
        binding.freeForProButton.setOnClickListener(toPurchase);
        binding.priceButton.setOnClickListener(toPurchase);
    }

    private void openTemplate(String templateId) {
        String groupName = null;
        // The first group whose id list contains the template wins. Groups with a null list are
        // skipped, and with no match groupName stays null.
        for (TemplateGroup group : ConfigManager.getInstance().getTemplateGroups()) {
            if (group.templateIds != null && group.templateIds.contains(templateId)) {
                groupName = group.group;
                break;
            }
        }
        Intent intent = new Intent(activity, StoryPreviewActivity.class);
        intent.putExtra("storyName", templateId);
        // The "group" extra is left out when no group was found; TextUtils.isEmpty treats null and
        // "" alike.
        if (!TextUtils.isEmpty(groupName)) {
            intent.putExtra("group", groupName);
        }
        activity.startActivity(intent);
        // Dismissing after the start means the dialog does not stay open behind the preview.
        dismiss();
    }
}
