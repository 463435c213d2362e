/*
 * Feeds the tabbed pager one page per entry in CategoryRegistry.categoryList, each titled by the
 * entry's _name. Position 0 is always the file-open page; every later position gets a
 * MangaListFragment whose argument is the category at that index.
 */
package com.velravik.bigcat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velravik.bigcat.CategoryRegistry;

public class OnlinePagerAdapter extends FragmentPagerAdapter {

    public OnlinePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return CategoryRegistry.categoryList.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        // Index 0 of categoryList still supplies the first tab's title, even though its page never
        // receives that category.
        switch(position) {
            case 0:
                f = new OpenFileFragment();
                break;
            default:
                Bundle arg = new Bundle();
                arg.putSerializable(MangaListFragment.ARG_ITEM_ID, CategoryRegistry.categoryList.get(position));
                f = new MangaListFragment();
                f.setArguments(arg);
                break;
        }
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CategoryRegistry.categoryList.get(position)._name;
    }
}
