/*
 * Result supplier for a LatchThread that runs one upload pass through the agent reached via the
 * exit hook. It logs before and after the upload only when the agent has a logger.
 */
package app.upload2;

import com.welvilio.core.AgentCore;
import com.welvilio.util.LatchThread;

public final class ExitUploadTask implements LatchThread.ResultSupplier {
    public AgentCore.ExitHook parent;

    public ExitUploadTask(AgentCore.ExitHook hook) {
        this.parent = hook;
    }

    @Override
    public Object get() {
        if (AgentCore.getLogger(this.parent.agent) != null) {
            AgentCore.getLogger(this.parent.agent).info("JVM exit upload start:");
        }

        // The upload result code is only logged, and get always returns null to its caller.
        int result = AgentCore.getUploader(this.parent.agent).upload(1);

        if (AgentCore.getLogger(this.parent.agent) != null) {
            AgentCore.getLogger(this.parent.agent).info("JVM exit upload result: " + result);
        }

        return null;
    }
}
