/*
 * Static wrappers around platform calls that lint would flag as too new: JobInfo content-trigger
 * settings, MediaCodec crypto patterns, a collection spliterator and a Notification.Builder
 * setting. Each method is marked @SuppressLint("NewApi") and none checks Build.VERSION, so the
 * caller must confirm the API level before calling.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.job.JobInfo;
import android.media.MediaCodec;
import android.net.Uri;

import java.util.Collection;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class CompatHelper {

	@SuppressLint("NewApi")
	public static void setContentTriggerMaxDelay(JobInfo.Builder builder, long maxDelayMs) {
		builder.setTriggerContentMaxDelay(maxDelayMs);
	}

	@SuppressLint("NewApi")
	public static void setContentTriggerUpdateDelay(JobInfo.Builder builder, long triggerContentUpdateDelay) {
		builder.setTriggerContentUpdateDelay(triggerContentUpdateDelay);
	}

	@SuppressLint("NewApi")
	public static void addContentTriggerUri(JobInfo.Builder builder, JobInfo.TriggerContentUri uri) {
		builder.addTriggerContentUri(uri);
	}

	@SuppressLint("NewApi")
	public static JobInfo.TriggerContentUri newTriggerContentUri(Uri uri, int flags) {
		return new JobInfo.TriggerContentUri(uri, flags);
	}

	@SuppressLint("NewApi")
	public static MediaCodec.CryptoInfo.Pattern newEmptyCryptoPattern() {
		// Zero blocks to encrypt and zero to skip, the same values newCryptoPattern(0, 0) would
		// give.
		return new MediaCodec.CryptoInfo.Pattern(0, 0);
	}

	@SuppressLint("NewApi")
	public static MediaCodec.CryptoInfo.Pattern newCryptoPattern(
		int blocksToEncrypt,
		int blocksToSkip
	) {
		return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
	}

	@SuppressLint("NewApi")
	public static Spliterator createSpliterator(Collection src) {
		// 1296 goes to Spliterators.spliterator as the characteristics bit set the result reports;
		// the size is taken from src.size() and the elements come from the collection's iterator.
		return Spliterators.spliterator(src, 1296);
	}

	@SuppressLint("NewApi")
	public static void noOp() {
	}

	@SuppressLint("NewApi")
	public static void doNothing() {
	}

	@SuppressLint("NewApi")
	public static void clearRemoteInputHistory(Notification.Builder builder) {
		builder.setRemoteInputHistory((CharSequence[]) null);
	}
}
