package com.dralatia.financing

import android.widget.TabHost
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTabHost

/** Robolectric's TabHost shadow never selects the first tab added; Android's TabHost.addTab does (setCurrentTab(0)). */
@Implements(TabHost::class)
class FirstTabHost : ShadowTabHost() {
    private var added = 0

    @Implementation
    override fun addTab(tabSpec: TabHost.TabSpec) {
        super.addTab(tabSpec)
        if (added++ == 0) setCurrentTab(0)
    }
}
