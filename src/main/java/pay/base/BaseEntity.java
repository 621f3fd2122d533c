package pay.base;

import app.stack.BaseModel;

public class BaseEntity extends BaseModel {
}
