// Stand-in for nl.komponents.progress (kovenant-progress), which no registry serves: a progress
// value from 0.0 to 1.0 set through its control, with update callbacks run on the executor
// each time the value changes.
package nl.komponents.progress

interface Progress {
    val value: Double

    val done: Boolean get() = value >= 1.0

    /** Calls [body] on each change; with [notifyOnAdd] also once now. */
    fun update(notifyOnAdd: Boolean = true, body: Progress.() -> Unit)

    companion object {
        fun concrete(executor: (() -> Unit) -> Unit = { fn -> fn() }): SingleProgressControl =
                ConcreteProgressControl(executor)
    }
}

interface ProgressControl {
    val progress: Progress
}

interface SingleProgressControl : ProgressControl {
    var value: Double

    fun markAsDone() {
        value = 1.0
    }
}

class OutOfRangeException(message: String) : IllegalArgumentException(message)

private class ConcreteProgressControl(private val executor: (() -> Unit) -> Unit) : SingleProgressControl, Progress {
    private val callbacks = java.util.concurrent.CopyOnWriteArrayList<Progress.() -> Unit>()

    @Volatile
    override var value: Double = 0.0
        set(value) {
            if (value < 0.0 || value > 1.0) throw OutOfRangeException("value[$value] must be within bounds (0.0 .. 1.0)")
            if (field == value) return
            field = value
            for (callback in callbacks) executor { callback() }
        }

    override val progress: Progress get() = this

    override fun update(notifyOnAdd: Boolean, body: Progress.() -> Unit) {
        callbacks.add(body)
        if (notifyOnAdd) executor { body() }
    }
}
