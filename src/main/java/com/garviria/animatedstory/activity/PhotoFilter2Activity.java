/*
 * Shows a photo, and optionally a mask image, through a GPU filter chain: a lookup-table (LUT)
 * filter, a chain of adjustment filters and, when a mask is given, a mask filter. The user picks a
 * filter and its strength, moves adjustment sliders with undo and redo, and can rotate or mirror
 * the image. onCreate builds state in a fixed order: intent extras, the stored MediaElement, the
 * preview view, the filter group, then the filter panel. filterParam holds the adjustment values
 * and each slider, undo and redo step writes both it and the matching filter. "Done" renders the
 * filtered bitmap to a temp file and returns its path with all parameters as the activity result,
 * while the share panel saves to the album and can hand the file to a share target.
 */
package com.garviria.animatedstory.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.R;
import com.garviria.animatedstory.bean.FilterList;
import com.garviria.animatedstory.bean.FilterParam;
import com.garviria.animatedstory.bean.FilterThumbnailDownloadConfig;
import com.garviria.animatedstory.bean.OperateStep;
import com.garviria.animatedstory.bean.element.MediaElement;
import com.garviria.animatedstory.bean.event.FilterDownloadEvent;
import com.garviria.animatedstory.bean.event.FilterThumbnailDownloadEvent;
import com.garviria.animatedstory.bean.event.VipStateChangeEvent;
import com.garviria.animatedstory.billing.AdStrategyManager;
import com.garviria.animatedstory.billing.ConfigManager;
import com.garviria.animatedstory.billing.EditedElementHolder;
import com.garviria.animatedstory.billing.FeatureConfig;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.billing.VipManager;
import com.garviria.animatedstory.download.DownloadState;
import com.garviria.animatedstory.filter.panel.AdjustPanel;
import com.garviria.animatedstory.filter.panel.FilterPanel;
import com.garviria.animatedstory.filter.panel.FilterStrengthPanel;
import com.garviria.animatedstory.filter.panel.SavePanel;
import com.garviria.animatedstory.gpuimage.AmbianceFilter;
import com.garviria.animatedstory.gpuimage.BlurFilter;
import com.garviria.animatedstory.gpuimage.BrightnessFilter;
import com.garviria.animatedstory.gpuimage.ContrastFilter;
import com.garviria.animatedstory.gpuimage.ExposureFilter;
import com.garviria.animatedstory.gpuimage.FadeFilter;
import com.garviria.animatedstory.gpuimage.FilterGroup2;
import com.garviria.animatedstory.gpuimage.GPUImageView;
import com.garviria.animatedstory.gpuimage.GrainFilter;
import com.garviria.animatedstory.gpuimage.LeakOverlayFilter;
import com.garviria.animatedstory.gpuimage.LightLeakFilter;
import com.garviria.animatedstory.gpuimage.LutFilter;
import com.garviria.animatedstory.gpuimage.RotationMode;
import com.garviria.animatedstory.gpuimage.SaturationFilter;
import com.garviria.animatedstory.gpuimage.ShadowFilter;
import com.garviria.animatedstory.gpuimage.TemperatureFilter;
import com.garviria.animatedstory.gpuimage.ThumbnailRenderer;
import com.garviria.animatedstory.gpuimage.VignetteFilter;
import com.garviria.animatedstory.share.ShareType;
import com.garviria.animatedstory.util.BitmapUtils2;
import com.garviria.animatedstory.util.BitmapUtils3;
import com.garviria.animatedstory.util.FileUtils;
import com.garviria.animatedstory.util.LayoutUtils;
import com.garviria.animatedstory.util.ScreenUtils;
import com.garviria.animatedstory.util.ShareHelper;
import com.garviria.animatedstory.util.ThreadUtils2;
import com.garviria.animatedstory.util.ToastUtil;
import com.prilaren.utils.EncryptShaderUtil;
import com.strange.androidlib.base.BaseActivity;

import ads.AppSettings;
import app.analytics.AnalyticsTracker;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity behind the photo filter screen. It listens to its own buttons and to the filter,
 * strength, adjust and share panels, and it gets download and VIP events from EventBus between
 * onCreate and onDestroy.
 */
public class PhotoFilter2Activity extends BaseActivity implements View.OnClickListener, FilterPanel.FilterPanelListener, FilterStrengthPanel.StrengthListener, AdjustPanel.AdjustPanelListener, SavePanel.ShareListener {
    /**
     * Name of the neutral filter. It is the fallback for an empty intent name, the first selection
     * when not re-editing, and onFilterSelected compares it case-insensitively against "none".
     */
    public static final String NO_FILTER = "None";
    /**
     * Name of a pseudo filter that has no config entry: it is built as a bare FilterList.Filter
     * holding only this name. Selecting it reloads the filter and values stored in editedElement.
     */
    public static final String LAST_EDITS_FILTER = "Last Edits";
    /**
     * Weak reference, so the static finishActivity can close the latest instance without keeping a
     * destroyed activity in memory.
     */
    private static WeakReference<PhotoFilter2Activity> activityRef;
    private int enterType;
    private String imagePath = "";
    private String maskPath = "";
    /**
     * Filter name from the intent. readIntentData turns an empty value into NO_FILTER, and
     * loadEditedElement replaces it with the element's filter name when the intent carried no
     * edit.
     */
    private String filterName = NO_FILTER;
    /**
     * LUT strength in the range 0 to 1. Panels show it as a percent, so 0.65 appears as 65 and a
     * slider at 40 stores 0.40.
     */
    private float lutIntensity;
    /**
     * Strength of the leak overlay. It takes the place of lutIntensity for filters whose
     * isLightleaks flag is set, and it is forced to 0 whenever no leak image can be decoded.
     */
    private float leaksIntensity;
    /**
     * Current adjustment values. Every path that changes an adjustment writes here first and then
     * pushes the value to the matching GPU filter, so the two stay equal.
     */
    private FilterParam filterParam = new FilterParam();
    /**
     * Values that onPanelHidden copies back into filterParam when the adjust panel closes while a
     * normal filter is current.
     */
    private FilterParam savedFilterParam = new FilterParam();
    /**
     * Image rotation in degrees. It starts from the intent and each rotate tap adds 90 modulo 360,
     * for example 270 becomes 0.
     */
    private int rotation = 0;
    /**
     * Mask rotation starts at 0 but turns with the image, so it trails rotation by the intent's
     * start value. With an intent value of 90 and two taps, rotation is 270 and maskRotation is
     * 180.
     */
    private int maskRotation = 0;
    /**
     * Horizontal flip of the preview. It starts from the intent, while isMaskMirror starts false
     * and both toggle together.
     */
    private boolean isMirror = false;
    private boolean isMaskMirror = false;

    /**
     * Filter that applies the mask. It exists only when a mask bitmap was decoded, so every use
     * checks it for null.
     */
    private LightLeakFilter leakFilter;
    /**
     * Carries the selected filter's lookup image and its strength; swapping filters releases its
     * texture before setting the new bitmap.
     */
    private LutFilter lutFilter;
    private LeakOverlayFilter leakOverlayFilter;
    private ExposureFilter exposureFilter;
    private ContrastFilter contrastFilter;
    private SaturationFilter saturationFilter;
    private TemperatureFilter temperatureFilter;
    private VignetteFilter vignetteFilter;
    private ShadowFilter shadowFilter;
    private AmbianceFilter ambianceFilter;
    private BrightnessFilter brightnessFilter;
    private GrainFilter grainFilter;
    private BlurFilter blurFilter;
    private FadeFilter fadeFilter;

    @BindView(R.id.main_view)
    RelativeLayout mainView;

    @BindView(R.id.done_btn)
    ImageView doneBtn;

    @BindView(R.id.back_btn)
    ImageView backBtn;

    @BindView(R.id.preview_btn)
    ImageView previewBtn;

    @BindView(R.id.rotate_btn)
    ImageView rotateBtn;

    @BindView(R.id.mirror_btn)
    ImageView btnMirror;

    @BindView(R.id.btn_filter)
    FrameLayout btnFilter;

    @BindView(R.id.btn_adjust)
    FrameLayout btnAdjust;

    @BindView(R.id.loading_view_group)
    RelativeLayout loadingGroup;

    @BindView(R.id.content_list)
    RelativeLayout contentListView;

    @BindView(R.id.ll_bottom)
    LinearLayout linearLayoutBottom;
    /**
     * Panels built on first use by their getters, all inside contentListView. Fields left null
     * mean the panel was never opened, which updateButtons relies on.
     */
    private FilterPanel filterPanel;
    private FilterStrengthPanel optionPanel;
    private AdjustPanel adjustPanel;

    @BindView(R.id.content_view)
    RelativeLayout contentView;
    private int imageWidth;
    private int imageHeight;
    private int previewWidth;
    private int previewHeight;
    /**
     * Decoded from imagePath. If decoding gives null, onCreate shows a toast and finishes before
     * anything else is built.
     */
    private Bitmap sourceBitmap;
    private Bitmap maskBitmap;
    /**
     * Small rendering of the last edit for the filter panel. It is null unless createLastEditThumb
     * found the element's source image, and onDestroy recycles it.
     */
    private Bitmap thumbBitmap;
    /**
     * Working copy of the holder's element. backupElement keeps a second copy so onPanelHidden can
     * throw away changes made during one panel session.
     */
    private MediaElement editedElement;
    private MediaElement backupElement;
    /**
     * Filter in effect. It is the Last Edits pseudo filter when the stored element is shown, and
     * it can be null when the intent name is unknown to ConfigManager.
     */
    private FilterList.Filter currentFilter;
    private GPUImageView previewView;
    /**
     * "normal" means the strength slider drives the filter strength. Any other value names the
     * adjustment that sliders, undo and recordStep work on.
     */
    private String currentOperate = "normal";

    /**
     * Copy of editedElement's adjustment values, refreshed by copyParamsFromElement and loaded
     * into filterParam when Last Edits is selected.
     */
    private FilterParam lastEditParam = new FilterParam();
    /**
     * Undo stack for normal filters. Entries with isLastEdit set are markers, and each marker has
     * a filterParam snapshot at the matching end of undoParams.
     */
    private List<OperateStep> undoSteps = new ArrayList<>();
    private List<FilterParam> undoParams = new ArrayList<>();
    private List<OperateStep> redoSteps = new ArrayList<>();
    /**
     * Steps added, and steps undone, since the adjust panel opened. onPanelHidden and
     * onPanelCancel use them to remove that session's entries from the stacks.
     */
    private List<OperateStep> appliedSteps = new ArrayList<>();
    private List<OperateStep> undoneSteps = new ArrayList<>();

    /**
     * Same four stacks as above, used instead of them while Last Edits is current, so the two
     * histories never mix.
     */
    private List<OperateStep> lastEditUndoSteps = new ArrayList<>();
    private List<OperateStep> lastEditRedoSteps = new ArrayList<>();
    private List<OperateStep> lastEditAppliedSteps = new ArrayList<>();
    private List<OperateStep> lastEditUndone = new ArrayList<>();

    /**
     * True when the intent rotation is 0, 180 or 360 and false for 90 or 270. applyMirror uses it
     * to choose the axis on which the mask flips.
     */
    private boolean isRightAngle = true;
    private Matrix matrix = new Matrix();
    /**
     * Slider percent of the adjustment when it was chosen. recordStep turns it back into the
     * step's old value, and it drops to 50 after a skipped selection.
     */
    private int lastStepValue = 50;

    private ShareType shareType;
    private ShareHelper shareHelper;

    /**
     * Time of the last ACTION_DOWN on the preview. The touch listener measures press length
     * against it with a 150 ms threshold.
     */
    private long touchDownTime;
    private boolean isTemplateFilter;

    /**
     * Template filter name and strength, kept only when the intent marks a template filter and
     * supplies a non-empty name.
     */
    private String templateFilterName;
    private float templateLutIntensity = 1.0f;

