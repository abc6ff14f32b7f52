/*
 * Builds a ZIP around the given output stream: startEntry begins a new entry, which closes the
 * previous one, and write appends bytes to the current entry.
 */
package com.britetix.sport.core.model.export;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchiveWriter implements ArchiveWriter {
	private ZipOutputStream zipStream;

	ZipArchiveWriter(OutputStream outputStream) {
		zipStream = new ZipOutputStream(outputStream);
	}

	@Override
	public void startEntry(String string) throws IOException {
		zipStream.putNextEntry(new ZipEntry(string));

	}

	@Override
	public void close() throws IOException {
		// Also finishes the ZIP and closes the wrapped stream.
		zipStream.close();
	}

	@Override
	public void flush() throws IOException {
		zipStream.flush();
	}

	@Override
	public void write(byte[] bytes) throws IOException {
		zipStream.write(bytes);
	}
}
