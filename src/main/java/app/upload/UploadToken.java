/*
 * Upload token from the server; domain, path and uuidName are joined with no separators and given
 * a ".jpg" suffix.
 */
package app.upload;

import app.stack.model.BaseModel;

public class UploadToken extends BaseModel {
    public static final String IMAGE_TYPE = ".jpg";
    public String category;
    public String domain;
    public String bucketToken;
    public String path;
    public String uuidName;

    public UploadToken() {
    }

    /**
     * With domain "a/", path "b/" and uuidName "c" this gives "a/b/c.jpg"; a null field appears as
     * the text "null".
     */
    public String getDbUrl() {
        return this.domain + this.path + this.uuidName + ".jpg";
    }

    public String getUrl() {
        return this.domain + this.path + this.uuidName + ".jpg";
    }
}
