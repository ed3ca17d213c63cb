/*
 * Hosts the message screen, a two-tab pager whose first page lists personal messages and whose
 * second lists system messages. onCreateView inflates the layout and then builds the pager. Tab
 * titles come from string resources, and the page count follows the title array, so titles and
 * pages must stay in step. The tab strip takes its tabs from the pager's page titles.
 */
package com.rendalio.sqnativeproject.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

/**
 * 消息页面Fragment 包含一个TabLayout + ViewPager
 */

public class MessageFragment extends SuperFragement {
    private static final String TAG = MessageFragment.class.getSimpleName();

    private View view;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String[] mTabTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message, null);
        ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    private void initUI() {

            initTabView();

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Shows this fragment's view only while the pager treats it as the current page;
        // FragmentPagerAdapter passes false for the pages it is not showing.
        if (getView() != null)
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }


    private void initTabView() {
        mTabLayout = (TabLayout) view.findViewById(R.id.id_tablayout);
        mViewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
        // Keeps up to two pages on each side of the current one alive, which covers both tabs.
        mViewPager.setOffscreenPageLimit(2);
        mTabTitles = new String[]{getString(R.string.personalMessage), getString(R.string.systemMessage)};
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                Log.i("viewpager", "  " + i);
                Fragment f = null;
                // Position 0 is the personal list and 1 the system list; any other position also
                // falls back to the personal list.
                switch (i) {
                    case 0:
                        f = new MessagePersonalFragment();
                        break;
                    case 1:
                        f = new MessageSystemFragment();
                        break;
                    default:
                        f = new MessagePersonalFragment();
                        break;
                }

                return f;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabTitles[position];
            }

            @Override
            public int getCount() {
                return mTabTitles.length;
            }
        });

        mTabLayout.setupWithViewPager(mViewPager);
    }
}
