/*
 * Shows the member's referred friends: InviteListFragment posts MyFriendList with the session
 * cookie, and the rows that parse decodes from the reply JSON go into a FriendAdapter that starts
 * empty.
 */
package com.dralatia.financing.ui.coupon

import com.dralatia.financing.R
import com.dralatia.financing.bean.FriendBean
import com.dralatia.financing.ui.adapter.FriendAdapter
import com.dralatia.loan.bean.response.ResponseBean
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson

/**
 * 我推荐的好友 (a page of InvateActivity)
 */
class FriendFragment : InviteListFragment<FriendBean>() {
    override val layoutId: Int
        get() = R.layout.fragment_friend
    override val path = "MyFriendList"
    override val mAdapter = FriendAdapter(R.layout.item_friend, ArrayList())
    override fun parse(json: String) = Gson().fromJson<ResponseBean<List<FriendBean>>>(json)
}
