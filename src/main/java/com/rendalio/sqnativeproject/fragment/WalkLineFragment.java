/*
 * Builds a two-tab page: a TabLayout linked to a ViewPager whose pages are MessagePersonalFragment
 * and MessageSystemFragment, titled from string resources. The pager adapter uses the child
 * fragment manager, so the pages belong to this fragment. The adapter reads mTabTitles, so the
 * array is filled before setAdapter, and setupWithViewPager runs after it so the tabs take the
 * adapter's titles.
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

public class WalkLineFragment extends SuperFragement {
    /**
     * Set in onCreateView before initUI runs; initTabView finds its children through it.
     */
    private View view;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String[] mTabTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.fragment_message,null);
        ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    private void initUI(){
        initTabView();
    }

    /**
     * Hides this page's root view whenever its host marks it as not current.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void initTabView(){
        mTabLayout = (TabLayout) view.findViewById(R.id.id_tablayout);
        mViewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
        // With two pages, a limit of 2 keeps both alive while switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        // The length of this array, 2, sets the page count.
        mTabTitles = new String[]{getString(R.string.personalMessage), getString(R.string.systemMessage)};
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            // Positions other than 0 and 1 fall back to the personal page. Because the count is
            // two, the pager asks only for 0 and 1.
            @Override
            public Fragment getItem(int position) {
                Log.i("viewpager","  "+position);
                Fragment fragment;
                switch (position){
                    case 0:
                        fragment=new MessagePersonalFragment();
                        break;
                    case 1:
                        fragment=new MessageSystemFragment();
                        break;
                    default:
                        fragment=new MessagePersonalFragment();
                        break;
                }
                return fragment;
            }
            @Override
            public CharSequence getPageTitle(int position) {
                // 生成Tab 页面标题
                return mTabTitles[position];
            }

            @Override
            public int getCount() {
                // 设置Tab个数
                return mTabTitles.length;
            }
        });
        // 将TabLayout和ViewPager进行关联，让两者联动起来
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
