/*
 * Drives one media scan of the host ImageLoader's file. Once the scanner connects, it asks the
 * scanner to scan filePath. When the scan completes, it disconnects and clears the loader's
 * scanning flag.
 */
package app.media;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanCallback implements MediaScannerConnection.MediaScannerConnectionClient {
    public final ImageLoader host;

    public MediaScanCallback(ImageLoader imageLoader) {
        this.host = imageLoader;
    }


    @Override
    public final void onMediaScannerConnected() {
        ImageLoader loader = this.host;

        try {
            MediaScannerConnection scanner = loader.scanner;

            // A null MIME type lets the scanner infer the type from the file extension.
            scanner.scanFile(loader.filePath, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        ImageLoader loader = this.host;

        try {
            MediaScannerConnection scanner = loader.scanner;

            scanner.disconnect();
        } catch (Exception e) {
        } finally {
            // This sits in finally so scanning is cleared even when disconnect throws.
            loader.scanning = false;
        }

    }

}
