package com.belsatra.repository.bean;

import androidx.fragment.app.Fragment;

/**
 * One page of a FragmentAdapter: the fragment and its tab title.
 */
public class MenuBean {
    private final Fragment fragment;
    private final String title;

    public MenuBean(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