    /**
     * Set when a filter selection arrives with apply false. The next applied selection then resets
     * strengths to 1.0 instead of opening the strength panel, even for the same filter.
     */
    private boolean filterSkipped;
    private boolean isReEdit;
    private boolean hasFilterName;
    /**
     * Set when Last Edits is selected in onFilterSelected.
     */
    private boolean hasPendingLastEdit = false;

    /**
     * Holds the LUT and adjustment filters in the order they are added in setupFilters.
     * detachUnusedFilters removes members from it before an export render.
     */
    private FilterGroup2 filterGroup;
    /**
     * Config filter named by the stored element, or the default filter when that name is unknown.
     * Its lookup image is what Last Edits shows, and its name is what export returns.
     */
    private FilterList.Filter elementFilter;

    private boolean hasEditedElement;

    private Unbinder unbinder2;
    private SavePanel guidePopup;
    /**
     * isZoomedOut flips at each toggleZoomPreview call. targetScale holds the zoom factor so that
     * the zoom-out animation starts from the same value.
     */
    private boolean isZoomedOut;
    private float targetScale;
    private Toast toast;

    private boolean previewLocked = false;

    /**
     * Finishes the instance held by activityRef, if there is one and it has not been collected;
     * otherwise it does nothing.
     */
    public static void finishActivity() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    /**
     * Builds the strength panel on first call and returns the same instance afterwards.
     */
    private FilterStrengthPanel getOptionPanel() {
        if (optionPanel == null) {
            optionPanel = new FilterStrengthPanel(this, contentListView, false, this);
        }
        return optionPanel;
    }

    private AdjustPanel getAdjustPanel() {
        if (adjustPanel == null) {
            adjustPanel = new AdjustPanel(this, contentListView, this, false);
        }
        return adjustPanel;
    }

    /**
     * Builds the filter panel once and fixes its first selection. When re-editing, it selects Last
     * Edits if the intent had no edit but an element exists, or else the intent's filter, showing
     * lutIntensity as a percent. When not re-editing, it selects None and applies the config's
     * None filter. filterPanel is assigned before onFilterSelected runs, so a nested
     * getFilterPanel call inside it returns this panel instead of building a second one.
     */
    private FilterPanel getFilterPanel() {
        if (filterPanel == null) {
            String filterToSelect;
            if (isReEdit) {
                if (!hasFilterName && hasEditedElement) {
                    filterToSelect = LAST_EDITS_FILTER;
                } else {
                    filterToSelect = filterName;
                }
                filterPanel = new FilterPanel(this, thumbBitmap, filterToSelect, contentListView, this);
                filterPanel.setIntensity((int) (lutIntensity * 100));
            } else {
                filterToSelect = NO_FILTER;
                filterPanel = new FilterPanel(this, thumbBitmap, filterToSelect, contentListView, this);
                // With apply true and a name equal to "none", onFilterSelected sets lutIntensity
                // to 0 and loads that filter's lookup image.
                FilterList.Filter defaultFilter = ConfigManager.getInstance().findFilterByName(NO_FILTER);
                if (defaultFilter != null) {
                    onFilterSelected(defaultFilter, true, false);
                }
            }
        }
        return filterPanel;
    }

