/*
 * Subclasses the support-library Fragment without adding any fields or methods.
 */
package com.garlaria.newsapp.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
