/*
 * Runs one of two background jobs, chosen by the mode each constructor sets. In mode 0 it calls
 * the ImageLoader's save() off the main thread and turns the outcome into 0 or -1. It then resets
 * the loader, shows an error dialog on -1, and updates the save listener's activity. In mode 1 it
 * waits up to a second for the j_2's pending cb and builds an ad query URI from the j_2's q_2
 * signals. The cb may rewrite that URI, and the resulting string is loaded into the j_2's WebView.
 */
package app.media;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.daltalor.colorbook.zoo.R;
import com.daltalor.studio.paintorcore.paintor.PaintView;
import com.google.android.gms.internal.ads.bd1;
import com.google.android.gms.internal.ads.cb;
import com.google.android.gms.internal.ads.db;
import com.google.android.gms.internal.ads.zh;

import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import k.q_2;

import app.paint.PaintBaseActivity;

import app.save.SaveCallback;

import app.ads2.j_2;

public final class TaskRunner extends AsyncTask {
    // 0: saves through an ImageLoader, 1: builds the ad preview URL for a j_2
    public int mode;
    public final Object owner;

    public TaskRunner(ImageLoader imageLoader) {
        super();
        mode = 0;
        owner = imageLoader;
    }

    /**
     * The variant argument is not stored, so this acts exactly like the one-argument constructor.
     */
    public TaskRunner(ImageLoader imageLoader, int variant) {
        this(imageLoader);
    }

    public TaskRunner(j_2 adResponse) {
        super();
        this.mode = 1;
        owner = adResponse;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0:
                Object owner0 = this.owner;

                // The value starts at -1, so an exception thrown by save() still reports failure
                // to onPostExecute.
                Long result = Long.valueOf(-1);

                URL[] urls = (URL[]) params;

                try {

                    result = ((ImageLoader) owner0).save() ? 0L : -1L;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    // Throwables that are not Exceptions, such as Errors, are rethrown rather than
                    // mapped to -1.
                    throw e;
                }

                return result;
            default:
                Void[] noParams = (Void[]) params;

                try {
                    Future future = ((j_2) this.owner).l;

                    ((j_2) this.owner).q = (cb) future
                        .get(1000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    bd1.d0("", e);
                } catch (ExecutionException e) {
                    bd1.d0("", e);
                } catch (TimeoutException e) {
                    bd1.d0("", e);
                }

                Uri.Builder uriBuilder = new Uri.Builder();
                uriBuilder.scheme("https://");
                uriBuilder.appendEncodedPath((String) zh.d.m());
                q_2 signals = ((j_2) this.owner).n;
                uriBuilder.appendQueryParameter("query", (String) signals.d);
                uriBuilder.appendQueryParameter("pubId", (String) signals.b);
                uriBuilder.appendQueryParameter("mappver", (String) signals.f);
                Map paramMap = (Map) signals.c;
                Set keys = paramMap.keySet();
                Iterator iter = keys.iterator();

                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String value = (String) paramMap.get(key);
                    uriBuilder.appendQueryParameter(key, value);
                }

                Uri adUri = uriBuilder.build();

                cb adResponse = ((j_2) this.owner).q;
                if (adResponse != null) {
                    try {
                        // cb.d combines the URI with adResponse.b.h(m). If that throws db, the
                        // unmodified URI is kept.
                        adUri = cb.d(adUri, adResponse.b.h(((j_2) this.owner).m));
                    } catch (db e) {
                        bd1.d0("Unable to process ad data", e);
                    }
                }

                // Passes v(), "#" and the encoded query to m0.a.o. The string it returns is what
                // onPostExecute loads.
                return m0.a.o(((j_2) this.owner).v(), "#", adUri.getEncodedQuery());
        }
    }

    @Override
    public final void onPostExecute(Object res) {
        switch (mode) {
            case 0:
                Object owner0 = this.owner;
                Long result = (Long) (res);
                try {
                    ((ImageLoader) owner0).reset();

                    ((ImageLoader) owner0).task = null;
                    if (result == -1)
                        new AlertDialog.Builder(((ImageLoader) owner0).context).setTitle("")
                            .setMessage(R.string.fail_save)
                            .setNegativeButton("OK",
                                new ClickHandler(0, this))
                            .create().show();
                    boolean saved = false;
                    // interactionState and saving are updated whenever a saveListener exists; only
                    // paintController.saved reflects whether the save succeeded.
                    if (((ImageLoader) owner0).saveListener != null) {
                        if (result == 0) {
                            saved = true;
                        }
                        SaveCallback saveCallback = (SaveCallback) ((ImageLoader) owner0).saveListener;
                        PaintBaseActivity act = saveCallback.activity;
                        PaintView paintView = act.paintView;
                        paintView.interactionState = paintView.savedInteractionState;
                        act.saving = false;
                        act.paintController.saved = saved;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }

        j_2 owner1 = (j_2) this.owner;

        String url = (String) res;
        WebView adWebView = owner1.o;
        // The URL is loaded only when the WebView exists and doInBackground returned a non-null
        // string.
        if (adWebView != null && url != null) {
            adWebView.loadUrl(url);
        }
    }

    @Override
    public final void onProgressUpdate(Object[] args) {
        switch (mode) {
            case 0:
                Integer[] progress = (Integer[]) args;
                return;
        }

        // Mode 0 ignores progress updates, and any other mode defers to AsyncTask's default
        // behavior.
        super.onProgressUpdate(args);
    }
}
