/*
 * Base class for edit panels bound to an EditTemplateActivity. Subclasses supply the panel view
 * and its height, and the show and hide methods add or remove that view and make the panel the
 * activity's current panel. Showing saves the previous current panel and hiding puts it back, so
 * panels chain like a small stack. The animated variants need a ContainerView parent, which they
 * block and make clickable for the 250 ms slide. After detachActivity() or release(), linking and
 * pausing the player do nothing.
 */
package com.garviria.animatedstory.template3d.editpanel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garviria.animatedstory.template3d.EditTemplateActivity;

/**
 * 与Activity绑定的编辑面板，
 * 不再使用时需调用detachActivity()或release()进行解绑
 */
public class EditPanel {
	/**
	 * Panel that was the activity's current panel when this one was linked; it is put back when
	 * this one unlinks or is released.
	 */
	private EditPanel previousPanel;
	protected EditTemplateActivity activity;
	
	public EditPanel(@NonNull EditTemplateActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 将当前panel设为Activity的当前panel，或恢复之前的panel
	 */
	private void linkToActivity(boolean link) {
		// Once detached, the panel no longer touches the activity's current-panel slot.
		if (activity == null) {
			return;
		}
		if (link) {
			previousPanel = activity.currentPanel;
			activity.currentPanel = this;
		} else {
			activity.currentPanel = previousPanel;
			previousPanel = null;
		}
	}
	
	/**
	 * Adds the view without animation; it returns early while the subclass has no view, and the
	 * base getPanelView() always returns null.
	 */
	public void show(@NonNull ViewGroup parent) {
		View panelView = getPanelView();
		if (panelView == null) {
			return;
		}
		parent.addView(panelView);
		linkToActivity(true);
	}
	
	public void onViewAttached(@Nullable ViewGroup parent) {}
	
	public void detachActivity() {
		activity = null;
	}
	
	/**
	 * 恢复之前的panel并解绑Activity
	 */
	public void release() {
		// Puts back the previous panel without removing any view, then drops both references.
		if (activity != null) {
			activity.currentPanel = previousPanel;
		}
		detachActivity();
		previousPanel = null;
	}
	
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		/* nothing */
	}
	
	/**
	 * Base height of 0 means an animated slide would start and end at the container's bottom edge.
	 */
	public int getPanelHeight() {
		return 0;
	}
	
	public View getPanelView() {
		return null;
	}
	
	public void showAnimated(@NonNull ViewGroup parent) {
		View panelView = getPanelView();
		if (panelView == null) {
			return;
		}
		// Only a ContainerView can block touches during the slide, so with any other parent the
		// panel is not shown at all.
		if (!(parent instanceof ContainerView)) {
			return;
		}
		final ContainerView containerView = (ContainerView) parent;
		containerView.addView(panelView);
		containerView.setIntercept(true);
		containerView.setClickable(true);
		// Slides the view up from the container's bottom by the panel height; for example, a 1000
		// px container and a 160 px panel animate TranslationY from 1000 to 840.
		final ObjectAnimator animator = ObjectAnimator.ofFloat(panelView, "TranslationY", containerView.getHeight(), containerView.getHeight() - getPanelHeight());
		animator.setDuration(250);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Touches go back to the panel's children only once the slide has finished.
				containerView.setIntercept(false);
				containerView.setClickable(false);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			
			}
		});
		animator.start();
		// The panel becomes current as the slide starts, not when it ends.
		linkToActivity(true);
	}
	
	
	public void hide() {
		View panelView = getPanelView();
		if (panelView == null) {
			return;
		}
		// A view with no ViewGroup parent is not shown, so the panel stays linked.
		if (!(panelView.getParent() instanceof ViewGroup)) {
			return;
		}
		((ViewGroup) panelView.getParent()).removeView(panelView);
		linkToActivity(false);
	}
	
	public void hideAnimated() {
		View panelView = getPanelView();
		if (panelView == null) {
			return;
		}
		if (!(panelView.getParent() instanceof ContainerView)) {
			return;
		}
		final ContainerView containerView = (ContainerView) panelView.getParent();
		containerView.setIntercept(true);
		containerView.setClickable(true);
		// Reverse of showAnimated: the slide runs from container height minus panel height down to
		// the container height, and the view is removed in onAnimationEnd.
		final ObjectAnimator animator = ObjectAnimator.ofFloat(panelView, "TranslationY", containerView.getHeight() - getPanelHeight(), containerView.getHeight());
		animator.setDuration(250);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				containerView.setIntercept(false);
				containerView.setClickable(false);
				containerView.removeView(panelView);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			
			}
		});
		animator.start();
		// The previous panel is put back at once, while the view stays in the container until the
		// 250 ms slide ends.
		linkToActivity(false);
	}
	
	public EditPanel getPreviousPanel() {
		return previousPanel;
	}
	
	/**
	 * Subclasses call this when the user starts a change so that the activity's player pauses;
	 * after detaching, it does nothing.
	 */
	protected void notifyActivityChanged() {
		if (activity != null) {
			activity.pausePlayer();
		}
	}
}
