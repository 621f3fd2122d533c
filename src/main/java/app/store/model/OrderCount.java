/*
 * Per-stage order counts returned by the order-count call.
 */
package app.store.model;

import app.stack.model.BaseModel;

public class OrderCount extends BaseModel {

    public int unPaid;
    public int waitDeliver;
    public int waitReceiving;
    public int waitReview;
    public int toBeEvaluated;

}
