/*
 * Public-field data model for a drug category record, with its parent id and order.
 */
package app.search.facet;

import app.stack.model.BaseModel;

/**
 * 药品分类信息
 */
public class DrugCategory extends BaseModel {

    public int id;
    public int parentId;
    public int level;
    public String drugType;
    public String logoUrl;
    public int listOrder;
}
