// Stand-in for XMVP's GenericHelper (io.xujiaji.xmvp), written from this app's calls: builds a view's presenter and model from generic type arguments.
package io.xujiaji.xmvp.utils

import io.xujiaji.xmvp.contracts.XContract
import io.xujiaji.xmvp.presenters.XBasePresenter
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object GenericHelper {

    /**
     * The presenter class is the type argument (an XBasePresenter subclass) of a generic superclass of [view]'s class;
     * the model class is the second argument the presenter gives XBasePresenter. Both are made with their no-arg
     * constructors, then `presenter.init(view, model)`.
     */
    @JvmStatic
    fun <T> newPresenter(view: Any): T {
        val presenterClass = findPresenterClass(view.javaClass)
                ?: throw IllegalStateException("No XBasePresenter type argument in the superclasses of ${view.javaClass.name}")
        val modelClass = findModelClass(presenterClass)
                ?: throw IllegalStateException("No model type argument for XBasePresenter in ${presenterClass.name}")
        val presenter = newInstance(presenterClass)
        val model = newInstance(modelClass)
        @Suppress("UNCHECKED_CAST")
        (presenter as XBasePresenter<XContract.View, XContract.Model>).init(view as XContract.View, model as XContract.Model)
        @Suppress("UNCHECKED_CAST")
        return presenter as T
    }

    private fun findPresenterClass(start: Class<*>): Class<*>? {
        var c: Class<*>? = start
        while (c != null && c != Any::class.java) {
            val type = c.genericSuperclass
            if (type is ParameterizedType) {
                for (arg in type.actualTypeArguments) {
                    val raw = rawClass(arg)
                    if (raw != null && XBasePresenter::class.java.isAssignableFrom(raw)) return raw
                }
            }
            c = c.superclass
        }
        return null
    }

    private fun findModelClass(presenterClass: Class<*>): Class<*>? {
        var c: Class<*>? = presenterClass
        while (c != null && c != Any::class.java) {
            val type = c.genericSuperclass
            if (type is ParameterizedType && type.rawType == XBasePresenter::class.java) {
                return rawClass(type.actualTypeArguments[1])
            }
            c = c.superclass
        }
        return null
    }

    private fun rawClass(type: Type): Class<*>? = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as? Class<*>
        else -> null
    }

    private fun newInstance(c: Class<*>): Any {
        val constructor = c.getDeclaredConstructor()
        constructor.isAccessible = true
        return constructor.newInstance()
    }
}
