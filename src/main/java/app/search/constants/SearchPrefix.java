/*
 * Storage type for search history; SearchHistoryDbStore overwrites its prefix field per user.
 */
package app.search.constants;

/**
 * 搜索历史的存储前缀
 */
public enum SearchPrefix {
    SEARCH_PRODUCT_HISTORY_PREFIX("search_");
    public String prefix = "";
    SearchPrefix(String prefix){
        this.prefix = prefix;
    }
}
