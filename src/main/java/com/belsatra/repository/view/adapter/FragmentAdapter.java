package com.belsatra.repository.view.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belsatra.repository.bean.MenuBean;

import java.util.List;

/**
 * ViewPager pages from a list of MenuBean: page i shows the i-th fragment under the i-th title
 * (the titles are what TabLayout.setupWithViewPager puts on the tabs).
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<MenuBean> menuBeans;

    public FragmentAdapter(FragmentManager fragmentManager, List<MenuBean> menuBeans, Context context) {
        super(fragmentManager);
        this.menuBeans = menuBeans;
    }

    @Override
    public Fragment getItem(int position) {
        return menuBeans.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return menuBeans.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menuBeans.get(position).getTitle();
    }
}
