/*
 * Shared base for payment entities, adding nothing to BaseModel.
 */
package pay.base;

import app.stack.model.BaseModel;

public class BaseEntity extends BaseModel {
}
