/*
 * Saves paintings as a PNG plus a stroke file in app-private folders, writes recovery copies,
 * lists and deletes saved paintings, and closes the save progress dialog. save and backup both
 * serialize through writeStrokes, and load reads the same layout back through readStroke, so the
 * writer and reader must change together. painting must be set before save or backup. name is
 * shared between load and save, so saving a reloaded painting overwrites its files instead of
 * adding new ones.
 */
package app.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.painting.NamedBitmap;
import app.painting.Painting;
import app.brush.BrushState;
import app.stroke.Point;
import app.stroke.Stroke;

/**
 * The paint screen's storage: the folders for saved paintings, recovery and share files, and the
 * progress dialog of a save.
 *
 * Files of a saved painting, in directory: name.png is the picture (render()); name.stk is the
 * stroke file. recoveryPath holds recovery.stk, a stroke file only. A stroke file is a
 * DataOutputStream of: int width, height, backgroundColor, stroke count; per stroke its
 * BrushState (int brushType, float size, int color, alpha, boolean reverse, pressureSensitive,
 * locked, int quality, spacing, long startTime, int repeat, mirrorMode), int point count and per
 * point float x, y, int n (-1: no values) and n floats; then int length and the contour as PNG
 * (black on white, the form setOverlayBitmap takes), length 0 when there is none.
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
    /**
     * save sets this to the PNG path it just wrote.
     */
    public String filePath;
    /**
     * save sets this to true when it starts the media scan.
     */
    public boolean scanning;
    /** The name the painting was loaded from or last saved under. */
    private String name;

    public ImageLoader(Context context) {
        this.context = context;
        // All three folders sit under the app's files directory and are created up front.
        directory = folder("paintings");
        recoveryPath = folder("recovery");
        sharePath = folder("share");
    }

    private String folder(String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getPath() + File.separator;
    }

    /**
     * Writes painting's picture and stroke file, under the name it was loaded from or a new one,
     * and has the picture media-scanned. Runs on the save task's thread.
     */
    public boolean save() throws IOException {
        if (name == null) {
            // A painting that was never loaded or saved gets a timestamp name once. Later saves
            // reuse it and overwrite.
            name = "paint" + System.currentTimeMillis();
        }
        // The stroke file is written before the picture, so a failure there leaves no PNG behind.
        writeStrokes(directory + name + ".stk");
        filePath = directory + name + ".png";
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filePath));
        painting.render().compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        scanning = true;
        scanner = new MediaScannerConnection(context, new MediaScanCallback(this));
        // The connection is handed this loader. Its callback is what follows up on filePath.
        scanner.connect();
        return true;
    }

    /** Reads the saved painting of that name into p; false when it can't be read. */
    public boolean load(Painting p, String name) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(
                    new FileInputStream(directory + name + ".stk")));
            // Every field, including the contour bytes, is read before p is touched. A truncated
            // file throws EOFException, which is an IOException, and leaves p unchanged.
            int width = in.readInt();
            int height = in.readInt();
            int background = in.readInt();
            Stroke[] strokes = new Stroke[in.readInt()];
            for (int i = 0; i < strokes.length; i++) {
                strokes[i] = readStroke(in);
            }
            byte[] contour = new byte[in.readInt()];
            in.readFully(contour);
            in.close();
            // The page is resized before the contour is applied, so the overlay matches the new
            // size.
            p.resize(width, height);
            if (contour.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(contour, 0, contour.length);
                p.setOverlayBitmap(bitmap);
                // The decoded contour is recycled right away, so setOverlayBitmap must not keep a
                // reference to it.
                bitmap.recycle();
            }
            // The page is cleared after the overlay is set, then the read strokes are added in
            // file order.
            p.clear();
            for (Stroke stroke : strokes) {
                p.strokes.add(stroke);
            }
            p.backgroundColor = background;
            ((painting.Painting) p).baseBitmap = BitmapFactory.decodeFile(directory + name + ".png");
            // Remembering the name makes the next save overwrite these same files.
            this.name = name;
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes a recovery copy of the painting, recoveryPath + name + ".stk". */
    public void backup(String name) throws IOException {
        writeStrokes(recoveryPath + name + ".stk");
    }

    private void writeStrokes(String path) throws IOException {
        painting.Painting p = (painting.Painting) painting;
        // With no mask, a zero-length contour is written, and load then skips the overlay.
        byte[] contour = new byte[0];
        if (p.maskBitmap != null) {
            // The contour as setOverlayBitmap reads it: black on white, grey 255 - mask alpha.
            int w = p.maskBitmap.getWidth();
            int h = p.maskBitmap.getHeight();
            int[] pixels = new int[w * h];
            p.maskBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                // Alpha 255 becomes grey 0, which is black, and alpha 0 becomes 255, which is
                // white.
                int grey = 255 - (pixels[i] >>> 24);
                // Multiplying by 0x010101 copies grey into red, green and blue. Grey 0x40 gives
                // opaque 0xFF404040.
                pixels[i] = 0xff000000 | grey * 0x010101;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            contour = png.toByteArray();
        }
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
        out.writeInt(p.width);
        out.writeInt(p.height);
        out.writeInt(p.backgroundColor);
        out.writeInt(p.strokes.size());
        // The field order here must match readStroke exactly, or every later value is read
        // misaligned.
        for (Object o : p.strokes) {
            Stroke stroke = (Stroke) o;
            BrushState s = stroke.settings;
            out.writeInt(s.brushType);
            out.writeFloat(s.size);
            out.writeInt(s.color);
            out.writeInt(s.alpha);
            out.writeBoolean(s.reverse);
            out.writeBoolean(s.pressureSensitive);
            out.writeBoolean(s.locked);
            out.writeInt(s.quality);
            out.writeInt(s.spacing);
            out.writeLong(s.startTime);
            out.writeInt(s.repeat);
            out.writeInt(s.mirrorMode);
            out.writeInt(stroke.points.size());
            for (Point point : stroke.points) {
                out.writeFloat(point.x);
                out.writeFloat(point.y);
                float[] values = point.pressure;
                // Writing -1 keeps a null pressure array distinct from an empty one.
                out.writeInt(values == null ? -1 : values.length);
                for (int i = 0; values != null && i < values.length; i++) {
                    out.writeFloat(values[i]);
                }
            }
        }
        out.writeInt(contour.length);
        out.write(contour);
        out.close();
    }

    private static Stroke readStroke(DataInputStream in) throws IOException {
        Stroke stroke = new Stroke();
        BrushState s = stroke.settings = new BrushState();
        s.brushType = in.readInt();
        s.size = in.readFloat();
        s.color = in.readInt();
        s.alpha = in.readInt();
        s.reverse = in.readBoolean();
        s.pressureSensitive = in.readBoolean();
        s.locked = in.readBoolean();
        s.quality = in.readInt();
        s.spacing = in.readInt();
        s.startTime = in.readLong();
        s.repeat = in.readInt();
        s.mirrorMode = in.readInt();
        // The point count is read once and then counted down, so a count of zero or less reads no
        // points.
        for (int i = in.readInt(); i > 0; i--) {
            // Java evaluates arguments left to right, so x is read before y, matching the write
            // order.
            Point point = new Point(in.readFloat(), in.readFloat());
            int n = in.readInt();
            // A negative count leaves pressure null, restoring the -1 case.
            if (n >= 0) {
                point.pressure = new float[n];
                for (int j = 0; j < n; j++) {
                    point.pressure[j] = in.readFloat();
                }
            }
            stroke.points.add(point);
        }
        return stroke;
    }

    public void hideProgress() {
        // Only a dialog that exists and is still showing is dismissed, so repeated calls do
        // nothing.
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
        // list() returns null when the folder is missing or cannot be read. In that case nothing
        // is added.
        String[] names = new File(directory).list();
        if (names == null) {
            return;
        }
        // Sorting orders the entries by file name.
        Arrays.sort(names);
        for (String file : names) {
            // onscreen.png is skipped. The substring strips ".png" to leave the painting's name.
            if (file.endsWith(".png") && !file.equals("onscreen.png")) {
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
            // A file matches only when its last dot comes right after the name. For name paint12,
            // paint12.png and paint12.stk are deleted, but paint123.png is kept.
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
