package com.britetix.sport.core.model.export;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Creates an exporter
 */
public class SessionExporterFactory {

    /**
     * Create exporter
     *
     * @param format Format to use for exporting
     * @param cancelFlag Cancellation flag
     * @return Instance of SessionExporter
     */
    public static SessionExporter createExporter(SessionExporterFactory.FORMAT format, AtomicBoolean cancelFlag) {
        // Any format without a case here yields null, so callers must handle a null exporter.
        switch (format) {
            case CSV:
                return new SessionCsvExporter(cancelFlag);
            case TCX:
                return new TcxExporter(cancelFlag);
            case ENDOMONDO_TRACKPOINTS:
                return new EndomondoTrackpointsExporter(cancelFlag);
        }

        return null;
    }

    /**
     * Create compresser
     *
     * @param compression The compression to use for the export
     * @param outputStream The stream to write to
     * @return An instance of a ArchiveWriter
     * @throws IOException
     */
    public static ArchiveWriter createCompressor(COMPRESSION compression, OutputStream outputStream) throws IOException {
        // Any compression without a case here yields null; the writer constructors may throw
        // IOException.
        switch (compression) {
            case ZIP:
                return new ZipArchiveWriter(outputStream);
            case GZIP:
                return new GzipExportWriter(outputStream);
        }

        return null;
    }

    /**
     * Output formats
     */
    public enum FORMAT {
        CSV,
        TCX,
        ENDOMONDO_TRACKPOINTS
    }

    /**
     * Compression formats
     */
    public enum COMPRESSION {
        ZIP,
        GZIP
    }

}
