/*
 * Reads one record from a binary stream: a 16-bit type, a total count byte and a parameter count
 * byte, then that many 16-bit parameters, then (total minus parameters) 16-bit indexes that are
 * looked up in a string table.
 */
package GarroDor;

import java.io.DataInputStream;
import java.io.IOException;

public class GarroDorStruct {
	private short _para[];
	private short _type;
	private String _words[];

	public short[] getPara() {
		return _para;
	}

	public short getType() {
		return _type;
	}

	public String[] getWords() {
		return _words;
	}

	public void init(DataInputStream dis, String str[]) throws IOException {
		_type = dis.readShort();
		byte total = dis.readByte();
		byte paraCount = dis.readByte();
		_para = new short[paraCount];
		for (int _i = 0; _i < paraCount; _i++) {
			_para[_i] = dis.readShort();
		}
		// Without a string table, the index shorts are not read and stay in the stream.
		if (str != null) {
			_words = new String[total - paraCount];
			for (int _i = 0; _i < total - paraCount; _i++) {
				short index = dis.readShort();
				_words[_i] = str[index];
			}
		}
	}

	public void release() {
		if (_para != null) {
			_para = null;
		}
		if (_words != null) {
			_words = null;
		}
	}
}
