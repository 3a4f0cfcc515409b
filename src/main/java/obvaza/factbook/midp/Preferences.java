/*
 * Keeps one shared set of reading preferences and a note, loaded lazily from the record store
 * "wfbprefs" on the first getInstance call and written back by savePrefs. Record 1 holds position,
 * scale, counter, title, query and the done flag in that order, and record 2 holds the note.
 * update and markDone save on each call, incrementCounter saves every fourth call, and setNote
 * leaves saving to a later save.
 */
package obvaza.factbook.midp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public class Preferences {
	
	private int position;
	private int scale;
	private int counter;
	private String query;
	private String title;
	private final Vector listeners;

	private boolean done;
	private String note;
	
	/**
	 * Null until getInstance first runs loadPrefs; the static load and save methods both work on
	 * this one object.
	 */
	private static Preferences instance;
	
	public Preferences() {
		position = 0;
		scale = 1;
		counter = 0;
		query = "";
		title = "";
		done = false;
		note = "";
		listeners = new Vector(4);
	}
	
	private static void loadPrefs() {
		if (instance != null) {
			return;
		}
		// The instance exists before the store is opened, so any failure below leaves it with the
		// constructor defaults.
		instance = new Preferences();
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("wfbprefs", true);
			if (rs.getNumRecords() == 0) {
				// initialize the preferences record
				byte [] b = null;
				// Record ids start at 1, so these two empty records become ids 1 and 2, which
				// savePrefs overwrites with setRecord.
				rs.addRecord(b, 0, 0);
				// the notes
				rs.addRecord(b, 0, 0);
			} else {

				DataInputStream ds = null;
				try {
					// the query state
					byte [] b = rs.getRecord(1);
					// An empty record, as left by the first run, comes back as null, and the
					// defaults then stay.
					if (b != null) {
						ByteArrayInputStream bis = new ByteArrayInputStream(b);
						ds = new DataInputStream(bis);
						// Reads must follow the write order in savePrefs exactly: three ints,
						// title, query, then the boolean.
						instance.position = ds.readInt();
						
						instance.scale = ds.readInt();
						
						instance.counter = ds.readInt();

						instance.title = ds.readUTF();

						instance.query = ds.readUTF();
						instance.done = ds.readBoolean();
					}
				} catch (Exception exc1) {
					exc1.printStackTrace();
				} finally {
					if (ds != null) {
						try { ds.close(); } catch (Exception exc) { }
					}
				}
				// attempt to read notes
				try {
					// the notes
					byte [] b = rs.getRecord(2);
					if (b != null) {
						ByteArrayInputStream bis = new ByteArrayInputStream(b);
						ds = new DataInputStream(bis);
						instance.note = ds.readUTF();
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				} finally {
					if (ds != null) {
						try { ds.close(); } catch (Exception exc) { }
					}
				}
			}
		} catch (Exception exc) {
			// leave with the default preferences instance
			exc.printStackTrace();
		} finally {
			if (rs != null) {
				try { rs.closeRecordStore(); } catch (Exception exc) { }
			}
		}
	}
	public static void savePrefs() {
		if (instance == null) {
			// not initialized
			return;
		}
		RecordStore rs = null;
		try {
			// Not created here: if loadPrefs never made the store, opening fails and nothing is
			// saved.
			rs = RecordStore.openRecordStore("wfbprefs", false);
			DataOutputStream dos = null;
			try {
				// save the query state
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				dos = new DataOutputStream(bos);
				dos.writeInt(instance.position);
				dos.writeInt(instance.scale);
				dos.writeInt(instance.counter);
				dos.writeUTF(instance.title);
				dos.writeUTF(instance.query);
				dos.writeBoolean(instance.done);
				byte [] b = bos.toByteArray();
				rs.setRecord(1, b, 0, b.length);
			} catch (Exception exc) {
				exc.printStackTrace();
			} finally {
				if (dos != null) {
					try { dos.close(); } catch (Exception exc) { }
				}
			}
			// Written separately, so a failure saving record 1 does not stop the note from being
			// saved.
			try {
				// save the notes
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				dos = new DataOutputStream(bos);
				dos.writeUTF(instance.note);
				byte [] b = bos.toByteArray();
				rs.setRecord(2, b, 0, b.length);
			} catch (Exception exc) {
				exc.printStackTrace();
			} finally {
				if (dos != null) {
					try { dos.close(); } catch (Exception exc) { }
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			if (rs != null) {
				try { rs.closeRecordStore(); } catch (Exception exc) { }
			}
		}
	}
	public static Preferences getInstance() {
		if (instance == null) {
			loadPrefs();
		}
		return instance;
	}
	public String getQuery() {
		return query;
	}
	public String getTitle() {
		return title;
	}
	public void update(String title, String query, boolean persist) {
		// A null title or query clears both and tells no listener, but the state is still saved.
		if (query == null || title == null) {
			this.query = "";
			this.title = "";
		} else {
			this.query = query;
			this.title = title;
			if (persist) {
				notifyListeners();
			}
		}
		savePrefs();
	}
	public int getCounter() {
		return counter;
	}
	public void incrementCounter() {
		counter++;
		try {
			// save only on every fourth increment
			if (counter % 4 == 0) {
				savePrefs();
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	public boolean getDone() {
		return done;
	}
	
	public void markDone() {
		done = true;
		savePrefs();
	}
	
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		if (note == null) {
			// writeUTF cannot take null, so storing the empty string keeps savePrefs working; the
			// note itself reaches the store only on a later save.
			note = "";
		}
		this.note = note;
	}
	
	/** Notifies any listeners that the current prefs have changed. */
	private void notifyListeners() {
		PrefsEvent e = new PrefsEvent(this.position, this.scale, this.query);
		PrefsListener pl = null;
		for (int i = 0; i < this.listeners.size(); i++) {
			pl = (PrefsListener)this.listeners.elementAt(i);
			pl.onPrefsChanged(e);
		}
	}
}
