/*
 * Turns a string key from animation data into a newly constructed ViewAnimator bound to a given
 * View. One overload reads animationType from an AnimationProperty and forwards the property
 * itself, the duration and the scale. The other reads animationClass from a TextAnimationConfig
 * and forwards the view, the duration and, depending on the target class, the scale or the
 * config's socialImage. Both run one string switch with no default branch, so keys match exactly
 * and case-sensitively, and an unmatched key returns null. The class has no fields, so calls share
 * no state and may come in any order.
 */
package com.garviria.animatedstory.animation.viewAnimator;

import android.view.View;

import com.garviria.animatedstory.animation.entity.AnimationProperty;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.animation.viewAnimator.animtext.BannerTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.BlinkTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.BurnInTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.CastTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.DaringTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Display2TextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.DisplayTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.DotTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.DropTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.FallTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.FilmTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.FlutterTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.FountainTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Frame1TextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.FrameTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.FutureTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.GlitchTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.GlitchyTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.JumpTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.LeftTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.LinesTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.MixTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Neon1TextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.NeonTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.OutlineTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.PointBlankTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.Quote1TextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.QuoteTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.RainbowTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.RetroTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.RibbonTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.RollingTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.ShakeTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.SpotTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.StoryArtTextAnimation47;
import com.garviria.animatedstory.animation.viewAnimator.animtext.StoryArtTextAnimation48;
import com.garviria.animatedstory.animation.viewAnimator.animtext.StoryArtTextAnimation49;
import com.garviria.animatedstory.animation.viewAnimator.animtext.StoryArtTextAnimation51;
import com.garviria.animatedstory.animation.viewAnimator.animtext.StoryArtTextAnimation52;
import com.garviria.animatedstory.animation.viewAnimator.animtext.StoryArtTextAnimation54;
import com.garviria.animatedstory.animation.viewAnimator.animtext.StoryArtTextAnimation55;
import com.garviria.animatedstory.animation.viewAnimator.animtext.StoryArtTextAnimation56;
import com.garviria.animatedstory.animation.viewAnimator.animtext.StoryArtTextAnimation57;
import com.garviria.animatedstory.animation.viewAnimator.animtext.StoryArtTextAnimation58;
import com.garviria.animatedstory.animation.viewAnimator.animtext.TrembleTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.TypeText2Animation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.TypeText3Animation;
import com.garviria.animatedstory.animation.viewAnimator.animtext.TypeTextAnimation;
import com.garviria.animatedstory.animation.viewAnimator.logo_animation.LogoAnimation14;
import com.garviria.animatedstory.animation.viewAnimator.logo_animation.LogoAnimation15;
import com.garviria.animatedstory.animation.viewAnimator.logo_animation.LogoAnimation16;
import com.garviria.animatedstory.animation.viewAnimator.logo_animation.LogoAnimation17;
import com.garviria.animatedstory.animation.viewAnimator.logo_animation.LogoAnimation18;
import com.garviria.animatedstory.animation.viewAnimator.logo_animation.LogoAnimation19;
import com.garviria.animatedstory.animation.viewAnimator.logo_animation.LogoAnimation20;
import com.garviria.animatedstory.animation.viewAnimator.logo_animation.LogoAnimation21;
import com.garviria.animatedstory.animation.viewAnimator.logo_animation.LogoAnimation22;
import com.garviria.animatedstory.animation.viewAnimator.logo_animation.LogoAnimation7;

/**
 * Holds only static methods and no fields, so no instance is needed and each lookup depends on its
 * arguments alone. Every constructed type is assigned to a ViewAnimator variable, which compiles
 * only if the class is a ViewAnimator subtype, so any new entry must be one too. Classes used here
 * without an import, such as OpacityAnimator or TemplateTextAnimationView437_1, resolve to this
 * same package. The effects under animtext and logo_animation come in through the explicit imports
 * above.
 */
public class ViewAnimatorFactory {

