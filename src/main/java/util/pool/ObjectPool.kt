package util.pool

/** A pool of reusable instances. */
interface ObjectPool {
  /** Takes an instance back; false when the pool is full and the caller should drop it. */
  fun release(instance: Any): Boolean

  /** Hands out a pooled instance, or null when the pool is empty. */
  fun acquire(): Any?
}
