// Stand-in for me.drakeet:multitype-ktx 3.x (the register extensions), which no registry serves:
// registers binders by KClass; Java calls them through the facade class MultiTypeAdapterKt.
@file:JvmName("MultiTypeAdapterKt")

package me.drakeet.multitype

import kotlin.reflect.KClass

fun <T : Any> MultiTypeAdapter.register(clazz: KClass<out T>, binder: ItemViewBinder<T, *>) {
    register(clazz.java, binder)
}

fun <T : Any> MultiTypeAdapter.register(clazz: KClass<out T>): OneToManyFlow<T> = register(clazz.java)
