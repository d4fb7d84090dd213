/*
 * Property delegate that takes exactly one non-null assignment. It throws IllegalStateException
 * when read before that, when given null or when assigned a second time; a null backing value
 * marks it unset.
 */
package cn.com.zennotor.ct.sdk.fusion

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SetOnceDelegate<T> : ReadWriteProperty<Any?, T> {
    private var value: T? = null
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return this.value ?: throw IllegalStateException("set a value first")
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if (this.value == null && value != null) {
            this.value = value
        } else {
            throw IllegalStateException("can't set null value or already set a value")
        }
    }
}
