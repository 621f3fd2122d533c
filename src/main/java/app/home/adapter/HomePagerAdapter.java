/*
 * Supplies a fixed list of fragments to a ViewPager, one page per list entry.
 */
package app.home.adapter;

import androidx.fragment.app.Fragment;

import app.ui.page.LoadingFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {

    public List<LoadingFragment> fragments;

    /**
     * Stores the caller's list itself, so later changes to that list affect this adapter.
     */
    public HomePagerAdapter(FragmentManager fm,List<LoadingFragment> fragments ) {
        super(fm);
        this.fragments = fragments;
    }

    public List<LoadingFragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        // A null list gives 0 pages, so the pager never asks for an item and the null branch in
        // getItem is not reached.
        return fragments != null?fragments.size():0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null?fragments.get(position):null;
    }


}
