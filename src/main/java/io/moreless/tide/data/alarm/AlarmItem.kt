package io.moreless.tide.data.alarm

/**
 * An alarm: "sleep" rings at a time of day, "nap" after a duration; time is the next ring time.
 */
data class AlarmItem(val type: String, val time: Long) {

  val duration: Long
    get() = time - System.currentTimeMillis()

  companion object Factory {
    @JvmField
    val DEFAULT = AlarmItem("sleep", -1L)

    fun create(base: AlarmItem = DEFAULT, type: String? = null): AlarmItem =
      if (type == null) base else base.copy(type = type)
  }
}
