package com.strange.androidlib.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Launch parameters of a screen (where it was opened from, and for what), handed on in the Intent
 * under extrasKey. A screen reads them with BaseActivity.getLaunchInfo() and passes them on, changed,
 * with toBuilder().
 */
public class ActivityParams implements Parcelable {
    /**
     * The whole object or a plain Bundle may sit under this key; BaseActivity accepts either.
     */
    public static final String extrasKey = "activity_params";

    private static final String FROM_SEE_ALL = "fromSeeAll";
    private static final String FROM_POPULAR = "fromPopular";
    private static final String FROM_QUICK_EDIT = "fromQuickEdit";
    private static final String FROM_GROUP = "fromGroup";
    private static final String FROM_PAGE = "fromPage";
    private static final String FROM_PREVIEW = "fromPreview";
    private static final String TEMPLATE_ID = "templateId";
    private static final String FRAME_COUNT = "frameCount";
    private static final String PAGE_NAME = "pageName";
    private static final String QUICK_EDIT_NAME = "quickEditName";
    private static final String VIP = "vip";

    /**
     * Never shared. Every way in or out copies it, so changes to a Builder's or caller's copy
     * leave this object as it was.
     */
    private final Bundle bundle;

    private ActivityParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public static ActivityParams fromBundle(Bundle bundle) {
        // A null Bundle gives empty params, for which isEnabled() is false.
        return new ActivityParams(bundle != null ? new Bundle(bundle) : new Bundle());
    }

    public static Builder builder() {
        return new Builder(new Bundle());
    }

    public Builder toBuilder() {
        return new Builder(new Bundle(bundle));
    }

    /** A copy of the values, to be put in an Intent under extrasKey. */
    public Bundle getBundle() {
        return new Bundle(bundle);
    }

    /** True when the screen was opened with any of these values, so its actions are tracked. */
    public boolean isEnabled() {
        // Any key counts, even one set to false: setFromPopular(false) alone makes this true.
        return !bundle.isEmpty();
    }

    public boolean isFromSeeAll() {
        // Missing keys read as false, 0 or null.
        return bundle.getBoolean(FROM_SEE_ALL);
    }

    public boolean isFromPopular() {
        return bundle.getBoolean(FROM_POPULAR);
    }

    public boolean isFromQuickEdit() {
        return bundle.getBoolean(FROM_QUICK_EDIT);
    }

    public boolean isFromGroup() {
        return bundle.getBoolean(FROM_GROUP);
    }

    public boolean isFromPage() {
        return bundle.getBoolean(FROM_PAGE);
    }

    /** Opened from a page for a template group. */
    public boolean isFromGroupPage() {
        return isFromGroup() && isFromPage();
    }

    public String getPageName() {
        return bundle.getString(PAGE_NAME);
    }

    public String getTemplateId() {
        return bundle.getString(TEMPLATE_ID);
    }

    public String getQuickEditName() {
        return bundle.getString(QUICK_EDIT_NAME);
    }

    public int getFrameCount() {
        return bundle.getInt(FRAME_COUNT);
    }

    public static class Builder {
        private final Bundle bundle;

        private Builder(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * Each setter puts one key and returns this for chaining. A later call for the same key
         * overwrites it.
         */
        public Builder setFromSeeall(boolean value) {
            bundle.putBoolean(FROM_SEE_ALL, value);
            return this;
        }

        public Builder setFromPopular(boolean value) {
            bundle.putBoolean(FROM_POPULAR, value);
            return this;
        }

        public Builder setFromPreview(boolean value) {
            bundle.putBoolean(FROM_PREVIEW, value);
            return this;
        }

        public Builder setTemplateId(String value) {
            bundle.putString(TEMPLATE_ID, value);
            return this;
        }

        /** The number of media picked, which is the frame count the next screens ask for. */
        public Builder setMediaCount(int value) {
            // Read back by getFrameCount().
            bundle.putInt(FRAME_COUNT, value);
            return this;
        }

        public Builder setVip(boolean value) {
            bundle.putBoolean(VIP, value);
            return this;
        }

        /** Picking several media at once is the quick-edit entry. */
        public Builder setMultiSelect(boolean value) {
            // Stored under FROM_QUICK_EDIT, so isFromQuickEdit() returns this value.
            bundle.putBoolean(FROM_QUICK_EDIT, value);
            return this;
        }

        public ActivityParams build() {
            // Copied so that later setter calls on this Builder leave params already built
            // unchanged.
            return new ActivityParams(new Bundle(bundle));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the Bundle is written. createFromParcel rebuilds through fromBundle, so a null
        // Bundle comes back empty.
        dest.writeBundle(bundle);
    }

    public static final Creator<ActivityParams> CREATOR = new Creator<ActivityParams>() {
        @Override
        public ActivityParams createFromParcel(Parcel in) {
            // The class loader lets the Bundle unparcel its values.
            return fromBundle(in.readBundle(ActivityParams.class.getClassLoader()));
        }

        @Override
        public ActivityParams[] newArray(int size) {
            return new ActivityParams[size];
        }
    };
}
