/*
 * Data holder for a product's delivery group, reached through ProductDetail.deliverGroup. It holds
 * the group and street names, whether delivery is offered, fee text, the minimum amount and
 * free-delivery copy.
 */
package app.product.model2;

import app.stack.model.BaseModel;

public class DeliverGroupInfo extends BaseModel {
    public int deliverGroupId;
    public int addressId;
    public String groupName;            // 配送组名称
    public String streetName;           // 街道名称
    public boolean deliverStatus;       // 是否配送

    public String deliverFeeNote;       // 配送费描述
    public String deliveryFee;
    public int minAmount;               // 起卖金额
    public String freeDeliverPolicy;    // 免邮政策文案
    public String freeDeliverTag;       // 免邮文案角标
}
