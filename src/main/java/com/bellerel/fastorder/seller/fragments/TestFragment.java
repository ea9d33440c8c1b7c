/*
 * Inflates the fg_main_order_untreated layout through xUtils and sets up nothing else; a single
 * instance is shared through getInstance until recycleInstance clears it.
 */
package com.bellerel.fastorder.seller.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellerel.fastorder.seller.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.fg_main_order_untreated)
public class TestFragment extends Fragment {

    private static TestFragment fragment = null;

    public static TestFragment getInstance() {
        if (fragment == null) {
            fragment = new TestFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null)
            fragment = null;
    }

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the fragments that cache their view, this one injects a fresh view on every call
        // and replaces the previous one.
        view = x.view().inject(this, inflater, container);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
