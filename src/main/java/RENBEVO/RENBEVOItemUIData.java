/*
 * Draws one control from its colours, optional frame animations and text content, using the
 * rectangle passed to RenderUI. A colour whose top (alpha) byte is zero is skipped, and every
 * default colour is 0x00FFFFFF, so nothing is painted until colours are set. Content that starts
 * with "#P" and holds a number from 0 to 100 is drawn as a progress bar; any other content goes to
 * CWATools.drawString with the shared ScrollPos and isEnd arrays. setPosXY and a change of content
 * both reset the scroll offsets.
 */
package RENBEVO;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 控件UI数据类.
 * 
 */
public class RENBEVOItemUIData {
	// 以下两个参数用于控制UAIItem有哪些效果.
	int _iFrameCurPos = 0;// 帧播放当前进度
	int _iFrameMaxPos = 0;// 帧播放最大总进度
	boolean _lastSelectedState = false; // 窗体上次的选中状态
	/**
	 * Stays 0 until the first RenderUI, which sets it to -1 so the frame counters are reset once
	 * on first draw.
	 */
	int _firstTime = 0; // 只用刚开始的时候

	public byte IFramePlayType = -1; // 动画播放方式
	// 顶点与所有.
	private RENBEVORectangle _bound = null;

	public String Command; // 命令内容

	public String Content = ""; // UI内容

	public int ScrollSpeed;// 滚动速度
	/**
	 * Index 0 is the horizontal offset and index 1 the vertical one; both are handed to drawString
	 * every frame.
	 */
	public int[] ScrollPos = new int[2]; // 滚动偏移
	public int ContentAlign; // 内容对齐方式
	public int IFrameAlign; // 各种帧的对齐方式
	public boolean AllowMultiLine;// 是否多行

	public int SelectedBackColor; // 选中状态的背景色，若alpha为0则透明
	public int SelectedBoundColor; // 选选中状态的围边色，若alpha为0则透明
	public int SelectedContentColor; // 选中状态的内容颜色
	public CWAUIIFrames SelectedIFrame;

	public int UnSelectedBackColor; // 未选中状态的背景色，若alpha为0则透明
	public int UnSelectedBoundColor; // 未选中状态的围边色，若alpha为0则透明
	public int UnSelectedContentColor; // 未选中状态的内容颜色
	public CWAUIIFrames UnSelectedIFrame; // 未选中状态的帧对象

	String content = "";

	/**
	 * Index 0 is the horizontal flag and index 1 the vertical one; setPosXY clears both and
	 * drawString receives the array.
	 */
	private boolean[] isEnd = new boolean[2];

	/**
	 * 构造函数.
	 */
	public RENBEVOItemUIData() {
		super();
		ScrollSpeed = 2;
		ScrollPos[0] = 0;
		ScrollPos[1] = 0;
		ContentAlign = 4;
		IFrameAlign = 4;
		AllowMultiLine = false;
		SelectedBackColor = 0x00FFFFFF;
		SelectedBoundColor = 0x00FFFFFF;
		SelectedContentColor = 0x00FFFFFF;
		SelectedIFrame = null;
		UnSelectedBackColor = 0x00FFFFFF;
		UnSelectedBoundColor = 0x00FFFFFF;
		UnSelectedContentColor = 0x00FFFFFF;
		UnSelectedIFrame = null;

		_iFrameCurPos = 0;
		_iFrameMaxPos = 0;
		_lastSelectedState = false;
		IFramePlayType = -1;
		_firstTime = 0;
	}

	/**
	 * 渲染背景.
	 * 
	 * @param g
	 * @param bound
	 * @param backColor
	 */
	private void RenderBack(Graphics g, RENBEVORectangle bound, int backColor) {
		// The arithmetic shift keeps the sign, so a negative colour (top bit set) gives a nonzero
		// result and is still drawn.
		if (null == g || backColor >> 24 == 0) {
			return;
		}

		g.setColor(backColor);
		g.fillRect(bound.X, bound.Y, bound.Width, bound.Height);
	}

	/**
	 * 渲染围边.
	 * 
	 * @param g
	 * @param bound
	 * @param boundColor
	 */
	private void RenderBound(Graphics g, RENBEVORectangle bound, int boundColor) {
		if (null == g || boundColor >> 24 == 0) {
			return;
		}

		g.setColor(boundColor);
		g.drawRect(bound.X, bound.Y, bound.Width, bound.Height);
	}

