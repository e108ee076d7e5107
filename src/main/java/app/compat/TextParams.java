/*
 * Value object for the settings that shape text measurement: a TextPaint, a text direction, a
 * break strategy and a hyphenation frequency, built either from raw values or from an existing
 * PrecomputedText.Params. equals and hashCode read the paint's properties at call time rather than
 * comparing paint identity, so two instances over different paints with the same size, scale,
 * skew, spacing, flags, locale and typeface count as equal. Both branch on API level N, using the
 * paint's LocaleList from N on and its single Locale before that.
 */
package app.compat;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import app.util.TextHasher;

public final class TextParams {
	public TextParams(
		TextPaint paint,
		TextDirectionHeuristic direction,
		int breakStrategy,
		int hyphenationFrequency
	) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			TextCompat.buildParams(TextCompat.newParamsBuilder(paint)
				.setBreakStrategy(breakStrategy)
				.setHyphenationFrequency(hyphenationFrequency)
				.setTextDirection(direction));
		}
		// The paint is stored by reference, not copied, so changing it later changes this object's
		// equals and hashCode results; don't mutate a paint whose TextParams sits in a hash-based
		// collection.
		this.textPaint = paint;
		this.direction = direction;
		this.breakStrategy = breakStrategy;
		this.hyphenationFrequency = hyphenationFrequency;
	}

	public TextParams(PrecomputedText.Params params) {
		this.textPaint = params.getTextPaint();
		this.direction = params.getTextDirection();
		this.breakStrategy = params.getBreakStrategy();
		this.hyphenationFrequency = params.getHyphenationFrequency();
	}

	@Override
	public final boolean equals(Object obj) {
		boolean paramsEqual;
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof TextParams)) {
			return false;
		}
		TextParams textParams = (TextParams) obj;
		// Floats are compared with ==, so a NaN size never matches and 0f matches -0f; font
		// feature settings and typeface are compared null-safely, and direction is checked last,
		// by reference.
		if (this.breakStrategy == textParams.breakStrategy && this.hyphenationFrequency == textParams.hyphenationFrequency && this.textPaint.getTextSize() == textParams.textPaint.getTextSize() && this.textPaint.getTextScaleX() == textParams.textPaint.getTextScaleX() && this.textPaint.getTextSkewX() == textParams.textPaint.getTextSkewX() && this.textPaint.getLetterSpacing() == textParams.textPaint.getLetterSpacing() && TextUtils.equals(this.textPaint.getFontFeatureSettings(), textParams.textPaint.getFontFeatureSettings()) && this.textPaint.getFlags() == textParams.textPaint.getFlags() && this.textPaint.isElegantTextHeight() == textParams.textPaint.isElegantTextHeight() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? this.textPaint.getTextLocales().equals(textParams.textPaint.getTextLocales()) : this.textPaint.getTextLocale().equals(textParams.textPaint.getTextLocale())) && (this.textPaint.getTypeface() == null ? textParams.textPaint.getTypeface() == null : this.textPaint.getTypeface().equals(textParams.textPaint.getTypeface()))) {
			paramsEqual = true;
		} else {
			paramsEqual = false;
		}
		if (!paramsEqual) {
			return false;
		}
		return this.direction == textParams.direction;
	}

	@Override
	public final int hashCode() {
		// Every value hashed here is also compared in equals, which keeps equal objects hashing
		// alike; font feature settings are compared but not hashed, which is allowed, while
		// anything added to the hash must also be added to equals.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return TextHasher.hash(this.textPaint.getTextSize(), this.textPaint.getTextScaleX(), this.textPaint.getTextSkewX(), this.textPaint.getLetterSpacing(), this.textPaint.getFlags(), this.textPaint.getTextLocales(), this.textPaint.getTypeface(), this.textPaint.isElegantTextHeight(), this.direction, this.breakStrategy, this.hyphenationFrequency);
		}
		return TextHasher.hash(this.textPaint.getTextSize(), this.textPaint.getTextScaleX(), this.textPaint.getTextSkewX(), this.textPaint.getLetterSpacing(), this.textPaint.getFlags(), this.textPaint.getTextLocale(), this.textPaint.getTypeface(), this.textPaint.isElegantTextHeight(), this.direction, this.breakStrategy, this.hyphenationFrequency);
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("{");
		sb.append("textSize=" + this.textPaint.getTextSize());
		sb.append(", textScaleX=" + this.textPaint.getTextScaleX());
		sb.append(", textSkewX=" + this.textPaint.getTextSkewX());
		sb.append(", letterSpacing=" + this.textPaint.getLetterSpacing());
		sb.append(", elegantTextHeight=" + this.textPaint.isElegantTextHeight());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			sb.append(", textLocale=" + this.textPaint.getTextLocales());
		} else {
			sb.append(", textLocale=" + this.textPaint.getTextLocale());
		}
		sb.append(", typeface=" + this.textPaint.getTypeface());
		// Variation settings are printed from O on but take no part in equals or hashCode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			sb.append(", variationSettings=" + this.textPaint.getFontVariationSettings());
		}
		sb.append(", textDir=" + this.direction);
		sb.append(", breakStrategy=" + this.breakStrategy);
		sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
		sb.append("}");
		return sb.toString();
	}

	public final TextPaint textPaint;
	public final TextDirectionHeuristic direction;
	public final int breakStrategy;
	public final int hyphenationFrequency;
}
