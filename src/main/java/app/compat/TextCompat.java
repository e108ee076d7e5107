package app.compat;

import android.app.job.JobInfo;
import android.net.NetworkRequest;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.webkit.TracingConfig;

/**
 * Compat helpers for {@link PrecomputedText}, {@link TracingConfig} and {@link JobInfo} builders.
 */
public abstract class TextCompat {

	/**
	 * Returns a new {@link PrecomputedText.Params.Builder} for the given paint.
	 */
	public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint paint) {
		return new PrecomputedText.Params.Builder(paint);
	}

	/**
	 * Creates a {@link TracingConfig.Builder} and discards it.
	 */
	public static void createTracingConfigBuilder() {
		new TracingConfig.Builder();
	}

	/**
	 * Always sets the flag to true; this helper offers no way to clear it.
	 */
	public static void setImportantWhileForeground(JobInfo.Builder jobInfoBuilder) {
		jobInfoBuilder.setImportantWhileForeground(true);
	}

	/**
	 * The request is handed to the builder exactly as given, including null.
	 */
	public static void setRequiredNetwork(JobInfo.Builder jobInfoBuilder, NetworkRequest network) {
		jobInfoBuilder.setRequiredNetwork(network);
	}

	/**
	 * Builds the params and discards the result.
	 */
	public static void buildParams(PrecomputedText.Params.Builder builder) {
		builder.build();
	}

}
