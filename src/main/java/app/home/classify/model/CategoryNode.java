/*
 * Node of the category tree: each node carries its own order, level and count, and nests more
 * nodes of the same class under children.
 */
package app.home.classify.model;

import app.stack.model.BaseModel;

import java.util.List;

public class CategoryNode extends BaseModel {

    public static final int TYPE_PROMOTION = 2;
    public static final int TYPE_CLASSIFY = 1;

    public int classifyId;
    public String classifyName;
    public String classifyLogo;
    public int listOrder;
    public int level;
    public int count;
    public int type;

    // CategoryNode既可以当活动节点，也可以当成分类节点，需根据type区分。
    public List<CategoryNode> children;

}
