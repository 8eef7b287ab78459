/*
 * Stores a fixed number of save slots in a named RecordStore. Each record starts with a flag byte,
 * 1 after save and 0 when empty, followed by the payload. The constructor creates num_Records
 * one-byte empty records, or deletes and rebuilds the store when the record count differs. Every
 * operation goes through rmsOptions, which opens the store on first use. Public slot ids start at
 * 0, while record ids start at 1.
 */
package MIDENIA.cwabase2d;

import java.io.ByteArrayOutputStream;

import javax.microedition.rms.RecordStore;

public class CWARms {
	/**
	 * Operation codes that rmsOptions dispatches on.
	 */
	private final byte RMS_GET_NUMS = 0;
	private final byte RMS_ADD_RECORD = RMS_GET_NUMS + 1;
	private final byte RMS_REMOVE_RECORD = RMS_ADD_RECORD + 1;
	private final byte RMS_GET_RECORD = RMS_REMOVE_RECORD + 1;
	private final byte RMS_SET_RECORD = RMS_GET_RECORD + 1;
	private final byte RMS_CLOSE = RMS_SET_RECORD + 2;
	private final byte RMS_DELETE = RMS_CLOSE + 1;
	private RecordStore rms;
	private String name;
	private int curRmsRecordID = 1;
	private int record_nums;

	private void addRecord(byte[] data, int offset, int num_bytes) {
		this.rmsOptions(this.curRmsRecordID, data, offset, num_bytes,this.RMS_ADD_RECORD);
	}

	private void close() {
		this.rmsOptions(0, null, 0, 0, this.RMS_CLOSE);
	}

	public void delete() {
		this.rmsOptions(0, null, 0, 0, this.RMS_DELETE);
	}

	private byte[] getRecord(int record_id) {
		return rmsOptions(record_id, null, 0, 0, this.RMS_GET_RECORD);
	}

	public byte[] getRecords() {
		byte[] rec = rmsOptions(
				this.curRmsRecordID,
				null,
				0,
				0,
				this.RMS_GET_RECORD
		);
		// Strips the flag byte. If the read failed, rmsOptions returned null and this line throws.
		byte[] ret = new byte[rec.length - 1];
		System.arraycopy(rec, 1, ret, 0, ret.length);
		return ret;
	}

	public byte[] getRecords(int rid) {
		byte[] rec = this.rmsOptions(
				rid + 1,
				null,
				0,
				0,
				this.RMS_GET_RECORD
		);
		byte[] ret = new byte[rec.length - 1];
		System.arraycopy(rec, 1, ret, 0, ret.length);
		// This overload closes the store after reading; the other leaves it open.
		this.close();
		return ret;
	}

	private int getRecordNums() {
		rmsOptions(curRmsRecordID, null, 0, 0, this.RMS_GET_NUMS);
		return record_nums;
	}

	public boolean haveRecord() {
		// A slot counts as saved when its flag byte is nonzero.
		return (this.getRecord(this.curRmsRecordID)[0] != 0);
	}

	public boolean haveRecord(int record_id) {
		return (this.getRecord(record_id + 1)[0] != 0);
	}

	private void initRms(int num_Records) {
		try {
			// Each initial record is a single zero byte, so it reads as empty.
			byte[] tmp = new byte[1];
			for (int i = 0; i < num_Records; i++)
				addRecord(tmp, 0, tmp.length);
		} catch (Exception e) {
		}
	}

	public CWARms(String name, int num_Records) {
		this.name = name;
		// Each call reopens the store if it is closed, so the count can be checked twice.
		if (getRecordNums() == 0) {
			initRms(num_Records);
		} else if (getRecordNums() != num_Records) {
			delete();
			initRms(num_Records);
		}
	}

	private byte[] rmsOptions(int record_id, byte[] data, int offset,
			int num_bytes, int do_what) {
		byte[] ret = null;
		try {
			// Close and delete share one path: the store is closed first, then deleted when
			// requested.
			if (do_what != this.RMS_DELETE && do_what != this.RMS_CLOSE) {
				if (this.rms == null)
					this.rms = RecordStore.openRecordStore(this.name, true);
				switch (do_what) {
				case RMS_GET_NUMS:
					// 取得记录数目
					record_nums = this.rms.getNumRecords();
					break;
				case RMS_ADD_RECORD:
					// 增加一个记录
					this.rms.addRecord(data, offset, num_bytes);
					break;
				case RMS_REMOVE_RECORD:
					// 删除记录
					this.rms.deleteRecord(record_id);
					break;
				case RMS_GET_RECORD:
					// 读取记录,注:读取到的record为ID，有效值从1开始，而方法自读入的record为，有效值为0
					ret = this.rms.getRecord(record_id);
					break;
				case RMS_SET_RECORD:
					// 设置记录
					this.rms.setRecord(record_id, data, offset, num_bytes);
					break;
				}
			} else {
				if (this.rms != null) {
					this.rms.closeRecordStore();
					this.rms = null;
				}
				if (do_what == this.RMS_DELETE) {
					RecordStore.deleteRecordStore(this.name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void removeRecord() {
		// Overwrites the current slot with a single zero byte, which haveRecord reads as empty.
		this.setRecord(new byte[1], 0, 1);
	}

	public void save(ByteArrayOutputStream buf) {
		byte[] tmp = buf.toByteArray();
		byte[] ret = new byte[tmp.length + 1];
		System.arraycopy(tmp, 0, ret, 1, tmp.length);
		// A flag of 1 marks the slot as saved; the payload starts at index 1.
		ret[0] = 1;
		this.setRecord(ret, 0, ret.length);
		this.close();
	}

	private void setRecord(byte[] data, int offset, int num_bytes) {
		this.rmsOptions(this.curRmsRecordID, data, offset, num_bytes,this.RMS_SET_RECORD);
	}

	public void setRecordID(int id) {
		// Converts a 0-based slot to a 1-based record id.
		this.curRmsRecordID = id + 1;
	}
}
