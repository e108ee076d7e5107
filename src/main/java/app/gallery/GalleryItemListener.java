/*
 * A single click listener serves two lists, chosen by kind: 0 for the menu bar buttons, anything
 * else for the gallery. A menu tap maps the button to its drawable id through the menu adapter and
 * stores the gallery's selection in the activity's index. It then asks to confirm a delete, opens
 * the painting for editing or replay, or shares its PNG through a FileProvider URI. A gallery tap
 * flips both bars between shown and hidden.
 */
package app.gallery;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;

import app.media.ImageLoader;
import app.painting.NamedBitmap;

import com.daltalor.colorbook.gallery.ColorBookGalleryActivity;
import com.daltalor.colorbook.zoo.R;

import java.io.File;

public final class GalleryItemListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final GalleryActivity activity;

    public GalleryItemListener(GalleryActivity paintGalleryActivity, int kind) {
        this.kind = kind;
        this.activity = paintGalleryActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int resId;
        int selectedPosition;
        Uri uri;
        boolean menuVisible = false;
        GalleryActivity paintGalleryActivity = this.activity;
        switch (this.kind) {
            case 0:
                // A menu bar button was tapped; it acts on the painting selected in the gallery.
                resId = (Integer) paintGalleryActivity.menuButtonAdapter.getItem(position);
                selectedPosition = paintGalleryActivity.drawingGallery.getSelectedItemPosition();
                // A selection of -1 means no painting is selected, so no button acts.
                if (selectedPosition == -1) {
                    return;
                }
                // The index is stored before the dialog opens, because DeleteDialogListener
                // deletes whatever this index points to.
                paintGalleryActivity.index = selectedPosition;
                if (resId == R.drawable.gallery_delete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(paintGalleryActivity);
                    builder.setTitle(R.string.gallery_delete_title);
                    // The positive button gets kind 1, which deletes; the negative button gets
                    // kind 0, which cancels.
                    builder.setMessage(R.string.gallery_delete_msg).setCancelable(true).setPositiveButton(R.string.gallery_delete_yes, new DeleteDialogListener(paintGalleryActivity, 1)).setNegativeButton(R.string.gallery_delete_no, new DeleteDialogListener(paintGalleryActivity, 0));
                    builder.create().show();
                    return;
                }
                if (resId == R.drawable.gallery_edit) {
                    paintGalleryActivity.openPainting(selectedPosition, true);
                    return;
                } else {
                    if (resId == R.drawable.gallery_replay) {
                        paintGalleryActivity.openPainting(selectedPosition, false);
                        return;
                    }
                    // Buttons other than share fall out here, as do shares within 3000 ms of the
                    // last one; for example, taps at 10000 ms and 12000 ms produce only one share.
                    if (resId != R.drawable.paint_icon_share || System.currentTimeMillis() - paintGalleryActivity.lastShareTime < 3000) {
                        return;
                    }
                    // The time is stamped before the attempt, so a share that fails still blocks
                    // further shares for the next 3000 ms.
                    paintGalleryActivity.lastShareTime = System.currentTimeMillis();
                    ImageLoader paintingGalleryStorage = paintGalleryActivity.storage;
                    String name = ((NamedBitmap) paintGalleryActivity.items.get(selectedPosition)).name;
                    // The path is the storage directory, the name and ".png" joined with no
                    // separator added between them.
                    File file = new File(paintingGalleryStorage.directory + name + ".png");
                    try {
                        // The authority is the package name plus ".provider" and must match a
                        // FileProvider declared for the app. Any exception here or while starting
                        // the chooser is printed, and the tap ends.
                        uri = FileProvider.getUriForFile(paintGalleryActivity, paintGalleryActivity.getApplicationContext().getPackageName() + ".provider", file);
                        ((ColorBookGalleryActivity) paintGalleryActivity).getString(R.string.share_text);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.setType("image/png");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        // Grants the receiving app read access to the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        paintGalleryActivity.startActivity(Intent.createChooser(intent, "Share Painting"));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            default:
                // A tap on the gallery toggles the bars.
                if (paintGalleryActivity.menuBar.getVisibility() == View.VISIBLE) {
                    menuVisible = true;
                }
                paintGalleryActivity.setBarsVisible(!menuVisible);
                return;
        }
    }
}
