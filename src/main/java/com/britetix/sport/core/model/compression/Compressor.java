/*
 * Supplies the compression policy. CompressionTaskRunner calls applyRules and then assignRules on
 * the loaded summaries to get a rule per session id, and passes the compressor on to the
 * DataAccessor's compressSessions.
 */
package com.britetix.sport.core.model.compression;

import android.support.v4.util.LongSparseArray;

import com.britetix.sport.util.IntLongList;

import java.util.List;

public interface Compressor {

    void applyRules(List<SessionCompressionSummary> sessions);

    LongSparseArray<SessionCompressionSummary.Rule> assignRules(List<SessionCompressionSummary> sessions);

    void compress(SessionCompressionSummary.Rule rule, IntLongList rowIds, IntLongList timestampsToDelete);

    int getVersion();
}
