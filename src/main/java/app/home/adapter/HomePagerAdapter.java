package app.home.adapter;

import androidx.fragment.app.Fragment;

import app.ui.page.LoadingFragment;

import b.n.a.h_2;
import b.n.a.l;

import java.util.List;

public class HomePagerAdapter extends l {

    public List<LoadingFragment> fragments;

    public HomePagerAdapter(h_2 fm,List<LoadingFragment> fragments ) {
        super(fm);
        this.fragments = fragments;
    }

    public List<LoadingFragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments != null?fragments.size():0;
    }

    @Override
    public Fragment a(int position) {
        return fragments != null?fragments.get(position):null;
    }


}
