/*
 * Holds one event's commands as read from a stream. init reads a s16 count and that many
 * GarroDorStruct records into both an array and a Vector, then sets state 0. The byte cursor
 * curPtr indexes the Vector: getCurEvent gives null once it is past the end, and next wraps it to
 * 0.
 */
package GarroDor;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class GarroDorEvent {
	private GarroDorStruct[] eventItem;
	private byte _eid;
	private int _srId;
	private Vector events;
	private byte curPtr;
	private byte state;

	public GarroDorStruct firstEvent() {
		// Vector.firstElement throws when the event has no commands.
		return (GarroDorStruct) events.firstElement();
	}

	public GarroDorStruct getCurEvent() {
		if (curPtr >= events.size()) {
			return null;
		}
		return (GarroDorStruct) events.elementAt(curPtr);
	}

	public byte getCurPtr() {
		return curPtr;
	}

	public byte getEventId() {
		return _eid;
	}

	public int[] getSrId() {
		if (_srId == -1) {
			return null;
		} else {
			// Splits the low 16 bits into {high byte, low byte}, so 0x0102 gives {1, 2}; a srId of
			// -1 gives null.
			return new int[] { ((_srId >> 8) & 0xff), (_srId & 0xff) };
		}
	}

	public byte getState() {
		return state;
	}

	public void init(DataInputStream dis, byte eid, int srid, String mstr[])
			throws IOException {
		_eid = eid;
		_srId = srid;
		short len = dis.readShort();
		eventItem = new GarroDorStruct[len];
		events = new Vector();
		for (int _i = 0; _i < len; _i++) {
			eventItem[_i] = new GarroDorStruct();
			eventItem[_i].init(dis, mstr);
			events.addElement(eventItem[_i]);

		}
		setState((byte) 0);
	}

	public void next() {
		getCurEvent();
		// With three commands, a cursor of 2 becomes 3 here and then wraps to 0.
		curPtr++;
		if (curPtr >= events.size()) {
			curPtr = 0;
		}
	}

	public void release() {
		if (eventItem != null) {
			for (int _i = 0; _i < eventItem.length; _i++) {
				eventItem[_i].release();
				eventItem[_i] = null;
			}
			eventItem = null;
		}
		_eid = 0;
	}

	public void setCurPtr(byte ptr) {
		curPtr = ptr;
	}

	public void setState(byte state) {
		this.state = state;
	}
}
