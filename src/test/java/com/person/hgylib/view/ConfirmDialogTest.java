package com.person.hgylib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviria.animatedstory.dialog2.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's confirm dialog (a BaseDialog) shows the layout it builds, and its Done button reports
 * to the listener and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmDialogTest {

    @Test
    public void doneReportsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] done = {0};
        ConfirmDialog dialog = ConfirmDialog.create(activity, "Delete?", "Delete", "Cancel", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onDone() {
                done[0]++;
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());

        View button = findText(dialog.getWindow().getDecorView(), "Delete");
        button.performClick();

        assertEquals(1, done[0]);
        assertFalse(dialog.isShowing());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
