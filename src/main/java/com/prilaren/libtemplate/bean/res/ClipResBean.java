/*
 * Holds one clip resource of a template as read from JSON. Jackson picks the concrete class from
 * the "className" property: text maps to TextClipResBean, 3D assets to ModelClipResBean, and the
 * other listed kinds to ClipResBean itself, and visible = true also stores the value in the
 * className field. Each instance takes a runtime id from IdGenerator when it is built, and equals
 * and hashCode use only that id. Timeline placement is kept in frames and turned into times
 * through TimeUtils.framesToMicros. The nested ResInfo holds the source media state and can cross
 * an Android Parcel.
 */
package com.prilaren.libtemplate.bean.res;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import com.prilaren.libtemplate.model.MediaType;
import com.prilaren.libtemplate.model.ResourceType;
import com.prilaren.libtemplate.util.IdGenerator;
import com.prilaren.libtemplate.util.TimeUtils;

@JsonSubTypes({
        @JsonSubTypes.Type(name = "MNTPTextResource", value = TextClipResBean.class),
        @JsonSubTypes.Type(name = "MNTPAudioResource", value = ClipResBean.class),
        @JsonSubTypes.Type(name = "MNTPDrawableResource", value = ClipResBean.class),
        @JsonSubTypes.Type(name = "MNTPImageResource", value = ClipResBean.class),
        @JsonSubTypes.Type(name = "MNTPVideoResource", value = ClipResBean.class),
        @JsonSubTypes.Type(name = "MNTPShapeResource", value = ClipResBean.class),
        @JsonSubTypes.Type(name = "MNTP3DAssetResource", value = ModelClipResBean.class),
}
)
@JsonTypeInfo(property = "className", visible = true, use = JsonTypeInfo.Id.NAME)
public class ClipResBean {

    // Default width and height, used by srcWHSize, cropRegion and the lazily created displaySize.
    public static final int DEFAULT_DISPLAY_SIZE = 1080;

    // Ignored by Jackson, so a bean read from JSON gets a fresh id and never one from the data;
    // two beans with identical fields built separately are therefore unequal.
    @JsonIgnore
    public final int id; // unique id
    private ResourceType className;
    private String resName;
    private String resID;
    private int startFrame;

    private int endFrame;
    private String label;
    // Left null until getColor creates it as four zeros.
    private float[] color;
    // Not serialized; the reference never changes and is never null after construction, so callers
    // edit its fields in place.
    @JsonIgnore
    @NonNull
    public final ResInfo resInfo;
    private boolean isUserInput;
    private int delayFrame;
    // Left null until getDisplaySize fills it with the default size.
    private int[] displaySize;

    public ClipResBean() {
        this.id = IdGenerator.getInstance().nextId();
        resInfo = new ResInfo();
    }

    // The Parcel constructor must read fields in exactly the order writeToParcel writes them, so
    // adding a field means changing both. resId is not part of the parcel, so an unparcelled copy
    // keeps its default of -1.
    public static class ResInfo implements Parcelable {
        public boolean requestParams = true;
        public MediaType clipMediaType;
        public String resPath;
        public int resId = -1;
        public float rotDegree;
        /**
         * Final so readIntArray can fill it in place; Android's readIntArray throws if the
         * parcelled length differs from this array's length of 2.
         */
        public final int[] srcWHSize = new int[]{ClipResBean.DEFAULT_DISPLAY_SIZE, ClipResBean.DEFAULT_DISPLAY_SIZE};
        /**
         * Four floats, by default the full 0,0 to 1080,1080 area.
         */
        public final float[] cropRegion = new float[]{0, 0, ClipResBean.DEFAULT_DISPLAY_SIZE, ClipResBean.DEFAULT_DISPLAY_SIZE};
        public boolean hasAudio;
        private float volume = 1f;
        private float speed = 1f;
        public int resFrom = -1;
        private boolean fadeIn = false;
        private boolean fadeOut = false;

