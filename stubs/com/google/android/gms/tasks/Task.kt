// Stand-in for Google Play Services' Task API, which no registry here serves: a task that is
// finished once, by a result, a failure or a cancellation, and then runs its listeners.
package com.google.android.gms.tasks

import java.util.concurrent.Executor

fun interface OnCompleteListener<T> {
  fun onComplete(task: Task<T>)
}

class Task<T> {
  private var complete = false
  private var canceled = false
  private var value: T? = null
  private var error: Exception? = null
  private val listeners = ArrayList<Pair<Executor, OnCompleteListener<T>>>()

  val isComplete: Boolean
    get() = synchronized(this) { complete }

  val isCanceled: Boolean
    get() = synchronized(this) { canceled }

  val exception: Exception?
    get() = synchronized(this) { error }

  /** The result; it throws while the task is running, failed or cancelled. */
  @Suppress("UNCHECKED_CAST")
  val result: T
    get() = synchronized(this) {
      check(complete) { "Task is not yet complete" }
      // A failure is wrapped in IllegalStateException and a cancellation throws
      // IllegalStateException here, unlike Play Services (RuntimeExecutionException,
      // CancellationException).
      error?.let { throw IllegalStateException(it) }
      check(!canceled) { "Task was cancelled" }
      value as T
    }

  fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<T>): Task<T> {
    val now = synchronized(this) {
      if (!complete) listeners.add(executor to listener)
      complete
    }
    if (now) executor.execute { listener.onComplete(this) }
    return this
  }

  fun setResult(result: T) = finish { value = result }

  fun setException(exception: Exception) = finish { error = exception }

  fun cancel() = finish { canceled = true }

  private fun finish(outcome: () -> Unit) {
    val waiting = synchronized(this) {
      check(!complete) { "Task is already complete" }
      outcome()
      complete = true
      listeners.toList().also { listeners.clear() }
    }
    waiting.forEach { (executor, listener) -> executor.execute { listener.onComplete(this) } }
  }
}

class CancellationTokenSource {
  var isCancellationRequested = false
    private set

  fun cancel() {
    isCancellationRequested = true
  }
}
