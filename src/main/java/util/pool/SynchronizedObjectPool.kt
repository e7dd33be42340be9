package util.pool

/**
 * Like [BoundedObjectPool], but release and acquire hold a lock.
 */
open class SynchronizedObjectPool(maxSize: Int) : BoundedObjectPool(maxSize) {

    private val lock = Any()

    override fun release(instance: Any): Boolean {
        return synchronized(lock) {
            super.release(instance)
        }
    }

    override fun acquire(): Any? {
        return synchronized(lock) {
            super.acquire()
        }
    }
}
