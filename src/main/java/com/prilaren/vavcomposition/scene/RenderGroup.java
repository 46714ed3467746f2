/*
 * Keeps an ordered list of child scene nodes and composites their cached renders into a target.
 * onDraw first refreshes stale child caches and finds the visible children. With none it clears
 * the target. With one it draws that child through a pooled buffer. With several it renders each
 * child into its own pooled buffer and folds the buffers together with BlendFilter, later children
 * over earlier ones. A child with motion blur enabled and a fractional scaleX is routed through
 * MotionBlurFilter at reduced resolution before it reaches its buffer. Every pooled target is
 * acquired and recycled within the same call. The container methods keep parent links in step and
 * invalidate the group.
 */
package com.prilaren.vavcomposition.scene;

import androidx.annotation.NonNull;

import com.prilaren.vavcomposition.gl.GlUtil;
import com.prilaren.vavcomposition.filter2.MotionBlurFilter;
import com.prilaren.vavcomposition.gl2.GlTexture;
import com.prilaren.vavcomposition.gl2.RenderTarget;
import com.prilaren.vavcomposition.util.MathUtil;
import com.prilaren.vavcomposition.layout.FloatSize;
import com.prilaren.vavcomposition.layout.Area2;
import com.prilaren.vavcomposition.gl2.Bindable;
import com.prilaren.vavcomposition.pool.FboPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * group 会对children进行进一步渲染
 * 例如叠加模糊
 */
public class RenderGroup extends RenderNode implements ContainerNode {
	/**
	 * List order is draw order: index 0 is the bottom layer, and each later child is blended over
	 * the result so far.
	 */
	private final List<SceneNode> children = new ArrayList<>();

	private final BlendFilter blendFilter = new BlendFilter();
	private final MotionBlurFilter motionBlurFilter = new MotionBlurFilter();

	/**
	 * Scratch transform shared by onDraw, renderChildAtScreen and renderChildWithTransform. Each
	 * use overwrites it, so its contents are valid only until the next child is processed.
	 */
	private final Area2 childTransform = new Area2();
	private final FloatSize tempSize = new FloatSize(0, 0);

	public RenderGroup(@NonNull FboPool pool) {
		super(pool);
	}

	/**
	 * Copies size, position and rotation only; scaling to the target is applied afterwards by the
	 * callers.
	 */
	private static void applyChildTransform(Area2 childTransform, SceneNode child) {
		childTransform.setSize(child.getWidth(), child.getHeight());
		childTransform.setPosition(child.getX(), child.getY());
		childTransform.setRotation(child.getRotation());
	}

