/*
 * Plain holder for one row of an ads or task list, with public fields read directly. Three
 * constructors fill different subsets: a local-drawable item with reward and rating, a remote-logo
 * item with id and online flag, and a bare title row.
 */
package com.zenvora.zhuanba.model;

public class AdsModel{

    public String itemLogo;
    public String itemContent;
    public String itemId;
    public int itemDrawableResId;
    public boolean isTitle;
    public String itemReward;
    public String itemDescribe;
    public float itemRating;
    public boolean isFirst;
    public String sortId;
    public String isOnline;
    /**
     * Leaves itemLogo, itemId and isOnline null, so code that reads them must handle this
     * local-drawable form.
     */
    public AdsModel(String itemContent,String sortId,int itemDrawableResId,boolean isTitle,String itemReward,String itemDescribe,float itemRating,boolean isFirst) {
        this.itemContent=itemContent;
        this.itemDrawableResId=itemDrawableResId;
        this.isTitle=isTitle;
        this.itemReward=itemReward;
        this.itemDescribe=itemDescribe;
        this.itemRating=itemRating;
        this.sortId=sortId;
        this.isFirst = isFirst;
    }


    public AdsModel(String itemContent, String sortId, String itemLogo, boolean isTitle, String itemReward, String itemDescribe,
                    float itemRating, String isOnline, String adsId) {
        this.itemContent = itemContent;
        this.itemLogo = itemLogo;
        this.isTitle = isTitle;
        this.itemReward = itemReward;
        this.itemDescribe = itemDescribe;
        this.itemRating = itemRating;
        this.sortId = sortId;
        this.isOnline = isOnline;
        this.itemId = adsId;
    }

    /**
     * Sets only content, drawable and title flag; isFirst stays false and itemRating stays 0.
     */
    public AdsModel(String itemContent,int itemDrawableResId,boolean isTitle) {
        this.itemContent=itemContent;
        this.itemDrawableResId=itemDrawableResId;
        this.isTitle=isTitle;
    }


}
