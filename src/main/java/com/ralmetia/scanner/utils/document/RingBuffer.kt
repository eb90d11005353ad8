package com.ralmetia.scanner.utils.document

/**
 * The last [capacity] detection results, failed (null) ones included. The buffer is stable once it
 * is full of successful results.
 */
class RingBuffer<T>(private val capacity: Int) {

    private val items = ArrayDeque<T?>(capacity)

    fun add(item: T?) {
        if (items.size == capacity) items.removeFirst()
        items.addLast(item)
    }

    fun clear() = items.clear()

    /** The newest successful result, or null when there is none. */
    fun current(): T? = items.lastOrNull { it != null }

    fun isStable(): Boolean = items.size == capacity && items.all { it != null }
}
