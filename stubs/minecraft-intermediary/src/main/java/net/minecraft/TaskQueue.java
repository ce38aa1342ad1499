// Stand-in for the host's task queue shared by the client and the server: work handed over with execute runs
// on the owner's next tick; any thread may hand work over (network and HTTP replies do). (003 never names this type.)
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class TaskQueue {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /**
     * Always queued here, even on the owner's thread; Minecraft runs such a task at once.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    protected void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
