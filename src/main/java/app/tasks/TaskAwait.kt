package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Awaits the completion of a Task asynchronously and returns the result.
 * If the Task fails or is cancelled, the corresponding exception is thrown.
 *
 * @param T The task's result type.
 *
 * @throws Exception If the task fails.
 * @throws CancellationException If the task is cancelled normally.
 */
suspend fun <T> Task<T>.await(): T {
    // await() passes no token source, so cancelling the awaiting coroutine does not cancel the
    // task itself.
    return awaitCancellable(this, null)
}

private suspend fun <T> awaitCancellable(task: Task<T>,
                                         tokenSource: CancellationTokenSource?): T {
    // A task that has already finished is read straight away, with no suspension and no listener.
    if (task.isComplete) {
        // The exception is checked first, so a failure wins over the cancelled flag; a cancelled
        // task with no exception becomes a CancellationException.
        val e = task.exception
        return if (e == null) {
            if (task.isCanceled) {
                throw CancellationException("Task $task was cancelled normally.")
            } else {
                task.result
            }
        } else {
            throw e
        }
    } else {
        return suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
            task.addOnCompleteListener(DIRECT_EXECUTOR, OnCompleteListener {
                val ex = it.exception
                if (ex == null) {
                    if (it.isCanceled) {
                        // Cancelling the continuation makes the caller see a
                        // CancellationException, as on the path above.
                        cont.cancel()
                    } else {
                        cont.resume(it.result)
                    }
                } else {
                    cont.resumeWithException(ex)
                }
            })
            // Coroutine cancellation reaches the task only when a token source is given.
            if (tokenSource != null) {
                cont.invokeOnCancellation { tokenSource.cancel() }
            }
        }
    }
}