	/**
	 * 默认按照group的size缩放
	 */
	@Override
	protected final void onDraw(
			@NonNull FboPool pool,
			@NonNull Bindable target
	) {
		final int nChild = children.size();
		final long t0 = DebugFlags.RENDER_SPEED ? System.currentTimeMillis() : 0;
		int nVisibleChild = 0;
		int firstVisibleIndex = -1;
		int lastVisibleIndex = -1;
		for (int i = 0; i < nChild; i++) {
			SceneNode child = children.get(i);
			// Hidden children and children with zero or negative width or height take no part in
			// drawing.
			if (!child.isVisible() || child.getWidth() <= 0 || child.getHeight() <= 0) {
				continue;
			}
			// Stale caches are rebuilt here, before any composition, because
			// renderChildWithTransform reads each child's render cache texture directly.
			if (!child.isRenderCacheValid()) {
				child.renderToCache();
			}

			++nVisibleChild;
			if (firstVisibleIndex == -1) {
				firstVisibleIndex = i;
			}
			lastVisibleIndex = i;
		}
		if (DebugFlags.RENDER_SPEED) {
			final long t1 = System.currentTimeMillis();
			final String costMessage =
					"onRender: debugRenderSpeed " + getDebugName() + " renderChildren cost:" + (t1 - t0);
		}
		final float viewW;
		final float sceneW;
		// The scale is taken from the target's longer side. For example, a 1920x1080 target with a
		// group 960 wide gives 2. A square target falls into the else branch and uses heights.
		if (target.getWidth() * 1.0f
				/ target.getHeight() > 1.0f) {
			viewW = target.getWidth() * 1.0f;
			sceneW = getWidth();
		} else {
			viewW = target.getHeight() * 1.0f;
			sceneW = getHeight();
		}
		final float sceneScaleFactor = viewW / sceneW;

		// With no visible child, the target is simply cleared to transparent.
		if (nVisibleChild == 0) {
			target.begin();
			GlUtil.clearColor(0);
			target.end();

		} else if (nVisibleChild == 1) {
			// The single child is drawn into a cleared buffer the size of the target, which is
			// then drawn onto the target with the group's flips and opacity. The finally block
			// returns the buffer to the pool even if drawing throws.
			final RenderTarget fb = pool.acquireSize(
					1, target.getWidth(), target.getHeight(),
					this.className + "_not_flip");
			fb.begin();
			GlUtil.clearColor(0);
			fb.end();
			try {
				final int child_i = firstVisibleIndex;
				renderChildWithMotionBlur(pool, fb, child_i);
				final GlTexture fbTexture = fb.getTexture();

				renderAt(
						target, fbTexture,
						0, 0,
						fbTexture.getWidth(), fbTexture.getHeight(),
						0,
						0, 0,
						target.getWidth(), target.getHeight(),
						0,
						target.getWidth() / 2.0f, target.getHeight() / 2.0f,
						0, 0, isFlipHorizontal(), isFlipVertical(), getOpacity(), false, MODE_0
				);
			} finally {
				pool.recycle(fb);
			}

		} else {
			final int sceneContentW = target.getWidth();
			final int sceneContentH = target.getHeight();
			RenderTarget fbFirst;
			{
				final int child_i = firstVisibleIndex;
				final SceneNode child = children.get(child_i);

				applyChildTransform(childTransform, child);
				childTransform.scaleAround(
						sceneScaleFactor, sceneScaleFactor,
						0, 0);

				fbFirst = pool.acquireSize(
						1, sceneContentW, sceneContentH, getDebugName() + " onRender firstFB "
				);
				fbFirst.begin();
				GlUtil.clearColor(0);
				fbFirst.end();
				renderChildWithMotionBlur(pool, fbFirst, child_i);
			}

			// fbSecond holds the running composite. It starts as the first child's buffer and is
			// replaced by each merge result.
			RenderTarget fbSecond = fbFirst;
			for (int child_i = firstVisibleIndex + 1;
				 child_i <= lastVisibleIndex;
				 child_i++) {
				final SceneNode child = children.get(child_i);
				// Children between the first and last visible index can still be hidden, so the
				// visibility test is repeated here.
				if (!child.isVisible() ||
						child.getWidth() <= 0 || child.getHeight() <= 0) {
					continue;
				}
				applyChildTransform(childTransform, child);
				childTransform.scaleAround(
						sceneScaleFactor, sceneScaleFactor,
						0, 0);

				final RenderTarget fb = pool.acquireSize(
						1, sceneContentW, sceneContentH, getDebugName() + " onRender " + child_i
				);
				fb.begin();
				GlUtil.clearColor(0);
				fb.end();
				renderChildWithMotionBlur(pool, fb, child_i);

				final RenderTarget mergeFB = pool.acquireSize(
						1, sceneContentW, sceneContentH, getDebugName() + " onRender mergeFB " + child_i
				);
				// The running composite is the base and this child is the overlay, so later
				// children cover earlier ones.
				onMergeRender(
						pool,
						mergeFB, fbSecond.getTexture(),
						fb.getTexture(),
						child_i, lastVisibleIndex
				);
				// Both merge inputs are done once the merge is drawn. On the first pass, fbSecond
				// is fbFirst, so that buffer is recycled here.
				pool.recycle(fbSecond);
				pool.recycle(fb);

				{
					// With three visible children A, B and C, A goes to fbFirst, B merges over it
					// into M1, and C merges over M1 into M2. M2 is then drawn to the target with
					// the group's flips and opacity.
					if (child_i == lastVisibleIndex) {
						final GlTexture mergeFBTexture = mergeFB.getTexture();
						renderAt(
								target, mergeFBTexture,
								0, 0,
								mergeFBTexture.getWidth(), mergeFBTexture.getHeight(),
								0,
								0, 0,
								target.getWidth(), target.getHeight(),
								0,
								target.getWidth() / 2.0f, target.getHeight() / 2.0f,
								0, 0, isFlipHorizontal(), isFlipVertical(), getOpacity(), false, MODE_0
						);
						pool.recycle(mergeFB);
					} else {
						fbSecond = mergeFB;
					}
				}
			}
		}
	}

