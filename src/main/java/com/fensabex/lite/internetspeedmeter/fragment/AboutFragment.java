/*
 * Fragment that only inflates fragment_about through the layout-taking constructor and adds no
 * code of its own.
 */
package com.fensabex.lite.internetspeedmeter.fragment;

import androidx.fragment.app.Fragment;

import com.fensabex.lite.internetspeedmeter.R;

/**
 * Shows the app's name and version.
 */
public class AboutFragment extends Fragment {

    public AboutFragment() {
        super(R.layout.fragment_about);
    }
}
