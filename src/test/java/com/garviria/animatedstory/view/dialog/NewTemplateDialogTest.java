/*
 * Robolectric test that shows a NewTemplateDialog over MainActivity for a collection of two
 * templates. It checks the Intent each button starts: the Pro button starts the purchase screen
 * with the collection name, and the edit button starts the preview of the first template id.
 */
package com.garviria.animatedstory.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garviria.animatedstory.R;
import com.garviria.animatedstory.activity.MainActivity;
import com.garviria.animatedstory.activity.NoStoryArtSubActivity;
import com.garviria.animatedstory.activity.StoryPreviewActivity;
import com.garviria.animatedstory.bean.NewTemplateCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 24: the new-templates dialog that the home shows opens the preview of a template, and the purchase page for users without Pro. */
@RunWith(RobolectricTestRunner.class)
public class NewTemplateDialogTest {

    @Test
    public void goToEditOpensThePreviewOfTheFirstTemplateAndProOpensThePurchasePage() {
        // The explicit Intent gives MainActivity a launch intent, as a real start would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        NewTemplateCollection collection = new NewTemplateCollection();
        collection.setName("new_lifestyle");
        collection.setTitle("New in Lifestyle");
        // There are two ids, so the preview's "105" shows that the first one is taken.
        collection.setTemplateIds(Arrays.asList("105", "106"));
        NewTemplateDialog dialog = new NewTemplateDialog(main, collection);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Each getNextStartedActivity call removes one recorded start, so this loop empties the
        // queue; after it, the next call returns only what a dialog button starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens that the home opened on its own
        }

        dialog.findViewById(R.id.btn_free_for_pro).performClick();
        Intent purchase = shadowOf(main).getNextStartedActivity();
        assertEquals(NoStoryArtSubActivity.class.getName(), purchase.getComponent().getClassName());
        // The purchase page receives the collection name "new_lifestyle" as its group.
        assertEquals("new_lifestyle", purchase.getStringExtra("group"));

        dialog.findViewById(R.id.btn_go_to_edit).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(StoryPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("105", preview.getStringExtra("storyName"));
        // Here the group extra is "Lifestyle", which differs from the name given to the purchase
        // page.
        assertEquals("Lifestyle", preview.getStringExtra("group"));
        // The Pro button runs first, so isShowing here reflects the edit button; whether the Pro
        // button closes the dialog is not asserted.
        assertFalse(dialog.isShowing());
    }
}
