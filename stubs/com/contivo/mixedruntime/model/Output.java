// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.common.GroupData;
import com.contivo.mixedruntime.common.NodeData;

/** Where a document's groups and values go. */
public interface Output {
    void start(GroupData group);

    void end();

    void value(NodeData node, Object value);

    void setForceOutput(boolean force);

    /** Whether the output holds data that it has not written yet. */
    boolean isHasData();

    void close() throws Exception;
}
