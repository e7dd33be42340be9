package app.tasks

import java.util.concurrent.Executor

/** Runs a task's listener on the thread that completes the task. */
internal val DIRECT_EXECUTOR = Executor { it.run() }
