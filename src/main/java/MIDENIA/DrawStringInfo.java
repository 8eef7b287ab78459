package MIDENIA;

/**
 * Text segments of one string, filled by CWATools.divideString. Each entry of colorData is
 * {begin, end, x offset, y offset, color index}; unused entries stay null.
 */
public class DrawStringInfo {
	public int[][] colorData = new int[256][];

	public int pos;

	public int charW;

	public int totalWidth;
}
