/*
 * Fragment that only inflates fragment_intro through the layout-taking constructor and adds no
 * behaviour of its own.
 */
package com.fensabex.lite.internetspeedmeter.fragment;

import androidx.fragment.app.Fragment;

import com.fensabex.lite.internetspeedmeter.R;

/**
 * Says what the app does.
 */
public class IntroFragment extends Fragment {

    public IntroFragment() {
        super(R.layout.fragment_intro);
    }
}
