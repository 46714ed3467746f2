/*
 * Shows the debug menu as a dialog with two entries: one opens the event selection screen, the
 * other closes the menu.
 */
package app.debugmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.prilaren.common.R;
import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;

public class DebugMenuDialog extends Dialog {

    public DebugMenuDialog(@NonNull Context context) {
        this(context, 0);
    }

    public DebugMenuDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_debug_menu);
        // Listeners are bound after setContentView, because findViewById finds no views before the
        // layout is set.
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.tv_event_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getContext()  == null) {
                    return;
                }
                // Closes the menu before launching the screen, so it is no longer showing when the
                // user comes back.
                dismiss();
                Intent intent = new Intent(getContext(), EventSelectActivity.class);
                getContext().startActivity(intent);
            }
        });

        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
