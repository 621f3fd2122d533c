/*
 * One user review shown for a product: reviewer name and logo, rating, text and attached pictures.
 */
package app.product.model2;

import app.stack.model.BaseModel;

import java.util.List;

public class ProductEvaluate extends BaseModel {

    public int id;
    public String logo;
    public String userName;
    public int productAssess; // 产品的评价
    public String content;
    public List<String> pics; //评价图片

}