    /**
     * Builds the animator for one property-driven animation by matching
     * animationProperty.animationType against fixed string keys. The view, the whole property
     * object, the duration and the scale go to the chosen constructor unchanged, except for the
     * letter-by-letter families, which get no scale. A null animationProperty fails at the field
     * read and a null animationType fails when the switch evaluates it, both with
     * NullPointerException. An unknown or empty type string returns null, so the caller has to
     * check the result before calling anything on it.
     */
    public static ViewAnimator createAnimator(View view, AnimationProperty animationProperty, long duration, float scale) {
        // Starts as null and stays null when no label matches, because the switch has no default
        // branch; that null is exactly what the method returns for an unrecognised type.
        ViewAnimator viewAnimator = null;
        // A Java string switch checks hashCode and then equals, so matching is exact and
        // case-sensitive: "Alpha", or "opacity " with a trailing space, matches nothing and leaves
        // the result null. The compiler rejects duplicate labels, so a new key cannot reuse one
        // already listed here, even for a different target class. The order of the cases has no
        // effect on which one is taken.
        switch (animationProperty.animationType) {
            // Two spellings share one branch by falling through: data written with either
            // "opacity" or "alpha" reaches the same constructor with the same arguments, so the
            // two names animate identically.
            case "opacity":
            case "alpha":
                // The whole AnimationProperty goes to the constructor, not just its type string,
                // so the chosen animator can read the rest of that object; this factory itself
                // reads only animationType.
                viewAnimator = new OpacityAnimator(view, animationProperty, duration, scale);
                break;
            // "position" is one of two keys for PositionAnimator; the "translate" case further
            // down builds the same class with the same four arguments, so the two names are
            // interchangeable in input data.
            case "position":
                viewAnimator = new PositionAnimator(view, animationProperty, duration, scale);
                break;
            // Compared as whole strings, "scale.y" and "scale" never collide: the dotted key
            // selects ScaleYAnimator and only the bare "scale" reaches ScaleAnimator in the next
            // case.
            case "scale.y":
                viewAnimator = new ScaleYAnimator(view, animationProperty, duration, scale);
                break;
            case "scale":
                viewAnimator = new ScaleAnimator(view, animationProperty, duration, scale);
                break;
            // The scale-family keys from here through "scaleWL" each map to their own class. The
            // letters after "scale" are part of the exact match, so "scalelb" in lower case falls
            // through every case and returns null.
            case "scalePivot":
                viewAnimator = new ScaleWithPivotAnimator(view, animationProperty, duration, scale);
                break;
            case "scaleLB":
                viewAnimator = new ScaleLBAnimator(view, animationProperty, duration, scale);
                break;
            case "scaleLT":
                viewAnimator = new ScaleLTAnimator(view, animationProperty, duration, scale);
                break;
            case "scaleCT":
                viewAnimator = new ScaleCTAnimator(view, animationProperty, duration, scale);
                break;
            // Plain scale keys exist only for the LB, LT, CT, CB and WL suffixes shown here, so a
            // type of "scaleRB" or "scaleRT" without the "keyframes." prefix matches nothing and
            // returns null.
            case "scaleCB":
                viewAnimator = new ScaleCBAnimator(view, animationProperty, duration, scale);
                break;
            case "scaleWL":
                viewAnimator = new ScaleWLAnimator(view, animationProperty, duration, scale);
                break;
            // "mask" and "mask2" are separate keys for two distinct classes, MaskAnimator and
            // MaskAnimator2; a type such as "mask1" or "mask3" matches neither and yields null.
            case "mask":
                viewAnimator = new MaskAnimator(view, animationProperty, duration, scale);
                break;
            case "mask2":
                viewAnimator = new MaskAnimator2(view, animationProperty, duration, scale);
                break;
            // Builds the same class as the "position" case with identical arguments; it is written
            // as its own case rather than a fall-through label, but the resulting object is
            // indistinguishable.
            case "translate":
                viewAnimator = new PositionAnimator(view, animationProperty, duration, scale);
                break;
            // Keys ending in "AndBg" are distinct from their plain counterparts: "positionAndBg"
            // builds PositionAndBgAnimator, not PositionAnimator, so dropping or adding the suffix
            // in the data changes which class runs.
            case "positionAndBg":
                viewAnimator = new PositionAndBgAnimator(view, animationProperty, duration, scale);
                break;
            case "scaleAndBg":
                viewAnimator = new ScaleAndBgAnimator(view, animationProperty, duration, scale);
                break;
            case "opacityAndBg":
                viewAnimator = new OpacityAndBgAnimator(view, animationProperty, duration, scale);
                break;
            // "scaleBg" builds ScaleBgAnimator, a different class from the "scaleAndBg" entry just
            // above; the two keys differ only by "And", so a slip between them silently swaps the
            // animator instead of returning null.
            case "scaleBg":
                viewAnimator = new ScaleBgAnimator(view, animationProperty, duration, scale);
                break;
            // "rotate" has a single spelling, and there is no "keyframes.rotate" counterpart
            // anywhere in this switch, so that string returns null.
            case "rotate":
                viewAnimator = new RotateAnimator(view, animationProperty, duration, scale);
                break;
            // "open" selects OpenMaskAnimator, not either of the mask classes above, so key names
            // and class names do not line up one to one; look up the case label, not the class
            // name, when writing input data.
            case "open":
                viewAnimator = new OpenMaskAnimator(view, animationProperty, duration, scale);
                break;
            // The "keyframes." prefix is part of each key, and each of these nine labels has its
            // own class: "keyframes.scale" and plain "scale" build different animators. Only the
            // suffixes listed here exist, so "keyframes.scaleWL" returns null even though plain
            // "scaleWL" is handled.
            case "keyframes.position":
                viewAnimator = new KeyframesPositionAnimator(view, animationProperty, duration, scale);
                break;
            case "keyframes.opacity":
                viewAnimator = new KeyframesOpacityAnimator(view, animationProperty, duration, scale);
                break;
            case "keyframes.scale":
                viewAnimator = new KeyframesScaleAnimator(view, animationProperty, duration, scale);
                break;
            case "keyframes.scaleCB":
                viewAnimator = new KeyframesScaleCBAnimator(view, animationProperty, duration, scale);
                break;
            // "keyframes.scaleRB" and "keyframes.scaleRT" have no unprefixed counterparts in this
            // switch, so the prefix is required for these two corner variants.
            case "keyframes.scaleRB":
                viewAnimator = new KeyframesScaleRBAnimator(view, animationProperty, duration, scale);
                break;
            case "keyframes.scaleLB":
                viewAnimator = new KeyframesScaleLBAnimator(view, animationProperty, duration, scale);
                break;
            case "keyframes.scaleCT":
                viewAnimator = new KeyframesScaleCTAnimator(view, animationProperty, duration, scale);
                break;
            case "keyframes.scaleLT":
                viewAnimator = new KeyframesScaleLTAnimator(view, animationProperty, duration, scale);
                break;
            case "keyframes.scaleRT":
                viewAnimator = new KeyframesScaleRTAnimator(view, animationProperty, duration, scale);
                break;
            // The letter-by-letter animators are the only ones in this overload built without the
            // scale argument; they still get the whole AnimationProperty and the duration, but the
            // scale passed to this factory never reaches them.
            case "letterByLetter":
                viewAnimator = new LetterByLetterPropertyAnimator(view, animationProperty, duration);
                break;
            // Three spellings fall through to the same constructor. Because matching is
            // case-sensitive each capitalisation has to be listed on its own; "LBLAlpha" is not
            // among them and yields null.
            case "lBLAlpha":
            case "lblAlpha":
            case "letterByLetterAlpha":
                viewAnimator = new LetterByLetterAlphaPropertyAnimator(view, animationProperty, duration);
                break;
            // "showMask" and "moveCanvas" are aliases that receive identical arguments, so the
            // choice between them makes no difference to the created object.
            case "showMask":
            case "moveCanvas":
                viewAnimator = new ShowMaskAnimator(view, animationProperty, duration, scale);
                break;
            // The only key in this overload spelled like a class name rather than a short property
            // name; it passes the same four arguments as the generic animators above.
            case "TemplateValentineScaleAnim":
                viewAnimator = new TemplateValentineScaleAnim(view, animationProperty, duration, scale);
                break;
        }
        // Returns the new animator, or null when the type matched nothing. Every matching call
        // constructs a fresh object and nothing is cached, so two calls with the same property
        // yield two independent animators bound to the same view.
        return viewAnimator;
    }

