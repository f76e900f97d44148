package com.dorronix.libaray.utils.eventbus

import org.greenrobot.eventbus.EventBus

object EventBusManager {

    fun sendEvent(event: Event<*>) = EventBus.getDefault().post(event)
}
