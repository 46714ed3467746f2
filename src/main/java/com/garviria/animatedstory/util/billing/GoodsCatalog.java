/*
 * Holds a fixed, ordered table of purchasable template packs keyed by a display name, filled by a
 * static initializer that runs once when the class is first used. Each entry wraps five strings in
 * a Goods object: a dotted identifier, a title, a description (empty for many), a dollar price
 * text and a last label. Callers either iterate the public map in insertion order or fetch one
 * entry through findGoods by its exact key.
 */
package com.garviria.animatedstory.util.billing;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Never needs an instance, because all state is static and every caller shares the one map.
 */
public class GoodsCatalog {
    /**
     * LinkedHashMap keeps insertion order, so iterating this map lists packs in the order of the
     * put calls below, and reordering those lines reorders any list built from it. The field is
     * public and non-final, so any code may add, remove or replace entries, and findGoods sees
     * those changes.
     */
    public static Map<String,Goods> goods=new LinkedHashMap<>();
    static {
        // Each key must match exactly what callers pass to findGoods, including case, spaces and
        // apostrophes, so "Xmas 2" and "Xmas2" are different keys. The price is display text such
        // as "$1.99", not a number, so it must be parsed before it can be compared or summed.
        goods.put("Love",new Goods("com.garviria.animatedstorymaker.unlocklovetemplates","Love","","$1.99","Love"));
        goods.put("Photography",new Goods("com.garviria.animatedstorymaker.unlockphotography","Photography","Includes 12 new film templates inspired by analog photography.","$2.99","Photography"));
        goods.put("Cinema",new Goods("com.garviria.animatedstorymaker.unlockcinema","Cinema","Includes 8 new templates for marketing to help you get more followers.","$2.99","Cinema"));
        goods.put("Marketing",new Goods("com.garviria.animatedstorymaker.marketinganimation","Marketing","","$2.99","Marketing"));
        goods.put("Lifestyle",new Goods("com.garviria.animatedstorymaker.unlocklifestyle","Lifestyle","Includes 8 new templates for marketing to help you get more followers.","$1.99","Lifestyle"));
        goods.put("Brush",new Goods("com.garviria.animatedstorymaker.unlockbrush","Brush","","$2.99","Brush"));
        goods.put("Paper",new Goods("com.garviria.animatedstorymaker.unlockpaper","Paper","Includes 10 new elegant templates inspired by the art of the paper.","$2.99","Paper"));
        goods.put("Technology",new Goods("com.garviria.animatedstorymaker.unlockdigital","Technology","Includes 13 new digital templates for those raised by the internet.","$2.99","Technology"));
        goods.put("Flora",new Goods("com.garviria.animatedstorymaker.unlockflora","Flora","Includes 8 new templates for marketing to help you get more followers.","$2.99","Flora"));
        // Here the last argument drops the space ("PolaroidPro") while the key keeps it, so the
        // key and that label are not interchangeable for this entry.
        goods.put("Polaroid Pro",new Goods("com.garviria.animatedstorymaker.unlockpolaroidpro","Polaroid Pro","Includes 10 new retro templates featuring the element of polaroid frame.","$2.99","PolaroidPro"));
        goods.put("Elegant",new Goods("com.garviria.animatedstorymaker.unlockelegant","Elegant","Includes 14 new elegant and minimal templates to express your attitude.","$2.99","Elegant"));
        goods.put("Fashion",new Goods("com.garviria.animatedstorymaker.unlockfashion","Fashion","Includes 8 new templates for marketing to help you get more followers.","$2.99","Fashion"));
        goods.put("Shop",new Goods("com.garviria.animatedstorymaker.unlockshop","Shop","Includes 8 new templates for marketing to help you get more followers.","$2.99","Shop"));
        goods.put("Shadow",new Goods("com.garviria.animatedstorymaker.unlockshadow","Shadow","Includes 8 new templates for marketing to help you get more followers.","$2.99","Shadow"));
        goods.put("Xmas",new Goods("com.garviria.animatedstorymaker.unlockxmastemplates","Xmas","","$2.99","Xmas"));
        goods.put("Xmas 2",new Goods("com.garviria.animatedstorymaker.unlockxmas2animation","Xmas 2","","$2.99","Xmas 2"));
        goods.put("Indonesia",new Goods("com.garviria.animatedstorymaker.unlockindonesiaprotemplates","Indonesia","","$1.99","Indonesia"));
        goods.put("Stop",new Goods("com.garviria.animatedstorymaker.unlockstopanimation","Stop","","$2.99","Stop"));
        goods.put("Camera",new Goods("com.garviria.animatedstorymaker.unlockcameraanimation","Camera","","$2.99","Camera"));
        goods.put("Slice",new Goods("com.garviria.animatedstorymaker.unlocksliceanimation","Slice","","$2.99","Slice"));
        goods.put("Black Friday",new Goods("com.garviria.animatedstorymaker.unlockblackfridayanimation","Black Friday","","$2.99","Black Friday"));
        goods.put("New Year 2",new Goods("com.garviria.animatedstorymaker.unlocknewyear2animation","New Year 2","","$2.99","New Year 2"));
        goods.put("New Year",new Goods("com.garviria.animatedstorymaker.unlock2020templates","New Year","","$2.99","New Year"));
        goods.put("Product",new Goods("com.garviria.animatedstorymaker.unlockproduct","Product","","$2.99","Product"));
        goods.put("Promo",new Goods("com.garviria.animatedstorymaker.unlockpromo","Promo","","$2.99","Promo"));
        goods.put("Marketing 2",new Goods("com.garviria.animatedstorymaker.unlockmarketing2","Marketing 2","","$2.99","Marketing 2"));
        goods.put("Filters",new Goods("com.garviria.animatedstorymaker.unlockfilters","Filters","","$1.99","Filters"));
        // The key "TextAnimation" has no space but the title "Text Animation" does, so looking up
        // the title returns null.
        goods.put("TextAnimation",new Goods("com.garviria.animatedstorymaker.unlocktextanimation","Text Animation","","$1.99","TextAnimation"));
        goods.put("Before & After",new Goods("com.garviria.animatedstorymaker.unlockbeforeafteranimation","Before & After","","$2.99","Before & After"));
        goods.put("Mother's Day",new Goods("com.garviria.animatedstorymaker.unlockmothersdayanimation","Mother's Day","","$1.99","Mother's Day"));
        goods.put("Father's Day",new Goods("com.garviria.animatedstorymaker.unlockfathersdayanimation","Father's Day","","$1.99","Father's Day"));
        goods.put("Food",new Goods("com.garviria.animatedstorymaker.unlockfood","Food","","$1.99","Food"));
        goods.put("Halloween",new Goods("com.garviria.animatedstorymaker.unlockhalloween","Halloween","","$1.99","Halloween"));
        goods.put("Black Friday 2",new Goods("com.garviria.animatedstorymaker.unlockblackfriday2","Black Friday 2","","$1.99","Black Friday 2"));
        goods.put("Xmas Sale",new Goods("com.garviria.animatedstorymaker.unlockxmassale","Xmas Sale","","$2.99","Xmas Sale"));
        goods.put("Xmas 4",new Goods("com.garviria.animatedstorymaker.unlockxmas4","Xmas 4","","$2.99","Xmas 4"));
        goods.put("Thanksgiving",new Goods("com.garviria.animatedstorymaker.unlockthanksgiving","Thanksgiving","","$1.99","Thanksgiving"));
        goods.put("New Year 3",new Goods("com.garviria.animatedstorymaker.unlocknewyear3","New Year 3","","$2.99","New Year 3"));
        goods.put("New Year Sale",new Goods("com.garviria.animatedstorymaker.unlocknewyearsale","New Year Sale","","$2.99","New Year Sale"));
        goods.put("Valentine's Day Sale",new Goods("com.garviria.animatedstorymaker.unlockvalentinesale","Valentine's Day Sale","","$1.99","Valentine's Day Sale"));
        // Putting a key that is already present would replace its value but keep its first
        // position in the iteration order; every key here is distinct, so each put adds a new
        // entry.
        goods.put("Vip Forever",new Goods("com.garviria.animatedstorymaker.onetime20210705","Vip Forever","","$17.99","Vip Forever"));
        // 节日特惠打折商品
        goods.put("Vip Forever Half Price",new Goods("com.garviria.animatedstorymaker.newonetimepurchaseonholidaysale", "Vip Forever Half Price","","$8.99","Vip Forever Half Price"));
    }

    /**
     * Returns null when groupName is not a key, so callers must check the result before use. A
     * null groupName also yields null unless some code has stored an entry under a null key.
     * Matching is case-sensitive: "love" misses the "Love" entry.
     */
    @Nullable
    public static Goods findGoods(String groupName){
        return goods.get(groupName);
    }
}
