/*
 * Lazily builds a single T from the argument of the first getInstance call, using double-checked
 * locking on a volatile field so concurrent callers share one object. Once it exists, later
 * arguments are ignored.
 */
package com.meizu.flyme.appstore.appmanager.util

open class SingletonHolder<in A, T>(constructor: (A) -> T) {
    private var creator: ((A) -> T)? = constructor

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        // The unlocked read is the fast path, and the second check inside the lock stops two
        // racing threads from both creating an instance.
        return instance ?: synchronized(this) {
            val oldInstance = instance
            if (oldInstance != null) {
                oldInstance
            } else {
                val newInstance = creator!!(arg)
                instance = newInstance
                newInstance
            }
        }
    }
}
