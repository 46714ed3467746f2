/*
 * Gives the home tab a new HomeView each time its view is created, binds this fragment's view
 * fields and click handlers against that view with ButterKnife, and relays activity results and
 * clicks to it. onDestroyView ends both the HomeView's event-bus subscription and the bindings, so
 * both last only as long as the view.
 */
package com.garviria.animatedstory.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garviria.animatedstory.view.MyRecyclerView;

/**
 * MainActivity's home tab: hosts a HomeView (the template groups list with its title bar) and
 * hands the bound clicks and activity results on to it.
 */
public class HomeFragment extends Fragment {
    MyRecyclerView homeRecycle;
    ImageView btVip;

    private HomeView homeView;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached, so the view is only built while
        // there is an activity to use as its context.
        homeView = new HomeView(requireActivity());
        // Binds against homeView because it is the whole layout. The Unbinder is kept so that
        // onDestroyView can drop these view references.
        unbinder = ButterKnife.bind(this, homeView);
        return homeView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView builds and binds a new HomeView, so the old one stops receiving
        // events here.
        homeView.unregisterEventBus();
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        homeView.handleActivityResult(requestCode, resultCode, data);
    }

    void onVipClick() {
        homeView.onVipClick();
    }

    void onTitleClick() {
        homeView.onTitleClick();
    }

    void onSettingClick() {
        homeView.onSettingClick();
    }
}
