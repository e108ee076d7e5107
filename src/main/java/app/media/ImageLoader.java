package app.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.painting.NamedBitmap;
import app.painting.Painting;

/**
 * The paint screen's storage: the folders for saved paintings, recovery and share files, and the
 * progress dialog of a save. Saving and loading the paint file belong to the save/load work.
 */
public final class ImageLoader {
    public final Context context;
    public final String directory;
    public final String recoveryPath;
    public final String sharePath;
    public ProgressDialog progressDialog;
    public Painting painting;
    public Object saveListener;
    public Object task;
    public MediaScannerConnection scanner;
    public String filePath;
    public boolean scanning;

    public ImageLoader(Context context) {
        this.context = context;
        directory = folder("paintings");
        recoveryPath = folder("recovery");
        sharePath = folder("share");
    }

    private String folder(String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /** Writes the painting's files; false until the paint file is written. */
    public boolean save() {
        return false;
    }

    /** Reads a saved painting into p; false until the paint file is read. */
    public boolean load(Painting p, String name) {
        return false;
    }

    /** Writes a recovery copy of the painting under recoveryPath. */
    public void backup(String name) {
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissProgress() {
        hideProgress();
    }

    public void reset() {
        hideProgress();
    }

    public void release() {
        hideProgress();
        painting = null;
    }

    /** The saved paintings' screens: one entry per saved PNG, its bitmap left to loadBitmap. */
    public void loadPaintings(ArrayList list) {
        String[] names = new File(directory).list();
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (String file : names) {
            if (file.endsWith(".png") && !file.equals("onscreen.png") && !file.startsWith("recovery.")) {
                list.add(new NamedBitmap(file.substring(0, file.length() - 4)));
            }
        }
    }

    /** The saved picture of a painting, or null when it cannot be read. */
    public Bitmap loadBitmap(String name) {
        File file = new File(directory + name + ".png");
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Deletes every file of the painting: its picture and whatever else is saved under its name. */
    public void deletePainting(String name) {
        File[] files = new File(directory).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.lastIndexOf('.') == name.length() && fileName.startsWith(name)) {
                file.delete();
            }
        }
    }

    /** The gallery screens' name for release. */
    public void close() {
        release();
    }
}
