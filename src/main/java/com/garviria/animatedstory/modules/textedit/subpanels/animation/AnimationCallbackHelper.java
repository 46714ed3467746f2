package com.garviria.animatedstory.modules.textedit.subpanels.animation;

/**
 * Back from a text animation panel that sits as a tab inside the text panel: there is no page to
 * go back to, so the text panel is closed, which that listener does in onLogoUploadRequested.
 */
public class AnimationCallbackHelper {

    public static void handleBackPressed(TextAnimationPanel.Listener listener) {
        if (listener != null) {
            listener.onLogoUploadRequested();
        }
    }
}
