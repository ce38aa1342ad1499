// Stand-in for the host's task queue shared by the client and the server: work handed over with execute runs
// on the owner's next tick. (003 never names this type.)
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

public abstract class TaskQueue {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public void execute(Runnable task) {
        tasks.add(task);
    }

    protected void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
