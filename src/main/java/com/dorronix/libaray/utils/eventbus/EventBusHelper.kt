package com.dorronix.libaray.utils.eventbus

import org.greenrobot.eventbus.EventBus

/**
 * Wraps the default bus. A subscriber needs at least one @Subscribe method before register.
 */
object EventBusHelper {

    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) = EventBus.getDefault().unregister(subscriber)

    fun post(event: Event<*>) = EventBus.getDefault().post(event)
}