        public ResInfo() {
        }

        /**
         * Reads in the same order writeToParcel uses.
         */
        protected ResInfo(@NonNull Parcel in) {
            requestParams = in.readByte() == 1;
            // A null media type is written as 0 and comes back as IMAGE.
            clipMediaType = MediaType.integerToMediaType(in.readInt());
            resPath = in.readString();
            rotDegree = in.readFloat();
            srcDuration = in.readLong();
            localStartTime = in.readLong();
            localEndTime = in.readLong();
            in.readIntArray(srcWHSize);
            in.readFloatArray(cropRegion);
            hasAudio = in.readByte() == 1;
            volume = in.readFloat();
            speed = in.readFloat();
            resFrom = in.readInt();
            fadeIn = in.readByte() == 1;
            fadeOut = in.readByte() == 1;
        }

        public float getSrcAspect(){
            // Width over height as a float. For example, 1920x1080 gives about 1.78 and the
            // default 1080x1080 gives 1.0. A height of 0 gives Infinity or NaN, not an exception.
            return srcWHSize[0] * 1.0f / srcWHSize[1];
        }

        public long getVisibleDuration(){
            // Images have no intrinsic length, so they use the trim window; audio and video report
            // the whole source duration.
            return clipMediaType == MediaType.IMAGE ? getTrimDuration() : srcDuration;
        }

        /**
         * 开区间，localEndTime排除目标区间
         */
        public long getTrimDuration(){
            // The window is half-open, so the difference is its length: [2000, 5000) gives 3000.
            return localEndTime - localStartTime;
        }

        public long getPlayDuration(){
            // Scales the trim length by playback speed. A 3000 trim at speed 2 plays for 1500. At
            // speed 0 the float division gives Infinity, which the cast turns into Long.MAX_VALUE.
            return (long) (getTrimDuration() / speed);
        }

        public long transToSrcTime(long playTime){
            // The inverse of getPlayDuration: a play time of 1500 at speed 2 maps to 3000 of
            // source time.
            return (long) (playTime * speed);
        }

        // 本地素材绝对持续时间
        public long srcDuration;
        // [localStartTime, localEndTime)
        private long localStartTime; // 本地起始时间
        private long localEndTime;   // 本地终止时间

        public long getLocalEndTime() {
            return localEndTime;
        }

        /**
         * Stores the value raw, with no speed scaling and no clamping.
         */
        public void setLocalEndTimeNoJuice(long localEndTime) {
            this.localEndTime = localEndTime;
        }

        public void setLocalEndTime(long localEndTime) {
            // The argument is a play-time length measured from the start, not an absolute time.
            // For example, with start 1000, argument 2000 and speed 1.5, the end becomes 1000 +
            // 3000 = 4000, and it is cut to srcDuration if that is smaller, such as 3500.
            this.localEndTime = Math.min(localStartTime + (long)(localEndTime * speed), srcDuration);
        }

        public long getLocalStartTime() {
            return localStartTime;
        }

        public void setLocalStarTimeNoJuice(long localStartTime) {
            this.localStartTime = localStartTime;
        }

        public void setLocalStartTime(long localStartTime) {
            // Clamped only from above by srcDuration; there is no lower bound and no check against
            // localEndTime.
            this.localStartTime = Math.min(localStartTime, srcDuration);
        }

