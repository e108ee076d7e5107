/*
 * Builds a ColorStateList from a selector XML resource. createFromXml moves the parser to the
 * first start tag and hands it to createFromXmlInner, which reads each direct item child. For each
 * item it resolves a base color, following a nested color state list resource when the reference
 * is not a plain color, then applies an alpha multiplier and an optional lStar tone and records
 * the item's state attributes. Colors and state specs are gathered in two parallel growable
 * arrays, trimmed to the item count at the end. One TypedValue per thread is shared across calls,
 * including the recursive call for nested lists.
 */
package content.colors;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import cam.Cam16Color;

import colorutil.ColorConversions;

import com.daltalor.colorbook.zoo.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import res.Styleables;

import support.ColorMath;

/*
 * Inflates color state lists, applying the alpha and lStar attributes of each item.
 */
public abstract class ColorStateListInflater {

    /**
     * Created lazily in createFromXmlInner and reused for every resource lookup on the same
     * thread, so each item does not allocate its own TypedValue.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<TypedValue>();

    public static ColorStateList createFromXml(Resources r, XmlResourceParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {

        final AttributeSet attrs = Xml.asAttributeSet(parser);

        int type;
        // Skips prolog, text and other events, stopping at the first start tag or at end of
        // document.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Seek parser to start tag.
        }

        // Reaching end of document here means the resource has no root element.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return createFromXmlInner(r, parser, attrs, theme);
    }

    public static ColorStateList createFromXmlInner(Resources r, XmlResourceParser parser,
            AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {

        final String name = parser.getName();
        // Only a selector root is accepted; any other tag fails with the parser position in the
        // message.
        if (!name.equals("selector")) {
            throw new XmlPullParserException(
                    parser.getPositionDescription() +
                            ": invalid color state list tag " + name);
        }

        // Items must be direct children of the selector, one level deeper than the root.
        final int innerDepth = parser.getDepth()+1;
        int depth;

        // Parallel arrays filled in item order, with listSize counting the used slots; capacity
        // starts at 20 and grows below.
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[stateSpecList.length];
        int listSize = 0;

        int type;
        // Runs until end of document or an end tag above item depth, which is the selector's own
        // closing tag; end tags inside items keep the loop going.
        while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
               && ((depth=parser.getDepth()) >= innerDepth
                       || type != XmlPullParser.END_TAG)) {

            // Anything other than an item start tag at exactly item depth is skipped, so tags
            // nested inside items are ignored.
            if (type != XmlPullParser.START_TAG || depth > innerDepth
                || !parser.getName().equals("item")) {
                continue;
            }

            // Magenta is what remains when neither a nested list nor the attribute supplies a
            // color.
            int color = Color.MAGENTA;
            boolean hasColor = false;

            TypedArray a = null;

            // With a theme, references to theme attributes can be resolved; without one, only the
            // resources are consulted.
            if (theme != null) {
                a = theme.obtainStyledAttributes(attrs, Styleables.colorStateListItem, 0, 0);
            } else {
                a = r.obtainAttributes(attrs, Styleables.colorStateListItem);
            }

            // Index 0 is read here as a resource reference and below as a color value; -1 means it
            // holds no reference.
            final int baseColorRes = a.getResourceId(
                    0, -1);
            if (baseColorRes != -1) {
                TypedValue value = typedValueCache.get();
                if (value == null) {
                    value = new TypedValue();
                    typedValueCache.set(value);
                }
                // Resolving references makes value.type describe the final value, not the
                // reference.
                r.getValue(baseColorRes, value, true);
                // Only a non-color value may point at a nested color state list
                if (value.type < TypedValue.TYPE_FIRST_COLOR_INT
                        || value.type > TypedValue.TYPE_LAST_COLOR_INT) {

                    // Recurses into the referenced XML and takes that list's default color; the
                    // parser is closed by try-with-resources. Any failure is swallowed and leaves
                    // hasColor false, so the attribute's direct value is used.
                    try (XmlResourceParser nested = r.getXml(baseColorRes)) {
                        ColorStateList baseColor = createFromXml(r, nested, theme);
                        color = baseColor.getDefaultColor();
                        hasColor = true;
                    } catch (Exception ignore) {
                    }
                }
            }

            if (!hasColor) {
                color = a.getColor(0, Color.MAGENTA);
            }

            float alpha = 1.0f;
            // Index 1 is preferred and index 3 is read only when 1 is absent; with neither, the
            // multiplier stays 1.
            if (a.hasValue(1)) {
                alpha = a.getFloat(1, 1.0f);
            } else if (a.hasValue(3)) {
                alpha = a.getFloat(3, 1.0f);
            }

            // The platform lStar attribute is only read from API 31 on
            final float lstar = a.getFloat(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && a.hasValue(2) ? 2 : 4, -1f);

            // Released once every value is read; attrs stays readable below for the state
            // attributes.
            a.recycle();

            int j = 0;
            // Each attribute other than color, alpha and lStar becomes a state: its resource id
            // when its boolean value is true, the negated id when false, so an attribute set to
            // false records -id. trimStateSet keeps only the first j filled slots.
            final int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];
            for (int i = 0; i < numAttrs; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                if (stateResId == android.R.attr.color
                        || stateResId == android.R.attr.alpha
                        || stateResId == R.attr.alpha
                        || stateResId == R.attr.lStar) {
                    continue;
                }

                stateSpec[j++] = attrs.getAttributeBooleanValue(i, false) ?
                    stateResId : -stateResId;
            }
            stateSpec = StateSet.trimStateSet(stateSpec, j);

            // The default of -1 and any value outside 0..100 leave the tone unchanged.
            final boolean hasLstar = lstar >= 0.0f && lstar <= 100.0f;
            // With alpha exactly 1 and no valid lStar the color is kept untouched, including its
            // own alpha.
            if (alpha != 1.0f || hasLstar) {

                // Scales the color's existing alpha and rounds to nearest: alpha 255 with
                // multiplier 0.5 gives 127.5 + 0.5 = 128. Results outside 0..255 are clamped. It
                // is taken before any tone change.
                int alphaInt = (int) ((Color.alpha(color) * alpha) + 0.5f);
                if (alphaInt < 0) {
                    alphaInt = 0;
                } else if (alphaInt > 255) {
                    alphaInt = 255;
                }

                if (hasLstar) {
                    // Move the color to the requested tone, keeping its hue and as much chroma as possible
                    final Cam16Color cam = Cam16Color.fromColor(color);
                    final ColorViewingConditions conditions = ColorViewingConditions.defaultConditions;
                    float highChroma = cam.chroma;
                    boolean solved = false;
                    // The chroma search runs only for colors with chroma of at least 1 and a tone
                    // that rounds to 1..99; every other case falls through to the gray built
                    // below.
                    if (!(highChroma < 1.0f) && Math.round(lstar) > 0 && Math.round(lstar) < 100) {
                        final float hue = cam.hue < 0.0f ? 0.0f : Math.min(360.0f, cam.hue);
                        float lowChroma = 0.0f;
                        float midChroma = highChroma;
                        Cam16Color best = null;
                        boolean firstPass = true;
                        // Bisects chroma for the highest value at which a color of the requested
                        // tone keeps the hue. The first pass tries the source chroma; after that,
                        // a match raises lowChroma and a miss lowers highChroma, until the gap is
                        // under 0.4. With source chroma 40: 40 fails, so 20 is tried; 20 matches,
                        // so 30; 30 fails, so 25, and so on.
                        while (Math.abs(lowChroma - highChroma) >= 0.4f) {
                            float bestDelta = 1000.0f;
                            float bestDistance = 1000.0f;
                            float low = 0.0f;
                            float high = 100.0f;
                            Cam16Color candidate = null;
                            // Binary search on lightness for a color of the requested tone
                            while (Math.abs(low - high) > 0.01f) {
                                final float mid = (high - low) / 2.0f + low;
                                final int argb = Cam16Color.fromJch(mid, midChroma, hue)
                                        .toColor(ColorViewingConditions.defaultConditions);
                                final float red = ColorMath.linearized(Color.red(argb));
                                final float green = ColorMath.linearized(Color.green(argb));
                                final float blue = ColorMath.linearized(Color.blue(argb));
                                final float[] yRow = ColorMath.srgbToXyz[1];
                                // The luminance row of the sRGB-to-XYZ matrix applied to the
                                // linearized channels, divided by 100, gives Y; tone is the CIE L*
                                // of Y, using the linear segment below the small threshold.
                                final float y = (red * yRow[0] + green * yRow[1] + blue * yRow[2]) / 100.0f;
                                final float tone = y <= 0.008856452f ? y * 903.2963f
                                        : (float) Math.cbrt(y) * 116.0f - 16.0f;
                                final float delta = Math.abs(lstar - tone);
                                // A color within 0.2 of the requested tone counts only if
                                // rebuilding it at the requested hue moves it by at most 1 in a
                                // distance from its jstar, astar and bstar differences, so colors
                                // whose hue drifted in conversion are rejected. Each later match
                                // replaces the candidate.
                                if (delta < 0.2f) {
                                    final Cam16Color found = Cam16Color.fromColor(argb);
                                    final Cam16Color target = Cam16Color.fromJch(found.lightness, found.chroma, hue);
                                    final float dJ = found.jstar - target.jstar;
                                    final float dA = found.astar - target.astar;
                                    final float dB = found.bstar - target.bstar;
                                    final float distance = (float) (Math.pow(
                                            Math.sqrt(dB * dB + (dA * dA + dJ * dJ)), 0.63) * 1.41);
                                    if (distance <= 1.0f) {
                                        bestDistance = distance;
                                        candidate = found;
                                        bestDelta = delta;
                                    }
                                }
                                // Leaves early only when both tone and distance match exactly.
                                if (bestDelta == 0.0f && bestDistance == 0.0f) {
                                    break;
                                }
                                // The search takes tone to rise with J, so a tone below target
                                // raises the lower bound.
                                if (tone < lstar) {
                                    low = mid;
                                } else {
                                    high = mid;
                                }
                            }
                            // A match at the full source chroma ends the search at once.
                            if (firstPass) {
                                if (candidate != null) {
                                    color = candidate.toColor(conditions);
                                    solved = true;
                                    break;
                                }
                                midChroma = (highChroma - lowChroma) / 2.0f + lowChroma;
                                firstPass = false;
                            } else {
                                if (candidate == null) {
                                    highChroma = midChroma;
                                    midChroma = lowChroma;
                                } else {
                                    best = candidate;
                                }
                                lowChroma = midChroma;
                                midChroma = (highChroma - midChroma) / 2.0f + midChroma;
                            }
                        }
                        // Otherwise the last chroma level that produced a match supplies the
                        // color.
                        if (!solved && best != null) {
                            color = best.toColor(conditions);
                            solved = true;
                        }
                    }
                    // With no match, or with the search skipped, a neutral of the requested tone
                    // is built; tones below 1 give black and above 99 give white.
                    if (!solved) {
                        // Fall back to a gray of the requested tone
                        if (lstar < 1.0f) {
                            color = Color.BLACK;
                        } else if (lstar > 99.0f) {
                            color = Color.WHITE;
                        } else {
                            // Inverts the L* formula: for L* 50, fy = 66/116 ≈ 0.569 and the Y
                            // ratio ≈ 0.184. Above about L* 8 the cube is used, below it the
                            // linear segment. The X and Z ratios equal the Y ratio, so scaling by
                            // the D65 white point yields a gray.
                            final float fy = (lstar + 16.0f) / 116.0f;
                            final float yRatio = lstar > 8.0f ? fy * fy * fy : lstar / 903.2963f;
                            final float cube = fy * fy * fy;
                            final boolean aboveEpsilon = cube > 0.008856452f;
                            final float xRatio = aboveEpsilon ? cube : (fy * 116.0f - 16.0f) / 903.2963f;
                            final float zRatio = aboveEpsilon ? cube : (fy * 116.0f - 16.0f) / 903.2963f;
                            final float[] whitePoint = ColorMath.whitePointD65;
                            color = ColorConversions.xyzToColor(xRatio * whitePoint[0],
                                    yRatio * whitePoint[1], zRatio * whitePoint[2]);
                        }
                    }
                }

                // The computed alpha replaces the top byte, keeping the RGB of the possibly
                // re-toned color.
                color = (alphaInt << 24) | (color & 0xFFFFFF);
            }

            // Both arrays grow when the next item would not fit: to 8 slots when four or fewer are
            // used, otherwise to double. From the initial 20 slots, the 21st item grows them to
            // 40.
            final int newSize = listSize + 1;
            if (newSize > colorList.length) {
                int[] grownColors = new int[listSize <= 4 ? 8 : listSize * 2];
                System.arraycopy(colorList, 0, grownColors, 0, listSize);
                colorList = grownColors;
            }
            colorList[listSize] = color;
            if (newSize > stateSpecList.length) {
                int[][] grownSpecs = new int[listSize <= 4 ? 8 : listSize * 2][];
                System.arraycopy(stateSpecList, 0, grownSpecs, 0, listSize);
                stateSpecList = grownSpecs;
            }
            stateSpecList[listSize] = stateSpec;
            listSize = newSize;
        }

        // Copies exactly listSize entries so no unused slots reach the ColorStateList; a selector
        // without items yields empty arrays.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);

        return new ColorStateList(stateSpecs, colors);
    }
}
