/*
 * Copies a collection's elements into an array by walking its iterator. The result is sized from
 * size, but the code copes with an iterator that yields more or fewer elements than that.
 */
package com.drabevik.max.core

private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

/**
 * Reuses a when it fits, otherwise allocates an array of a's component type. When the elements
 * fall short of a reused a, a null is written right after the last one.
 */
public fun Collection<*>.toArray(a: Array<Any?>): Array<Any?> {
    val size = this.size
    if (size == 0) {
        if (a.size > 0) a[0] = null
        return a
    } else {
        val it = this.iterator()
        if (!it.hasNext()) {
            if (a.size > 0) a[0] = null
            return a
        }
        @Suppress("UNCHECKED_CAST")
        var res = if (size <= a.size) a else java.lang.reflect.Array.newInstance(a.javaClass.componentType, size) as Array<Any?>
        var i = 0
        while (true) {
            res[i++] = it.next()
            if (i >= res.size) {
                if (!it.hasNext()) return res
                // Grow by about 1.5x, capped just below Int.MAX_VALUE
                val newSize = (i * 3 + 1).ushr(1)
                // Once i*3+1 overflows, newSize is no longer above i. For example, i=10 grows to
                // 15, while near the limit the length is pinned at 2147483645.
                if (newSize <= i && i >= 2147483645) throw OutOfMemoryError()
                res = res.copyOf(if (newSize > i) newSize else 2147483645)
            } else if (!it.hasNext()) {
                return if (res === a) {
                    a[i] = null
                    a
                } else  res .copyOf(i)
            }
        }
    }
}

public fun Collection<*>.toArray(): Array<Any?> {
    val size = this.size
    // Empty input returns one shared zero-length array.
    if (size == 0) return EMPTY_ARRAY
    val it = this.iterator()
    if (!it.hasNext()) return EMPTY_ARRAY
    var res = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        res[i++] = it.next()
        if (i >= res.size) {
            if (!it.hasNext()) return res
            // Grow by about 1.5x, capped just below Int.MAX_VALUE
            val newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i && i >= 2147483645) throw OutOfMemoryError()
            res = res.copyOf(if (newSize > i) newSize else 2147483645)
        } else if (!it.hasNext()) {
            return res.copyOf(i)
        }
    }
}
