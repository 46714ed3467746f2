/*
 * Holds one purchasable product's sku, title, description, default price, banner key and purchased
 * flag, and can be passed between Android components as a Parcelable. A fixed set of product id
 * strings is kept as constants for use as skus. Parceling writes and reads the fields in one
 * shared order, but leaves the description out.
 */
package com.garviria.animatedstory.util.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class Goods implements Parcelable {
    /**
     * The constants are full product id strings compared and sent as-is, so changing one makes it
     * name a different product.
     */
    public static final String SKU_UNLOCK_BLACK_FRIDAY_2 = "com.garviria.animatedstorymaker.unlockblackfriday2";
    public static final String SKU_UNLOCK_XMAS_SALE = "com.garviria.animatedstorymaker.unlockxmassale";
    public static final String SKU_UNLOCK_XMAS_4 = "com.garviria.animatedstorymaker.unlockxmas4";

    public static final String SKU_UNLOCK_THANKSGIVING = "com.garviria.animatedstorymaker.unlockthanksgiving";
    public static final String SKU_UNLOCK_NEW_YEAR_3 = "com.garviria.animatedstorymaker.unlocknewyear3";
    public static final String SKU_UNLOCK_NEW_YEAR_SALE = "com.garviria.animatedstorymaker.unlocknewyearsale";
    public static final String SKU_UNLOCK_VALENTINE_SALE = "com.garviria.animatedstorymaker.unlockvalentinesale";

    public static final String SKU_ONE_TIME_PURCHASE = "com.garviria.animatedstorymaker.onetimepurchase";
    public static final String SKU_ONE_TIME_20210705 = "com.garviria.animatedstorymaker.onetime20210705";
    public static final String SKU_NEW_ONE_TIME_HOLIDAY_SALE = "com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale";

    public static final String SKU_UNLOCK_CINEMA = "com.garviria.animatedstorymaker.unlockcinema";
    public static final String SKU_UNLOCK_LIFESTYLE = "com.garviria.animatedstorymaker.unlocklifestyle";
    public static final String SKU_UNLOCK_FILTERS = "com.garviria.animatedstorymaker.unlockfilters";
    public static final String SKU_MARKETING_ANIMATION = "com.garviria.animatedstorymaker.marketinganimation";
    public static final String SKU_UNLOCK_BRUSH = "com.garviria.animatedstorymaker.unlockbrush";

    public static final String SKU_UNLOCK_XMAS_TEMPLATES = "com.garviria.animatedstorymaker.unlockxmastemplates";
    public static final String SKU_UNLOCK_2020_TEMPLATES = "com.garviria.animatedstorymaker.unlock2020templates";
    public static final String SKU_UNLOCK_LOVE_TEMPLATES = "com.garviria.animatedstorymaker.unlocklovetemplates";
    public static final String SKU_UNLOCK_INDONESIA_PRO_TEMPLATES = "com.garviria.animatedstorymaker.unlockindonesiaprotemplates";

    public static final String SKU_UNLOCK_STOP_ANIMATION = "com.garviria.animatedstorymaker.unlockstopanimation";
    public static final String SKU_UNLOCK_POLAROID_PRO = "com.garviria.animatedstorymaker.unlockpolaroidpro";
    public static final String SKU_UNLOCK_CAMERA_ANIMATION = "com.garviria.animatedstorymaker.unlockcameraanimation";
    public static final String SKU_UNLOCK_SLICE_ANIMATION = "com.garviria.animatedstorymaker.unlocksliceanimation";
    public static final String SKU_UNLOCK_BLACK_FRIDAY_ANIMATION = "com.garviria.animatedstorymaker.unlockblackfridayanimation";

    public static final String SKU_UNLOCK_XMAS_2_ANIMATION = "com.garviria.animatedstorymaker.unlockxmas2animation";
    public static final String SKU_UNLOCK_DIGITAL = "com.garviria.animatedstorymaker.unlockdigital";
    public static final String SKU_UNLOCK_NEW_YEAR_2_ANIMATION = "com.garviria.animatedstorymaker.unlocknewyear2animation";
    public static final String SKU_UNLOCK_PRODUCT = "com.garviria.animatedstorymaker.unlockproduct";
    public static final String SKU_UNLOCK_PROMO = "com.garviria.animatedstorymaker.unlockpromo";

    public static final String SKU_UNLOCK_MARKETING_2 = "com.garviria.animatedstorymaker.unlockmarketing2";
    public static final String SKU_UNLOCK_ELEGANT = "com.garviria.animatedstorymaker.unlockelegant";
    public static final String SKU_UNLOCK_TEXT_ANIMATION = "com.garviria.animatedstorymaker.unlocktextanimation";
    public static final String SKU_UNLOCK_SHOP = "com.garviria.animatedstorymaker.unlockshop";
    public static final String SKU_UNLOCK_FASHION = "com.garviria.animatedstorymaker.unlockfashion";

    public static final String SKU_UNLOCK_BEFORE_AFTER_ANIMATION = "com.garviria.animatedstorymaker.unlockbeforeafteranimation";
    public static final String SKU_UNLOCK_FATHERS_DAY_ANIMATION = "com.garviria.animatedstorymaker.unlockfathersdayanimation";
    public static final String SKU_UNLOCK_PHOTOGRAPHY = "com.garviria.animatedstorymaker.unlockphotography";
    public static final String SKU_UNLOCK_FLORA = "com.garviria.animatedstorymaker.unlockflora";
    public static final String SKU_UNLOCK_MOTHERS_DAY_ANIMATION = "com.garviria.animatedstorymaker.unlockmothersdayanimation";

    public static final String SKU_UNLOCK_PAPER = "com.garviria.animatedstorymaker.unlockpaper";
    public static final String SKU_UNLOCK_SHADOW = "com.garviria.animatedstorymaker.unlockshadow";
    public static final String SKU_UNLOCK_FOOD = "com.garviria.animatedstorymaker.unlockfood";
    public static final String SKU_UNLOCK_HALLOWEEN = "com.garviria.animatedstorymaker.unlockhalloween";

    public String sku;
    public String title;
    public String defaultPrice;
    public String bannerKey;
    public String description;
    /**
     * Starts false for a Goods built from values; only the Parcel constructor or a direct write
     * sets it.
     */
    public boolean purchased = false;

    //构造商品
    public Goods(String productId, String title, String description, String defaultPrice, String bannerKey) {
        this.sku = productId;
        this.title = title;
        this.defaultPrice = defaultPrice;
        this.bannerKey = bannerKey;
        this.description = description;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and a byte, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Goods(Parcel): sku, title,
        // defaultPrice, bannerKey, then the flag. The description is not written, so a copy read back from a
        // Parcel has a null description.
        dest.writeString(this.sku);
        dest.writeString(this.title);
        dest.writeString(this.defaultPrice);
        dest.writeString(this.bannerKey);
        // The flag is written as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.purchased ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes; description is never read, so it stays
     * null.
     */
    protected Goods(Parcel in) {
        this.sku = in.readString();
        this.title = in.readString();
        this.defaultPrice = in.readString();
        this.bannerKey = in.readString();
        // Any non-zero byte reads back as true.
        this.purchased = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild Goods from a Parcel, and newArray to make typed arrays
     * of them.
     */
    public static final Parcelable.Creator<Goods> CREATOR = new Parcelable.Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel source) {
            return new Goods(source);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
}
