/*
 * Keeps each named store in memory as a map of record ids to bytes, sorted by id. The map is
 * loaded from the file on the first open, and save() rewrites the whole file after each change.
 * The static map hands the same instance to every opener of a name, and openCount tracks how many
 * have it open. The file holds nextId, the record count, then the id, length and bytes of each
 * record, all written as big-endian ints by DataOutputStream. Deleting a store marks its open
 * instance, so later saves through it fail.
 */
package javax.microedition.rms;

import com.android.Util.AndroidUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * MIDP RecordStore kept in the app's files directory (rms/NAME), one file for each store. Record
 * ids start at 1 and are never reused. Every change is written to the file at once.
 */
public class RecordStore {
	/**
	 * Calls lock this map first and the store second, as deleteRecordStore does.
	 */
	private static final HashMap<String, RecordStore> open = new HashMap<String, RecordStore>();

	private final String name;
	private final File file;
	private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
	/**
	 * nextId is saved with the records, so ids stay unused after a reopen: add 1 and 2, delete 2,
	 * and the next add still gets 3.
	 */
	private int nextId = 1;
	private int openCount;
	/**
	 * deleteRecordStore sets this under the store's lock, and save() checks it.
	 */
	private boolean deleted;

	private RecordStore(String name, File file) {
		this.name = name;
		this.file = file;
	}

	private static File file(String name) {
		return new File(new File(AndroidUtil.getContext().getFilesDir(), "rms"), name);
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
		synchronized (open) {
			RecordStore rs = open.get(name);
			if (rs == null) {
				rs = new RecordStore(name, file(name));
				// A new store is written at once as an empty file, so later opens load it.
				if (rs.file.exists())
					rs.load();
				else if (createIfNecessary)
					rs.save();
				else
					throw new RecordStoreException("no record store " + name);
				open.put(name, rs);
			}
			// Every open counts, including the one that created the instance.
			rs.openCount++;
			return rs;
		}
	}

	/** Deletes the store, even while it is open. */
	public static void deleteRecordStore(String name) throws RecordStoreException {
		synchronized (open) {
			// Once the instance is out of the map, a later open of this name builds a fresh one,
			// while old holders keep the marked instance.
			RecordStore rs = open.remove(name);
			if (rs != null) {
				synchronized (rs) {
					rs.deleted = true;
				}
			}
			// The open instance is marked before the file check, so it is marked even when the
			// file is missing and the call throws.
			File f = file(name);
			if (!f.exists())
				throw new RecordStoreException("no record store " + name);
			f.delete();
		}
	}

	public void closeRecordStore() {
		synchronized (open) {
			// The identity check stops an instance left over from a deleted store from removing a
			// newer one with the same name.
			if (--openCount <= 0 && open.get(name) == this)
				open.remove(name);
		}
	}

	public synchronized int getNumRecords() {
		return records.size();
	}

	public synchronized int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		int id = nextId++;
		records.put(id, copy(data, offset, numBytes));
		save();
		return id;
	}

	public synchronized void deleteRecord(int recordId) throws RecordStoreException {
		if (records.remove(recordId) == null)
			throw new RecordStoreException("no record " + recordId);
		save();
	}

	/** A copy of the record. */
	public synchronized byte[] getRecord(int recordId) throws RecordStoreException {
		byte[] r = records.get(recordId);
		if (r == null)
			throw new RecordStoreException("no record " + recordId);
		// The clone keeps callers from changing the stored bytes.
		return r.clone();
	}

	public synchronized void setRecord(int recordId, byte[] data, int offset, int numBytes) throws RecordStoreException {
		if (!records.containsKey(recordId))
			throw new RecordStoreException("no record " + recordId);
		records.put(recordId, copy(data, offset, numBytes));
		save();
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] r = new byte[numBytes];
		// With numBytes 0 the source is never read, and the result is an empty array.
		if (numBytes > 0)
			System.arraycopy(data, offset, r, 0, numBytes);
		return r;
	}

	private void load() throws RecordStoreException {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				// Fields are read in the order save() writes them.
				nextId = in.readInt();
				for (int n = in.readInt(); n > 0; n--) {
					int id = in.readInt();
					byte[] r = new byte[in.readInt()];
					// readFully throws EOFException on a short file, which is reported as an
					// IOException below.
					in.readFully(r);
					records.put(id, r);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(name + ": " + e);
		}
	}

	/** Writes a temporary file, then renames it over the store. */
	private void save() throws RecordStoreException {
		// Every change calls save(), so a deleted store refuses all writes here.
		if (deleted)
			throw new RecordStoreException(name + ": deleted");
		File tmp = new File(file.getPath() + ".tmp");
		try {
			// This creates the rms directory on the first save.
			file.getParentFile().mkdirs();
			DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
			try {
				out.writeInt(nextId);
				out.writeInt(records.size());
				for (Map.Entry<Integer, byte[]> e : records.entrySet()) {
					out.writeInt(e.getKey());
					out.writeInt(e.getValue().length);
					out.write(e.getValue());
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(name + ": " + e);
		}
		// The store file is replaced only after the temporary file has been fully written and
		// closed.
		if (!tmp.renameTo(file))
			throw new RecordStoreException(name + ": cannot write");
	}
}
