/*
 * Model with one params string that starts empty rather than null.
 */
package app.request.params;

import app.stack.model.BaseModel;

public class ParamsBean extends BaseModel {
	public String params = "";
}
