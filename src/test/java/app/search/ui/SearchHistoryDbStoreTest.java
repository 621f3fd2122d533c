package app.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.db.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The search history kept in the app's SQLite database (app.db over db.orm), as SearchProductActivity uses it. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDbStoreTest {

    @Before
    public void startEmpty() {
        new SearchHistoryDbStore().clear();
    }

    @Test
    public void searchesAreKeptNewestFirstWithoutRepeats() {
        SearchHistoryDbStore store = new SearchHistoryDbStore();
        store.add("阿莫西林");
        store.add("布洛芬");
        store.add("阿莫西林");
        assertEquals(Arrays.asList("阿莫西林", "布洛芬"), store.getHistory());
    }

    @Test
    public void removeDropsOneWordAndClearDropsAll() {
        SearchHistoryDbStore store = new SearchHistoryDbStore();
        store.add("维生素C");
        store.add("感冒灵");
        store.remove("维生素C");
        assertEquals(Arrays.asList("感冒灵"), store.getHistory());
        store.add("感冒_");
        store.remove("感冒_");
        assertEquals("_ is no wildcard", Arrays.asList("感冒灵"), store.getHistory());
        store.clear();
        assertTrue(store.getHistory().isEmpty());
    }

    @Test
    public void clearDropsAllOnAPhoneInTurkish() {
        Locale phone = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            SearchHistoryDbStore store = new SearchHistoryDbStore();
            store.add("感冒灵");
            store.clear();
            assertTrue(store.getHistory().isEmpty());
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void onlyTheLatestTwentyAreKept() {
        SearchHistoryDbStore store = new SearchHistoryDbStore();
        for (int i = 1; i <= 25; i++) {
            store.add("药" + i);
        }
        List<String> history = store.getHistory();
        assertEquals(20, history.size());
        assertEquals("药25", history.get(0));
        assertEquals("药6", history.get(19));
        android.database.Cursor rows = DatabaseManager.getInstance().rawQuery("SELECT * FROM SearchHistoryDBModel");
        assertEquals("the older ones are deleted", 20, rows.getCount());
        rows.close();
    }
}
