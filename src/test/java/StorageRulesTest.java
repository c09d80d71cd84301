/*
 * Checks the record-store classes on the phone's in-memory RMS, which is why boot runs first:
 * score ranking and trimming, key-value preferences, and the filter that matches records by name.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import app.storage.NameFilter;
import app.storage.PrefStore;
import app.storage.ScoreStore;

/** The phone-side stores the top scores and the last name rest on. */
public class StorageRulesTest {

	@BeforeClass
	public static void boot() throws Exception {
		Phone.boot(); // RMS comes from the phone
	}

	@Test
	public void scoreStoreKeepsTheTopScoresHighestFirst() throws Exception {
		ScoreStore store = new ScoreStore("rules_sc");
		store.openStore();
		// qualifies(score, limit) holds while fewer than the limit are kept.
		assertTrue(store.qualifies(1, 5)); // fewer than five kept
		for (int score = 10; score <= 50; score += 10)
			store.addScore(score, "p" + score, 5);
		assertFalse(store.qualifies(9, 5));
		// With five kept and 10 the lowest, 9 fails and a tie at 10 qualifies.
		assertTrue(store.qualifies(10, 5));
		store.addScore(35, "new", 5);
		// 35 goes between 40 and 30, and 10 drops out to keep five.
		assertArrayEquals(new String[] {"p50 - 50", "p40 - 40", "new - 35", "p30 - 30", "p20 - 20"},
				store.listScores());
		store.closeStore();
	}

	@Test
	public void prefStoreKeepsTheLastValueOfAKey() throws Exception {
		PrefStore prefs = new PrefStore("rules_pref");
		prefs.open();
		prefs.put("user", "ann");
		prefs.put("lang", "fr");
		prefs.put("user", "bob");
		assertEquals("bob", prefs.get("user", null));
		assertEquals("fr", prefs.get("lang", null));
		assertEquals("def", prefs.get("missing", "def"));
		// Putting an existing key again replaces its record, so three puts leave two records.
		assertEquals(2, prefs.getStore().getNumRecords());
		prefs.close();
	}

	/**
	 * writeUTF writes a two-byte length and then the modified UTF-8 bytes, the record form the
	 * filter is given here.
	 */
	static byte[] utf(String s) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new DataOutputStream(out).writeUTF(s);
		return out.toByteArray();
	}

	@Test
	public void nameFilterMatchesThePartBeforeTheBar() throws Exception {
		NameFilter user = new NameFilter("user");
		// Only an exact name before the bar, or the whole record when it has no bar, matches; a
		// filter made with no name matches none of these.
		assertTrue(user.matches(utf("user|bob")));
		assertTrue(user.matches(utf("user")));
		assertFalse(user.matches(utf("users|bob")));
		assertFalse(user.matches(utf("bob|user")));
		assertFalse(new NameFilter().matches(utf("user|bob")));
	}
}
