package app.search.ui;

import java.util.List;

/**
 * Contract for persisted search strings: add, remove one, clear all and read back the history.
 */
public interface SearchHistoryStore {
    void add(String content);

    void remove(String content);

    void clear();

    List<String> getHistory();
}
