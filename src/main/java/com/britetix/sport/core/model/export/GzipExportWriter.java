/*
 * ArchiveWriter that compresses everything written into one gzip stream; because startEntry()
 * ignores entry names, successive entries end up concatenated in a single compressed file.
 */
package com.britetix.sport.core.model.export;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipExportWriter implements ArchiveWriter
{
    private GZIPOutputStream gzipStream = null;

    GzipExportWriter(OutputStream outputStream) throws IOException
    {
        gzipStream = new GZIPOutputStream(outputStream);
    }

    @Override
    public void startEntry(String name)
    {
    }

    @Override
    public void close() throws IOException
    {
        // Closing writes the gzip trailer and also closes the wrapped stream.
        gzipStream.close();
    }

    @Override
    public void flush() throws IOException
    {
        gzipStream.flush();
    }

    @Override
    public void write(byte[] b) throws IOException
    {
        gzipStream.write(b);
    }
}
