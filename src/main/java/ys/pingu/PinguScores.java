/*
 * Keeps the high score table in two parallel static arrays, names and scores, and mirrors them
 * into one record store record as five name and score pairs. The constructor must run before any
 * static method, because it creates the arrays and opens the store that the other methods read and
 * rewrite. setScore inserts into the sorted arrays, then rewrites the whole record. doFinalize
 * releases the store.
 */
package ys.pingu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five-place high score table, best first, kept as one record in the phone's record store.
 * Scores are in tenths.
 */
class PinguScores {
	
	private final static String STORE_NAME = "PinguScores";
	private final static int ENTRIES = 5;
	/**
	 * A new store's first record has the id 1.
	 */
	private final static int RECORD_ID = 1;
	
	/**
	 * Shared by every static method. It is set by the constructor and cleared again by doFinalize.
	 */
	private static RecordStore store;
	/**
	 * Index 0 holds the best score. names[i] belongs to scores[i], and the two arrays always shift
	 * together.
	 */
	private static int[] scores;
	private static String[] names;
	
	/**
	 * Open the store and read the table; the first time the five entries are empty.
	 */
	PinguScores() {
		scores = new int[ENTRIES];
		names = new String[ENTRIES];
		for (int i = 0; i < ENTRIES; i++) {
			names[i] = "";
		}
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			// An empty store gets the blank table as its first record, so later reads and
			// setRecord can use RECORD_ID.
			if (store.getNumRecords() == 0) {
				byte[] data = write();
				store.addRecord(data, 0, data.length);
			} else {
				// The read order, a name and then a score for each entry, must match write.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(RECORD_ID)));
				for (int i = 0; i < ENTRIES; i++) {
					names[i] = in.readUTF();
					scores[i] = in.readInt();
				}
			}
		} catch (Exception e) {
		}
	}
	
	static int getScore(int pos) {
		return scores[pos];
	}
	
	static String getScoreName(int pos) {
		return names[pos];
	}
	
	/**
	 * True when the score beats the lowest entry, so a score of 0 never enters.
	 */
	static boolean isHighScore(int score) {
		return score > scores[ENTRIES - 1];
	}
	
	/**
	 * Put the entry in its place, move the lower ones down, drop the last and store the table.
	 */
	static void setScore(int score, String name) {
		int pos = 0;
		// Finds the first entry below the new score, so an equal score stays above the new one.
		// With 50, 40, 30, 20, 10, a score of 35 gets pos 2.
		while (pos < ENTRIES && scores[pos] >= score) {
			pos++;
		}
		// No entry is lower, for example 10 against a last entry of 10. The table is left
		// unchanged and is not written.
		if (pos == ENTRIES) {
			return;
		}
		// Shifting from the bottom up overwrites the last entry first, which drops it. For pos 2,
		// index 3 moves to 4, then index 2 moves to 3.
		for (int i = ENTRIES - 1; i > pos; i--) {
			scores[i] = scores[i - 1];
			names[i] = names[i - 1];
		}
		scores[pos] = score;
		names[pos] = name;
		try {
			byte[] data = write();
			store.setRecord(RECORD_ID, data, 0, data.length);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Close the store. The MIDlet may be destroyed more than once, or before the store was opened.
	 */
	static void doFinalize() {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
			// Cleared so that a second call does nothing.
			store = null;
		}
	}
	
	private static byte[] write() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < ENTRIES; i++) {
			out.writeUTF(names[i]);
			out.writeInt(scores[i]);
		}
		return bytes.toByteArray();
	}
}
