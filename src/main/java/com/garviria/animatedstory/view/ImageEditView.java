/*
 * A FrameLayout that holds one media slot of an editable template: a StickerImageView clipped to a
 * polygon built from the element's touchRegion, a 40×40 add icon shown while the slot is empty,
 * two gray center guide lines and a border outline. setMediaElement must run first, because it
 * sizes the slot by editScale, builds the children and loads the element's image, and later calls
 * rely on those children. Touches reach the image only when ACTION_DOWN lands inside the hit
 * region. The image listener turns one-finger drags into translation with center snapping, and
 * two-finger gestures into translate, scale and rotate with snapping to multiples of 90 degrees,
 * accumulated in tempMatrix. After each event the matrices are written back into the MediaElement,
 * and snapshots taken at touch down and touch up go to the listener as an undo record.
 */
package com.garviria.animatedstory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.element.MediaElement;
import com.garviria.animatedstory.billing.EditUndoManager;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.LayoutUtils;
import com.garviria.animatedstory.util.ScreenUtils;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.ToastUtil;
import com.prilaren.utils.EncryptShaderUtil;
import com.person.hgylib.util.DisplayUtils;
import com.person.hgylib.util.ViewPointMapper;
import com.person.hgylib.view.PathBorderUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageEditView extends FrameLayout {
    /**
     * Element being edited; gestures write its imagePos and moveImagePos arrays, so both must hold
     * nine floats.
     */
    private MediaElement mediaElement;
    /**
     * Reused snapshot objects filled by savePreElement at ACTION_DOWN and savePostElement at the
     * end of a gesture; the same two instances are handed to every addEditRecord call.
     */
    private MediaElement preMediaElement = new MediaElement();
    private MediaElement postMediaElement = new MediaElement();
    /**
     * Set when a gesture or double tap changed the placement; cleared once the undo record is
     * emitted at ACTION_UP or ACTION_CANCEL.
     */
    private boolean shouldRecord = false;
    public LayoutUtils.FloatRect exportRect;
    public ImageView addFlag;

    private View borderView;
    private ImageView deleteBtn;
    private ImageView editBtn;

    private int width;
    private int height;
    /**
     * Time of the previous single-finger release; a second release within 200 ms counts as a
     * double tap.
     */
    private long lastClickTime;
    private long playedTime;
    private ImageEditListener editListener;

    private boolean isMove;
    /**
     * When false, the image touch listener returns false at once and ignores the whole gesture.
     */
    public boolean isClickable = true;
    /**
     * True after setImageCenter and false after setImageCenterCrop; a double tap checks it to
     * switch to the other fit.
     */
    private boolean isCenter = true;
    private StickerImageView imageView;
    private float startX;
    private float startY;
    private boolean isTwoFinger;
    private boolean hasContent;
    private boolean isVideo;

    /**
     * Full image matrix shown by the image view: base fit plus every translate, scale and rotate
     * from gestures.
     */
    private Matrix tempMatrix = new Matrix();
    /**
     * Only the translation and scaling applied by gestures since the last fit or reset; rotation
     * is never added to it.
     */
    private Matrix moveMatrix = new Matrix();
    /**
     * Previous positions of pointer index 0 (X1, Y1) and index 1 (X2, Y2), used to compute
     * per-event deltas.
     */
    private float prevY1;
    private float prevX1;
    private float prevX2;
    private float prevY2;
    /**
     * Pointer id that sat at index 0 in the previous event.
     */
    private float touch1Id;

    /**
     * Pixels a single finger must travel on either axis before a touch counts as a move rather
     * than a tap, e.g. 31 px counts and 30 px does not.
     */
    private static final float FLIP_DISTANCE = 30.0F;
    /**
     * Scratch arrays: pts holds the image center at touch down, curPts the center before each drag
     * step.
     */
    float[] pts = new float[2];
    float[] curPts = new float[2];
    /**
     * Offset of the mapped image center from the view center, captured at touch down and used by
     * the alignment checks.
     */
    private float disX;
    private float disY;

    /**
     * Parallel lists kept index-aligned: each bitmap pairs with the mode at the same position, and
     * both lists are handed to the image view.
     */
    private List<Bitmap> blendImages = new ArrayList<>();
    private List<String> blendModes = new ArrayList<>();

    public float[] point = new float[2];

    private float[] tempImageMatrixValues = new float[9];
    /**
     * Running rotation of the two-finger gesture in degrees, seeded from the matrix angle when the
     * second finger goes down.
     */
    private float fingerAngel = 0; //手指开始旋转的角度

    private boolean isPreview;
    /**
     * The editScale from setMediaElement; multiplies touchRegion and addPosition coordinates into
     * view pixels.
     */
    private float animationEditRadio;
    private View.OnTouchListener imageViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!isClickable) {
                return false;
            }
            float currentX = event.getX();
            float currentY = event.getY();
            // Touch down resets gesture state, records the image center offset and snapshots the
            // element for undo.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startX = event.getX();
                startY = event.getY();
                isMove = false;
                isTwoFinger = false;
                setCenterDisAndCenterPos();
                savePreElement();
            }
            // 如果有第二根手指的触摸,把它的位置记下来以便移动和缩放
            else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                // Index 1 is the second pointer; its start position seeds the two-finger deltas.
                prevX2 = event.getX(1);
                prevY2 = event.getY(1);

                // The matrix angle is -atan2(MSKEW_X, MSCALE_X) in degrees: with a rotation θ and
                // scale s, MSCALE_X is s·cosθ and MSKEW_X is -s·sinθ, so a 30° matrix yields 30.
                tempMatrix.getValues(tempImageMatrixValues);

                //对转赚角取整处理，保证有角度时，取0度角
                fingerAngel = (float) Math.round(-Math.atan2(tempImageMatrixValues[Matrix.MSKEW_X], tempImageMatrixValues[Matrix.MSCALE_X])
                        * (180 / Math.PI));
            }
            // 移动时的操作
            else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Moves do nothing while the controls are hidden, which is detected as the delete
                // button being invisible.
                if (!isBorderShow()) {
                    return false;
                }
                if (event.getPointerCount() > 1) {
                    isTwoFinger = true;
                    float nextX2 = event.getX(1);
                    float nextY2 = event.getY(1);

                    float nextX1 = currentX;
                    float nextY1 = currentY;

                    // Midpoints of the two fingers now and at the previous event; their difference
                    // is the pan and the new one is the pivot for scale and rotation.
                    float nextCenterX = (nextX1 + nextX2) / 2;
                    float nextCenterY = (nextY1 + nextY2) / 2;

                    float prevCenterX = (prevX1 + prevX2) / 2;
                    float prevCenterY = (prevY1 + prevY2) / 2;

                    // Finger spans; their ratio is the zoom factor.
                    float prevSpun = distance(prevX1, prevY1, prevX2, prevY2);
                    float newSpun = distance(currentX, currentY, nextX2, nextY2);

                    moveMatrix.postTranslate(nextCenterX - prevCenterX, nextCenterY - prevCenterY); // 平移
                    tempMatrix.postTranslate(nextCenterX - prevCenterX, nextCenterY - prevCenterY); // 平移

                    // E.g. a span going from 100 px to 120 px gives 1.2, and the element's rescale
                    // is multiplied by the same factor so it tracks the zoom.
                    float scale = newSpun / prevSpun;
                    mediaElement.rescale *= scale;

                    tempMatrix.postScale(scale, scale, nextCenterX, nextCenterY);
                    moveMatrix.postScale(scale, scale, nextCenterX, nextCenterY);

                    // Angle in degrees of the vector from pointer 1 to pointer 0; the change
                    // between events is the rotation step.
                    float prevAngle = vectorAngle(prevX1, prevY1, prevX2, prevY2);
                    float angle = vectorAngle(currentX, currentY, nextX2, nextY2);
                    float rotateDegree = angle - prevAngle;

                    fingerAngel += rotateDegree;

                    tempMatrix.getValues(tempImageMatrixValues);
                    //对转赚角取整处理，保证有角度时，取0度角
                    float imageAngel = (float) Math.round(-Math.atan2(tempImageMatrixValues[Matrix.MSKEW_X], tempImageMatrixValues[Matrix.MSCALE_X])
                            * (180 / Math.PI));

                    // Snap applies while the accumulated finger angle is within 8° of a multiple
                    // of 90, e.g. fingerAngel 95 gives min(5, 85) = 5. The image angle is then
                    // rounded to the nearest multiple of 90, and rotateDegree becomes the gap: 93
                    // rounds to 90 for a step of -3, and with Java's signed remainder -50 rounds
                    // to -90.
                    if (Math.min(Math.abs(fingerAngel) % 90, 90 - Math.abs(fingerAngel) % 90) <= 8) {
                        if (imageAngel >= 0) {
                            if (imageAngel % 90 > 90 - imageAngel % 90) {
                                imageAngel = imageAngel + 90 - imageAngel % 90;
                            } else {
                                imageAngel = imageAngel - imageAngel % 90;
                            }
                        } else {
                            if (imageAngel % 90 > -90 - imageAngel % 90) {
                                imageAngel = imageAngel - imageAngel % 90;
                            } else {
                                imageAngel = imageAngel + (-90) - imageAngel % 90;
                            }
                        }
                        rotateDegree = imageAngel - (float) Math.round(-Math.atan2(tempImageMatrixValues[Matrix.MSKEW_X], tempImageMatrixValues[Matrix.MSCALE_X])
                                * (180 / Math.PI));
                    }
                    // Only tempMatrix is rotated, about the current finger midpoint.
                    tempMatrix.postRotate(rotateDegree, nextCenterX, nextCenterY);
                    // In two-finger mode the guide lines are only shown, with no positional snap.
                    showAlignmentLines(event);
                    imageView.setImageMatrix(tempMatrix);
                    imageView.invalidate();

                    // Only pointer 1's previous position is updated here; pointer 0's is updated
                    // for every event at the end.
                    prevX2 = nextX2;
                    prevY2 = nextY2;

                    shouldRecord = true;
                } else {
                    // Skips a move whose index-0 pointer differs from the previous event's, e.g.
                    // after the first finger lifts, so prevX1 from another finger cannot cause a
                    // jump.
                    if (event.getPointerId(0) == touch1Id) {
                        if (Math.abs(event.getX() - startX) > FLIP_DISTANCE || Math.abs(event.getY() - startY) > FLIP_DISTANCE) {
                            isMove = true;
                            shouldRecord = true;
                        }
                        if (!isBorderShow() && isMove) {
                            showControView(true);
                        }
                        // The center is mapped before this step's translation, so
                        // automaticAlignment measures the pre-move offset.
                        if (mediaElement != null && mediaElement.resultBm != null) {
                            curPts[0] = (float) mediaElement.resultBm.getWidth() / 2;
                            curPts[1] = (float) mediaElement.resultBm.getHeight() / 2;
                            tempMatrix.mapPoints(curPts);

                            tempMatrix.postTranslate(event.getX() - prevX1, event.getY() - prevY1);
                            moveMatrix.postTranslate(event.getX() - prevX1, event.getY() - prevY1);
                            // May add a further translation toward the view center and toggles the
                            // guide lines.
                            automaticAlignment(event);
                            imageView.setImageMatrix(tempMatrix);
                            imageView.invalidate();
                        }
                    }

                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // Tap handling runs only for gestures that never used two fingers.
                if (!isTwoFinger) {
                    long clickTime = System.currentTimeMillis();

                    // Single tap: clicks a filled slot or asks to select one for an empty slot,
                    // and only when the finger did not move. A release within 200 ms of the
                    // previous one toggles between the two fits and records an undo step.
                    if (clickTime - lastClickTime > 200) {
                        if (!isMove && hasContent && editListener != null) {
                            editListener.onClick(ImageEditView.this);
                        } else if (!isMove && !hasContent && editListener != null) {
                            editListener.onSelect(ImageEditView.this);
                        }
                    } else {
                        if (isCenter) {
                            setImageCenterCrop();
                            shouldRecord = true;
                        } else {
                            setImageCenter();
                            shouldRecord = true;
                        }
                        showControView(true);
                    }
                    lastClickTime = clickTime;
                }
                // Guide lines are only visible while a finger is down.
                lineVer.setVisibility(INVISIBLE);
                lineHor.setVisibility(INVISIBLE);
                // An undo record is emitted only when the gesture changed the placement and a
                // listener is set.
                if(editListener!=null&&shouldRecord){
                    shouldRecord = false;
                    savePostElement();
                    editListener.addEditRecord(EditUndoManager.LEVEL_MEDIA,preMediaElement,postMediaElement);
                }
            }
            // Runs for every event type, so the next delta starts from this event's first pointer.
            prevX1 = currentX;
            prevY1 = currentY;

            touch1Id = event.getPointerId(0);
            // Persists both matrices into the element after every handled event, keeping saved
            // placement in step with the screen.
            if (mediaElement != null){
                imageView.getImageMatrix().getValues(mediaElement.imagePos);
                moveMatrix.getValues(mediaElement.moveImagePos);
            }
            return true;
        }
    };


    /**
     * startX - x - disX is minus the predicted center offset, so the test passes when the center
     * is within 20 px of the view center on that axis. E.g. disX 10 with the finger moved 5 px
     * left gives |5 - 10| = 5. The image is then shifted by minus its pre-move offset.
     */
    private void automaticAlignment(MotionEvent event) {
        if (Math.abs(startX - event.getX() - disX) < 20) {
            tempMatrix.postTranslate(-(curPts[0] - ((float) getWidth() / 2)), 0);
            lineVer.setVisibility(VISIBLE);
        } else
            lineVer.setVisibility(INVISIBLE);

        if (Math.abs(startY - event.getY() - disY) < 20) {
            tempMatrix.postTranslate(0, -(curPts[1] - ((float) getHeight() / 2)));
            lineHor.setVisibility(VISIBLE);
        } else
            lineHor.setVisibility(INVISIBLE);
    }

    /**
     * Same 20 px tests as automaticAlignment, but only shows or hides the lines without moving the
     * image.
     */
    private void showAlignmentLines(MotionEvent event) {
        if (Math.abs(startX - event.getX() - disX) < 20) {
            lineVer.setVisibility(VISIBLE);
        } else
            lineVer.setVisibility(INVISIBLE);

        if (Math.abs(startY - event.getY() - disY) < 20) {
            lineHor.setVisibility(VISIBLE);
        } else
            lineHor.setVisibility(INVISIBLE);
    }

    // 记录按下时图片中心相对视图中心的偏移
    private void setCenterDisAndCenterPos() {
        // Maps the bitmap's middle point through the current image matrix; when there is no
        // bitmap, disX and disY keep their earlier values.
        Matrix imageMatrix = imageView.getImageMatrix();
        if (mediaElement.resultBm != null) {
            pts[0] = (float) mediaElement.resultBm.getWidth() / 2;
            pts[1] = (float) mediaElement.resultBm.getHeight() / 2;
            imageMatrix.mapPoints(pts);
            disX = pts[0] - (float) getWidth() / 2;
            disY = pts[1] - (float) getHeight() / 2;
        }
    }


    /**
     * Euclidean distance between the two points.
     */
    private float distance(float x0, float y0, float x1, float y1) {
        float x = x0 - x1;
        float y = y0 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Lazily built from the element's touchRegion on first use; nothing in this class clears them,
     * so they reflect the element present at that time.
     */
    private RectF hitBounds;
    private Path hitPath;
    private Region hitRegion;
    private PointF hitCenter;

    @Nullable
    private RectF getHitBounds() {
        // Bounds come from the polygon path and are null whenever the path is null.
        if (hitBounds == null && getHitPath() != null) {
            hitBounds = new RectF();
            getHitPath().computeBounds(hitBounds, false);
        }
        return hitBounds;
    }

    private PointF getHitCenter() {
        // Average of the polygon vertices, each scaled and truncated to int. E.g. (0,0), (10,0),
        // (10,10) at scale 1 give (20/3, 10/3). At least six floats, i.e. three points, are
        // needed.
        if (hitCenter == null && mediaElement != null) {
            if (mediaElement.touchRegion != null && mediaElement.touchRegion.length >= 6) {
                int x = 0;
                int y = 0;
                final float[] touchRegion = mediaElement.touchRegion;
                for (int i = 0; i < touchRegion.length - 1; i += 2) {
                    x += (int) (touchRegion[i] * animationEditRadio);
                    y += (int) (touchRegion[i + 1] * animationEditRadio);
                }
                float pointCount = touchRegion.length / 2;
                hitCenter = new PointF(x / pointCount, y / pointCount);
            }
        }
        if (hitCenter != null) {
            return hitCenter;
        }
        // With no usable touchRegion the view center is returned; this fallback is not cached.
        return new PointF(width / 2.0f, height / 2.0f);
    }

    @Nullable
    private Path getHitPath() {
        // Builds a closed polygon from x,y pairs scaled by animationEditRadio and truncated to
        // int; fewer than six floats leave the path null.
        if (this.hitPath == null) {
            if (mediaElement != null) {
                if (mediaElement.touchRegion != null && mediaElement.touchRegion.length >= 6) {
                    this.hitPath = new Path();
                    final float[] touchRegion = mediaElement.touchRegion;
                    this.hitPath.moveTo((int) (touchRegion[0] * animationEditRadio), (int) (touchRegion[1] * animationEditRadio));
                    for (int i = 2; i < touchRegion.length - 1; i += 2) {
                        hitPath.lineTo((int) (touchRegion[i] * animationEditRadio), (int) (touchRegion[i + 1] * animationEditRadio));
                    }
                    hitPath.close();
                }
            }
        }
        return this.hitPath;
    }

    @Nullable
    private Region getHitRegion() {
        // Converts the path into a pixel region clipped to its truncated bounding box, for hit
        // testing.
        if (hitRegion == null && getHitPath() != null && getHitBounds() != null) {
            final RectF hitBounds = getHitBounds();
            this.hitRegion = new Region();
            hitRegion.setPath(
                    getHitPath(),
                    new Region(
                            (int) hitBounds.left,
                            (int) hitBounds.top,
                            (int) hitBounds.right,
                            (int) hitBounds.bottom
                    )
            );
        }
        return this.hitRegion;
    }

    /**
     * Returns degrees in -180..180 of the vector from (x1,y1) to (x0,y0).
     */
    private float vectorAngle(float x0, float y0, float x1, float y1) {
        double disY = y0 - y1;
        double disX = x0 - x1;
        return (float) (Math.atan2(disY, disX) * 180.0 / Math.PI);
    }

    private Context context;

    public ImageEditView(@NonNull Context context) {
        // Delegates with no attributes and default style 0.
        this(context, null, 0);
    }

    public ImageEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for creating the child views later in setMediaElement.
        this.context = context;
    }

    private void initEmptyView() {
        // The offsets of 20 are half the 40 px icon, so it centers on addPosition scaled by
        // animationEditRadio when that holds two values, and otherwise on the hit center.
        addFlag = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(40, 40);
        addFlag.setLayoutParams(params);
        if (mediaElement.addPosition == null || mediaElement.addPosition.length < 2) {
            PointF center = getHitCenter();
            addFlag.setX(center.x - 20);
            addFlag.setY(center.y - 20);
        } else {
            addFlag.setX(mediaElement.addPosition[0] * animationEditRadio - 20);
            addFlag.setY(mediaElement.addPosition[1] * animationEditRadio - 20);
        }

        addFlag.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.template_icon_add, null));
        addView(addFlag);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initImageView() {
        // Slot-sized image view using matrix scaling, clipped to the hit polygon and drawing the
        // blend layers.
        imageView = new StickerImageView(context);
        imageView.setBlendImages(blendImages, blendModes);
        imageView.setDisplayPath(getHitPath());
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setViewWidth(width);
        imageView.setViewHeight(height);
        LayoutParams params = new LayoutParams(width, height);
        imageView.setLayoutParams(params);
        imageView.setClickable(true);
        imageView.setOnTouchListener(imageViewTouchListener);
        addView(imageView);
    }

    private View lineHor, lineVer;

    private void initLine() {
        float lineWidthOffset = 3;
        float lineMarginOffset = 1.5f;
        lineHor = new View(context);
        lineVer = new View(context);

        // Guides are 2 px thick, shortened by 3 dp, inset by 1.5 dp and placed through the slot
        // center.
        FrameLayout.LayoutParams paramsHor = new FrameLayout.LayoutParams(width - ScreenUtils.dpToPx(lineWidthOffset), 2);
        FrameLayout.LayoutParams paramsVer = new FrameLayout.LayoutParams(2, height - ScreenUtils.dpToPx(lineWidthOffset));
        lineHor.setLayoutParams(paramsHor);
        lineVer.setLayoutParams(paramsVer);

        lineHor.setBackgroundColor(Color.LTGRAY);
        lineVer.setBackgroundColor(Color.LTGRAY);

        addView(lineHor);
        addView(lineVer);

        lineVer.setX((float) width / 2 - 1);
        lineVer.setY(ScreenUtils.dpToPx(lineMarginOffset));
        lineVer.setVisibility(INVISIBLE);

        lineHor.setX(ScreenUtils.dpToPx(lineMarginOffset));
        lineHor.setY((float) height / 2 - 1);
        lineHor.setVisibility(INVISIBLE);

        // Border outlines the hit polygon, or the full slot rectangle when no polygon exists, and
        // starts hidden.
        borderView = new View(context);
        Path path = getHitPath();
        if (path == null) {
            path = new Path();
            path.moveTo(0, 0);
            path.lineTo(0, height);
            path.lineTo(width, height);
            path.lineTo(width, 0);
            path.close();
        }
        PathBorderUtil.setPathBorder(borderView, path, Color.BLACK, DisplayUtils.dpToPx(1.5f));
        FrameLayout.LayoutParams borderViewParams = new FrameLayout.LayoutParams(width, height);
        borderView.setLayoutParams(borderViewParams);
        borderView.setX(0);
        borderView.setY(0);
        borderView.setVisibility(INVISIBLE);
        addView(borderView);
    }

    /**
     * @param editScale 编辑缩放比例
     * @Description 初始化
     */
    public void setMediaElement(float w, float h, float editScale, MediaElement mediaElement) {
        // Size and scale must be set before the children are built, since every init method reads
        // width, height or animationEditRadio.
        this.mediaElement = mediaElement;
        width = (int) (w * editScale);
        height = (int) (h * editScale);
        animationEditRadio = editScale;
        setBackground(null);

        initEmptyView();
        // hasContent is still false at first here, so this hides the controls until an image
        // loads.
        setViewVisible();
        if (imageView == null) {
            initImageView();
        }
        showControView(false);
        bringChildToFront(addFlag);
        initLine();
        // Loads only when useImage is non-empty; either file existing is enough, because setImage
        // falls back to the source.
        if (mediaElement != null && !TextUtils.isEmpty(mediaElement.useImage)) {
            if (FileUtils.fileExists(mediaElement.useImage) || FileUtils.fileExists(mediaElement.srcImage)) {
                imageView.setVisibility(VISIBLE);
                boolean setImage = setImage(mediaElement.srcImage, mediaElement.useImage);
                // A failed decode removes the image view and nulls it, leaving only the add icon.
                if (!setImage) {
                    if (imageView != null) {
                        removeView(imageView);
                        imageView = null;
                    }
                }
                // An all-zero imagePos is taken as "never placed" and gets the default crop fit;
                // otherwise the saved matrix is restored.
                boolean resetFlag = true;
                if (mediaElement.imagePos != null) {
                    for (float v : mediaElement.imagePos) {
                        if (v != 0) {
                            resetFlag = false;
                        }
                    }
                }
                if (resetFlag && imageView != null) {
                    setImageCenterCrop();
                } else {
                    setScale(mediaElement.imagePos);
                }
            } else {
                ToastUtil.showShortToastThrottled("Some files are invalid.");
            }
        }
        // Clicks on the frame itself select an empty slot or report a click on a filled one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasContent && editListener != null) {
                    editListener.onSelect(ImageEditView.this);
                } else if (editListener != null) {
                    editListener.onClick(ImageEditView.this);
                }
            }
        });
    }

    /**
     * Decodes the working image first, then the source image; an OutOfMemoryError on either is
     * caught and treated as a failed decode. Returns false when both fail or no image view exists.
     * The element's paths and bitmap are updated before the image view check.
     */
    private boolean setImage(String srcPath, String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils3.decodeBitmapLimited(path);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
        if (bitmap == null) {
            try {
                bitmap = BitmapUtils3.decodeBitmapLimited(srcPath);
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        }
        if (bitmap == null) return false;
        setBackground(null);
        if (addFlag != null) {
            addFlag.setVisibility(GONE);
        }
        mediaElement.srcImage = srcPath;
        mediaElement.useImage = path;
        mediaElement.resultBm = bitmap;

        // Stored for the aspect ratio and scale used by the two fit methods.
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        if (imageView == null) return false;

        imageView.isDrawable = true;
        imageView.setImageBitmap(bitmap);

        hasContent = true;
        setViewVisible();
        return true;
    }

    private void setViewVisible() {
        if (!hasContent) {
            showControView(false);
        } else {
            showControView(true);
        }
    }

    public void setDeleteBtn(ImageView deleteBtn) {
        this.deleteBtn = deleteBtn;
    }

    public void setEditBtn(ImageView editBtn) {
        this.editBtn = editBtn;
    }

    /**
     * Control visibility is read from the delete button, so setDeleteBtn must be called before any
     * move or visibility check.
     */
    public boolean isBorderShow() {
        return deleteBtn.getVisibility() == VISIBLE;
    }

    private int imageWidth, imageHeight;

    public void setImageCenter() {
        isCenter = true;
        // Scales the bitmap to the rectangle LayoutUtils.fitOutside gives and moves it to its
        // origin; e.g. a 1000×500 bitmap and a 400×200 rect at (0,50) give scale 0.4 and
        // translation (0,50). Gesture motion and rescale are reset to match.
        LayoutUtils.FloatRect rect = LayoutUtils.fitOutside(width, height, (float) imageWidth / imageHeight);
        tempMatrix.reset();
        tempMatrix.postScale(rect.width / imageWidth, rect.height / imageHeight);
        tempMatrix.postTranslate(rect.x, rect.y);
        imageView.setImageMatrix(tempMatrix);
        imageView.invalidate();
        imageView.getImageMatrix().getValues(mediaElement.imagePos);
        moveMatrix.reset();
        moveMatrix.getValues(mediaElement.moveImagePos);
        mediaElement.rescale = rect.width / imageWidth;
    }

    public void setImageCenterCrop() {
        isCenter = false;
        // Same construction with LayoutUtils.fitInside; isCenter becomes false, so the next double
        // tap switches to setImageCenter.
        LayoutUtils.FloatRect rect = LayoutUtils.fitInside(width, height, (float) imageWidth / imageHeight);
        tempMatrix.reset();
        tempMatrix.postScale(rect.width / imageWidth, rect.height / imageHeight);
        tempMatrix.postTranslate(rect.x, rect.y);
        imageView.setImageMatrix(tempMatrix);
        imageView.invalidate();
        tempMatrix.getValues(mediaElement.imagePos);
        moveMatrix.reset();
        moveMatrix.getValues(mediaElement.moveImagePos);
        mediaElement.rescale = rect.width / imageWidth;
    }

    /**
     * Restores a saved placement from v plus the element's moveImagePos without changing rescale.
     */
    public void setScale(float v[]) {
        if (imageView == null) return;
        tempMatrix.reset();
        tempMatrix.setValues(v);
        moveMatrix.reset();
        moveMatrix.setValues(mediaElement.moveImagePos);
        imageView.setImageMatrix(tempMatrix);
        imageView.invalidate();
    }

    /**
     * With keepPos true the image view keeps its current matrix, so the new bitmap takes the old
     * placement.
     */
    public void changeImage(String srcPath, String path, boolean keepPos) {
        if (imageView == null) {
            initImageView();
        }
        imageView.setVisibility(VISIBLE);
        setImage(srcPath, path);
        if (!keepPos) {
            setImageCenterCrop();
        }
    }

    public void addBlendImage(String blendImage, @Nullable String blendMode) {
        Bitmap bitmap;
        try {
            // Opening and closing the bundled asset only tests that it exists; any exception falls
            // back to the downloaded file.
            MyApplication.appContext.getAssets().open("airbnb_loader/" + blendImage).close();
            bitmap = EncryptShaderUtil.instance.getImageFromAsset("airbnb_loader/" + blendImage);
        } catch (Exception e) {
            bitmap = EncryptShaderUtil.instance.getImageFromFullPath(ResourceDownloader.getInstance().getAirbnbFile(blendImage).getPath());
        }
        // Only a decoded bitmap is added, and its mode with it, so both lists stay the same
        // length; the mode may be null.
        if (bitmap != null) {
            blendImages.add(bitmap);
            blendModes.add(blendMode);
        }
    }

    public MediaElement getMediaElement() {
        return mediaElement;
    }

    /**
     * Icon display is delegated to the listener. Hiding controls on a filled slot sets
     * isDragEditView, which makes dispatchTouchEvent refuse all touches.
     */
    public void showControView(boolean isShow) {
        if (isShow) {
            if(editListener!=null)
            editListener.showIcon(this);
        } else {
            if(editListener!=null)
            editListener.hideIcon(this);
        }
        isDragEditView = !isShow && hasContent;
    }

    public void deleteContent(boolean isSwap) {
        // The listener is called without a null check, so one must be set. It is notified before
        // mediaElement.deleteReset runs.
        hasContent = false;
        if (imageView != null) {
            imageView.isDrawable = false;
            imageView.invalidate();
        }
        editListener.onDelete(this, isSwap);
        mediaElement.deleteReset();
       // Recreates the add icon if needed, then raises it above the image so taps reach an empty
       // slot.
       if(addFlag==null) { initEmptyView();}
        addFlag.setVisibility(View.VISIBLE);
        bringChildToFront(addFlag);
        setViewVisible();
        moveMatrix.reset();
    }

    private boolean isDragEditView;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false on ACTION_DOWN means the rest of that gesture is not delivered here;
        // only the down event is hit-tested.
        if (isDragEditView) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (!hitTest(ev.getX(), ev.getY())) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public ImageEditListener getEditListener() {
        return editListener;
    }

    public void setEditListener(ImageEditListener editListener) {
        this.editListener = editListener;
    }

    public void setContent(String srcPath, String path) {
        // Always applies the default crop fit after loading, unlike changeImage.
        if (imageView == null) {
            initImageView();
        }
        imageView.setVisibility(VISIBLE);
        setImage(srcPath, path);
        setImageCenterCrop();
    }

    public boolean hitTest(float x, float y) {
        // Uses the polygon region when touchRegion holds at least three points, otherwise the
        // whole view; local coordinates are truncated to int.
        if (getHitRegion() != null) {
            return getHitRegion().contains((int) x, (int) y);
        }
        return ViewPointMapper.isPointInView(this, x, y);
    }

    public String getImageSrcPath() {
        return mediaElement.srcImage;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void changeImagePos(MediaElement newMediaElement) {
        // Copies the other element's placement into both matrices and, through them, into this
        // element's arrays, plus its rescale.
        tempMatrix.reset();
        tempMatrix.setValues(newMediaElement.imagePos);
        tempMatrix.getValues(mediaElement.imagePos);
        moveMatrix.reset();
        moveMatrix.setValues(newMediaElement.moveImagePos);
        moveMatrix.getValues(mediaElement.moveImagePos);
        imageView.setImageMatrix(tempMatrix);
        mediaElement.rescale = newMediaElement.rescale;
        imageView.invalidate();

    }

    public boolean isCenter() {
        return isCenter;
    }

    public float[] getPoint() {
        // Fills and returns the shared point array, so each call overwrites the array returned by
        // the previous one.
        imageView.getImageCenter(point);
        String string = "getPoint: " + point[0] + "  " + point[1];
        return point;
    }

    public void setBorderViewVisiable(int visibility) {
        if (borderView != null)
            borderView.setVisibility(visibility);
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    /**
     * 更新并返回图片的旋转角度
     */
    public float getImageRotate() {
        // Also overwrites fingerAngel with the rounded matrix angle in degrees.
        tempMatrix.getValues(tempImageMatrixValues);

        //对转赚角取整处理，保证有角度时，取0度角
        fingerAngel = (float) Math.round(-Math.atan2(tempImageMatrixValues[Matrix.MSKEW_X], tempImageMatrixValues[Matrix.MSCALE_X])
                * (180 / Math.PI));
        return fingerAngel;
    }

    public void savePostElement(){
        // Copies into the reused snapshot object, so earlier contents are replaced.
        postMediaElement.copyElement(mediaElement);
    }

    public void savePreElement(){
        preMediaElement.copyElement(mediaElement);
    }

    public void addEditRecord() {
        // Sends the current snapshot pair without taking new ones; call savePreElement and
        // savePostElement first.
        if (editListener != null) {
            editListener.addEditRecord(EditUndoManager.LEVEL_MEDIA, preMediaElement, postMediaElement);
        }
    }

    public ImageView getDeleteBtn() {
        return deleteBtn;
    }

    public ImageView getEditBtn() {
        return editBtn;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    /**
     * Callbacks for selection, deletion, clicks, icon visibility and undo records; the view calls
     * onSelect for empty slots and onClick for filled ones.
     */
    public interface ImageEditListener {
        void onSelect(ImageEditView editView);

        void onDelete(ImageEditView editView, boolean isSwap);

        void onClick(ImageEditView editView);

        void onReEdit(ImageEditView editView);

        void showIcon(ImageEditView editView);

        void hideIcon(ImageEditView editView);

        void addEditRecord(int level, MediaElement preMediaElement, MediaElement postMediaElement);
    }

    /**
     * When the other slot has content, both elements are swapped and reloaded on the main thread
     * after 300 ms, using paths captured beforehand. Otherwise this element moves into the other
     * slot at once and this slot is cleared. Both slots hide their controls right away. With
     * doJudge, copies of both elements are recorded as one LEVEL_MEDIA_FG step; in the delayed
     * case those copies are taken before the swap runs.
     */
    public void swapMediaContent(ImageEditView mEditView, boolean doJudge) {
        if (mEditView == null) return;
        final MediaElement thisMediaElement = mediaElement;
        if (thisMediaElement == null) return;
        String path = thisMediaElement.useImage;
        String srcPath = thisMediaElement.srcImage;
        if (mEditView.hasContent) {
            MediaElement newMediaElement = mEditView.getMediaElement();
            if (newMediaElement == null) return;
            String newPath = newMediaElement.useImage;
            String newSrcPath = newMediaElement.srcImage;
            ThreadUtils2.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    thisMediaElement.swapElement(newMediaElement);
                    setContent(newSrcPath, newPath);
                    mEditView.setContent(srcPath, path);
                    showControView(false);
                    mEditView.showControView(false);
                }
            }, 300);

        } else {
            mEditView.getMediaElement().swapElement(thisMediaElement);
            mEditView.setContent(srcPath, path);
            deleteContent(false);
        }
        showControView(false);
        mEditView.showControView(false);
        if (editListener != null && doJudge) {
            MediaElement media = new MediaElement();
            media.copyElement(mediaElement);
            MediaElement newMedia = new MediaElement();
            newMedia.copyElement(mEditView.getMediaElement());
            editListener.addEditRecord(EditUndoManager.LEVEL_MEDIA_FG, media, newMedia);
        }
    }
}
