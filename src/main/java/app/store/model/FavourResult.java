package app.store.model;

import lib.common.model.BaseModel;

public class FavourResult extends BaseModel {

    public int userFavourStatus;

    public String toast;

    public int userId;
    public int productId;

}
