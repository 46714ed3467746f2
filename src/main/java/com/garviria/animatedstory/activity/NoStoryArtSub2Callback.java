/*
 * Result listener for a message dialog in NoStoryArtSub2Activity: confirming closes the screen
 * through onCloseClicked, while cancelling hands this listener to
 * MessageDialogHelper.bindListener.
 */
package com.garviria.animatedstory.activity;

import com.garviria.animatedstory.dialog.MessageDialog;
import com.garviria.animatedstory.dialog.MessageDialogHelper;

public final class NoStoryArtSub2Callback implements MessageDialog.OnResultListener {
	public final NoStoryArtSub2Activity activity;

	public NoStoryArtSub2Callback(NoStoryArtSub2Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm() { activity.onCloseClicked(); }

	@Override
	public void cancel() { MessageDialogHelper.bindListener(this); }
}
