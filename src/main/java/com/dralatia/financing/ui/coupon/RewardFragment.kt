/*
 * Shows the member's referral rewards: InviteListFragment posts MyRewardList with the session
 * cookie, and parse decodes the reply into RewardBean rows for a RewardAdapter that starts empty.
 */
package com.dralatia.financing.ui.coupon

import com.dralatia.financing.R
import com.dralatia.financing.bean.RewardBean
import com.dralatia.financing.ui.adapter.RewardAdapter
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson

/**
 * 我的推荐奖励 (a page of InvateActivity)
 */
class RewardFragment : InviteListFragment<RewardBean>() {
    override val layoutId: Int
        get() = R.layout.fragment_reward
    override val path = "MyRewardList"
    override val mAdapter = RewardAdapter(R.layout.item_reward, ArrayList())
    override fun parse(json: String) = Gson().fromJson<ResponseBean<List<RewardBean>>>(json)
}
