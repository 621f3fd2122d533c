/*
 * Model for facet filter results: four lists of facet items, each starting empty so callers can
 * iterate before any data is set.
 */
package app.search.facet;

import app.stack.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品搜索分面筛选
 */
public class FacetFilters extends BaseModel {

    public List<FacetItem> factoryFacets = new ArrayList<>();
    public List<FacetItem> packFacets = new ArrayList<>();
    public List<FacetItem> shopAddressFacets = new ArrayList<>();
    public List<FacetItem> brandFacets = new ArrayList<>();

    /**
     * One facet value with its count; isChecked keeps the selection state and starts false.
     */
    public static class FacetItem extends BaseModel {
        public String name;
        public boolean isChecked = false;
        public int count;
    }
}
