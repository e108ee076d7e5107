/*
 * Static helpers for notification channels, Notification.Builder options, receiver registration
 * and JobInfo constraints, each a single platform call with no SDK check of its own. The channel
 * helpers use fixed ids, so a channel built by newAvailabilityChannel and registered elsewhere is
 * the one getAvailabilityChannel later finds. Most builder helpers return the builder so calls can
 * be chained, but resetGroupAlertBehavior does not. Every receiver registration passes
 * RECEIVER_NOT_EXPORTED, so the registered receivers do not get broadcasts sent by other apps.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.broadcast.BroadcastHandler;
import app.receivers.IntentReceiverAdapter;

public abstract class NotificationCompat {
	public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
		// Returns null when no channel with this id has been created on the manager.
		return (manager.getNotificationChannel(
			"com.google.android.gms.availability"
		));
	}

	public static NotificationChannel newAvailabilityChannel(String name) {
		// The channel is only an object until it is passed to
		// NotificationManager.createNotificationChannel, and its id must stay equal to the one
		// getAvailabilityChannel looks up.
		return (new NotificationChannel(
			"com.google.android.gms.availability",
			name,
			NotificationManager.IMPORTANCE_HIGH
		));
	}

	@SuppressLint("NewApi")
	public static Notification.Builder newNotificationBuilder(Context context, String channelId) {
		return new Notification.Builder(context, channelId);
	}

	@SuppressLint("NewApi")
	public static Notification.Builder setBadgeIconTypeNone(Notification.Builder builder) {
		return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
	}

	@SuppressLint("NewApi")
	public static Notification.Builder resetTimeoutAfter(Notification.Builder builder) {
		return builder.setTimeoutAfter(0L);
	}

	@SuppressLint("NewApi")
	public static void resetGroupAlertBehavior(Notification.Builder builder) {
		builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
	}

	@SuppressLint("NewApi")
	public static Notification.Builder clearShortcutId(Notification.Builder builder) {
		return builder.setShortcutId(null);
	}

	@SuppressLint("NewApi")
	public static Notification.Builder clearSettingsText(Notification.Builder builder) {
		return builder.setSettingsText(null);
	}

	public static NotificationChannel getOfflineChannel(NotificationManager manager) {
		return (manager.getNotificationChannel(
			"offline_notification_channel"
		));
	}

	@SuppressLint("NewApi")
	public static void registerReceiver(
		Context context,
		BroadcastReceiver receiver,
		IntentFilter filter
	) {
		// All four register methods pass the same flag; keep them in step.
		context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@SuppressLint("NewApi")
	public static Intent registerReceiverSticky(
		Context context,
		IntentFilter filter
	) {
		// With a null receiver nothing is registered; the call just returns the current sticky
		// Intent matching filter, or null if there is none.
		return (context.registerReceiver(
			null,
			filter,
			Context.RECEIVER_NOT_EXPORTED
		));
	}

	@SuppressLint({ "NewApi" })
	public static void registerRequestReceiver(Context context, BroadcastHandler receiver, IntentFilter filter) {
		context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@SuppressLint({ "NewApi" })
	public static void registerCallbackReceiver(Context context, IntentReceiverAdapter receiver, IntentFilter filter) {
		context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@SuppressLint("NewApi")
	public static void setRequiresStorageNotLow(
		JobInfo.Builder builder,
		boolean requiresStorageNotLow
	) {
		// When true, the job is held back while device storage is low; setRequiresBatteryNotLow
		// below does the same for battery.
		builder.setRequiresStorageNotLow(requiresStorageNotLow);
	}

	@SuppressLint("NewApi")
	public static void setRequiresBatteryNotLow(
		JobInfo.Builder builder,
		boolean requiresBatteryNotLow
	) {
		builder.setRequiresBatteryNotLow(requiresBatteryNotLow);
	}
}
