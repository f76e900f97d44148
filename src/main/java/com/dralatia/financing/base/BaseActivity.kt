/*
 * Base activity that, on creation, registers a receiver for the exit broadcast, runs the optional
 * hooks around setContentView, and creates the loading dialog before onInit and onListener run.
 * Any EXITACTION broadcast finishes each instance created and not yet destroyed. Resume and pause
 * are reported to MobclickAgent.
 */
package com.dralatia.financing.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.dralatia.financing.ui.dialog.LoadingDialog
import com.umeng.analytics.MobclickAgent

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        val EXITACTION = "action.exit"
    }

    internal lateinit var loadingDialog: LoadingDialog

    lateinit var app: KApplication

    protected abstract val contentId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = applicationContext as KApplication
        val filter = IntentFilter()
        filter.addAction(EXITACTION)
        // Registered on every create so the unconditional unregister in onDestroy has a match.
        registerReceiver(exitReceiver, filter)
        beforeSetContentView()
        setContentView(contentId)
        // Created after setContentView but before onInit, so showLoading works from onInit onward;
        // calling it from beforeSetContentView hits an uninitialized lateinit and throws.
        loadingDialog = LoadingDialog(this)
        onInit()
        onListener()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(exitReceiver)
    }

    /**
     * 设置content之前处理的逻辑
     */
    protected open fun beforeSetContentView() {

    }

    /**
     * 初始化逻辑
     */
    protected open fun onInit() {

    }

    /**
     * 设置listener
     */
    protected open fun onListener() {

    }

    fun showLoading(){
        if (!loadingDialog.isShowing()){
            loadingDialog.show()
        }
    }

    fun dismissLoading(){
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss()
        }
    }

    inner class ExitReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }

    }

    /**
     * Initialized at construction, so it exists before onCreate registers it.
     */
    private val exitReceiver = ExitReceiver()
}
