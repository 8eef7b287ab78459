package MIDENIA.cwabase2d;

/**
 * One sprite's data as CWASpDataManager loads it: modules {imageId, x, y, w, h} (flat), per frame
 * {module, dx, dy, transform} groups, per action {frame, delay} groups, and per frame the body and
 * attack boxes {x, y, w, h} (null where a frame has none). count is the reference count.
 */
public class CWASpriteStruct {
	public short[] modules;

	public short[][] frames;

	public short[][] actions;

	public short[][] beattData;

	public short[][] attData;

	public int count;
}
