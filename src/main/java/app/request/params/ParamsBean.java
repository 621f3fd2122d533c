package app.request.params;

import app.model.BaseModel;

public class ParamsBean extends BaseModel {
	public String params = "";
}
