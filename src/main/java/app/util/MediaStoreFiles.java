/*
 * Adds a downloaded file to a MediaStore collection and returns the new row's Uri, or null when
 * copying the bytes fails.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Registers a downloaded audio file in MediaStore. Below Android 10 it replaces the row of an
 * earlier download of the same file. From Android 10 the media store keeps its own copy: it takes a name and folder
 * instead of the path, and the file's bytes are copied into the new entry.
 */
public class MediaStoreFiles {
    public static Uri insert(ContentResolver resolver, Uri collection, File file, ContentValues values) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Deleting by DATA path first means a repeat download does not leave two rows for one
            // file.
            resolver.delete(collection, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            return resolver.insert(collection, values);
        }
        // From Q the DATA column is removed, and the store places the file under
        // Ringtones/marathiring on its own.
        values.remove(MediaStore.MediaColumns.DATA);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES + "/marathiring");
        Uri newUri = resolver.insert(collection, values);
        try (OutputStream out = resolver.openOutputStream(newUri)) {
            Files.copy(file.toPath(), out);
        } catch (IOException e) {
            // A failed copy deletes the half-written entry so no empty row is left behind.
            resolver.delete(newUri, null, null);
            return null;
        }
        return newUri;
    }
}
