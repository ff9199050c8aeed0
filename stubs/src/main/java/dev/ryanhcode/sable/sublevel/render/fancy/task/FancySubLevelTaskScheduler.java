// Stand-in for Sable's FancySubLevelTaskScheduler: runs sub-level section tasks, logging those that fail.
package dev.ryanhcode.sable.sublevel.render.fancy.task;

import org.slf4j.Logger;

public class FancySubLevelTaskScheduler {
    private final Logger logger;

    public FancySubLevelTaskScheduler(final Logger logger) {
        this.logger = logger;
    }

    public void runTask(final Runnable task) {
        try {
            task.run();
        } catch (final RuntimeException failure) {
            logger.error("Sub-level task failed", failure);
        }
    }
}
