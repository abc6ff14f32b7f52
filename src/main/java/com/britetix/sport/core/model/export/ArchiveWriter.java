package com.britetix.sport.core.model.export;

import java.io.Closeable;
import java.io.IOException;

/**
 * Metadata and methods for abstracting the packaging of exported session data.
 * 
 */
public interface ArchiveWriter extends Closeable {
	/**
	 * Begins a new named entry; later writes go into it until the next entry starts.
	 */
	void startEntry(String string) throws IOException;

	void flush() throws IOException;

	void write(byte[] bytes) throws IOException;
}
