/*
 * Data for a page's promotion display: a typed group, with type and typeName, that carries a list
 * of ad entries, each with a logo, title and jump target.
 */
package app.home.classify.model;

import app.stack.model.BaseModel;

import java.util.List;

/**
 *
 * Description: 页面的相关推广展示
 */

public class AdConfig extends BaseModel{

    public int type;
    public String typeName;
    public List<AdItem> adList;

    public static class AdItem extends BaseModel {
        public int adId;
        public String logoUrl;
        public String title;
        public int jumpType;
        public String jumpRef;
    }



}
