package com.alvira.datingapp.views;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    // Fragments that cache views override this.
    public void clearViewCache() {
    }
}
