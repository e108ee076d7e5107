/*
 * Exercises compatibility wrappers under Robolectric: TextParams equality and copying, receiver
 * registration through NotificationCompat, and the JobInfo builder helpers in CompatHelper and
 * NotificationCompat. Each test builds its own objects, so no state carries from one test to the
 * next.
 */
package app.compat;

import static org.junit.Assert.*;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.text.Layout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import app.broadcast.BroadcastHandler;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {
  /**
   * Only the paint and the direction vary; break strategy and hyphenation are fixed, so the
   * equality checks isolate those two inputs.
   */
  private static TextParams params(TextPaint paint, boolean rtl) {
    return new TextParams(paint, rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR,
        Layout.BREAK_STRATEGY_SIMPLE, Layout.HYPHENATION_FREQUENCY_NONE);
  }

  @Test
  public void textParamsCompareByPaintAttributesAndDirection() {
    TextPaint big = new TextPaint();
    TextParams a = params(new TextPaint(), false);
    // Two distinct default TextPaint objects compare equal, so equality goes by paint attributes
    // rather than by instance; matching hash codes keep the equals and hashCode contract.
    assertEquals(a, params(big, false));
    assertEquals(a.hashCode(), params(big, false).hashCode());
    assertNotEquals(a, params(new TextPaint(), true));
    // The earlier asserts ran before this mutation, so from here big differs from the default
    // paint only in text size 40.
    big.setTextSize(40);
    assertNotEquals(a, params(big, false));
    // The copy constructor takes a built params object; the builder carries the paint's size 40
    // and the overridden break strategy 1 into the copy.
    TextParams copy = new TextParams(TextCompat.newParamsBuilder(big).setBreakStrategy(1).build());
    assertEquals(1, copy.breakStrategy);
    assertEquals(40, copy.textPaint.getTextSize(), 0);
  }

  @Test
  public void registeredReceiverGetsBroadcastsAndStickyIntents() {
    Context context = RuntimeEnvironment.getApplication();
    List<Intent> got = new ArrayList<>();
    NotificationCompat.registerRequestReceiver(context, new BroadcastHandler() {
      @Override public void onReceive(Context c, Intent intent) { got.add(intent); }
    }, new IntentFilter("x"));
    context.sendBroadcast(new Intent("x"));
    // Robolectric queues the broadcast on the main looper; idling delivers it, so got holds
    // exactly one intent.
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, got.size());
    // No sticky broadcast for action s exists yet, so registration returns null; after
    // sendStickyBroadcast the same call returns the stored intent.
    assertNull(NotificationCompat.registerReceiverSticky(context, new IntentFilter("s")));
    context.sendStickyBroadcast(new Intent("s"));
    assertEquals("s", NotificationCompat.registerReceiverSticky(context, new IntentFilter("s")).getAction());
  }

  @Test
  public void jobWrappersConfigureTheJob() {
    JobInfo.Builder b = new JobInfo.Builder(1, new ComponentName("p", "S"));
    // The asserts only check that one trigger URI was added, not what the flag 1 does.
    CompatHelper.addContentTriggerUri(b, CompatHelper.newTriggerContentUri(Uri.parse("content://media"), 1));
    CompatHelper.setContentTriggerUpdateDelay(b, 100);
    CompatHelper.setContentTriggerMaxDelay(b, 1000);
    NotificationCompat.setRequiresBatteryNotLow(b, true);
    JobInfo job = b.build();
    assertEquals(1, job.getTriggerContentUris().length);
    assertEquals(100, job.getTriggerContentUpdateDelay());
    assertEquals(1000, job.getTriggerContentMaxDelay());
    assertTrue(job.isRequireBatteryNotLow());
  }
}