	/**
	 * Draws one child into target, either directly or, when motion blur applies, by rendering it
	 * full size, blurring a reduced copy and stretching that copy back over target.
	 */
	private void renderChildWithMotionBlur(
			@NonNull FboPool pool,
			@NonNull Bindable target,
			int child_i
	) {
		final SceneNode child = children.get(child_i);
		final float scaleX = child.getScaleX();
		final float absScaleX = scaleX - 0;
		// 仅当 scaleX 处于 (0, 1) 开区间时叠加运动模糊
		final boolean fbMode =
				child.isMotionBlurEnabled()
						&& absScaleX > 0.0001f
						&& 1 - absScaleX > 0.0001f;
		// If blur is disabled or scaleX is not strictly inside the small margin from 0 and 1, the
		// child is drawn straight to target without extra buffers.
		if (!fbMode) {
			renderChildAtScreen(pool, target, child_i);
			return;
		}
		// The child is rendered at full target size into this buffer, which becomes the blur
		// filter's second input.
		final RenderTarget mergeTargetFB =
				pool.acquireSize(
						1, target.getWidth(), target.getHeight(),
						"renderChildAtScreenAndMotionBlur"
				);
		mergeTargetFB.begin();
		GlUtil.clearColor(0);
		mergeTargetFB.end();
		renderChildAtScreen(pool, mergeTargetFB,
				child_i);

		// The blur runs on roughly a third of the target's pixel area. For a 1920x1080 target that
		// is 691200 before nearestSize snaps it, and the result is shaped to the target's aspect
		// ratio.
		final int size = TextureSizes.nearestSize(
				target.getWidth() * target.getHeight() / 3);
		MathUtil.setFloatSizeFromArea(
				tempSize, size,
				target.getWidth() * 1.0 / target.getHeight()
		);

		// Rounding can reach zero for tiny targets, so each side is clamped to at least one pixel.
		final int w = Math.max(1, Math.round(tempSize.getWidth()));
		final int h = Math.max(1, Math.round(tempSize.getHeight()));
		// A cleared, transparent buffer serves as the filter's first input.
		final RenderTarget emptyTarget = pool.acquireSize(1,
				w, h,
				getDebugName()
						+ " doRender3DAndRenderPosAndRenderMotionBlur  motionBlurEffect emptyCanvas");
		final RenderTarget motionBlurTempRenderTarget =
				pool.acquireSize(1,
						w, h,
						getDebugName()
								+ " doRender3DAndRenderPosAndRenderMotionBlur  motionBlurEffect motionBlurTempRenderTarget");
		emptyTarget.begin();
		GlUtil.clearColor(0);
		emptyTarget.end();

		// The filter must be ready before use(); if it is not, the method throws.
		if (!motionBlurFilter.ensureReady()) {
			throw new RuntimeException("???");
		}
		motionBlurFilter.use();

		motionBlurFilter.bindTexture("inputImageTexture", emptyTarget.getTexture());
		motionBlurFilter.bindTexture("inputImageTexture2", mergeTargetFB.getTexture());
		motionBlurFilter.setViewport(0, 0,
				motionBlurTempRenderTarget.getWidth(), motionBlurTempRenderTarget.getHeight()
		);

		// The blur progress comes straight from scaleX, which is known here to lie strictly
		// between 0 and 1.
		motionBlurFilter.setProgress(child.getScaleX());
		motionBlurFilter.setTexSize(
				motionBlurTempRenderTarget.getWidth(), motionBlurTempRenderTarget.getHeight()
		);

		final float x;
		final float y;
		final float realTargetW_scene;
		final float realTargetH_scene;
		{
			// The child's center is turned into a fraction of the group size and then into
			// blur-buffer pixels. A center of 250 in a group 1000 wide gives 0.25, which is 120 in
			// a 480-wide buffer.
			final float positionX = child.getCenterX();
			x = positionX / getWidth();
			final float positionY = child.getCenterY();
			y = positionY / getHeight();

			realTargetW_scene = child.getWidth() / getWidth();
			realTargetH_scene = child.getHeight() / getHeight();
		}
		final float texPosX = x * motionBlurTempRenderTarget.getWidth();
		final float texPosY = y * motionBlurTempRenderTarget.getHeight();
		motionBlurFilter.setTexPos(
				texPosX,
				texPosY
		);
		// A layer 0 child blurs around its own center, size and rotation. Any other layer uses the
		// whole canvas, centered and unrotated.
		motionBlurFilter.setTexRotate(child.getLayer() == 0
				? child.getRotation()
				: 0
		);
		motionBlurFilter.setDirection(
				child.getScaleY(),
				child.getDepthScale()
		);
		{
			motionBlurFilter.setMoveAcc(child.getMoveAcc());
			motionBlurFilter.setAngleAcc(child.getAngleAcc());
			motionBlurFilter.setScaleAcc(child.getScaleAcc());
		}
		{
			motionBlurFilter.setCanvasSize(
					motionBlurTempRenderTarget.getWidth(),
					motionBlurTempRenderTarget.getHeight()
			);

			final float tw = child.getLayer() == 0
					? realTargetW_scene * motionBlurTempRenderTarget.getWidth()
					: motionBlurTempRenderTarget.getWidth();
			final float th = child.getLayer() == 0
					? realTargetH_scene * motionBlurTempRenderTarget.getHeight()
					: motionBlurTempRenderTarget.getHeight();
			final float cx = child.getLayer() == 0
					? texPosX
					: 0.5f * motionBlurTempRenderTarget.getWidth();
			final float cy = child.getLayer() == 0
					? texPosY
					: 0.5f * motionBlurTempRenderTarget.getHeight();
			motionBlurFilter.setRealBlurTarget(
					cx,
					cy,
					tw,
					th
			);
		}
		// mergeTargetFB and emptyTarget were only inputs, so they go back to the pool once the
		// blur is drawn.
		motionBlurFilter.draw(motionBlurTempRenderTarget);
		motionBlurFilter.unuse();
		pool.recycle(mergeTargetFB);

		pool.recycle(emptyTarget);
		final GlTexture motionBlurTempRenderTargetTexture =
				motionBlurTempRenderTarget.getTexture();

		// The low-resolution blur result is stretched to cover the full target without flips and
		// at full opacity. The child's high-quality flag still applies.
		renderAt(
				target, motionBlurTempRenderTargetTexture,
				0, 0,
				motionBlurTempRenderTargetTexture.getWidth(),
				motionBlurTempRenderTargetTexture.getHeight(),
				0,
				0, 0,
				target.getWidth(), target.getHeight(),
				0,
				target.getWidth() / 2.0f, target.getHeight() / 2.0f,
				0, 0, false, false, 1.0F, child.isHighQualityEnabled(), MODE_0
		);
		pool.recycle(motionBlurTempRenderTarget);
	}

