// Stands in for the runtime library that the generated transform imports.
package com.contivo.mixedruntime.model;

import com.contivo.mixedruntime.common.GroupData;

/** An output that takes values and does nothing with groups; it writes at once, so holds no data. */
public abstract class OutputValue implements Output {
    public void start(GroupData group) {
    }

    public void end() {
    }

    public void setForceOutput(boolean force) {
    }

    public boolean isHasData() {
        return false;
    }

    public void close() throws Exception {
    }
}
