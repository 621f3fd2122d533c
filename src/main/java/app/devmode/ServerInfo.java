/*
 * Model holding a server's display name and URL, both empty by default.
 */
package app.devmode;

import app.stack.model.BaseModel;

public class ServerInfo extends BaseModel {
    public String serverName = "";
    public String serverURL = "";

}
