/*
 * Fixed-capacity object pool backed by an array used as a stack. release pushes an instance when
 * there is room and reports whether it was kept. acquire pops the most recently released instance.
 */
package util.pool

/**
 * A pool with a bounded maximum size; acquire returns null when it is empty.
 */
abstract class BoundedObjectPool(
    maxSize: Int
) : ObjectPool {
    private var size = 0

    private val elements: Array<Any?>

    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }

        this.elements = arrayOfNulls(maxSize)
    }

    private fun containsInstance(instance: Any): Boolean {
        for (i in 0..<this.size) {
            if (this.elements[i] === instance) {
                return true
            }
        }

        return false
    }

    override fun release(instance: Any): Boolean {
        // This identity scan costs one comparison per pooled item, and releasing the same object
        // twice throws rather than letting two acquires hand it out.
        if (containsInstance(instance)) {
            throw IllegalStateException("Already in the pool!")
        }

        if (this.size < this.elements.size) {
            this.elements[this.size++] = instance
            return true
        }

        return false
    }

    override fun acquire(): Any? {
        if (this.size > 0) {
            val element = this.elements[--this.size]
            // Clearing the slot drops the pool's reference, so only the caller holds the acquired
            // object.
            this.elements[this.size] = null
            return element
        }
        return null
    }
}
