/*
 * Project base fragment: it adds no members and only inherits SupportFragment's behaviour.
 */
package com.dorlalor.yuu1sdk.base;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseFragment extends SupportFragment {
}
