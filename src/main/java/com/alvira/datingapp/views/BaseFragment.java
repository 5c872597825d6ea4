package com.alvira.datingapp.views;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    @Override
    public void U() {
        super.U();
        clearViewCache();
    }

    // Fragments that cache views override this.
    public void clearViewCache() {
        throw null;
    }
}
