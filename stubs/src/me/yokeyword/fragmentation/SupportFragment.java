package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

/**
 * Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation): the fragment type
 * SupportActivity adds, shows and hides.
 */
public class SupportFragment extends Fragment {
}
