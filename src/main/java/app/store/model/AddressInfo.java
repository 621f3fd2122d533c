/*
 * Address fields sent to the add and edit calls, which flatten it with toLinkedHashMap.
 */
package app.store.model;

import app.stack.model.BaseModel;

public class AddressInfo extends BaseModel {

    public int addressId;

    public int streetId;
    public String receiverAddr;
    public String receiverName;
    public String receiverPhone;

    public int isDefault;
    public String streetName;

}
