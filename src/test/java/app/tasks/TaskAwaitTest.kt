/*
 * Checks the await extension on Task, both for tasks already finished and for tasks that finish
 * while a coroutine waits. A result is returned, a failure is rethrown as the same instance, and a
 * cancellation surfaces as CancellationException.
 */
package app.tasks

import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class TaskAwaitTest {

  @Test
  fun finishedTasksAnswerAtOnce() = runBlocking {
    assertEquals("done", Task<String>().apply { setResult("done") }.await())

    val failure = IllegalArgumentException("bad")
    val failed = Task<String>().apply { setException(failure) }
    // assertSame proves that the original exception is thrown, not a wrapper.
    assertSame(failure, assertThrows(IllegalArgumentException::class.java) { runBlocking { failed.await() } })

    val cancelled = Task<String>().apply { cancel() }
    assertThrows(CancellationException::class.java) { runBlocking { cancelled.await() } }
    // Makes the runBlocking block return Unit; otherwise its last expression would be
    // assertThrows' result, and JUnit needs a void test method.
    Unit
  }

  @Test
  fun pendingTasksResumeTheirAwaiterWhenTheyFinish() = runBlocking {
    val task = Task<Int>()
    val awaiting = async { task.await() }
    // Lets the async coroutine run on runBlocking's single thread until it suspends in await, so
    // the task is still pending when checked.
    yield()
    assertFalse(awaiting.isCompleted)
    task.setResult(7)
    assertEquals(7, awaiting.await())

    val failing = Task<Int>()
    // runCatching keeps the failure inside the result, so the async child does not fail and cancel
    // the runBlocking parent.
    val failed = async { runCatching { failing.await() } }
    yield()
    failing.setException(IllegalStateException("late"))
    assertEquals("late", failed.await().exceptionOrNull()?.message)

    val cancelling = Task<Int>()
    val cancelled = async { runCatching { cancelling.await() } }
    yield()
    cancelling.cancel()
    assert(cancelled.await().exceptionOrNull() is CancellationException)
  }
}
