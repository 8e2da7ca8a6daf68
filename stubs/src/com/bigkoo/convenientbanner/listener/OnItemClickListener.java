package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo.convenientbanner.listener): a
 * page was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
