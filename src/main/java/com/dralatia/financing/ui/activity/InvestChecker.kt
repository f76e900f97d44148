/*
 * Decides whether the current user may invest by testing login state, then u_MoneymoremoreId,
 * u_IsFuminAccount and u_IsFuminCard, in order. The first branch that matches shows a TipDialog,
 * whose confirm action opens the login or account screen, and returns false. A user who matches no
 * branch gets true, for example a non-empty id with both flags 1, or any u_IsFuminAccount value
 * other than 0 or 1.
 */
package com.dralatia.financing.ui.activity

import android.content.Intent
import com.dralatia.financing.base.BaseActivity
import com.dralatia.financing.ui.activity.account.AccountActivity
import com.dralatia.financing.ui.dialog.TipDialog

object InvestChecker
{
    fun canInvest(ctx: BaseActivity): Boolean
    {
        val app = ctx.app
        val user = app.Current_user
        when
        {
            !app.isLogin() ->
            {
                TipDialog(ctx, "当前为未登录状态，现在去登录？"){ ctx.startActivity(Intent(app, LoginActivity::class.java)) }.show()
                return false
            }
            (user.u_MoneymoremoreId.isNullOrEmpty()) && (user.u_IsFuminAccount == 0) ->
            {
                TipDialog(ctx, "您还未开通富民银行存管账户，是否立即开户？"){ ctx.startActivity(Intent(app, AccountActivity::class.java)) }.show()
                return false
            }
            !(user.u_MoneymoremoreId.isNullOrEmpty()) && (user.u_IsFuminAccount == 0) ->
            {
                TipDialog(ctx, "原富友托管账户已变更为富民银行存管账户，是否一键迁移？"){ ctx.startActivity(Intent(app, AccountActivity::class.java)) }.show()
                return false
            }
            (user.u_IsFuminAccount == 1) && (user.u_IsFuminCard == 0) ->
            {
                TipDialog(ctx, "您已开通富民银行存管账户，是否立即绑定银行卡？"){ ctx.startActivity(Intent(app, AccountActivity::class.java)) }.show()
                return false
            }
        }
        return true
    }
}