    /**
     * Builds the animator for a whole-text effect by matching textAnimationConfig.animationClass.
     * Unlike the other overload, the config object itself is never passed on: each constructor
     * gets the view and duration, some also the scale, and the social and logo entries also the
     * config's socialImage field. A null config or a null animationClass throws
     * NullPointerException, and a class string with no label returns null.
     */
    public static ViewAnimator createAnimator(View view, TextAnimationConfig textAnimationConfig, long duration,
                                              float scale) {
        // Left null when no label matches; with well over two hundred labels and no default
        // branch, a misspelt class string produces null rather than an exception.
        ViewAnimator viewAnimator = null;
        // Matching is exact and case-sensitive as in the other overload. Labels do not always
        // equal the simple name of the class they build: "CustomTextAnimationView_13" builds
        // CustomTextAnimation13, and "TemplateTextAnimationView_37_2" builds
        // TemplateTextAnimationView37_2, so input data must use the label text exactly as written
        // here.
        switch (textAnimationConfig.animationClass) {
            // Seven labels select CustomTextAnimation classes, numbered 6, 7, 9, 10, 11, 13 and
            // 19; a label such as "CustomTextAnimationView_8" matches nothing and returns null.
            // All seven take view, duration and scale.
            case "CustomTextAnimationView_13":
                viewAnimator = new CustomTextAnimation13(view, duration, scale);
                break;
            case "CustomTextAnimationView_7":
                viewAnimator = new CustomTextAnimation7(view, duration, scale);
                break;
            case "CustomTextAnimationView_9":
                viewAnimator = new CustomTextAnimation9(view, duration, scale);
                break;
            case "CustomTextAnimationView_10":
                viewAnimator = new CustomTextAnimation10(view, duration, scale);
                break;
            case "CustomTextAnimationView_11":
                viewAnimator = new CustomTextAnimation11(view, duration, scale);
                break;
            case "CustomTextAnimationView_6":
                viewAnimator = new CustomTextAnimation6(view, duration, scale);
                break;
            case "CustomTextAnimationView_19":
                viewAnimator = new CustomTextAnimation19(view, duration, scale);
                break;
            // The six SocialTextAnimation labels, numbered 0 to 5, are the first entries that read
            // a second field from the config: socialImage is handed over as a fourth argument
            // after view, duration and scale. This method does not inspect socialImage; whatever
            // it holds, including null, goes to the constructor as is.
            case "SocialTextAnimation_0":
                viewAnimator = new SocialTextAnimation_0(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "SocialTextAnimation_1":
                viewAnimator = new SocialTextAnimation_1(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "SocialTextAnimation_2":
                viewAnimator = new SocialTextAnimation_2(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "SocialTextAnimation_3":
                viewAnimator = new SocialTextAnimation_3(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "SocialTextAnimation_4":
                viewAnimator = new SocialTextAnimation_4(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "SocialTextAnimation_5":
                viewAnimator = new SocialTextAnimation_5(view, duration, scale, textAnimationConfig.socialImage);
                break;
            // The logo labels use the class name verbatim and, like the social ones, pass
            // socialImage as the fourth argument. Only 7 and 14 through 22 exist, so
            // "LogoAnimation8" or "LogoAnimation13" return null.
            case "LogoAnimation7":
                viewAnimator = new LogoAnimation7(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "LogoAnimation14":
                viewAnimator = new LogoAnimation14(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "LogoAnimation15":
                viewAnimator = new LogoAnimation15(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "LogoAnimation16":
                viewAnimator = new LogoAnimation16(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "LogoAnimation17":
                viewAnimator = new LogoAnimation17(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "LogoAnimation18":
                viewAnimator = new LogoAnimation18(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "LogoAnimation19":
                viewAnimator = new LogoAnimation19(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "LogoAnimation20":
                viewAnimator = new LogoAnimation20(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "LogoAnimation21":
                viewAnimator = new LogoAnimation21(view, duration, scale, textAnimationConfig.socialImage);
                break;
            case "LogoAnimation22":
                viewAnimator = new LogoAnimation22(view, duration, scale, textAnimationConfig.socialImage);
                break;
            // The key carries a "View" suffix that the class name BgColorTextAnimation lacks. From
            // here on no constructor receives socialImage, so that field is ignored for every
            // remaining label.
            case "BgColorTextAnimationView":
                viewAnimator = new BgColorTextAnimation(view, duration, scale);
                break;
            // In this template block most labels put an underscore between "View" and the first
            // number while the class name does not. The constructors differ only in whether they
            // take the scale, which is forwarded unchanged wherever the class accepts it.
            case "TemplateTextAnimationView_37_2":
                viewAnimator = new TemplateTextAnimationView37_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView_39_3":
                viewAnimator = new TemplateTextAnimationView39_3(view, duration, scale);
                break;
            case "TemplateTextAnimationView_99_2":
                viewAnimator = new TemplateTextAnimationView99_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView_112_3":
                viewAnimator = new TemplateTextAnimationView112_3(view, duration, scale);
                break;
            case "TemplateTextAnimationView_33_3":
                viewAnimator = new TemplateTextAnimationView33_3(view, duration, scale);
                break;
            case "TemplateTextAnimationView_55_1":
                viewAnimator = new TemplateTextAnimationView55_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_131_2":
                viewAnimator = new TemplateTextAnimationView131_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView_132_2":
                viewAnimator = new TemplateTextAnimationView132_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView_189_2":
                viewAnimator = new TemplateTextAnimationView189_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView_191_1":
                viewAnimator = new TemplateTextAnimationView191_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_193_1":
                viewAnimator = new TemplateTextAnimationView193_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_233_1":
                viewAnimator = new TemplateTextAnimationView233_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_233_2":
                viewAnimator = new TemplateTextAnimationView233_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView_233_4":
                viewAnimator = new TemplateTextAnimationView233_4(view, duration, scale);
                break;
            case "TemplateTextAnimationView_233_5":
                viewAnimator = new TemplateTextAnimationView233_5(view, duration, scale);
                break;
            case "TemplateTextAnimationView_234_1":
                viewAnimator = new TemplateTextAnimationView234_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_234_2":
                viewAnimator = new TemplateTextAnimationView234_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView_235_1":
                viewAnimator = new TemplateTextAnimationView235_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_235_3":
                viewAnimator = new TemplateTextAnimationView235_3(view, duration, scale);
                break;
            case "TemplateTextAnimationView_236_1":
                viewAnimator = new TemplateTextAnimationView236_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_236_2":
                viewAnimator = new TemplateTextAnimationView236_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView_239_1":
                viewAnimator = new TemplateTextAnimationView239_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_241_1":
                viewAnimator = new TemplateTextAnimationView241_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_241_2":
                viewAnimator = new TemplateTextAnimationView241_2(view, duration, scale);
                break;
            // Unlike its neighbours this label has no underscore after "View": only
            // "TemplateTextAnimationView242_3" matches, and "TemplateTextAnimationView_242_3"
            // would fall through to null.
            case "TemplateTextAnimationView242_3":
                viewAnimator = new TemplateTextAnimationView242_3(view, duration, scale);
                break;
            case "TemplateTextAnimationView_246_4":
                viewAnimator = new TemplateTextAnimationView246_4(view, duration, scale);
                break;
            case "TemplateTextAnimationView_249_5":
                viewAnimator = new TemplateTextAnimationView249_5(view, duration, scale);
                break;
            case "TemplateTextAnimationView_250_4":
                viewAnimator = new TemplateTextAnimationView250_4(view, duration, scale);
                break;
            case "TemplateTextAnimationView_272_2":
                viewAnimator = new TemplateTextAnimationView272_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView_294_1":
                viewAnimator = new TemplateTextAnimationView294_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_297_1":
                viewAnimator = new TemplateTextAnimationView297_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_297_2":
                viewAnimator = new TemplateTextAnimationView297_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView_303_1":
                viewAnimator = new TemplateTextAnimationView303_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_436_5":
                viewAnimator = new TemplateTextAnimationView436_5(view, duration, scale);
                break;
            case "TemplateTextAnimationView_437_1":
                // One of several template classes built from view and duration alone; the scale
                // argument is not used for this entry, so changing it has no effect on what this
                // case creates.
                viewAnimator = new TemplateTextAnimationView437_1(view, duration);
                break;
            case "TemplateTextAnimationView_437_3":
                viewAnimator = new TemplateTextAnimationView437_3(view, duration, scale);
                break;
            case "TemplateTextAnimationView_437_4":
                viewAnimator = new TemplateTextAnimationView437_4(view, duration, scale);
                break;
            case "TemplateTextAnimationView_438_3":
                viewAnimator = new TemplateTextAnimationView438_3(view, duration);
                break;
            case "TemplateTextAnimationView_438_4":
                viewAnimator = new TemplateTextAnimationView438_4(view, duration, scale);
                break;
            case "TemplateTextAnimationView_439_1":
                viewAnimator = new TemplateTextAnimationView439_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_439_2":
                viewAnimator = new TemplateTextAnimationView439_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView_440_4":
                viewAnimator = new TemplateTextAnimationView440_4(view, duration, scale);
                break;
            case "TemplateTextAnimationView_441_1":
                viewAnimator = new TemplateTextAnimationView441_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_441_2":
                viewAnimator = new TemplateTextAnimationView441_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView_441_3":
                viewAnimator = new TemplateTextAnimationView441_3(view, duration, scale);
                break;
            case "TemplateTextAnimationView_442_1":
                viewAnimator = new TemplateTextAnimationView442_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView_443_3":
                viewAnimator = new TemplateTextAnimationView443_3(view, duration, scale);
                break;
            case "TemplateTextAnimationView_443_4":
                viewAnimator = new TemplateTextAnimationView443_4(view, duration, scale);
                break;
            case "TemplateTextAnimationView_443_5":
                viewAnimator = new TemplateTextAnimationView443_5(view, duration, scale);
                break;
            case "TemplateTextAnimationView_443_6":
                viewAnimator = new TemplateTextAnimationView443_6(view, duration, scale);
                break;
            case "TemplateTextAnimationView_444_1":
                // From 444_1 through 449_3 the constructors take no scale, while 449_6 right after
                // takes it again; the signature belongs to each class, so check its constructor
                // before adding or moving a label.
                viewAnimator = new TemplateTextAnimationView444_1(view, duration);
                break;
            case "TemplateTextAnimationView_449_2":
                viewAnimator = new TemplateTextAnimationView449_2(view, duration);
                break;
            case "TemplateTextAnimationView_449_3":
                viewAnimator = new TemplateTextAnimationView449_3(view, duration);
                break;
            case "TemplateTextAnimationView_449_6":
                viewAnimator = new TemplateTextAnimationView449_6(view, duration, scale);
                break;
            // The labels for 496_1, 519_1, 714 and 718_1 drop the underscore after "View", and
            // "TemplateTextAnimationView714" has no second number at all, so each must be written
            // exactly in that form.
            case "TemplateTextAnimationView496_1":
                viewAnimator = new TemplateTextAnimationView496_1(view, duration);
                break;
            case "TemplateTextAnimationView519_1":
                viewAnimator = new TemplateTextAnimationView519_1(view, duration);
                break;
            case "TemplateTextAnimationView714":
                viewAnimator = new TemplateTextAnimationView714(view, duration, scale);
                break;
            case "TemplateTextAnimationView718_1":
                viewAnimator = new TemplateTextAnimationView718_1(view, duration);
                break;
            // This is the last label in this stretch with an underscore after "View"; the class it
            // builds drops that underscore like the others above.
            case "TemplateTextAnimationView_1000187_3":
                viewAnimator = new TemplateTextAnimationView1000187_3(view, duration, scale);
                break;
            // Label and class name are the same and carry no number; it receives view, duration
            // and scale.
            case "TemplateNormalTextAnimationView":
                viewAnimator = new TemplateNormalTextAnimationView(view, duration, scale);
                break;
            // Labels from 426_1 onward drop the underscore after "View" and match their class
            // names exactly, which holds for every Template label after this one. They are grouped
            // by number, but grouping and order have no effect on matching.
            case "TemplateTextAnimationView426_1":
                viewAnimator = new TemplateTextAnimationView426_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView426_2":
                viewAnimator = new TemplateTextAnimationView426_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView426_3":
                viewAnimator = new TemplateTextAnimationView426_3(view, duration, scale);
                break;
            case "TemplateTextAnimationView426_4":
                viewAnimator = new TemplateTextAnimationView426_4(view, duration, scale);
                break;
            case "TemplateTextAnimationView427_1":
                viewAnimator = new TemplateTextAnimationView427_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView429_1":
                viewAnimator = new TemplateTextAnimationView429_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView429_2":
                viewAnimator = new TemplateTextAnimationView429_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView429_3":
                viewAnimator = new TemplateTextAnimationView429_3(view, duration, scale);
                break;
            case "TemplateTextAnimationView429_4":
                viewAnimator = new TemplateTextAnimationView429_4(view, duration, scale);
                break;
            case "TemplateTextAnimationView431_1":
                viewAnimator = new TemplateTextAnimationView431_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView431_2":
                viewAnimator = new TemplateTextAnimationView431_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView432_1":
                viewAnimator = new TemplateTextAnimationView432_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView432_2":
                viewAnimator = new TemplateTextAnimationView432_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView433_1":
                viewAnimator = new TemplateTextAnimationView433_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView434_1":
                viewAnimator = new TemplateTextAnimationView434_1(view, duration, scale);
                break;

            // The 535 to 592 group decides case by case whether scale is passed, for example 581_1
            // without it and 581_2 with it, so the presence of scale follows the class, not the
            // number range.
            case "TemplateTextAnimationView535_1":
                viewAnimator = new TemplateTextAnimationView535_1(view, duration);
                break;
            case "TemplateTextAnimationView536_1":
                viewAnimator = new TemplateTextAnimationView536_1(view, duration);
                break;
            case "TemplateTextAnimationView540_1":
                viewAnimator = new TemplateTextAnimationView540_1(view, duration);
                break;
            case "TemplateTextAnimationView544_1":
                viewAnimator = new TemplateTextAnimationView544_1(view, duration);
                break;
            case "TemplateTextAnimationView572_1":
                viewAnimator = new TemplateTextAnimationView572_1(view, duration);
                break;
            case "TemplateTextAnimationView573_1":
                viewAnimator = new TemplateTextAnimationView573_1(view, duration);
                break;
            case "TemplateTextAnimationView576_1":
                viewAnimator = new TemplateTextAnimationView576_1(view, duration);
                break;
            case "TemplateTextAnimationView579_1":
                viewAnimator = new TemplateTextAnimationView579_1(view, duration);
                break;
            case "TemplateTextAnimationView581_1":
                viewAnimator = new TemplateTextAnimationView581_1(view, duration);
                break;
            case "TemplateTextAnimationView581_2":
                viewAnimator = new TemplateTextAnimationView581_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView582_1":
                viewAnimator = new TemplateTextAnimationView582_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView582_2":
                viewAnimator = new TemplateTextAnimationView582_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView583_1":
                viewAnimator = new TemplateTextAnimationView583_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView586_1":
                viewAnimator = new TemplateTextAnimationView586_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView587_1":
                viewAnimator = new TemplateTextAnimationView587_1(view, duration);
                break;
            case "TemplateTextAnimationView587_2":
                viewAnimator = new TemplateTextAnimationView587_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView588_1":
                viewAnimator = new TemplateTextAnimationView588_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView589_1":
                viewAnimator = new TemplateTextAnimationView589_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView590_1":
                viewAnimator = new TemplateTextAnimationView590_1(view, duration);
                break;
            case "TemplateTextAnimationView591_1":
                viewAnimator = new TemplateTextAnimationView591_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView592_1":
                viewAnimator = new TemplateTextAnimationView592_1(view, duration);
                break;
            case "TemplateTextAnimationView702_1":
                viewAnimator = new TemplateTextAnimationView702_1(view, duration);
                break;
            case "TemplateTextAnimationView710_1":
                viewAnimator = new TemplateTextAnimationView710_1(view, duration);
                break;
            case "TemplateTextAnimationView711_1":
                viewAnimator = new TemplateTextAnimationView711_1(view, duration);
                break;

            // The five-digit template labels start here; they are not in numeric order, since
            // 10001_1 sits after 10097_2, which is harmless because each string case is matched on
            // its own.
            case "TemplateTextAnimationView10082_1":
                viewAnimator = new TemplateTextAnimationView10082_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10083_1":
                viewAnimator = new TemplateTextAnimationView10083_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10083_2":
                viewAnimator = new TemplateTextAnimationView10083_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView10083_3":
                viewAnimator = new TemplateTextAnimationView10083_3(view, duration, scale);
                break;
            case "TemplateTextAnimationView10083_4":
                viewAnimator = new TemplateTextAnimationView10083_4(view, duration);
                break;
            case "TemplateTextAnimationView10084_1":
                viewAnimator = new TemplateTextAnimationView10084_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10084_2":
                viewAnimator = new TemplateTextAnimationView10084_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView10084_3":
                viewAnimator = new TemplateTextAnimationView10084_3(view, duration, scale);
                break;
            case "TemplateTextAnimationView10085_1":
                viewAnimator = new TemplateTextAnimationView10085_1(view, duration);
                break;
            case "TemplateTextAnimationView10085_2":
                viewAnimator = new TemplateTextAnimationView10085_2(view, duration);
                break;
            case "TemplateTextAnimationView10086_1":
                viewAnimator = new TemplateTextAnimationView10086_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10097_1":
                viewAnimator = new TemplateTextAnimationView10097_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10097_2":
                viewAnimator = new TemplateTextAnimationView10097_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView10001_1":
                viewAnimator = new TemplateTextAnimationView10001_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10087_1":
                viewAnimator = new TemplateTextAnimationView10087_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10087_2":
                viewAnimator = new TemplateTextAnimationView10087_2(view, duration);
                break;
            case "TemplateTextAnimationView10100_1":
                viewAnimator = new TemplateTextAnimationView10100_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10105_1":
                viewAnimator = new TemplateTextAnimationView10105_1(view, duration, scale);
                break;

            // The numbering has gaps, so most numbers between 10120 and 10173 have no entry;
            // "TemplateTextAnimationView10121_1", for example, returns null.
            case "TemplateTextAnimationView10120_1":
                viewAnimator = new TemplateTextAnimationView10120_1(view, duration);
                break;
            case "TemplateTextAnimationView10122_1":
                viewAnimator = new TemplateTextAnimationView10122_1(view, duration);
                break;
            case "TemplateTextAnimationView10140_1":
                viewAnimator = new TemplateTextAnimationView10140_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10140_2":
                viewAnimator = new TemplateTextAnimationView10140_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView10141_1":
                viewAnimator = new TemplateTextAnimationView10141_1(view, duration);
                break;
            case "TemplateTextAnimationView10141_2":
                viewAnimator = new TemplateTextAnimationView10141_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView10141_3":
                viewAnimator = new TemplateTextAnimationView10141_3(view, duration);
                break;
            case "TemplateTextAnimationView10142_1":
                viewAnimator = new TemplateTextAnimationView10142_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10142_2":
                viewAnimator = new TemplateTextAnimationView10142_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView10145_1":
                viewAnimator = new TemplateTextAnimationView10145_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10146_1":
                viewAnimator = new TemplateTextAnimationView10146_1(view, duration);
                break;
            case "TemplateTextAnimationView10147_1":
                viewAnimator = new TemplateTextAnimationView10147_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10148_1":
                viewAnimator = new TemplateTextAnimationView10148_1(view, duration);
                break;
            case "TemplateTextAnimationView10162_1":
                viewAnimator = new TemplateTextAnimationView10162_1(view, duration);
                break;
            case "TemplateTextAnimationView10163_1":
                viewAnimator = new TemplateTextAnimationView10163_1(view, duration);
                break;
            case "TemplateTextAnimationView10164_1":
                viewAnimator = new TemplateTextAnimationView10164_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10166_1":
                viewAnimator = new TemplateTextAnimationView10166_1(view, duration, scale);
                break;
            case "TemplateTextAnimationView10173_1":
                viewAnimator = new TemplateTextAnimationView10173_1(view, duration);
                break;

            // Placed on its own between the five-digit entries and the named text effects; it
            // takes only view and duration.
            case "TemplateTextAnimationView726_1":
                viewAnimator = new TemplateTextAnimationView726_1(view, duration);
                break;

            // The named text effects from here through "TrembleText" use short labels ending in
            // "Text", and the class each builds is named differently from its label. All of them
            // receive only the view and the duration, so neither scale nor socialImage reaches
            // them.
            case "BannerText":
                viewAnimator = new BannerTextAnimation(view, duration);
                break;
            case "FrameText":
                viewAnimator = new FrameTextAnimation(view, duration);
                break;
            case "LinesText":
                viewAnimator = new LinesTextAnimation(view, duration);
                break;
            case "DaringText":
                viewAnimator = new DaringTextAnimation(view, duration);
                break;
            case "PointBlankText":
                viewAnimator = new PointBlankTextAnimation(view, duration);
                break;
            case "CastText":
                viewAnimator = new CastTextAnimation(view, duration);
                break;
            case "DisplayText":
                viewAnimator = new DisplayTextAnimation(view, duration);
                break;
            case "Display2Text":
                viewAnimator = new Display2TextAnimation(view, duration);
                break;
            case "JumpText":
                viewAnimator = new JumpTextAnimation(view, duration);
                break;
            case "BlinkText":
                viewAnimator = new BlinkTextAnimation(view, duration);
                break;
            case "DropText":
                viewAnimator = new DropTextAnimation(view, duration);
                break;
            case "FilmText":
                viewAnimator = new FilmTextAnimation(view, duration);
                break;
            case "GlitchText":
                viewAnimator = new GlitchTextAnimation(view, duration);
                break;
            case "DotText":
                viewAnimator = new DotTextAnimation(view, duration);
                break;
            case "LeftText":
                viewAnimator = new LeftTextAnimation(view, duration);
                break;
            case "MixText":
                viewAnimator = new MixTextAnimation(view, duration);
                break;
            case "BurnInText":
                viewAnimator = new BurnInTextAnimation(view, duration);
                break;
            case "FallText":
                viewAnimator = new FallTextAnimation(view, duration);
                break;
            case "FlutterText":
                viewAnimator = new FlutterTextAnimation(view, duration);
                break;
            case "FountainText":
                viewAnimator = new FountainTextAnimation(view, duration);
                break;
            case "Frame1Text":
                viewAnimator = new Frame1TextAnimation(view, duration);
                break;
            case "FutureText":
                viewAnimator = new FutureTextAnimation(view, duration);
                break;
            case "GlitchyText":
                viewAnimator = new GlitchyTextAnimation(view, duration);
                break;
            case "NeonText":
                viewAnimator = new NeonTextAnimation(view, duration);
                break;
            case "Neon1Text":
                viewAnimator = new Neon1TextAnimation(view, duration);
                break;
            case "OutlineText":
                viewAnimator = new OutlineTextAnimation(view, duration);
                break;
            case "QuoteText":
                viewAnimator = new QuoteTextAnimation(view, duration);
                break;
            case "Quote1Text":
                viewAnimator = new Quote1TextAnimation(view, duration);
                break;
            case "RetroText":
                viewAnimator = new RetroTextAnimation(view, duration);
                break;
            case "RibbonText":
                viewAnimator = new RibbonTextAnimation(view, duration);
                break;
            case "RollingText":
                viewAnimator = new RollingTextAnimation(view, duration);
                break;
            case "ShakeText":
                viewAnimator = new ShakeTextAnimation(view, duration);
                break;
            case "TypeText":
                viewAnimator = new TypeTextAnimation(view, duration);
                break;
            // The labels put the digit before "Text" ("Type2Text", "Type3Text") while the classes
            // put it after (TypeText2Animation, TypeText3Animation); input data must use the label
            // form.
            case "Type2Text":
                viewAnimator = new TypeText2Animation(view, duration);
                break;
            case "Type3Text":
                viewAnimator = new TypeText3Animation(view, duration);
                break;
            case "SpotText":
                viewAnimator = new SpotTextAnimation(view, duration);
                break;
            case "RainbowText":
                viewAnimator = new RainbowTextAnimation(view, duration);
                break;
            case "TrembleText":
                viewAnimator = new TrembleTextAnimation(view, duration);
                break;
            // The StoryArtTextAnimation labels equal their class names. Their constructors vary by
            // number: 2, 5, 12, 14 and 15 take only view and duration, and the later ones switch
            // back and forth, so consult each case before assuming scale is used.
            case "StoryArtTextAnimation2":
                viewAnimator = new StoryArtTextAnimation2(view, duration);
                break;
            case "StoryArtTextAnimation5":
                viewAnimator = new StoryArtTextAnimation5(view, duration);
                break;
            case "StoryArtTextAnimation12":
                viewAnimator = new StoryArtTextAnimation12(view, duration);
                break;
            case "StoryArtTextAnimation14":
                viewAnimator = new StoryArtTextAnimation14(view, duration);
                break;
            case "StoryArtTextAnimation15":
                viewAnimator = new StoryArtTextAnimation15(view, duration);
                break;
            // Labels 16 to 18 and 30 to 33 pass the scale as a third argument; 34 to 38 go back to
            // view and duration only.
            case "StoryArtTextAnimation16":
                viewAnimator = new StoryArtTextAnimation16(view, duration, scale);
                break;
            case "StoryArtTextAnimation17":
                viewAnimator = new StoryArtTextAnimation17(view, duration, scale);
                break;
            case "StoryArtTextAnimation18":
                viewAnimator = new StoryArtTextAnimation18(view, duration, scale);
                break;
            case "StoryArtTextAnimation30":
                viewAnimator = new StoryArtTextAnimation30(view, duration, scale);
                break;
            case "StoryArtTextAnimation31":
                viewAnimator = new StoryArtTextAnimation31(view, duration, scale);
                break;
            case "StoryArtTextAnimation32":
                viewAnimator = new StoryArtTextAnimation32(view, duration, scale);
                break;
            case "StoryArtTextAnimation33":
                viewAnimator = new StoryArtTextAnimation33(view, duration, scale);
                break;
            case "StoryArtTextAnimation34":
                viewAnimator = new StoryArtTextAnimation34(view, duration);
                break;
            case "StoryArtTextAnimation35":
                viewAnimator = new StoryArtTextAnimation35(view, duration);
                break;
            case "StoryArtTextAnimation36":
                viewAnimator = new StoryArtTextAnimation36(view, duration);
                break;
            case "StoryArtTextAnimation37":
                viewAnimator = new StoryArtTextAnimation37(view, duration);
                break;
            case "StoryArtTextAnimation38":
                viewAnimator = new StoryArtTextAnimation38(view, duration);
                break;
            // Labels 44 to 46, 50 and 53 take the scale; 47 to 49, 51 and 52 do not. Classes 47,
            // 48, 49, 51, 52 and 54 to 58 come in through the animtext imports, while the others
            // in this run resolve to this factory's own package.
            case "StoryArtTextAnimation44":
                viewAnimator = new StoryArtTextAnimation44(view, duration, scale);
                break;
            case "StoryArtTextAnimation45":
                viewAnimator = new StoryArtTextAnimation45(view, duration, scale);
                break;
            case "StoryArtTextAnimation46":
                viewAnimator = new StoryArtTextAnimation46(view, duration, scale);
                break;
            case "StoryArtTextAnimation47":
                viewAnimator = new StoryArtTextAnimation47(view, duration);
                break;
            case "StoryArtTextAnimation48":
                viewAnimator = new StoryArtTextAnimation48(view, duration);
                break;
            case "StoryArtTextAnimation49":
                viewAnimator = new StoryArtTextAnimation49(view, duration);
                break;
            case "StoryArtTextAnimation50":
                viewAnimator = new StoryArtTextAnimation50(view, duration, scale);
                break;
            case "StoryArtTextAnimation51":
                viewAnimator = new StoryArtTextAnimation51(view, duration);
                break;
            case "StoryArtTextAnimation52":
                viewAnimator = new StoryArtTextAnimation52(view, duration);
                break;
            case "StoryArtTextAnimation53":
                viewAnimator = new StoryArtTextAnimation53(view, duration, scale);
                break;
            case "StoryArtTextAnimation54":
                viewAnimator = new StoryArtTextAnimation54(view, duration);
                break;
            case "StoryArtTextAnimation55":
                viewAnimator = new StoryArtTextAnimation55(view, duration);
                break;
            case "StoryArtTextAnimation56":
                viewAnimator = new StoryArtTextAnimation56(view, duration);
                break;
            case "StoryArtTextAnimation57":
                viewAnimator = new StoryArtTextAnimation57(view, duration);
                break;
            case "StoryArtTextAnimation58":
                viewAnimator = new StoryArtTextAnimation58(view, duration);
                break;
            case "StoryArtTextAnimation59":
                viewAnimator = new StoryArtTextAnimation59(view, duration);
                break;
            case "StoryArtTextAnimation60":
                viewAnimator = new StoryArtTextAnimation60(view, duration);
                break;
            case "StoryArtTextAnimation61":
                viewAnimator = new StoryArtTextAnimation61(view, duration);
                break;
            case "StoryArtTextAnimation62":
                viewAnimator = new StoryArtTextAnimation62(view, duration);
                break;
            case "StoryArtTextAnimation63":
                viewAnimator = new StoryArtTextAnimation63(view, duration);
                break;
            case "StoryArtTextAnimation64":
                viewAnimator = new StoryArtTextAnimation64(view, duration);
                break;
            case "StoryArtTextAnimation65":
                viewAnimator = new StoryArtTextAnimation65(view, duration);
                break;
            case "StoryArtTextAnimation66":
                viewAnimator = new StoryArtTextAnimation66(view, duration);
                break;
            case "StoryArtTextAnimation67":
                viewAnimator = new StoryArtTextAnimation67(view, duration);
                break;
            case "StoryArtTextAnimation68":
                viewAnimator = new StoryArtTextAnimation68(view, duration);
                break;
            case "StoryArtTextAnimation69":
                viewAnimator = new StoryArtTextAnimation69(view, duration);
                break;
            case "StoryArtTextAnimation70":
                viewAnimator = new StoryArtTextAnimation70(view, duration);
                break;
            case "StoryArtTextAnimation71":
                viewAnimator = new StoryArtTextAnimation71(view, duration);
                break;
            case "StoryArtTextAnimation72":
                viewAnimator = new StoryArtTextAnimation72(view, duration);
                break;
            // Five template labels sit between StoryArtTextAnimation72 and 73 in the listing;
            // every label is matched independently, so this interleaving changes nothing at run
            // time.
            case "TemplateTextAnimationView10063_1":
                viewAnimator = new TemplateTextAnimationView10063_1(view, duration);
                break;
            case "TemplateTextAnimationView10063_2":
                viewAnimator = new TemplateTextAnimationView10063_2(view, duration);
                break;
            case "TemplateTextAnimationView10072_1":
                viewAnimator = new TemplateTextAnimationView10072_1(view, duration);
                break;
            case "TemplateTextAnimationView10075_1":
                viewAnimator = new TemplateTextAnimationView10075_1(view, duration);
                break;
            case "TemplateTextAnimationView10075_2":
                viewAnimator = new TemplateTextAnimationView10075_2(view, duration);
                break;
            case "StoryArtTextAnimation73":
                viewAnimator = new StoryArtTextAnimation73(view, duration);
                break;
            // A label separate from the TemplateTextAnimationView family; it takes view and
            // duration only.
            case "TemplateBusTextAnimationView246":
                viewAnimator = new TemplateBusTextAnimationView246(view, duration);
                break;

            // The 752 to 760_3 labels close the switch and each forwards the scale.
            // "TemplateTextAnimationView760" has no suffix while its siblings carry _2 and _3, so
            // all three strings stay distinct exactly as written.
            case "TemplateTextAnimationView752":
                viewAnimator = new TemplateTextAnimationView752(view, duration, scale);
                break;
            case "TemplateTextAnimationView754":
                viewAnimator = new TemplateTextAnimationView754(view, duration, scale);
                break;
            case "TemplateTextAnimationView760":
                viewAnimator = new TemplateTextAnimationView760(view, duration, scale);
                break;
            case "TemplateTextAnimationView760_2":
                viewAnimator = new TemplateTextAnimationView760_2(view, duration, scale);
                break;
            case "TemplateTextAnimationView760_3":
                viewAnimator = new TemplateTextAnimationView760_3(view, duration, scale);
                break;
        }
        // Returns the created text animator, or null if animationClass matched no label. As in the
        // other overload, a new object is built on every successful call and this factory keeps no
        // reference to it.
        return viewAnimator;
    }

}