        public float getVolume() {
            return volume;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        public void setCropRegion(float[] cropRegion) {
            // Null or arrays shorter than four are ignored, and elements past the fourth are
            // dropped.
            if(cropRegion != null && cropRegion.length >= 4){
                System.arraycopy(cropRegion, 0, this.cropRegion, 0, 4);
            }
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public boolean isFadeIn() {
            return fadeIn;
        }

        public void setFadeIn(boolean fadeIn) {
            this.fadeIn = fadeIn;
        }

        public boolean isFadeOut() {
            return fadeOut;
        }

        public void setFadeOut(boolean fadeOut) {
            this.fadeOut = fadeOut;
        }

        public void setSrcWHSize(int width, int height){
            // Writes into the final array rather than replacing it, which the Parcel read in place
            // depends on.
            srcWHSize[0] = width;
            srcWHSize[1] = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            // Booleans travel as the bytes 1 or 0; the reader treats only 1 as true.
            dest.writeByte((byte) (requestParams ? 1 : 0));
            dest.writeInt(MediaType.mediaTypeToInteger(clipMediaType));
            dest.writeString(resPath);
            dest.writeFloat(rotDegree);
            dest.writeLong(srcDuration);
            dest.writeLong(localStartTime);
            dest.writeLong(localEndTime);
            dest.writeIntArray(srcWHSize);
            dest.writeFloatArray(cropRegion);
            dest.writeByte((byte) (hasAudio ? 1 : 0));
            dest.writeFloat(volume);
            dest.writeFloat(speed);
            dest.writeInt(resFrom);
            dest.writeByte((byte) (fadeIn ? 1 : 0));
            dest.writeByte((byte) (fadeOut ? 1 : 0));
        }

        /**
         * The static CREATOR that Android's Parcelable contract requires for rebuilding instances.
         */
        public static final Creator<ResInfo> CREATOR = new Creator<ResInfo>() {
            @Override
            public ResInfo createFromParcel(Parcel in) {
                return new ResInfo(in);
            }

            @Override
            public ResInfo[] newArray(int size) {
                return new ResInfo[size];
            }
        };
    }

    public ResourceType getClassName() {
        return className;
    }

    public void setClassName(ResourceType className) {
        this.className = className;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getResID() {
        return resID;
    }

    public void setResID(String resID) {
        this.resID = resID;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    // Returns the live array, so changes a caller makes to it change this bean.
    public float[] getColor() {
        if (color == null) {
            color = new float[4];
        }
        return color;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    @JsonIgnore
    public long getStartTime() {
        return TimeUtils.framesToMicros(getStartFrame());
    }

    @JsonIgnore
    public long getEndTime() {
        return TimeUtils.framesToMicros(getEndFrame());
    }

    @JsonIgnore
    public long getFirstVisualTime() {
        // The start shifted later by delayFrame. For example, start 30 with delay 10 converts
        // frame 40.
        return TimeUtils.framesToMicros(getStartFrame() + getDelayFrame());
    }

    @JsonIgnore
    public long getDuration() {
        // Converts the frame span; frames 30 to 90 convert 60 frames. The result is negative if
        // endFrame is before startFrame.
        return TimeUtils.framesToMicros(getEndFrame() - getStartFrame());
    }

    // With Jackson's bean naming, this getter and setIsUserInput both map to the JSON key
    // "isUserInput".
    public boolean isIsUserInput() {
        return isUserInput;
    }

    public void setIsUserInput(boolean userInput) {
        isUserInput = userInput;
    }

    public int getDelayFrame() {
        return delayFrame;
    }

    public void setDelayFrame(int delayFrame) {
        this.delayFrame = delayFrame;
    }

    public int[] getDisplaySize() {
        // The default array is created once and then returned live on every later call.
        if (displaySize == null) {
            displaySize = new int[]{ClipResBean.DEFAULT_DISPLAY_SIZE, ClipResBean.DEFAULT_DISPLAY_SIZE};
        }
        return displaySize;
    }

    public void setDisplaySize(int[] displaySize) {
        this.displaySize = displaySize;
    }

    // 若id相同，则认为是相同的，不参与比较
    @Override
    public boolean equals(Object obj) {
        // Any subclass instance passes the instanceof check, so a TextClipResBean and a
        // ClipResBean with the same id compare equal.
        if (this == obj) return true;
        if (!(obj instanceof ClipResBean)) return false;
        ClipResBean clipRes = (ClipResBean) obj;
        return id == clipRes.id;
    }

    @Override
    public int hashCode() {
        // Matches equals because both depend only on id.
        return id;
    }
}