	/**
	 * 渲染内容.
	 * 
	 * @param g
	 * @param bound
	 * @param content
	 * @param contentColor
	 */
	private void RenderContent(Graphics g, RENBEVORectangle bound, String content, int contentColor, int contentAlign,
			boolean allowMultiLine, byte fontLibrary, RENBEVOFonts font, byte fontFramePattern) {
		if (null == g || contentColor >> 24 == 0) {
			return;
		}
		// 内容以#P开头时显示进度条
		if (content.startsWith("#P") && content.length() > 2) {
			boolean parseFailed = false;
			int pcRadio = 0;
			try {
				pcRadio = Integer.parseInt(content.substring(2).trim());
			} catch (Exception e) {
				parseFailed = true;
			}
			if (!parseFailed && pcRadio >= 0 && pcRadio <= 100) {
				// Example: "#P50" in an 80-pixel-wide bound gives pcWidth 40, filled from X+1 with
				// width 39. A value that fails to parse or lies outside 0..100 falls through to
				// normal text drawing.
				int pcWidth = bound.Width * pcRadio / 100;
				g.setColor(contentColor);
				g.fillRect(bound.X + 1, bound.Y + 1, pcWidth - 1, bound.Height - 1);
				return;
			}
		}

		Font fontTemp = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		// Comparing with the last drawn text restarts scrolling only when the content changes; for
		// an 80x20 bound the offsets become {-40,-20}.
		if (!(this.content).equals(content)) { // 不等的时候，需要重新赋值
			ScrollPos[1] = -bound.Height;
			ScrollPos[0] = -bound.Width / 2;
		}
		this.content = content;
		CWATools.drawString(g, content, contentColor, bound.X, bound.Y, fontTemp.getHeight(), bound.Width, bound.Height,
				fontTemp, allowMultiLine, contentAlign, ScrollPos, ScrollSpeed, fontLibrary, font, fontFramePattern,
				isEnd);
	}

	/**
	 * 释放图形资源.
	 */
	public void ReleaseUI() {
		if (null != SelectedIFrame) {
			SelectedIFrame.release();
			SelectedIFrame = null;
		}
		if (null != UnSelectedIFrame) {
			UnSelectedIFrame.release();
			UnSelectedIFrame = null;
		}
	}

	public void RenderUI(Graphics g, int x, int y, int width, int height, boolean selected, byte fontLibrary,
			byte fontFramePattern, RENBEVOFonts font) {
		// 选中状态发生改变，需要重置帧播放参数
		if (_lastSelectedState != selected || _firstTime == 0) {
			// The frame counters reset on the first draw and whenever selection flips.
			_firstTime = -1;
			_lastSelectedState = selected;
			_iFrameCurPos = 0;
			_iFrameMaxPos = 0;
		}

		// The bound is replaced on every draw, so getBound returns the geometry used by the latest
		// render.
		RENBEVORectangle orgBounds = new RENBEVORectangle(x, y, width, height);
		setBound(orgBounds);
		// 到這裡，給我一個clip，免得擴大了;
		g.setClip(0, 0, CWACommon.getWidth(), CWACommon.getHeight());

		// 渲染渲染选中状态的UI
		if (selected) {
			// The order is background, border, frame, then text, so the text is drawn on top of
			// the rest.
			RenderBack(g, _bound, SelectedBackColor);
			RenderBound(g, _bound, SelectedBoundColor);
			if (null != SelectedIFrame) {
				SelectedIFrame.RenderIFrame(g, _bound, IFrameAlign);
			}
			RenderContent(g, _bound, Content, SelectedContentColor, ContentAlign, AllowMultiLine, fontLibrary, font,
					fontFramePattern);
		}
		// 渲染渲染非选中状态的UI
		else {
			RenderBack(g, _bound, UnSelectedBackColor);
			RenderBound(g, _bound, UnSelectedBoundColor);
			if (null != UnSelectedIFrame) {
				UnSelectedIFrame.RenderIFrame(g, _bound, IFrameAlign);
			}
			RenderContent(g, _bound, Content, UnSelectedContentColor, ContentAlign, AllowMultiLine, fontLibrary, font,
					fontFramePattern);
		}
	}

	/**
	 * 获得顶点等信息.
	 */
	public RENBEVORectangle getBound() {
		return _bound;
	}

	/**
	 * 看是否迭代到底.
	 */
	public boolean isEnd() {
		// True only after both axes have set their flag.
		return isEnd[0] && isEnd[1];
	}

	public boolean isEndX() {
		return isEnd[0];
	}

	public boolean isEndY() {
		return isEnd[1];
	}

	/**
	 * 具体设置顶点.
	 * 
	 * @param bound
	 */
	public void setBound(RENBEVORectangle bound) {
		_bound = bound;
	}

	public void setPosXY() {
		ScrollPos[1] = -_bound.Height;
		ScrollPos[0] = -_bound.Width / 2;

		isEnd[1] = isEnd[0] = false;
	}

	/**
	 * 更新UI数据.
	 * 
	 * @param bSelected
	 */
	public void updataUI(boolean bSelected) {
		// 更新选中状态的界面效果
		if (bSelected) {
			if (null != SelectedIFrame) {
				SelectedIFrame.update();
			}
		}
		// 更新非选中状态的界面效果
		else {
			if (null != UnSelectedIFrame) {
				UnSelectedIFrame.update();
			}
		}
	}
}
