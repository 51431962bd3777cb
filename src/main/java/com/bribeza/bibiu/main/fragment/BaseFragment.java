package com.bribeza.bibiu.main.fragment;

import android.support.v4.app.Fragment;

/**
 * The steps of the details flow (theme, birthday, place).
 */
public class BaseFragment extends Fragment {
}
