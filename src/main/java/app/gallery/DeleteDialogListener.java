/*
 * Handles the two buttons of the delete confirmation dialog built by GalleryItemListener. Kind 0
 * only cancels the dialog; any other kind deletes the painting at the activity's current index.
 * Deletion removes the stored painting by name and drops it from the activity's list, closing the
 * activity once the list is empty. It then rebinds the gallery, steps the index back if it passed
 * the end, and refreshes the title.
 */
package app.gallery;

import android.content.DialogInterface;

import app.painting.NamedBitmap;

public final class DeleteDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final GalleryActivity activity;

    public DeleteDialogListener(GalleryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        GalleryActivity paintGalleryActivity = this.activity;
        switch (this.kind) {
            case 0:
                dialogInterface.cancel();
                return;
            default:
                // The stored painting is deleted first, by the name read from the list entry, so
                // the entry must still be in the list at this point.
                paintGalleryActivity.storage.deletePainting(((NamedBitmap) paintGalleryActivity.items.get(paintGalleryActivity.index)).name);
                paintGalleryActivity.items.remove(paintGalleryActivity.index);
                if (paintGalleryActivity.items.size() == 0) {
                    paintGalleryActivity.finish();
                }
                // Setting the adapter again makes the gallery rebind to the shortened list, which
                // the adapter shares by reference.
                paintGalleryActivity.drawingGallery.setAdapter(paintGalleryActivity.galleryAdapter);
                // Deleting the last entry leaves the index equal to the new size, so it steps back
                // one; for example, deleting index 4 of 5 leaves 4 items and index 3.
                if (paintGalleryActivity.index >= paintGalleryActivity.items.size()) {
                    paintGalleryActivity.index--;
                }
                paintGalleryActivity.drawingGallery.setSelection(paintGalleryActivity.index);
                paintGalleryActivity.updateTitle();
                dialogInterface.dismiss();
                return;
        }
    }
}
