package util.pool

/**
 * Подобен на [BoundedObjectPool], но заключва за освобождаване и вземане.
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