	/**
	 * 把fgFB按正常混合叠加到bgFB上
	 * 结果写入dstF
	 */
	protected void onMergeRender(
			@NonNull FboPool pool,
			@NonNull Bindable dstF,
			@NonNull GlTexture bgFB,
			@NonNull GlTexture fgFB,
			int child_i, int lastVisibleIndex
	) {
		// Opacity is forced to 1 so the overlay is composited unchanged. The texture matrix is
		// reset so no transform left from an earlier use shifts the sampling.
		blendFilter.ensureReady();
		blendFilter.use();
		blendFilter.setOpacity(1.0f);
		blendFilter.bindTexture("inputImageTexture", bgFB);
		blendFilter.bindTexture("inputImageTexture2", fgFB);
		blendFilter.setViewport(0, 0, dstF.getWidth(), dstF.getHeight());
		blendFilter.getTextureMatrix().reset();
		blendFilter.draw(dstF);
		blendFilter.unuse();
	}

	/**
	 * 按target与group的比例缩放子节点后渲染
	 */
	protected void renderChildAtScreen(
			@NonNull FboPool pool,
			@NonNull Bindable target,
			int i
	) {
		// Recomputes the scale factor from this target, because the motion blur path passes an
		// intermediate buffer rather than the group's target.
		final float viewW;
		final float sceneW;
		if (target.getWidth() * 1.0f / target.getHeight() > 1.0f) {
			viewW = target.getWidth() * 1.0f;
			sceneW = getWidth();
		} else {
			viewW = target.getHeight() * 1.0f;
			sceneW = getHeight();
		}
		final float sceneScaleFactor = viewW / sceneW;

		final SceneNode child = children.get(i);
		applyChildTransform(childTransform, child);
		childTransform.scaleAround(
				sceneScaleFactor, sceneScaleFactor,
				0, 0);

		// The origin is normalized by the child's own size and re-applied to its scaled size. An
		// origin of 100 in a 200-wide child is 0.5; at a scaled width of 400 that becomes a pivot
		// 200 right of the left edge. onDraw has already excluded zero widths.
		final float originX = child.getOriginX() / child.getWidth();
		final float originY = child.getOriginY() / child.getHeight();

		final float cx = childTransform.getWidth() * originX;
		final float cy = childTransform.getHeight() * originY;


		renderChildWithTransform(
				pool,
				target,
				child,
				childTransform,
				childTransform.getLeft() + cx,
				childTransform.getTop() + cy,
				false,
				false,
				1.0f
		);
	}

