/*
 * A title/content pair that TableItemAdapter shows as one row.
 */
package app.product.model2;

import app.stack.model.BaseModel;

public class ProductTableItem extends BaseModel {
    public String title;
    public String content;
}
