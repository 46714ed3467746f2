package com.garviria.animatedstory.filter.panel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.garviria.animatedstory.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The filter-strength panel of the photo filter screen: dragging reports each strength, close puts
 * back the strength the panel opened with, and done confirms that strength to the screen
 * (onSeekEnd, which keeps no undo step for the strength slider) before dismissing.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterStrengthPanelTest {

    private final List<String> calls = new ArrayList<>();

    private FilterStrengthPanel newPanel(RelativeLayout parent) {
        return new FilterStrengthPanel(parent.getContext(), parent, false, new FilterStrengthPanel.StrengthListener() {
            @Override
            public void onStrengthChanged(int strength) {
                calls.add("changed " + strength);
            }

            @Override
            public void onPanelDismissed() {
                calls.add("dismissed");
            }

            @Override
            public void onSeekEnd(int strength) {
                calls.add("confirmed " + strength);
            }
        });
    }

    @Test
    public void doneConfirmsTheOpeningStrengthAndCloseRestoresIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        FilterStrengthPanel panel = newPanel(parent);

        panel.show(70, "None");
        SeekBar bar = parent.findViewById(R.id.filter_bar);
        // The bar runs at ten times the strength: 70 shows as 700.
        assertEquals(700, bar.getProgress());
        // A drag by the user reports the strength (bar value / 10).
        bar.setProgress(455, true);
        // Cleared so only the calls from the done click are checked.
        calls.clear();
        parent.findViewById(R.id.done_btn).performClick();
        // Done confirms 70, the strength the panel opened with, not the 455 set on the bar since.
        // The confirm comes before the dismiss.
        assertEquals(List.of("confirmed 70", "dismissed"), calls);

        // Opened again, now at 40.
        panel.show(40, "None");
        calls.clear();
        parent.findViewById(R.id.close_btn).performClick();
        // Close reports the opening strength back as a change, then dismisses, with no confirm.
        assertEquals(List.of("changed 40", "dismissed"), calls);
    }
}
