package com.synotia.lemon.forum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.synotia.lemon.R

/**
 * Forum tab for clients without a forum (featureHasForumDummy): a notice only.
 */
class ForumDummyFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_forum_dummy, container, false)
}
