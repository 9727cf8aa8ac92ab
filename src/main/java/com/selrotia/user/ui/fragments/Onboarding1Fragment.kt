/*
 * Inflates the static layout of the first onboarding page; instance returns a new fragment on
 * every access rather than a shared one.
 */
package com.selrotia.user.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrotia.core.ui.fragments.BaseFragment
import com.selrotia.user.R

class Onboarding1Fragment : BaseFragment() {

    companion object {
        val instance: Onboarding1Fragment
            get() = Onboarding1Fragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_onboarding1, container, false)
}
