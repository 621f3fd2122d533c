/*
 * Holds state for one cached file: its total size, an open file descriptor and a map from integer
 * positions to byte offsets. Nested types describe a tree of entries with offset, size and name,
 * and a record of string details about an item.
 */
package app.model;

import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileCache {

    public long totalSize;
    public ParcelFileDescriptor descriptor;

    /**
     * An ArrayMap stores entries in sorted arrays and finds keys by binary search, using less
     * memory than a HashMap for small maps; int positions are boxed on each lookup.
     */
    public final Map<Integer, Long> offsets = new androidx.collection.ArrayMap<>();

    public boolean hasOffset(int position) {
        return offsets.containsKey(position);
    }

    public static class TreeNode {

        public long offset;
        public long size;

        public String name;

        /**
         * Starts empty rather than null, so hasChildren returns false for a new node.
         */
        public List<TreeNode> children = new ArrayList<>();

        public List<TreeNode> getChildren() {
            return children;
        }

        public long getSize() {
            return size;
        }

        public String getName() {
            return name;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }
    }

    /**
     * Every field defaults to null, and each getter returns its field as stored.
     */
    public static class Details {
        public String id;
        public String path;
        public String url;

        public String title;
        public String thumbnail;

        public String summary;

        public String date;

        public String cover;

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getDate() {
            return date;
        }

        public String getPath() {
            return path;
        }

        public String getSummary() {
            return summary;
        }

        public String getUrl() {
            return url;
        }

        public String getCover() {
            return cover;
        }

        public String getId() {
            return id;
        }
    }
}
