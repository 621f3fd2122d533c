/*
 * Product favourite-status response with a flag, toast text, and user and product ids.
 */
package app.store.model;

import app.stack.model.BaseModel;

public class FavourResult extends BaseModel {

    public int userFavourStatus;

    public String toast;

    public int userId;
    public int productId;

}
