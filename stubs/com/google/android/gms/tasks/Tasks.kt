// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): every Task here is
// already complete, so listeners are called at once.
package com.google.android.gms.tasks

fun interface OnSuccessListener<in T> {
    fun onSuccess(result: T)
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T> private constructor(private val value: T?, val exception: Exception?) {

    val isSuccessful: Boolean get() = exception == null

    /** The value; throws a RuntimeException wrapping the failure if the task failed. */
    val result: T
        get() {
            if (exception != null) throw RuntimeException(exception)
            @Suppress("UNCHECKED_CAST")
            return value as T
        }

    /** Like [result], but a failure of type [exceptionType] is thrown as itself. */
    fun <X : Throwable> getResult(exceptionType: Class<X>): T {
        if (exception != null && exceptionType.isInstance(exception)) throw exceptionType.cast(exception)!!
        return result
    }

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        if (isSuccessful) listener.onSuccess(result)
        return this
    }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }

    internal companion object {
        fun <T> forResult(value: T): Task<T> = Task(value, null)
        fun <T> forFailure(exception: Exception): Task<T> = Task(null, exception)
    }
}