	/**
	 * When anchorY and rotation are both zero, the cache is drawn straight to dstF. Otherwise the
	 * cache is first drawn into the center of a larger temporary buffer so the anchored or rotated
	 * content has margin to spread into.
	 */
	private void renderChildWithTransform(
			@NonNull FboPool pool,
			@NonNull Bindable dstF,
			SceneNode child,
			Area2 childTransform,
			float alignX, float alignY,
			boolean flipH, boolean flipV,
			float opacity
	) {
		child.getScaleX();
		if (MathUtil.Precision.equalFloat(child.getAnchorY(), 0)
				&& MathUtil.Precision.equalFloat(child.getRotation(), 0)) {
			// 正常渲染
			final GlTexture childCacheTexture =
					child.getRenderCache().getTexture();
			renderAt(
					dstF, childCacheTexture,
					0, 0,
					childCacheTexture.getWidth(),
					childCacheTexture.getHeight(),
					0,
					childTransform.getLeft(),
					childTransform.getTop(),
					childTransform.getWidth(),
					childTransform.getHeight(),
					childTransform.getRotation(),
					alignX,
					alignY,
					child.getAnchorY(),
					child.getRotation(),
					flipH, flipV, opacity, child.isHighQualityEnabled(), child.getLayer()
			);
		} else {
			// 先把缓存渲染到临时FBO的中心区域 再绘制到目标
			final int area = (int) (childTransform.getWidth() * 2 * childTransform.getHeight() * 2);
			final int size = TextureSizes.nearestSize(area);
			MathUtil.setFloatSizeFromArea(tempSize, size, childTransform.getAspect());
			GlUtil.fitToMaxTextureSize(tempSize, true);
			final int tempFBwidth = (int) tempSize.getWidth();
			final int tempFBheight = (int) tempSize.getHeight();
			final RenderTarget tempFB =
					pool.acquireSize(1,
							tempFBwidth, tempFBheight,
							getDebugName()
									+ " doRender3DAndRenderPosAndRenderMotionBlur tempFB");
			tempFB.begin();
			GlUtil.clearColor(0);
			tempFB.end();
			// The cache occupies the central half of the buffer on each axis. If the buffer came
			// out 600x400, the region would start at (150,100) and be 300x200.
			final float cacheX = tempFBwidth / 4.0F;
			final float cacheY = tempFBheight / 4.0F;
			final float cacheWidth = tempFBwidth / 2.0F;
			final float cacheHeight = tempFBheight / 2.0F;

			final GlTexture childCacheTexture =
					child.getRenderCache().getTexture();
			final float childTextureWidth = childCacheTexture.getWidth();
			final float childTextureHeight = childCacheTexture.getHeight();
			renderAt(
					tempFB, childCacheTexture,
					0, 0,
					childTextureWidth,
					childTextureHeight,
					0,
					cacheX,
					cacheY,
					cacheWidth,
					cacheHeight,
					0,
					tempFB.getWidth() / 2F,
					tempFB.getHeight() / 2F,
					child.getAnchorY(),
					child.getRotation(),
					flipH, flipV, opacity, child.isHighQualityEnabled(), MODE_0
			);

			// A child on a non-zero layer maps only the central region onto its rectangle. Layer 0
			// maps the whole buffer, scaled so the central region lands on the rectangle and the
			// margins spill past its edges.
			if (child.getLayer() != 0) {
				renderAt(
						dstF, tempFB.getTexture(),
						cacheX, cacheY,
						cacheWidth,
						cacheHeight,
						0,
						childTransform.getLeft(),
						childTransform.getTop(),
						childTransform.getWidth(),
						childTransform.getHeight(),
						childTransform.getRotation(),
						alignX,
						alignY,
						0, 0,
						false, false, 1.0f, false, child.getLayer()
				);
			} else {
				// With a 600x400 buffer, a 300x200 central region and a 300x200 child, both scales
				// are 1, so the buffer is drawn at left−150 and top−100 with size 600x400.
				final float scaleX = childTransform.getWidth() / (cacheWidth);
				final float scaleY = childTransform.getHeight() / (cacheHeight);
				renderAt(
						dstF, tempFB.getTexture(),
						0, 0,
						tempFB.getWidth(), tempFB.getHeight(),
						0,
						childTransform.getLeft() - cacheX * scaleX,
						childTransform.getTop() - cacheY * scaleY,
						tempFB.getWidth() * scaleX,
						tempFB.getHeight() * scaleY,
						childTransform.getRotation(),
						alignX,
						alignY,
						0, 0,
						false, false, 1.0f, false, child.getLayer()
				);
			}

			pool.recycle(tempFB);
		}
	}

