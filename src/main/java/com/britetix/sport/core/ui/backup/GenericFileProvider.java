/*
 * A FileProvider that stores the URI of the last file opened through openFile in a static field,
 * and clears it when the superclass returns no descriptor. getCurrentUri exposes that URI to this
 * package.
 */
package com.britetix.sport.core.ui.backup;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;

import java.io.FileNotFoundException;

public class GenericFileProvider extends FileProvider {
    
    private static Uri currentUri;

    static Uri getCurrentUri() {
        return currentUri;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        currentUri = uri;
        ParcelFileDescriptor openFile = super.openFile(uri, mode);
        if (openFile == null) {
            currentUri = null;
        }
        return openFile;
    }
    
}