    /**
     * The order of steps matters. readIntentData sets hasFilterName, which loadEditedElement
     * reads; setupPreview needs sourceBitmap; setupFilters needs previewView; createLastEditThumb
     * changes the built filters and makes thumbBitmap, which the filter panel needs when it is
     * first built at the end.
     */
    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_filter2);
        activityRef = new WeakReference<>(this);
        unbinder2 = ButterKnife.bind(this);

        // Registered before the early return below; onDestroy unregisters it, and onDestroy still
        // runs when finish is called from onCreate.
        EventBus.getDefault().register(this);

        readIntentData();
        bindClicks();

        loadEditedElement();

        if (sourceBitmap == null) {
            ToastUtil.showShortToastNow("The original image has been deleted.");
            finish();
            return;
        }
        shareHelper = new ShareHelper(this);
        setupPreview();
        setupFilters();
        createLastEditThumb();
        applyMirror();
        applyRotation();
        getFilterPanel().setPreviewing(false);

        setAdEnabled(AppSettings.getInstance().getConfig().isAdEnabled());
    }

    /**
     * Reads the caller's extras under the same keys that exportImage writes back, including the
     * "rotaion" spelling. The defaults are the neutral adjustment values: contrast 1, saturation
     * 1, temperature 5000, vignette 0.75 and 0 for the rest. applyPreviewValues(true) uses the
     * same numbers.
     */
    private void readIntentData() {
        enterType = getIntent().getIntExtra("enterType", 0);
        isReEdit = getIntent().getBooleanExtra("reEdit", false);

        isTemplateFilter = getIntent().getBooleanExtra("isTemplateFilter", false);

        imagePath = getIntent().getStringExtra("imagePath");
        maskPath = getIntent().getStringExtra("maskPath");
        filterName = getIntent().getStringExtra("name");
        rotation = getIntent().getIntExtra("rotaion", 0);
        // 360 counts as a right angle because the intent value is used without modulo; only 90 and
        // 270, or any other value, give false.
        if (rotation == 0 || rotation == 180 || rotation == 360) {
            isRightAngle = true;
        } else {
            isRightAngle = false;
        }

        isMirror = getIntent().getBooleanExtra("isMirror", false);

        lutIntensity = getIntent().getFloatExtra("lutintensity", 1f);
        leaksIntensity = getIntent().getFloatExtra("leaksintensity", 1.0f);

        filterParam.exposureVlaue = getIntent().getFloatExtra("exposureVlaue", 0);
        filterParam.contrastValue = getIntent().getFloatExtra("contrastValue", 1);
        filterParam.saturationValue = getIntent().getFloatExtra("saturationValue", 1.0f);
        filterParam.seWenValue = getIntent().getFloatExtra("seWenValue", 5000f);
        filterParam.seDiaoValue = getIntent().getFloatExtra("seDiaoValue", 0.0f);
        filterParam.vignetteValue = getIntent().getFloatExtra("vignetteValue", 0.75f);
        filterParam.gaoGuangValue = getIntent().getFloatExtra("gaoGuangValue", 0.0f);
        filterParam.yinYingValue = getIntent().getFloatExtra("yinYingValue", 0.0f);
        filterParam.fenWeiValue = getIntent().getFloatExtra("fenWeiValue", 0.0f);
        filterParam.liangDuValue = getIntent().getFloatExtra("liangDuValue", 0.0f);
        filterParam.keliValue = getIntent().getFloatExtra("keliValue", 0.0f);
        filterParam.ruiDuValue = getIntent().getFloatExtra("ruiDuValue", 0.0f);
        filterParam.tuiseValue = getIntent().getFloatExtra("tuiseValue", 0.0f);
        String logMessage = "initIntentData: " + lutIntensity;

        // Checked before the empty-name fallback below, so a template is remembered only for a
        // real name and never for the substituted NO_FILTER.
        if (isTemplateFilter && !TextUtils.isEmpty(filterName)) {
            templateFilterName = filterName;
            templateLutIntensity = lutIntensity;
        }

        if (TextUtils.isEmpty(filterName)) {
            filterName = NO_FILTER;
        }
        // True for any named filter other than None, or for None when some adjustment differs from
        // a fresh FilterParam.
        hasFilterName = isFilterEdited();
    }

    /**
     * The preview button gets the touch listener, not a click listener, so press-and-hold and
     * quick taps on it work like touches on the image itself. The filter tab starts selected.
     */
    private void bindClicks() {
        backBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        rotateBtn.setOnClickListener(this);
        loadingGroup.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        btnAdjust.setOnClickListener(this);
        btnFilter.setSelected(true);
        btnMirror.setOnClickListener(this);
        previewBtn.setOnTouchListener(previewTouchListener);
    }

    /**
     * Fits the image into the screen width and the screen height minus 204 dp, keeping its aspect
     * ratio. Example with a 1080 x 1800 area: a 3000 x 2000 image has ratio 1.5, above 0.6, so it
     * is 1080 x 720; a 1000 x 2000 image has ratio 0.5, so it is 900 x 1800.
     */
    private void setupPreview() {
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();

        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = (int) (ScreenUtils.getRealScreenHeight() - ScreenUtils.dpToPx(204));

        if ((float) imageWidth / imageHeight > (float) screenWidth / screenHeight) {
            previewWidth = screenWidth;
            previewHeight = (int) ((float) (imageHeight * previewWidth) / imageWidth);
        } else {
            previewHeight = screenHeight;
            previewWidth = (int) ((float) (imageWidth * previewHeight) / imageHeight);
        }

        // The GL view is created here rather than in the layout and is centred in contentView.
        // applyRotation and applyPreviewScale later resize it through these same RelativeLayout
        // params.
        previewView = new GPUImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewView.setLayoutParams(params);
        previewView.setImage(sourceBitmap);
        previewView.setOnTouchListener(previewTouchListener);
        contentView.addView(previewView);
    }

    /**
     * Loads the bitmaps and copies the stored element. currentFilter is looked up from the intent
     * name and may be null. When an element exists and the intent carried no edit, filterName
     * takes the element's filter name and currentFilter becomes the Last Edits pseudo filter.
     */
    private void loadEditedElement() {
        currentFilter = ConfigManager.getInstance().findFilterByName(filterName);

        sourceBitmap = BitmapUtils3.decodeBitmapLimited(imagePath);
        // No mask path means maskBitmap stays null, and then setupFilters creates no mask filter.
        if (!TextUtils.isEmpty(maskPath)) {
            maskBitmap = BitmapUtils3.decodeBitmapLimited(maskPath);
        }

        if (EditedElementHolder.getInstance().element != null) {
            editedElement = EditedElementHolder.getInstance().element.cloneElement();
        }

        if (editedElement != null) {
            backupElement = editedElement.cloneElement();
            hasEditedElement = true;
            elementFilter = ConfigManager.getInstance().findFilterByName(editedElement.filterName);
            if (elementFilter == null) {
                elementFilter = ConfigManager.getInstance().getDefaultFilter();
            }
            copyParamsFromElement();

            if (!hasFilterName) {
                filterName = editedElement.filterName;
                currentFilter = new FilterList.Filter();
                currentFilter.name = LAST_EDITS_FILTER;
            }
        }
    }

    /**
     * Creates each GPU filter with its starting value from filterParam and attaches the group to
     * the preview. The LUT comes first, then exposure, contrast, saturation, temperature,
     * vignette, shadow, ambiance, brightness, grain and fade, and the mask filter goes last when a
     * mask exists.
     */
    private void setupFilters() {
        // filterName can name a filter that ConfigManager does not know. The default filter is
        // used then.
        FilterList.Filter filter = ConfigManager.getInstance().findFilterByName(filterName);

        String imgPath = filter.getLutImgPath();
        Bitmap bitmap = null;
        try {
            AssetManager assetManager = MyApplication.appContext.getResources().getAssets();

            // Lookup images bundled under the "filter" asset folder are read from assets; any
            // other is read from the file ResourceDownloader keeps for it. An IOException from
            // listing leaves bitmap null and the LUT filter gets a null bitmap.
            if (!Arrays.asList(assetManager.list("filter")).contains(filter.lookUpImg)) {
                imgPath = ResourceDownloader.getInstance().getFilterFile(filter.lookUpImg).getPath();
                bitmap = EncryptShaderUtil.instance.getImageFromFullPath(imgPath);
            } else {
                bitmap = EncryptShaderUtil.instance.getImageFromAsset("filter/" + filter.lookUpImg);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        filterGroup = new FilterGroup2();

        lutFilter = new LutFilter(1.0f);
        lutFilter.setBitmap(bitmap);
        lutFilter.setIntensity(lutIntensity);
        filterGroup.addFilter(lutFilter);

        // The overlay starts at strength 0. It gets the filter's leak image and leaksIntensity
        // only when the filter has isLightleaks set and that image decodes; a failed decode sets
        // leaksIntensity to 0 as well.
        leakOverlayFilter = new LeakOverlayFilter(0.0f);
        Bitmap leakBitmap = BitmapFactory.decodeFile("file:///android_asset/lightleaksdd.png");

        leakOverlayFilter.setBitmap(leakBitmap);
        if (filter.isLightleaks) {
            leakBitmap = BitmapFactory.decodeFile(filter.getLeakImgPath());
            if (leakBitmap != null) {
                leakOverlayFilter.setBitmap(leakBitmap);
                leakOverlayFilter.setIntensity(leaksIntensity);
            } else {
                leaksIntensity = 0;
                leakOverlayFilter.setIntensity(leaksIntensity);
            }
        }

        exposureFilter = new ExposureFilter(filterParam.exposureVlaue);
        filterGroup.addFilter(exposureFilter);

        contrastFilter = new ContrastFilter(filterParam.contrastValue);
        filterGroup.addFilter(contrastFilter);

        saturationFilter = new SaturationFilter(filterParam.saturationValue);
        filterGroup.addFilter(saturationFilter);

        temperatureFilter = new TemperatureFilter(filterParam.seWenValue, filterParam.seDiaoValue);
        filterGroup.addFilter(temperatureFilter);

        // Centred at the middle of the image with a black colour; the third value comes from
        // filterParam and the fourth is fixed at 0.75.
        vignetteFilter = new VignetteFilter(new PointF(0.5f, 0.5f), new float[]{0, 0, 0}, filterParam.vignetteValue, 0.75f);
        filterGroup.addFilter(vignetteFilter);

        shadowFilter = new ShadowFilter();
        filterGroup.addFilter(shadowFilter);

        ambianceFilter = new AmbianceFilter(filterParam.fenWeiValue);
        filterGroup.addFilter(ambianceFilter);

        brightnessFilter = new BrightnessFilter(filterParam.liangDuValue);
        filterGroup.addFilter(brightnessFilter);

        grainFilter = new GrainFilter(filterParam.keliValue);
        filterGroup.addFilter(grainFilter);

        fadeFilter = new FadeFilter(filterParam.tuiseValue);
        filterGroup.addFilter(fadeFilter);

        // the blur filter is not added to the group, it gets the group itself
        blurFilter = new BlurFilter(filterParam.ruiDuValue, filterGroup);

        // Added last, so the mask is applied after every colour adjustment. A recycled mask is
        // skipped because it can no longer be drawn.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            leakFilter = new LightLeakFilter();
            leakFilter.setBitmap(maskBitmap);
            filterGroup.addFilter(leakFilter);
        }

        previewView.setFilter(filterGroup);
    }

    /**
     * Does nothing without a stored element. Otherwise it loads the element's settings into the
     * filters, renders the element's source image at 120 px wide through them into thumbBitmap,
     * and, when the intent carried its own edit, puts the intent's values and LUT back. That order
     * leaves the thumbnail showing the last edit while the preview shows the intent's state.
     */
    private void createLastEditThumb() {
        if (hasEditedElement) {
            applyLastEditFilter();

            if (sourceBitmap == null) return;

            Bitmap thumb, scaledThumb = null;

            if (editedElement != null && editedElement.srcImage != null) {
                String logMessage = "createLastFilterThumb: " + editedElement.srcImage;
                thumb = BitmapUtils3.decodeBitmapLimited(editedElement.srcImage);
            } else {
                thumb = null;
            }
            if (thumb != null) {
                int newWidth = 120;
                // Height keeps the aspect ratio: a 3000 x 2000 source gives 120 x 80. Both the
                // full and the scaled bitmap are recycled once the thumbnail is rendered.
                scaledThumb = BitmapUtils3.scaleBitmap(thumb, newWidth, (int) ((thumb.getHeight() * newWidth) / (float) thumb.getWidth()));

                ThumbnailRenderer renderer = new ThumbnailRenderer(this);
                renderer.setSourceBitmap(scaledThumb);
                renderer.setFilter(filterGroup);

                thumbBitmap = renderer.renderToBitmap();

                thumb.recycle();
                scaledThumb.recycle();
            }

            // syncFilterParams undoes the element values that applyLastEditFilter pushed into the
            // adjustment filters, because filterParam still holds the intent's values.
            if (isFilterEdited()) {
                syncFilterParams();
                FilterList.Filter filter = ConfigManager.getInstance().findFilterByName(filterName);

                String imgPath = filter.getLutImgPath();
                Bitmap bitmap = null;
                try {
                    AssetManager assetManager = MyApplication.appContext.getResources().getAssets();
                    // Like setupFilters, this looks up and loads by filter.lookUpImg.
                    if (!Arrays.asList(assetManager.list("filter")).contains(filter.lookUpImg)) {
                        imgPath = ResourceDownloader.getInstance().getFilterFile(filter.lookUpImg).getPath();
                        bitmap = EncryptShaderUtil.instance.getImageFromFullPath(imgPath);
                    } else {
                        bitmap = EncryptShaderUtil.instance.getImageFromAsset("filter/" + filter.lookUpImg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lutFilter.setBitmap(bitmap);
                lutFilter.setIntensity(lutIntensity);

                Bitmap leakBitmap = BitmapFactory.decodeFile("file:///android_asset/lightleaksdd.png");
                leakOverlayFilter.setBitmap(leakBitmap);

                if (filter.isLightleaks) {
                    leakBitmap = BitmapFactory.decodeFile(filter.getLeakImgPath());
                    if (leakBitmap != null) {
                        leakOverlayFilter.setBitmap(leakBitmap);
                        leakOverlayFilter.setIntensity(leaksIntensity);
                    } else {
                        leaksIntensity = 0;
                        leakOverlayFilter.setIntensity(leaksIntensity);
                    }
                }
            }
        }
    }

    /**
     * Checks whether the intent describes a real edit. Any filter name other than None counts; for
     * None or an empty name, at least one adjustment must differ from a fresh FilterParam.
     */
    private boolean isFilterEdited() {
        if (TextUtils.isEmpty(filterName) || filterName.equalsIgnoreCase(NO_FILTER)) {
            int changedCount = LayoutUtils.countChangedParams(new FilterParam(), filterParam);
            return changedCount > 0;
        }
        return true;
    }

    /**
     * True only when the pseudo filter is current and a stored element exists. Many methods use it
     * to choose between editedElement's values and filterParam, and between the two sets of undo
     * stacks.
     */
    private boolean isLastEditFilter() {
        return currentFilter != null && LAST_EDITS_FILTER.equalsIgnoreCase(currentFilter.name) && editedElement != null;
    }

    @Override
    public void onClick(View v) {
        if (v == previewView) {
            toggleZoomPreview();
        }
        // Buttons are matched by view id. The tab cases only swap the selected state and show or
        // hide the adjust panel, which opens with the current filterParam.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.done_btn:
                onDoneClick();
                break;
            case R.id.btn_filter:
                if (!btnFilter.isSelected()) {
                    btnFilter.setSelected(true);
                    btnAdjust.setSelected(false);
                    getAdjustPanel().hide();
                }
                break;
            case R.id.btn_adjust:
                if (!btnAdjust.isSelected()) {
                    btnAdjust.setSelected(true);
                    btnFilter.setSelected(false);
                    getAdjustPanel().show(filterParam);
                }
                break;
            case R.id.rotate_btn:
                // Image and mask turn together by 90 degrees; modulo keeps them in 0, 90, 180 or
                // 270.
                rotation = (rotation + 90) % 360;
                maskRotation = (maskRotation + 90) % 360;
                applyRotation();
                break;
            case R.id.mirror_btn:
                // The mask flag and the image flag flip together, but they can differ because
                // isMirror starts from the intent and isMaskMirror starts false.
                isMaskMirror = !isMaskMirror;
                if (isMirror) {
                    isMirror = false;
                    applyMirror();
                } else {
                    isMirror = true;
                    applyMirror();
                }

                break;
            default:
                break;
        }
    }

    /**
     * A VIP filter opens the purchase screen unless the "Filters" goods id is unlocked; everything
     * else, including a null currentFilter, goes straight to export. Export receives the current
     * filter's name, or "" when there is none.
     */
    private void onDoneClick() {
        String name;
        boolean isVip;
        if (currentFilter != null) {
            name = currentFilter.name;
            isVip = currentFilter.vip;
        } else {
            name = "";
            isVip = false;
        }

        boolean show = false;
        if (isVip) {
            show = !VipManager.getInstance().isGoodsIdUnlocked("Filters");
        }

        if (show) {
            AnalyticsTracker.logCompositeEvent("内购页面", "滤镜", currentFilter.name);
            FeatureConfig.getInstance().showFeatureVip(this, "Filters");
        } else {
            exportImage(name);
        }
    }

    /**
     * Flips the preview horizontally when isMirror is set. The mask flips horizontally when the
     * intent rotation was a right angle (0, 180, 360) and vertically otherwise.
     */
    private void applyMirror() {
        if (isMirror) {
            previewView.setFlip(true, false);
        } else {
            previewView.setFlip(false, false);
        }

        if (leakFilter != null) {
            if (isRightAngle) {
                leakFilter.setFlipHorizontal(isMaskMirror);
            } else {
                leakFilter.setFlipVertical(isMaskMirror);
            }
        }
    }

    /**
     * Keeps the fitted size for 0 and 180. For 90 and 270 the view takes the screen width and a
     * height in the swapped aspect ratio: a 900 x 1800 preview on a 1080 px screen becomes 1080 x
     * 540. The mask filter turns by maskRotation.
     */
    private void applyRotation() {
        int width = previewWidth;
        int height = previewHeight;

        if (rotation == 90 || rotation == 270) {
            width = ScreenUtils.getScreenWidth();
            height = (int) (previewWidth * width / (float) previewHeight);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
        params.width = width;
        params.height = height;
        previewView.setLayoutParams(params);

        if (leakFilter != null) {
            leakFilter.setRotation(maskRotation);
        }
        previewView.requestRender();
        previewView.setRotation(RotationMode.fromInt(rotation));
    }

    /**
     * Runs on the export thread just before the final render. It removes each adjustment filter
     * whose value equals its FilterParam default, removes the overlay at strength 0, resets blur,
     * and always takes the mask filter out, so the exported image has no mask. Any mask goes out
     * as a separate file. The group keeps these removals afterwards.
     */
    private void detachUnusedFilters() {
        FilterParam defaultParam = new FilterParam();
        defaultParam.reset();

        if (leakOverlayFilter != null && leakOverlayFilter.getIntensity() == 0) {
            filterGroup.removeFilter(leakOverlayFilter);
        }
        if (exposureFilter != null && exposureFilter.getValue() == defaultParam.exposureVlaue) {
            filterGroup.removeFilter(exposureFilter);
        }
        if (contrastFilter != null && contrastFilter.getValue() == defaultParam.contrastValue) {
            filterGroup.removeFilter(contrastFilter);
        }
        if (saturationFilter != null && saturationFilter.getValue() == defaultParam.saturationValue) {
            filterGroup.removeFilter(saturationFilter);
        }
        if (temperatureFilter != null && temperatureFilter.getValue() == defaultParam.seDiaoValue) {
            filterGroup.removeFilter(temperatureFilter);
        }
        if (vignetteFilter != null && vignetteFilter.getValue() == defaultParam.vignetteValue) {
            filterGroup.removeFilter(vignetteFilter);
        }
        if (shadowFilter != null && shadowFilter.getHighlights() == defaultParam.gaoGuangValue && shadowFilter.getShadows() == defaultParam.yinYingValue) {
            filterGroup.removeFilter(shadowFilter);
        }
        if (ambianceFilter != null && ambianceFilter.getAmbiance() == defaultParam.fenWeiValue) {
            filterGroup.removeFilter(ambianceFilter);
        }
        if (brightnessFilter != null && brightnessFilter.getValue() == defaultParam.liangDuValue) {
            filterGroup.removeFilter(brightnessFilter);
        }
        if (grainFilter != null && grainFilter.getValue() == defaultParam.keliValue) {
            filterGroup.removeFilter(grainFilter);
        }
        if (blurFilter != null) blurFilter.reset();
        if (fadeFilter != null && fadeFilter.getValue() == defaultParam.tuiseValue) {
            filterGroup.removeFilter(fadeFilter);
        }
        if (leakFilter != null && filterGroup.getFilters().contains(leakFilter)) {
            filterGroup.removeFilter(leakFilter);
        }
    }

    /**
     * Writes a step's old value (undo) or its new value (redo) into filterParam and into the
     * matching filter, then re-renders. "curve" and unknown names change nothing, although the
     * preview still re-renders.
     */
    private void applyStepValue(OperateStep opstep, boolean isUndo) {
        switch (opstep.operateName) {
            case "curve":
                break;
            case "exposure":
                filterParam.exposureVlaue = isUndo ? opstep.oldValue : opstep.value;
                exposureFilter.setExposure(filterParam.exposureVlaue);
                break;
            case "contrast":
                filterParam.contrastValue = isUndo ? opstep.oldValue : opstep.value;
                contrastFilter.setContrast(filterParam.contrastValue);
                break;
            case "saturation":
                filterParam.saturationValue = isUndo ? opstep.oldValue : opstep.value;
                saturationFilter.setSaturation(filterParam.saturationValue);
                break;
            case "sewen":
                filterParam.seWenValue = isUndo ? opstep.oldValue : opstep.value;
                temperatureFilter.setTemperature(filterParam.seWenValue);
                break;
            case "sediao":
                filterParam.seDiaoValue = isUndo ? opstep.oldValue : opstep.value;
                temperatureFilter.setTint(filterParam.seDiaoValue);
                break;
            case "vignette":
                filterParam.vignetteValue = isUndo ? opstep.oldValue : opstep.value;
                vignetteFilter.setVignetteEnd(filterParam.vignetteValue);
                break;
            case "gaoguang":
                filterParam.gaoGuangValue = isUndo ? opstep.oldValue : opstep.value;
                shadowFilter.setHighlights(filterParam.gaoGuangValue);
                break;
            case "yinying":
                filterParam.yinYingValue = isUndo ? opstep.oldValue : opstep.value;
                shadowFilter.setShadows(filterParam.yinYingValue);
                break;
            case "Ambiance":
                filterParam.fenWeiValue = isUndo ? opstep.oldValue : opstep.value;
                ambianceFilter.setAmbiance(filterParam.fenWeiValue);
                break;
            case "Bright":
                filterParam.liangDuValue = isUndo ? opstep.oldValue : opstep.value;
                brightnessFilter.setBrightness(filterParam.liangDuValue);
                break;
            case "Grain":
                filterParam.keliValue = isUndo ? opstep.oldValue : opstep.value;
                grainFilter.setGrain(filterParam.keliValue);
                break;
            case "Blur":
                filterParam.ruiDuValue = isUndo ? opstep.oldValue : opstep.value;
                blurFilter.setBlur(filterParam.ruiDuValue);
                break;
            case "Fade":
                filterParam.tuiseValue = isUndo ? opstep.oldValue : opstep.value;
                fadeFilter.setFade(filterParam.tuiseValue);
                break;
        }
        previewView.requestRender();
    }

    /**
     * Pushes all thirteen stored adjustment values from filterParam into their filters. It does
     * not touch LUT or overlay strength and does not re-render, so callers call requestRender
     * themselves.
     */
    private void syncFilterParams() {
        exposureFilter.setExposure(filterParam.exposureVlaue);
        contrastFilter.setContrast(filterParam.contrastValue);
        saturationFilter.setSaturation(filterParam.saturationValue);
        temperatureFilter.setTemperature(filterParam.seWenValue);
        temperatureFilter.setTint(filterParam.seDiaoValue);
        vignetteFilter.setVignetteEnd(filterParam.vignetteValue);
        shadowFilter.setHighlights(filterParam.gaoGuangValue);
        shadowFilter.setShadows(filterParam.yinYingValue);
        ambianceFilter.setAmbiance(filterParam.fenWeiValue);
        brightnessFilter.setBrightness(filterParam.liangDuValue);
        grainFilter.setGrain(filterParam.keliValue);
        blurFilter.setBlur(filterParam.ruiDuValue);
        fadeFilter.setFade(filterParam.tuiseValue);
    }

    /**
     * Builds a MediaElement from the current state and stores it in EditedElementHolder. For Last
     * Edits it copies editedElement and keeps only the image path; otherwise it records rotation,
     * mirror, both strengths and all thirteen adjustment values.
     */
    private void saveElement() {
        MediaElement element = new MediaElement();

        if (currentFilter != null) {
            element.filterName = currentFilter.name;
        }

        if (LAST_EDITS_FILTER.equalsIgnoreCase(element.filterName)) {
            element.copyElement(editedElement);
            element.srcImage = imagePath;
        } else {
            element.srcImage = imagePath;
            element.imageRotation = rotation;
            element.isMirror = isMirror;

            element.lutIntensity = lutIntensity;
            element.leaksIntensity = leaksIntensity;
            element.filterParam.exposureVlaue = filterParam.exposureVlaue;
            element.filterParam.contrastValue = filterParam.contrastValue;
            element.filterParam.saturationValue = filterParam.saturationValue;
            element.filterParam.seWenValue = filterParam.seWenValue;
            element.filterParam.seDiaoValue = filterParam.seDiaoValue;
            element.filterParam.vignetteValue = filterParam.vignetteValue;
            element.filterParam.gaoGuangValue = filterParam.gaoGuangValue;
            element.filterParam.yinYingValue = filterParam.yinYingValue;
            element.filterParam.fenWeiValue = filterParam.fenWeiValue;
            element.filterParam.liangDuValue = filterParam.liangDuValue;
            element.filterParam.keliValue = filterParam.keliValue;
            element.filterParam.ruiDuValue = filterParam.ruiDuValue;
            element.filterParam.tuiseValue = filterParam.tuiseValue;
        }

        EditedElementHolder.getInstance().setElement(element);
    }

    /**
     * Shows the loading overlay, renders and saves on a background thread, and then returns on the
     * UI thread. An analytics event is logged only when the exported name differs from the
     * intent's filter and both it and the filter's parentName are non-empty. currentFilter must be
     * non-null once filterName is non-empty, because its parentName is read.
     */
    private void exportImage(String exportFilterName) {
        loadingGroup.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(filterName) && !filterName.equalsIgnoreCase(exportFilterName) && !TextUtils.isEmpty(currentFilter.parentName) && !TextUtils.isEmpty(exportFilterName)) {

            AnalyticsTracker.logEvent("模板滤镜页_点击__" + currentFilter.parentName + "_" + exportFilterName);
        }

        ThreadUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                FileUtils.createDir(FileUtils.tempDir);
                String path = FileUtils.tempDir + System.currentTimeMillis() + ".jpg";

                // Pruning happens here, off the UI thread, so the render below skips filters that
                // would not change the image.
                detachUnusedFilters();

                // A null render hides the overlay, shows an error toast and returns without
                // setting a result, so the user stays on the screen and can try again.
                Bitmap bitmap = previewView.getGPUImage().getBitmapWithFilterApplied();
                if (bitmap == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingGroup != null) {
                                loadingGroup.setVisibility(View.INVISIBLE);
                            }
                            ToastUtil.showShortToastNow("Sorry, error, please try again.");
                        }
                    });
                    return;
                }

                // Apply rotation if needed
                if (rotation != 0) {
                    Bitmap rotatedBitmap = BitmapUtils3.rotateBitmap(rotation, bitmap);
                    if (rotatedBitmap != null) {
                        bitmap.recycle();
                        bitmap = rotatedBitmap;
                        BitmapUtils2.saveBitmapAsPng(bitmap, path);
                        bitmap.recycle();
                    } else {
                        BitmapUtils2.saveBitmapAsPng(bitmap, path);
                        bitmap.recycle();
                    }
                } else {
                    BitmapUtils2.saveBitmapAsPng(bitmap, path);
                    bitmap.recycle();
                }

                String maskResultPath = null;
                LayoutUtils.FloatRect rect = null;
                // The mask is exported only when it was rotated or mirrored; otherwise the result
                // carries no maskPath. The source mask is recycled only when the transform
                // returned a new bitmap.
                if (maskBitmap != null && !maskBitmap.isRecycled() && (maskRotation != 0 || isMaskMirror)) {
                    Bitmap maskTransformed = BitmapUtils3.transformBitmap(maskBitmap, isMaskMirror, false, maskRotation);
                    if (maskBitmap != maskTransformed) {
                        maskBitmap.recycle();
                    }
                    if (maskTransformed != null) {
                        // The transformed mask is saved to a path that saveBitmapAsPng chooses.
                        // rect starts as the full mask and is then narrowed by
                        // detectLargestOpaqueRegion, and init is called again with its final
                        // fields.
                        maskResultPath = BitmapUtils2.saveBitmapAsPng(maskTransformed, null);
                        rect = new LayoutUtils.FloatRect(0, 0, maskTransformed.getWidth(), maskTransformed.getHeight());
                        BitmapUtils3.detectLargestOpaqueRegion(maskTransformed, rect);
                        rect.init(rect.x, rect.y, rect.width, rect.height);
                        maskTransformed.recycle();
                    }
                }

                System.gc();

                String finalMaskResultPath = maskResultPath;
                LayoutUtils.FloatRect finalRect = rect;
                // Builds the result on the UI thread. The path, mask path and rect are captured in
                // final locals because the lambda cannot read the reassigned variables above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingGroup != null) {
                            loadingGroup.setVisibility(View.INVISIBLE);
                        }

                        Intent intent = new Intent(PhotoFilter2Activity.this, EditActivity.class);
                        intent.putExtra("resultPath", path);
                        if (finalMaskResultPath != null) {
                            intent.putExtra("maskPath", finalMaskResultPath);
                        }
                        if (finalRect != null) {
                            intent.putExtra("rect", finalRect);
                        }
                        intent.putExtra("srcPath", imagePath);

                        intent.putExtra("rotaion", rotation);
                        intent.putExtra("isMirror", isMirror);
                        intent.putExtra("reEdit", isReEdit);
                        // "radio" is width over height of the source, swapped for 90 and 270 so
                        // that it describes the rotated output. Example: 3000 x 2000 gives 1.5 at
                        // 0 degrees and about 0.667 at 90.
                        if ((rotation % 180) == 0) {
                            intent.putExtra("radio", sourceBitmap.getWidth() / (float) sourceBitmap.getHeight());
                        } else {
                            intent.putExtra("radio", sourceBitmap.getHeight() / (float) sourceBitmap.getWidth());
                        }

                        // For Last Edits the result names the element's real filter and sends the
                        // element's values, because the pseudo name has no config entry; otherwise
                        // it sends the exported name and the live values.
                        if (isLastEditFilter()) {
                            intent.putExtra("name", elementFilter.name);
                            intent.putExtra("lutintensity", editedElement.lutIntensity);
                            intent.putExtra("leaksintensity", editedElement.leaksIntensity);
                            intent.putExtra("exposureVlaue", editedElement.filterParam.exposureVlaue);
                            intent.putExtra("contrastValue", editedElement.filterParam.contrastValue);
                            intent.putExtra("saturationValue", editedElement.filterParam.saturationValue);
                            intent.putExtra("seWenValue", editedElement.filterParam.seWenValue);
                            intent.putExtra("seDiaoValue", editedElement.filterParam.seDiaoValue);
                            intent.putExtra("vignetteValue", editedElement.filterParam.vignetteValue);
                            intent.putExtra("gaoGuangValue", editedElement.filterParam.gaoGuangValue);
                            intent.putExtra("yinYingValue", editedElement.filterParam.yinYingValue);
                            intent.putExtra("fenWeiValue", editedElement.filterParam.fenWeiValue);
                            intent.putExtra("liangDuValue", editedElement.filterParam.liangDuValue);
                            intent.putExtra("keliValue", editedElement.filterParam.keliValue);
                            intent.putExtra("ruiDuValue", editedElement.filterParam.ruiDuValue);
                            intent.putExtra("tuiseValue", editedElement.filterParam.tuiseValue);
                        } else {
                            intent.putExtra("name", exportFilterName);
                            intent.putExtra("lutintensity", lutIntensity);
                            intent.putExtra("leaksintensity", leaksIntensity);
                            intent.putExtra("exposureVlaue", filterParam.exposureVlaue);
                            intent.putExtra("contrastValue", filterParam.contrastValue);
                            intent.putExtra("saturationValue", filterParam.saturationValue);
                            intent.putExtra("seWenValue", filterParam.seWenValue);
                            intent.putExtra("seDiaoValue", filterParam.seDiaoValue);
                            intent.putExtra("vignetteValue", filterParam.vignetteValue);
                            intent.putExtra("gaoGuangValue", filterParam.gaoGuangValue);
                            intent.putExtra("yinYingValue", filterParam.yinYingValue);
                            intent.putExtra("fenWeiValue", filterParam.fenWeiValue);
                            intent.putExtra("liangDuValue", filterParam.liangDuValue);
                            intent.putExtra("keliValue", filterParam.keliValue);
                            intent.putExtra("ruiDuValue", filterParam.ruiDuValue);
                            intent.putExtra("tuiseValue", filterParam.tuiseValue);
                            String logMessage = "run: " + lutIntensity;
                        }

                        PhotoFilter2Activity.this.setResult(RESULT_OK, intent);
                        PhotoFilter2Activity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * true resets every adjustment filter to its neutral value (exposure 0, contrast 1, saturation
     * 1, temperature 5000, tint 0, vignette 0.75, the rest 0). false restores the live values,
     * read from editedElement under Last Edits and from filterParam otherwise. Both re-render;
     * neither changes LUT or overlay strength.
     */
    private void applyPreviewValues(boolean isPreview) {
        if (isPreview) {
            exposureFilter.setExposure(0);
            contrastFilter.setContrast(1);
            saturationFilter.setSaturation(1);
            temperatureFilter.setTemperature(5000);
            temperatureFilter.setTint(0);
            vignetteFilter.setVignetteEnd(0.75f);
            shadowFilter.setHighlights(0);
            shadowFilter.setShadows(0);
            ambianceFilter.setAmbiance(0);
            brightnessFilter.setBrightness(0);
            grainFilter.setGrain(0);
            blurFilter.setBlur(0);
            fadeFilter.setFade(0);
            previewView.requestRender();
        } else {
            exposureFilter.setExposure((isLastEditFilter() ? editedElement.filterParam : filterParam).exposureVlaue);
            contrastFilter.setContrast((isLastEditFilter() ? editedElement.filterParam : filterParam).contrastValue);
            saturationFilter.setSaturation((isLastEditFilter() ? editedElement.filterParam : filterParam).saturationValue);
            temperatureFilter.setTemperature((isLastEditFilter() ? editedElement.filterParam : filterParam).seWenValue);
            temperatureFilter.setTint((isLastEditFilter() ? editedElement.filterParam : filterParam).seDiaoValue);
            vignetteFilter.setVignetteEnd((isLastEditFilter() ? editedElement.filterParam : filterParam).vignetteValue);
            shadowFilter.setHighlights((isLastEditFilter() ? editedElement.filterParam : filterParam).gaoGuangValue);
            shadowFilter.setShadows((isLastEditFilter() ? editedElement.filterParam : filterParam).yinYingValue);
            ambianceFilter.setAmbiance((isLastEditFilter() ? editedElement.filterParam : filterParam).fenWeiValue);
            brightnessFilter.setBrightness((isLastEditFilter() ? editedElement.filterParam : filterParam).liangDuValue);
            grainFilter.setGrain((isLastEditFilter() ? editedElement.filterParam : filterParam).keliValue);
            blurFilter.setBlur((isLastEditFilter() ? editedElement.filterParam : filterParam).ruiDuValue);
            fadeFilter.setFade((isLastEditFilter() ? editedElement.filterParam : filterParam).tuiseValue);
            previewView.requestRender();
        }
    }

    // a long press shows the original image, a short tap toggles the zoomed preview
    private View.OnTouchListener previewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each touch starts the timer on ACTION_DOWN. The else branch also runs for that DOWN
            // event itself, but at 0 ms elapsed it changes nothing.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownTime = System.currentTimeMillis();
            }

            // Release or cancel restores both strengths, the flip and the live adjustments. Only a
            // release under 150 ms counts as a tap, so a long press never toggles the zoom.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                lutFilter.setIntensity(lutIntensity);
                leakOverlayFilter.setIntensity(leaksIntensity);
                applyMirror();
                applyPreviewValues(false);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - touchDownTime < 150) {
                        toggleZoomPreview();
                    }
                }
            } else {
                // Moves and other events more than 150 ms after the press switch to the unedited
                // image: LUT and overlay at 0, no flip and neutral adjustments. Rotation is left
                // as it is.
                if (System.currentTimeMillis() - touchDownTime > 150) {
                    lutFilter.setIntensity(0);
                    leakOverlayFilter.setIntensity(0);
                    previewView.setFlip(false, false);
                    applyPreviewValues(true);
                }
            }
            return true;
        }
    };

    /**
     * Loads the stored element's look: the LUT of elementFilter at the element's strength, its
     * leak overlay when it has one, and all thirteen adjustment values. It writes the filters only
     * and leaves filterParam unchanged. It does not re-render, and it does nothing without an
     * element.
     */
    private void applyLastEditFilter() {
        if (editedElement != null) {

            String imgPath = elementFilter.getLutImgPath();
            Bitmap bitmap = null;
            try {
                AssetManager assetManager = MyApplication.appContext.getResources().getAssets();
                if (!Arrays.asList(assetManager.list("filter")).contains(elementFilter.lookUpImg)) {
                    imgPath = ResourceDownloader.getInstance().getFilterFile(elementFilter.lookUpImg).getPath();
                    bitmap = EncryptShaderUtil.instance.getImageFromFullPath(imgPath);
                } else {
                    bitmap = EncryptShaderUtil.instance.getImageFromAsset("filter/" + elementFilter.lookUpImg);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The old lookup texture is released before the new bitmap is set, so switching
            // filters does not leave the previous texture held.
            lutFilter.release();
            lutFilter.setBitmap(bitmap);
            lutFilter.setIntensity(editedElement.lutIntensity);

            Bitmap leakBitmap = BitmapFactory.decodeFile("file:///android_asset/lightleaksdd.png");
            leakOverlayFilter.setBitmap(leakBitmap);

            if (elementFilter.isLightleaks) {
                leakBitmap = BitmapFactory.decodeFile(elementFilter.getLeakImgPath());
                if (leakBitmap != null) {
                    leakOverlayFilter.release();
                    leakOverlayFilter.setBitmap(leakBitmap);

                    // leaksIntensity is shared state, so export and the strength slider see the
                    // element's overlay strength from here on.
                    leaksIntensity = editedElement.leaksIntensity;
                    leakOverlayFilter.setIntensity(leaksIntensity);
                } else {
                    leaksIntensity = 0;
                    leakOverlayFilter.setIntensity(leaksIntensity);
                }
            }

            exposureFilter.setExposure(editedElement.filterParam.exposureVlaue);
            contrastFilter.setContrast(editedElement.filterParam.contrastValue);
            saturationFilter.setSaturation(editedElement.filterParam.saturationValue);
            temperatureFilter.setTemperature(editedElement.filterParam.seWenValue);
            temperatureFilter.setTint(editedElement.filterParam.seDiaoValue);
            vignetteFilter.setVignetteEnd(editedElement.filterParam.vignetteValue);
            shadowFilter.setHighlights(editedElement.filterParam.gaoGuangValue);
            shadowFilter.setShadows(editedElement.filterParam.yinYingValue);
            ambianceFilter.setAmbiance(editedElement.filterParam.fenWeiValue);
            brightnessFilter.setBrightness(editedElement.filterParam.liangDuValue);
            blurFilter.setBlur(editedElement.filterParam.ruiDuValue);
            grainFilter.setGrain(editedElement.filterParam.keliValue);
            fadeFilter.setFade(editedElement.filterParam.tuiseValue);
        }
    }

    /**
     * Cancels the previous toast first, so quick undo and redo taps replace the message instead of
     * queueing it. It uses the custom layout, shown 100 dp from the top.
     */
    private void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View toastview = inflater.inflate(R.layout.toast_custom, null);
        TextView textView = toastview.findViewById(R.id.toast_textview);
        textView.setText(msg);

        toast.setView(toastview);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, ScreenUtils.dpToPx(100));
        toast.show();
    }

    /**
     * Copies all thirteen adjustment values from editedElement into lastEditParam. With no element
     * it leaves lastEditParam unchanged.
     */
    private void copyParamsFromElement() {
        if (editedElement != null) {
            FilterParam elementParam = editedElement.filterParam;
            lastEditParam.exposureVlaue = elementParam.exposureVlaue;
            lastEditParam.contrastValue = elementParam.contrastValue;
            lastEditParam.saturationValue = elementParam.saturationValue;
            lastEditParam.seWenValue = elementParam.seWenValue;
            lastEditParam.seDiaoValue = elementParam.seDiaoValue;
            lastEditParam.vignetteValue = elementParam.vignetteValue;
            lastEditParam.gaoGuangValue = elementParam.gaoGuangValue;
            lastEditParam.yinYingValue = elementParam.yinYingValue;
            lastEditParam.fenWeiValue = elementParam.fenWeiValue;
            lastEditParam.liangDuValue = elementParam.liangDuValue;
            lastEditParam.keliValue = elementParam.keliValue;
            lastEditParam.ruiDuValue = elementParam.ruiDuValue;
            lastEditParam.tuiseValue = elementParam.tuiseValue;
        }
    }

    /**
     * Called when an adjustment is chosen. It can first record the previous adjustment's change as
     * an undo step; then it moves the slider to the chosen adjustment's current value and keeps
     * that percent in lastStepValue as the next step's starting point. A skipped selection makes
     * that starting point 50.
     */
    @Override
    public void onTypeSelected(String type, boolean isRecord, boolean skipped) {
        if (skipped) {
            lastStepValue = 50;
        }
        if (isRecord) recordStep(lastStepValue, false);

        // Set before the switch, so a record made by a later selection names this adjustment.
        currentOperate = type;
        switch (type) {
            case "exposure":
                getAdjustPanel().setProgress(LayoutUtils.valueToPercent(type, filterParam.exposureVlaue));
                lastStepValue = LayoutUtils.valueToPercent(type, filterParam.exposureVlaue);
                break;
            case "contrast":
                getAdjustPanel().setProgress(LayoutUtils.valueToPercent(type, filterParam.contrastValue));
                lastStepValue = LayoutUtils.valueToPercent(type, filterParam.contrastValue);
                break;
            case "saturation":
                getAdjustPanel().setProgress(LayoutUtils.valueToPercent(type, filterParam.saturationValue));
                lastStepValue = LayoutUtils.valueToPercent(type, filterParam.saturationValue);
                break;
            case "sewen":
                getAdjustPanel().setProgress(LayoutUtils.valueToPercent(type, filterParam.seWenValue));
                lastStepValue = LayoutUtils.valueToPercent(type, filterParam.seWenValue);
                break;
            case "sediao":
                getAdjustPanel().setProgress(LayoutUtils.valueToPercent(type, filterParam.seDiaoValue));
                lastStepValue = LayoutUtils.valueToPercent(type, filterParam.seDiaoValue);
                break;
            case "vignette":
                getAdjustPanel().setProgress(LayoutUtils.valueToPercent(type, filterParam.vignetteValue));
                lastStepValue = LayoutUtils.valueToPercent(type, filterParam.vignetteValue);
                break;
            case "gaoguang":
                getAdjustPanel().setProgress(LayoutUtils.valueToPercent(type, filterParam.gaoGuangValue));
                lastStepValue = LayoutUtils.valueToPercent(type, filterParam.gaoGuangValue);
                break;
            case "yinying":
                getAdjustPanel().setProgress(LayoutUtils.valueToPercent(type, filterParam.yinYingValue));
                lastStepValue = LayoutUtils.valueToPercent(type, filterParam.yinYingValue);
                break;
            case "Ambiance":
                getAdjustPanel().setProgress(LayoutUtils.valueToPercent(type, filterParam.fenWeiValue));
                lastStepValue = LayoutUtils.valueToPercent(type, filterParam.fenWeiValue);
                break;
            case "Bright":
                getAdjustPanel().setProgress(LayoutUtils.valueToPercent(type, filterParam.liangDuValue));
                lastStepValue = LayoutUtils.valueToPercent(type, filterParam.liangDuValue);
                break;
            case "Grain":
                getAdjustPanel().setProgress(LayoutUtils.valueToPercent(type, filterParam.keliValue));
                lastStepValue = LayoutUtils.valueToPercent(type, filterParam.keliValue);
                break;
            case "Blur":
                getAdjustPanel().setProgress(LayoutUtils.valueToPercent(type, filterParam.ruiDuValue));
                lastStepValue = LayoutUtils.valueToPercent(type, filterParam.ruiDuValue);
                break;
            case "Fade":
                getAdjustPanel().setProgress(LayoutUtils.valueToPercent(type, filterParam.tuiseValue));
                lastStepValue = LayoutUtils.valueToPercent(type, filterParam.tuiseValue);
                break;
        }
    }

    /**
     * Shows the bottom bar again, which onFilterSelected hid when it opened the strength panel.
     */
    @Override
    public void onPanelDismissed() {
        linearLayoutBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Records a slider release as an undo step for the current adjustment. oldValue comes from the
     * reported percent and value from the live parameter (editedElement's under Last Edits). The
     * step is stored only when the two map to different percents; a stored step also clears the
     * undone and redo lists. Under "normal" nothing is recorded, but the element copy and panel
     * refresh still run.
     */
    @Override
    public void onSeekEnd(int percent) {
        if (!currentOperate.equalsIgnoreCase("normal")) {
            OperateStep step = new OperateStep();
            step.operateName = currentOperate;
            step.oldValue = LayoutUtils.percentToValue(currentOperate, percent);
            switch (currentOperate) {
                case "exposure":
                    step.value = (isLastEditFilter() ? editedElement.filterParam : filterParam).exposureVlaue;
                    break;
                case "contrast":
                    step.value = (isLastEditFilter() ? editedElement.filterParam : filterParam).contrastValue;
                    break;
                case "saturation":
                    step.value = (isLastEditFilter() ? editedElement.filterParam : filterParam).saturationValue;
                    break;
                case "sewen":
                    step.value = (isLastEditFilter() ? editedElement.filterParam : filterParam).seWenValue;
                    break;
                case "sediao":
                    step.value = (isLastEditFilter() ? editedElement.filterParam : filterParam).seDiaoValue;
                    break;
                case "vignette":
                    step.value = (isLastEditFilter() ? editedElement.filterParam : filterParam).vignetteValue;
                    break;
                case "gaoguang":
                    step.value = (isLastEditFilter() ? editedElement.filterParam : filterParam).gaoGuangValue;
                    break;
                case "yinying":
                    step.value = (isLastEditFilter() ? editedElement.filterParam : filterParam).yinYingValue;
                    break;
                case "Ambiance":
                    step.value = (isLastEditFilter() ? editedElement.filterParam : filterParam).fenWeiValue;
                    break;
                case "Bright":
                    step.value = (isLastEditFilter() ? editedElement.filterParam : filterParam).liangDuValue;
                    break;
                case "Grain":
                    step.value = (isLastEditFilter() ? editedElement.filterParam : filterParam).keliValue;
                    break;
                case "Blur":
                    step.value = (isLastEditFilter() ? editedElement.filterParam : filterParam).ruiDuValue;
                    break;
                case "Fade":
                    step.value = (isLastEditFilter() ? editedElement.filterParam : filterParam).tuiseValue;
                    break;
                case "curve":
                default:
                    break;
            }
            if (percent != LayoutUtils.valueToPercent(currentOperate, step.value)) {
                if (isLastEditFilter()) {
                    lastEditUndoSteps.add(step);
                    lastEditAppliedSteps.add(step);
                    lastEditUndone.clear();
                    lastEditRedoSteps.clear();
                } else {
                    undoSteps.add(step);
                    appliedSteps.add(step);
                    undoneSteps.clear();
                    redoSteps.clear();
                }
            }
            updateButtons();
        }
        copyParamsFromElement();
        getAdjustPanel().refresh();
    }

    /**
     * The adjust panel's slider feeds the same handler as the strength panel, and currentOperate
     * decides which value changes.
     */
    @Override
    public void onValueChanged(int percent) {
        onStrengthChanged(percent);
    }

    /**
     * Tolerance of 0.00001, so float values that should be equal still match after arithmetic.
     */
    private boolean isNear(float first, float second) {
        return Math.abs(first - second) < 0.00001f;
    }

    /**
     * True only for exactly five points at 0, 25, 50, 75 and 100, each within isNear's tolerance.
     * A null or differently sized array gives false.
     */
    private boolean isStandardCurve(float[] list) {
        if (list == null || list.length != 5) {
            return false;
        }

        if (!isNear(list[0], 0.0f)) {
            return false;
        }
        if (!isNear(list[1], 0.25f * 100)) {
            return false;
        }
        if (!isNear(list[2], 0.5f * 100)) {
            return false;
        }
        if (!isNear(list[3], 0.75f * 100)) {
            return false;
        }
        if (!isNear(list[4], 1.0f * 100)) {
            return false;
        }

        return true;
    }

    /**
     * With isLastEdit it pushes a marker step and a snapshot of filterParam, which onTabReset
     * later restores together. Otherwise it records the current adjustment with its live value as
     * value and percent, converted back, as oldValue. The step is skipped when currentOperate is
     * "undo" or when value and percent map to the same percent, so an untouched slider adds
     * nothing.
     */
    private void recordStep(int percent, boolean isLastEdit) {
        if (isLastEdit) {
            OperateStep step = new OperateStep();
            step.isLastEdit = true;
            FilterParam param = new FilterParam();
            param.copy(filterParam);
            undoParams.add(param);
            undoSteps.add(step);
        } else {
            OperateStep step = new OperateStep();
            step.operateName = currentOperate;
            switch (currentOperate) {
                case "curve":
                    break;
                case "exposure":
                    step.value = filterParam.exposureVlaue;
                    break;
                case "contrast":
                    step.value = filterParam.contrastValue;
                    break;
                case "saturation":
                    step.value = filterParam.saturationValue;
                    break;
                case "sewen":
                    step.value = filterParam.seWenValue;
                    break;
                case "sediao":
                    step.value = filterParam.seDiaoValue;
                    break;
                case "vignette":
                    step.value = filterParam.vignetteValue;
                    break;
                case "gaoguang":
                    step.value = filterParam.gaoGuangValue;
                    break;
                case "yinying":
                    step.value = filterParam.yinYingValue;
                    break;
                case "Ambiance":
                    step.value = filterParam.fenWeiValue;
                    break;
                case "Bright":
                    step.value = filterParam.liangDuValue;
                    break;
                case "Grain":
                    step.value = filterParam.keliValue;
                    break;
                case "Blur":
                    step.value = filterParam.ruiDuValue;
                    break;
                case "Fade":
                    step.value = filterParam.tuiseValue;
                    break;
            }
            // percent comes from lastStepValue, the slider position when this adjustment was
            // chosen, so oldValue is the value the adjustment had before this session of changes.
            step.oldValue = LayoutUtils.percentToValue(step.operateName, percent);

            if (currentOperate.equalsIgnoreCase("undo")) {
                return;
            } else {
                int newPercent = LayoutUtils.valueToPercent(currentOperate, step.value);
                if (newPercent != percent) {
                    undoSteps.add(step);
                    String logMessage = "addUndoStep: " + step.operateName + "   " + step.oldValue + "  " + step.value;
                }
            }
        }
    }

    /**
     * Throws away the changes of the panel session. Under Last Edits it restores editedElement
     * from its backup; otherwise it restores filterParam from savedFilterParam. In both cases it
     * removes the session's added and undone steps from the undo stack and clears redo, then shows
     * the restored values.
     */
    @Override
    public void onPanelHidden() {
        if (isLastEditFilter()) {
            editedElement = backupElement.cloneElement();
            copyParamsFromElement();

            lastEditRedoSteps.clear();
            // Steps added or undone in this session are removed by identity, so steps from earlier
            // sessions stay available.
            lastEditUndoSteps.removeAll(lastEditUndone);
            lastEditUndoSteps.removeAll(lastEditAppliedSteps);
            lastEditAppliedSteps.clear();
            lastEditUndone.clear();
        } else {
            redoSteps.clear();
            undoSteps.removeAll(undoneSteps);
            undoSteps.removeAll(appliedSteps);
            appliedSteps.clear();
            undoneSteps.clear();

            filterParam.copy(savedFilterParam);
        }

        updateButtons();
        applyPreviewValues(false);
    }

    /**
     * Keeps the current values and the steps applied in this session; it only drops undone steps
     * from the undo stack and clears redo, then resets the session lists.
     */
    @Override
    public void onPanelCancel() {
        if (isLastEditFilter()) {
            lastEditRedoSteps.clear();
            lastEditUndoSteps.removeAll(lastEditUndone);
            lastEditAppliedSteps.clear();
            lastEditUndone.clear();
        } else {
            redoSteps.clear();
            undoSteps.removeAll(undoneSteps);
            appliedSteps.clear();
            undoneSteps.clear();
        }

        updateButtons();
    }

    /**
     * Enables the panel's undo and redo buttons from whichever stacks isLastEditFilter selects. It
     * does nothing before the adjust panel exists.
     */
    private void updateButtons() {
        boolean hasUndo;
        boolean hasRedo;
        if (isLastEditFilter()) {
            hasUndo = lastEditUndoSteps != null && !lastEditUndoSteps.isEmpty();
        } else {
            hasUndo = undoSteps != null && !undoSteps.isEmpty();
        }

        if (isLastEditFilter()) {
            hasRedo = lastEditRedoSteps != null && !lastEditRedoSteps.isEmpty();
        } else {
            hasRedo = redoSteps != null && !redoSteps.isEmpty();
        }

        if (adjustPanel != null) {
            adjustPanel.setUndoRedoEnabled(hasUndo, hasRedo);
        }
    }

    /**
     * Performs a redo on the active stacks. It moves the newest redo step back onto undo, moves it
     * from undone to applied when it was undone in this session, applies its new value, and shows
     * a toast with the step name. A string resource named after the operation supplies that name;
     * otherwise the raw operation name is shown. An empty redo stack only refreshes the buttons.
     */
    @Override
    public void onPanelReset() {
        if (isLastEditFilter()) {
            if (lastEditUndoSteps == null) {
                updateButtons();
                return;
            }
            if (lastEditRedoSteps == null || lastEditRedoSteps.isEmpty()) {
                updateButtons();
                return;
            }
            OperateStep opstep = lastEditRedoSteps.remove(lastEditRedoSteps.size() - 1);
            if (opstep == null) {
                updateButtons();
                return;
            }
            lastEditUndoSteps.add(opstep);
            if (lastEditUndone.contains(opstep)) {
                lastEditUndone.remove(opstep);
                lastEditAppliedSteps.add(opstep);
            }

            applyStepValue(opstep, false);

            int resId = getResources().getIdentifier(opstep.operateName, "string", getPackageName());
            String opName = opstep.operateName;
            if (resId != 0) {
                opName = getResources().getString(resId);
            } else {
                opName = opstep.operateName;
            }

            showToast("Redo:" + opName);
        } else {
            if (undoSteps == null) {
                updateButtons();
                return;
            }
            if (redoSteps == null || redoSteps.isEmpty()) {
                updateButtons();
                return;
            }
            OperateStep opstep = redoSteps.remove(redoSteps.size() - 1);
            if (opstep == null) {
                updateButtons();
                return;
            }

            undoSteps.add(opstep);
            if (undoneSteps.contains(opstep)) {
                undoneSteps.remove(opstep);
                appliedSteps.add(opstep);
            }

            applyStepValue(opstep, false);

            int resId = getResources().getIdentifier(opstep.operateName, "string", getPackageName());
            String opName = opstep.operateName;
            if (resId != 0) {
                opName = getResources().getString(resId);
            } else {
                opName = opstep.operateName;
            }

            showToast("Redo:" + opName);
        }

        updateButtons();
        copyParamsFromElement();
        getAdjustPanel().refresh();
    }

    /**
     * Performs an undo on undoSteps, even under Last Edits. The pending slider change is recorded
     * first, so it can be the step popped. A marker step restores its filterParam snapshot and,
     * under Last Edits, reselects the element's filter and the adjustment named by the new top
     * step. A normal step puts back its old value and selects its adjustment. An empty stack
     * resets all adjustments ("Undo All") and selects exposure.
     */
    @Override
    public void onTabReset() {
        if (undoSteps != null && !undoSteps.isEmpty()) {
            recordStep(lastStepValue, false);
            OperateStep opstep = undoSteps.remove(undoSteps.size() - 1);
            if (opstep == null) {
                updateButtons();
                return;
            }
            if (opstep.isLastEdit) {
                if (undoParams != null && undoParams.size() > 0) {
                    // undoParams holds one snapshot per marker, so the last snapshot belongs to
                    // the marker just popped. If the snapshot list is empty, the marker is dropped
                    // without changing values.
                    filterParam.copy(undoParams.remove(undoParams.size() - 1));
                    syncFilterParams();
                    previewView.requestRender();
                    String logMessage = "onUndo: " + isLastEditFilter() + "  " + currentFilter.name;
                    if (isLastEditFilter() && editedElement.filterName != null) {
                        FilterList.Filter filter = ConfigManager.getInstance().findFilterByName(editedElement.filterName);
                        if (filter != null) {

                            onFilterSelected(filter, true, false);

                            getFilterPanel().setCurrentFilter(currentFilter.name);

                            if (undoSteps.size() > 0 && undoSteps.get(undoSteps.size() - 1) != null && !undoSteps.get(undoSteps.size() - 1).isLastEdit) {
                                OperateStep lastOpStep = undoSteps.get(undoSteps.size() - 1);
                                onTypeSelected(lastOpStep.operateName, false, false);

                                getAdjustPanel().selectType(lastOpStep.operateName);
                            }
                        }
                    }
                }
            } else {
                applyStepValue(opstep, true);

                String opName;
                int resId = getResources().getIdentifier(opstep.operateName, "string", getPackageName());
                if (resId != 0) {
                    opName = getResources().getString(resId);
                } else {
                    opName = opstep.operateName;
                }

                // When the step now on top is a marker, the state below it was the Last Edits
                // look, so the pseudo filter becomes current again and the panel shows it.
                if (undoSteps.size() > 0 && undoSteps.get(undoSteps.size() - 1).isLastEdit) {
                    FilterList.Filter filter = new FilterList.Filter();
                    filter.name = LAST_EDITS_FILTER;
                    currentFilter = filter;
                    getFilterPanel().setCurrentFilter(currentFilter.name);
                }
                showToast("Undo " + opName);

                String logMessage = "onUndo: " + opName;
                onTypeSelected(opstep.operateName, false, false);

                getAdjustPanel().selectType(opstep.operateName);
            }
            getAdjustPanel().refresh();
        } else {
            onPanelShown();
            updateButtons();

            showToast("Undo All");
            getAdjustPanel().refresh();
            onTypeSelected("exposure", false, false);
        }
    }

    /**
     * Resets filterParam to its defaults and shows the live values, which under Last Edits come
     * from editedElement and not from the reset filterParam.
     */
    @Override
    public void onPanelShown() {
        filterParam.reset();
        applyPreviewValues(false);
    }

    /**
     * Applies a filter chosen in the panel or by code. Last Edits is handled apart and only when
     * it is not already current; currentFilter must be non-null on that path because its name is
     * read. Other filters push filterParam into the adjustment filters and, when apply is true,
     * set the strength, load the lookup image and set up the leak overlay. apply false only marks
     * the choice as skipped.
     */
    @Override
    public void onFilterSelected(FilterList.Filter filter, boolean apply, boolean byUser) {
        if (LAST_EDITS_FILTER.equalsIgnoreCase(filter.name)) {
            if (!LAST_EDITS_FILTER.equalsIgnoreCase(currentFilter.name)) {
                // The pending adjustment and a filterParam snapshot are recorded first, so undo
                // can return to the state before Last Edits.
                recordStep(lastStepValue, false);
                recordStep(lastStepValue, true);
                applyLastEditFilter();
                backupElement = editedElement.cloneElement();
                leaksIntensity = editedElement.leaksIntensity;
                lutIntensity = editedElement.lutIntensity;
                filterParam.copy(lastEditParam);
                previewView.requestRender();
                currentFilter = filter;
                hasPendingLastEdit = true;
            }
            return;
        }
        // Taken before currentFilter is replaced; a null currentFilter counts as a different
        // filter.
        boolean sameFilter = currentFilter != null && currentFilter.name.equalsIgnoreCase(filter.name);
        currentFilter = filter;
        syncFilterParams();
        if (apply) {
            if (!filter.name.equalsIgnoreCase("none")) {
                // selecting the current filter again opens the strength panel
                if (sameFilter && !filterSkipped) {
                    currentOperate = "normal";
                    // The strength panel opens at the active strength as a percent, for example
                    // 0.8 gives 80, taken from the overlay for light-leak filters and from the LUT
                    // otherwise. The bottom bar is hidden until onPanelDismissed.
                    getOptionPanel().show((int) ((filter.isLightleaks ? leaksIntensity : lutIntensity) * 100), getString(R.string.filter_change));
                    linearLayoutBottom.setVisibility(View.GONE);
                } else {
                    // A newly chosen filter starts at full strength on both layers, and the panel
                    // shows 100.
                    leaksIntensity = 1.0f;
                    lutIntensity = 1.0f;
                    getFilterPanel().setIntensity(100);
                }
            } else {
                lutIntensity = 0;
            }
            filterSkipped = false;

            String imgPath = filter.getLutImgPath();
            Bitmap bitmap = null;
            try {
                AssetManager assetManager = MyApplication.appContext.getResources().getAssets();
                if (!Arrays.asList(assetManager.list("filter")).contains(filter.lookUpImg)) {
                    imgPath = ResourceDownloader.getInstance().getFilterFile(filter.lookUpImg).getPath();
                    bitmap = EncryptShaderUtil.instance.getImageFromFullPath(imgPath);
                } else {
                    bitmap = EncryptShaderUtil.instance.getImageFromAsset("filter/" + filter.lookUpImg);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lutFilter.release();
            lutFilter.setBitmap(bitmap);
            lutFilter.setIntensity(lutIntensity);

            // Filters without a leak image, or whose leak image fails to decode, turn the overlay
            // off and set leaksIntensity to 0, which export then returns.
            if (filter.isLightleaks) {
                Bitmap leakBitmap = BitmapFactory.decodeFile(filter.getLeakImgPath());
                if (leakBitmap != null) {
                    leakOverlayFilter.release();
                    leakOverlayFilter.setBitmap(leakBitmap);
                    leakOverlayFilter.setIntensity(leaksIntensity);
                } else {
                    leaksIntensity = 0;
                    leakOverlayFilter.setIntensity(0);
                }
            } else {
                leaksIntensity = 0;
                leakOverlayFilter.setIntensity(0);
            }
            previewView.requestRender();
        } else {
            filterSkipped = true;
        }
    }

    /**
     * Handles a slider move for the current operation. Under "normal" the percent over 100 becomes
     * the strength of the overlay or of the LUT, for example 65 gives 0.65; each adjustment
     * converts the percent with LayoutUtils.percentToValue and writes it to filterParam and its
     * filter. An unknown operation only re-renders.
     */
    @Override
    public void onStrengthChanged(int percent) {
        switch (currentOperate) {
            case "normal":
                if (currentFilter.isLightleaks) {
                    leaksIntensity = percent / 100f;
                    leakOverlayFilter.setIntensity(leaksIntensity);
                } else {
                    lutIntensity = percent / 100f;
                    lutFilter.setIntensity(lutIntensity);
                }
                getFilterPanel().setIntensity(percent);
                break;
            case "exposure":
                filterParam.exposureVlaue = LayoutUtils.percentToValue(currentOperate, percent);
                exposureFilter.setExposure(filterParam.exposureVlaue);
                break;
            case "contrast":
                filterParam.contrastValue = LayoutUtils.percentToValue(currentOperate, percent);
                contrastFilter.setContrast(filterParam.contrastValue);
                break;
            case "saturation":
                filterParam.saturationValue = LayoutUtils.percentToValue(currentOperate, percent);
                saturationFilter.setSaturation(filterParam.saturationValue);
                break;
            case "sewen":
                filterParam.seWenValue = LayoutUtils.percentToValue(currentOperate, percent);
                temperatureFilter.setTemperature(filterParam.seWenValue);
                break;
            case "sediao":
                filterParam.seDiaoValue = LayoutUtils.percentToValue(currentOperate, percent);
                temperatureFilter.setTint(filterParam.seDiaoValue);
                break;
            case "vignette":
                filterParam.vignetteValue = LayoutUtils.percentToValue(currentOperate, percent);
                vignetteFilter.setVignetteEnd(filterParam.vignetteValue);
                break;
            case "gaoguang":
                filterParam.gaoGuangValue = LayoutUtils.percentToValue(currentOperate, percent);
                shadowFilter.setHighlights(filterParam.gaoGuangValue);
                break;
            case "yinying":
                filterParam.yinYingValue = LayoutUtils.percentToValue(currentOperate, percent);
                shadowFilter.setShadows(filterParam.yinYingValue);
                break;
            case "Ambiance":
                filterParam.fenWeiValue = LayoutUtils.percentToValue(currentOperate, percent);
                ambianceFilter.setAmbiance(filterParam.fenWeiValue);
                break;
            case "Bright":
                filterParam.liangDuValue = LayoutUtils.percentToValue(currentOperate, percent);
                brightnessFilter.setBrightness(filterParam.liangDuValue);
                break;
            case "Grain":
                filterParam.keliValue = LayoutUtils.percentToValue(currentOperate, percent);
                grainFilter.setGrain(filterParam.keliValue);
                break;
            case "Blur":
                filterParam.ruiDuValue = LayoutUtils.percentToValue(currentOperate, percent);
                blurFilter.setBlur(filterParam.ruiDuValue);
                break;
            case "Fade":
                filterParam.tuiseValue = LayoutUtils.percentToValue(currentOperate, percent);
                fadeFilter.setFade(filterParam.tuiseValue);
                break;
        }
        previewView.requestRender();

        // While "Last Edits" is current, each slider change reselects the stored element's real
        // filter. onFilterSelected makes that the current filter again, and the strengths in use
        // are kept.
        if (isLastEditFilter() && editedElement.filterName != null) {
            FilterList.Filter filter = ConfigManager.getInstance().findFilterByName(editedElement.filterName);
            if (filter != null) {
                // onFilterSelected with apply true resets both strengths to 1.0 or opens the
                // strength panel, so the values are saved here and put back right after the call.
                float keptLutIntensity = lutIntensity;
                float keptLeaksIntensity = leaksIntensity;
                onFilterSelected(filter, true, false);
                lutIntensity = keptLutIntensity;
                leaksIntensity = keptLeaksIntensity;
                lutFilter.setIntensity(lutIntensity);
                leakOverlayFilter.setIntensity(leaksIntensity);
                getFilterPanel().setIntensity((int) ((filter.isLightleaks ? leaksIntensity : lutIntensity) * 100));
                previewView.requestRender();

                getFilterPanel().setCurrentFilter(currentFilter.name);
            }
        }
    }

    /**
     * Saves the filtered render to the save folder and tells the media scanner about the file so
     * that it appears in the gallery. With share set it then passes the path to the share target
     * in shareType and resets that to NONE. Unlike exportImage it leaves the filter group intact
     * and does not finish the activity. A null render only hides the overlay.
     */
    public void exportAndShare(boolean share) {
        loadingGroup.setVisibility(View.VISIBLE);
        // Analytics run only when the current filter differs from the intent's and has a
        // parentName; currentFilter must be non-null once filterName is non-empty.
        if (!TextUtils.isEmpty(filterName) && !filterName.equalsIgnoreCase(currentFilter.name) && !TextUtils.isEmpty(currentFilter.parentName) && !TextUtils.isEmpty(currentFilter.name)) {
            AnalyticsTracker.logEvent("模板滤镜页_点击__" + currentFilter.parentName + "_" + currentFilter.name);
            AnalyticsTracker.logEvent("滤镜导出_资源统计_" + currentFilter.parentName + "_" + currentFilter.name + "_保存");
            AnalyticsTracker.logEvent("滤镜导出_资源统计_" + currentFilter.name + "_保存");
        }
        String path = FileUtils.saveDir + "mostory_" + System.currentTimeMillis() + ".jpg";
        ThreadUtils2.runInBackground(() -> {
            Bitmap bitmap = previewView.getGPUImage().getBitmapWithFilterApplied();
            if (bitmap == null) {
                runOnUiThread(() -> {
                    if (loadingGroup != null) {
                        loadingGroup.setVisibility(View.INVISIBLE);
                    }
                });
                return;
            }
            // The rotated copy is saved and recycled, and the original render is recycled first;
            // when rotation fails, the unrotated render is saved.
            if (rotation != 0) {
                Bitmap rotatedBitmap = BitmapUtils3.rotateBitmap(rotation, bitmap);
                if (rotatedBitmap != null) {
                    bitmap.recycle();
                    BitmapUtils2.saveBitmapAsPng(rotatedBitmap, path);
                    rotatedBitmap.recycle();
                } else {
                    BitmapUtils2.saveBitmapAsPng(bitmap, path);
                    bitmap.recycle();
                }
            } else {
                BitmapUtils2.saveBitmapAsPng(bitmap, path);
                bitmap.recycle();
            }
            System.gc();
            runOnUiThread(() -> {
                if (loadingGroup != null) {
                    loadingGroup.setVisibility(View.INVISIBLE);
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path)));
                sendBroadcast(intent);
                ToastUtil.showShortToastNow(String.format(getString(R.string.edit_save_to_new), path));
                if (share) {
                    // The share type must be set before this runs with share true. The setters
                    // below do that, while onSaveAlbum passes false and never reaches the switch.
                    switch (shareType) {
                        case INSTAGRAM:
                            shareHelper.shareImageToApp(path, 0);
                            break;
                        case SNAPCHAT:
                            shareHelper.shareImageToApp(path, 1);
                            break;
                        case OTHER_PLATFORM:
                            shareHelper.shareImage(path);
                            break;
                        default:
                            break;
                    }
                    shareType = ShareType.NONE;
                }
            });
        });
    }

    /**
     * Saves to the album without sharing.
     */
    @Override
    public void onSaveAlbum() {
        exportAndShare(false);
    }

    @Override
    public void onSnapchat() {
        // Each share callback sets the target type first, because exportAndShare reads it only on
        // the UI thread after the save.
        shareType = ShareType.SNAPCHAT;
        exportAndShare(true);
    }

    @Override
    public void onInstaStory() {
        shareType = ShareType.INSTAGRAM;
        exportAndShare(true);
    }

    @Override
    public void onOtherPlatform() {
        shareType = ShareType.OTHER_PLATFORM;
        exportAndShare(true);
    }

    @Override
    public void onFriendShare() {
    }

    @Override
    public void onShareCancel() {
    }

    /**
     * Builds the save and share panel on first call once mainView is bound, with the template
     * share option hidden. It returns null while mainView is unbound.
     */
    public SavePanel getGuidePopup() {
        if (guidePopup == null && mainView != null) {
            guidePopup = new SavePanel(this, mainView, this);
            guidePopup.hideTemplateShare();
        }
        return guidePopup;
    }

    /**
     * Zooms the preview to fill the screen or back to normal by animating contentView's scale over
     * 300 ms. The state flag flips at once, not when the animation ends, so a second call during
     * an animation starts the reverse from targetScale.
     */
    public void toggleZoomPreview() {
        ValueAnimator valueAnimator;

        // Zoom out: scale returns from targetScale to 1, and at the start the offset, light
        // background and every control come back.
        if (isZoomedOut) {
            valueAnimator =ValueAnimator.ofFloat(targetScale, 1f);
            valueAnimator.setDuration(300);
            // Below API 24 the GL view and its surface are also resized straight to the end size,
            // before the animation runs.
            if (Build.VERSION.SDK_INT < 24) {
                applyPreviewScale(1f);
            }
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curValue = Float.parseFloat(animation.getAnimatedValue().toString());
                    if (contentView != null) {
                        contentView.setScaleX(curValue);
                        contentView.setScaleY(curValue);
                    }
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    contentView.setTranslationY(0);
                    mainView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    contentListView.setVisibility(View.VISIBLE);
                    linearLayoutBottom.setVisibility(View.VISIBLE);
                    btnMirror.setVisibility(View.VISIBLE);
                    backBtn.setVisibility(View.VISIBLE);
                    doneBtn.setVisibility(View.VISIBLE);
                    rotateBtn.setVisibility(View.VISIBLE);
                    previewBtn.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start();
        } else {
            // The zoom factor makes the preview fill the whole screen in one dimension. Example: a
            // 900 x 1800 preview on 1080 x 2340 has screen ratio 0.46, below 0.5, so the scale is
            // 1080 / 900 = 1.2.
            float screenWidth = ScreenUtils.getScreenWidth();
            float screenHeight = ScreenUtils.getRealScreenHeight();
            if (screenWidth / screenHeight > (float) previewWidth / previewHeight) {
                targetScale = screenHeight / previewHeight;
            } else {
                targetScale =  screenWidth / previewWidth;
            }
            valueAnimator =ValueAnimator.ofFloat(1f, targetScale);
            valueAnimator.setDuration(300);
            if (Build.VERSION.SDK_INT < 24) {
                applyPreviewScale(targetScale);
            }
            valueAnimator.addUpdateListener(animation -> {
                float curValue = Float.parseFloat(animation.getAnimatedValue().toString());
                if (contentView == null) {
                    return;
                }
                contentView.setScaleX(curValue);
                contentView.setScaleY(curValue);
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Zoom in: the content moves down by half of 165 dp, the background turns
                    // black, and the panels and buttons become invisible while the animation
                    // starts.
                    contentView.setTranslationY(ScreenUtils.dpToPx(165) / 2f);
                    mainView.setBackgroundColor(Color.parseColor("#000000"));
                    contentListView.setVisibility(View.INVISIBLE);
                    linearLayoutBottom.setVisibility(View.INVISIBLE);
                    btnMirror.setVisibility(View.INVISIBLE);
                    backBtn.setVisibility(View.INVISIBLE);
                    doneBtn.setVisibility(View.INVISIBLE);
                    rotateBtn.setVisibility(View.INVISIBLE);
                    previewBtn.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start();
        }
        isZoomedOut = !isZoomedOut;
    }

    /**
     * Releases the mask, LUT and overlay textures, destroys the group, pauses the GL view and
     * drops its image. Each step checks for null, so it also works when onCreate finished early
     * because the image was missing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (leakFilter != null) {
            leakFilter.release();
        }
        if (lutFilter != null) {
            lutFilter.release();
        }
        if (leakOverlayFilter != null) {
            leakOverlayFilter.release();
        }
        if (filterGroup != null) {
            filterGroup.destroy();
        }
        if (previewView != null) {
            previewView.onPause();
            previewView.getGPUImage().deleteImage();
        }
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while zoomed only zooms out; otherwise the normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isZoomedOut) {
                toggleZoomPreview();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resizes the GL view and its surface to scale times previewWidth and previewHeight, each plus
     * 2 px. It also shifts the view by half the growth in width. For example, scale 2 on a 540-px
     * wide preview gives a width of 1082 px and a shift of 271 px.
     */
    public void applyPreviewScale(float scale) {
        try {
            if (previewView != null && previewView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                previewView.setBackgroundColor(0xFF00ff00);
                RelativeLayout.LayoutParams glP = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
                // Half the growth from the current width: at scale 2 on 540 px, (2 x 540 + 2 -
                // 542) / 2 = 270.
                int tswidth = (int) (scale * previewWidth + 2f - glP.width);
                tswidth /= 2;
                glP.width = (int) (scale * previewWidth) + 2;
                glP.height = (int) (scale * previewHeight) + 2;
                previewView.setLayoutParams(glP);

                // At scale 1 the computed value would be negative, for example (540 + 2 - 1082) /
                // 2 = -270 after a zoom of 2, so the shift is set to 0.
                if (scale != 1) {
                    previewView.setTranslationX(tswidth);
                } else {
                    previewView.setTranslationX(0);
                }
                // The surface inside the GL view gets the same size, but only when its params are
                // FrameLayout params.
                SurfaceView mSurfaceView = previewView.getSurfaceView();
                if (mSurfaceView != null && mSurfaceView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams tvlp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
                    tvlp.width = (int) (scale * previewWidth) + 2;
                    tvlp.height = (int) (scale * previewHeight) + 2;
                    mSurfaceView.setLayoutParams(tvlp);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Refreshes the filter panel when a thumbnail download succeeds and the panel exists. Events
     * arriving after the activity is destroyed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDownloadFilterThumbnail(FilterThumbnailDownloadEvent event) {
        if (isDestroyed()) {
            return;
        }

        if (event != null) {
            FilterThumbnailDownloadConfig config = (FilterThumbnailDownloadConfig) event.target;
            if (config.downloadState == DownloadState.SUCCESS) {
                if (filterPanel != null) {
                    filterPanel.refresh();
                }
            }
        }
    }

    /**
     * Refreshes the filter panel when the VIP state changes, if the panel exists and the activity
     * is alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadFilm(VipStateChangeEvent event) {
        if (isDestroyed()) {
            return;
        }

        if (filterPanel != null) {
            filterPanel.refresh();
        }
    }

    /**
     * Handles a finished filter download once per filter: the downloaded flag makes later events
     * for the same filter return early. If the panel's current selection is the downloaded filter,
     * it is applied again so that its lookup image is loaded from the new file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadFilter(FilterDownloadEvent event) {
        if (isDestroyed()) {
            return;
        }

        FilterList.Filter filter = (FilterList.Filter) event.target;
        // The state is read from ResourceDownloader by lookup image, and only SUCCESS continues;
        // other states do nothing.
        DownloadState state = ResourceDownloader.getInstance().getFilterState(filter.lookUpImg);
        if (state == DownloadState.SUCCESS) {
            if (filter.downloaded) {
                return;
            }
            filter.downloaded = true;
            getFilterPanel().refresh();

            String lookupImgName = filter.lookUpImg;
            FilterList.Filter configFilter = ConfigManager.getInstance().findFilterByLookUp(lookupImgName);
            if (configFilter != null && getFilterPanel().getCurrentFilterName() != null && getFilterPanel().getCurrentFilterName().equalsIgnoreCase(configFilter.name)) {

                onFilterSelected(configFilter, true, false);

                getFilterPanel().setCurrentFilter(configFilter.name);
            }
        }
    }

    /**
     * Hides the system bars again on each resume and, 300 ms later, pushes the live adjustment
     * values to the filters again, skipping that step if the activity is destroyed by then. The ad
     * argument is the purchase state while the ad strategy is active and true otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();

        if (previewView != null) {
            backBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed()) return;

                    applyPreviewValues(false);
                }
            }, 300);
        }

        if (AdStrategyManager.getInstance().isAdActive()) {
            setAdVisible2(VipManager.getInstance().hasAnyPurchase());
        } else {
            setAdVisible2(true);
        }
    }

    /**
     * On KitKat and later the status and navigation bars are hidden in sticky immersive mode, so a
     * swipe shows them only for a moment.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else {
            final View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