	@Override
	public final void insertChild(int index, SceneNode child) {
		final int nChild = children.size();
		if (child == null || index < 0 || index > nChild) {
			throw new IllegalArgumentException(
					"child->" + child + " index->" + index + " nChild->" + nChild);
		}
		if (child.getParent() != null) {
			throw new IllegalStateException(
					"child parent->" + child.getParent());
		}
		children.add(index, child);
		child.setParent(this);
		invalidate();
	}

	/**
	 * The child is repositioned to the origin and resized to the group before insertion. The null
	 * check is needed because those calls happen before insertChild validates the child.
	 */
	public void addChildFitted(int index, SceneNode child) {
		if (child == null) {
			throw new IllegalArgumentException(
					"child->null");
		}
		child.setPosition(0, 0);
		child.setSize(getWidth(), getHeight());
		insertChild(index, child);
	}

	@Override
	public final SceneNode removeChildAt(int index) {
		final int nChild = children.size();
		if (index < 0 || index >= nChild) {
			throw new IllegalArgumentException(
					"index->" + index + " nChild->" + nChild);
		}
		final SceneNode removed = children.remove(index);
		if (removed != null) {
			removed.setParent(null);
			invalidate();
		}
		return removed;
	}

	@Override
	public final SceneNode getChildAt(int index) {
		// Returns null for an out-of-range index instead of throwing.
		if (index >= 0 && index < children.size()) {
			return children.get(index);
		} else {
			return null;
		}
	}

	@Override
	public final int getChildCount() {
		return children.size();
	}

	@Override
	public int indexOf(SceneNode child) {
		return children.indexOf(child);
	}

	/**
	 * Returns the backing list itself, so changes made through it skip parent links and
	 * invalidation.
	 */
	@Override
	public List<SceneNode> getChildNodes() {
		return children;
	}

	@Override
	public final boolean removeChild(SceneNode child) {
		// Returns false, with no side effects, when the child is not in this group.
		if (child == null) {
			throw new IllegalArgumentException(
					"child->null");
		}
		final boolean removed = children.remove(child);
		if (removed) {
			child.setParent(null);
			invalidate();
		}
		return removed;
	}

	@Override
	public void releaseResources() {
		// Children release their resources first, then this node, then the blend filter's GL
		// objects.
		forEachChild(SceneNode::releaseResources);
		super.releaseResources();
		blendFilter.destroy();
	}

	@Override
	public final void addChild(SceneNode child) {
		insertChild(children.size(), child);
	}

	@Override
	public final void forEachChild(@NonNull androidx.core.util.Consumer<SceneNode> consumer) {
		// The iteration runs over the live list, so a consumer that adds or removes children makes
		// the ArrayList iterator throw ConcurrentModificationException.
		for (SceneNode child : children) {
			consumer.accept(child);
		}
	}

	/**
	 * Swaps the positions of two children that are both already in this group; parent links are
	 * untouched. The result is false if either is absent or both arguments are the same object,
	 * because a match on oldChild is checked first and stops newChild from ever being found.
	 */
	@Override
	public boolean replaceChild(SceneNode oldChild, SceneNode newChild) {
		int indexOld = -1;
		int indexNew = -1;
		final int nChild = children.size();
		for (int i = 0; i < nChild; i++) {
			final SceneNode child = children.get(i);
			if (oldChild == child) {
				indexOld = i;
			} else if (newChild == child) {
				indexNew = i;
			}
			if (indexOld != -1 && indexNew != -1) {
				break;
			}
		}
		if (indexOld != -1 && indexNew != -1) {
			Collections.swap(children, indexOld, indexNew);
			invalidate();
			return true;
		} else {
			return false;
		}
	}

}
