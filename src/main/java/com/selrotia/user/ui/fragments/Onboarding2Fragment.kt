/*
 * Inflates the static layout of the second onboarding page; instance returns a new fragment on
 * every access rather than a shared one.
 */
package com.selrotia.user.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrotia.core.ui.fragments.BaseFragment
import com.selrotia.user.R

class Onboarding2Fragment : BaseFragment() {

    companion object {
        val instance: Onboarding2Fragment
            get() = Onboarding2Fragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_onboarding2, container, false)
}
