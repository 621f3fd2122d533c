/*
 * Address record returned by the add-address and address-list calls, with receiver details and
 * street and area codes.
 */
package app.store.model;

import app.stack.model.BaseModel;

public class AddressDetail extends BaseModel {

    public int addressId;
    public int streetId;
    public String receiverAddr;
    public String receiverName;
    public String receiverPhone;
    public int isDefault;

    public int areaCode;
    public String streetName;

}
