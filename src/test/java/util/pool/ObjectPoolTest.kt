/*
 * Two JUnit tests check the pool contract. In the first, a bounded pool hands objects back last
 * in, first out, throws IllegalStateException when the same object is released twice, returns
 * false once it is full, gives null when empty, and rejects a size of zero. In the second, a
 * synchronized pool cycled by two threads still holds each of its 64 objects exactly once.
 */
package util.pool

import java.util.Collections
import java.util.IdentityHashMap
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ObjectPoolTest {

  @Test
  fun poolHandsBackInLastInOrderAndRefusesPastItsSize() {
    val pool = object : BoundedObjectPool(2) {}
    val first = Any()
    val second = Any()
    assertTrue(pool.release(first))
    assertThrows(IllegalStateException::class.java) { pool.release(first) }
    assertTrue(pool.release(second))
    assertFalse(pool.release(Any()))

    assertSame(second, pool.acquire())
    assertSame(first, pool.acquire())
    assertNull(pool.acquire())
    assertThrows(IllegalArgumentException::class.java) { object : BoundedObjectPool(0) {} }
  }

  @Test
  fun synchronizedPoolKeepsEachInstanceOnceUnderTwoThreads() {
    val pool = SynchronizedObjectPool(64)
    repeat(64) { pool.release(Any()) }
    val workers = List(2) {
      thread {
        repeat(20_000) { pool.acquire()?.let { taken -> assertTrue(pool.release(taken)) } }
      }
    }
    workers.forEach { it.join() }
    val seen = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
    // The loop drains the pool until acquire gives null. The identity set counts distinct
    // instances, so any lost or duplicated object makes the count differ from 64.
    while (true) seen.add(pool.acquire() ?: break)
    assertEquals(64, seen.size)
  }
}
