/*
 * Holds one UI control's geometry, id, name, parent link, child items and selection manager, and
 * hands drawing and updates to its RENBEVOItemUIData. Every position or size setter calls
 * ResetUiPos, so an item anchored in its parent (_uiInParent other than 9, positive _parentId) has
 * its placement re-derived from the parent after each change. Render draws only while visible and
 * while UI data is present; update advances only the frame object that matches the selection
 * state. Release clears children recursively, then the manager, UI data and font references.
 */
package RENBEVO;

import MIDENIA.CWATools;

import javax.microedition.lcdui.Graphics;

/**
 * 控件类<br>
 * 实现CWAUIIBase接口<br>
 */
public class RENBEVOItem implements CWAUIIBase {
	public byte fontLibrary = -1;
	public byte fontFramePattern = -1;
	/**
	 * Set to true on construction; Render draws nothing while it is false.
	 */
	private boolean visable = true;

	/**
	 * Passed unchanged to RenderUI on every draw.
	 */
	RENBEVOFonts font;

	public RENBEVOItem() {
		super();
		visable = true;
	}

	public CWAUIIBase Clone() {
		return new RENBEVOItem();
	}

	public CWAUIIBase[] GetChildUI() {
		return _childUI;
	}

	public RENBEVOSelectManager GetControlManager() {
		return _controlManager;
	}

	public int GetHeight() {
		return _height;
	}

	public int GetId() {
		return _id;
	}

	public String GetName() {
		return _name;
	}

	public int GetParentId() {
		return _parentId;
	}

	public int GetType() {
		return _type;
	}

	public RENBEVOItemUIData GetUiFrontData() {
		return _uiFrontData;
	}

	public byte GetUiInParent() {
		return _uiInParent;
	}

	public int GetWidth() {
		return _width;
	}

	public int GetX() {
		return _x;
	}

	public int GetY() {
		return _y;
	}

	/**
	 * 释放资源
	 */
	public void Release() {
		// 释放子项
		if (null != _childUI) {
			// Children are released before their slots are nulled, so each child frees its own
			// subtree first.
			for (int i = 0; i < _childUI.length; ++i) {
				if (null != _childUI[i]) {
					_childUI[i].Release();
				}
				_childUI[i] = null;
			}
			_childUI = null;
		}

		// 释放控制类
		if (null != _controlManager) {
			_controlManager = null;
		}

		// 释放控件数据
		if (null != _uiFrontData) {
			// The graphic frames are released before the reference is dropped.
			_uiFrontData.ReleaseUI();
			_uiFrontData = null;
		}

		if (null != font) {
			font = null;
		}
	}

	public void Render(javax.microedition.lcdui.Graphics g, boolean selected, boolean superSelected,
			CWAUIIBase parent, int[] superParentPos) {
		// Both the selection flag and the item's geometry go to the UI data, which chooses the
		// selected or unselected colours and frames.
		if (visable && null != _uiFrontData) {
			_uiFrontData.RenderUI(g, _x, _y, _width, _height, selected, fontLibrary, fontFramePattern, font);
		}
	}

	/**
	 * Anchor codes 0 to 8 run left to right and then top to bottom over a 3x3 grid of the parent;
	 * 9 (the default) and unknown codes leave the position as set. Example for code 8: a parent at
	 * (10,20) sized 100x60 with an item sized 40x10 gives x=10+60=70 and y=20+50=70.
	 */
	public void ResetUiPos(CWAUIIBase parent) {
		if (null != parent && _parentId > 0 && _uiInParent != 9) {
			// The parent item is looked up by _parentId under the given parent.
			CWAUIIBase parentItem = CWATools.GetRefFromId(parent, _parentId);

			switch (_uiInParent) {
			case 0:// 左上角
				_x = parentItem.GetX();
				_y = parentItem.GetY();
				break;

			case 1: // 上居中
				// The centring offset uses the item's current width, and the width is then
				// replaced by the parent's.
				_x = parentItem.GetX() + ((parentItem.GetWidth() - _width) / 2);
				_y = parentItem.GetY();
				_width = parentItem.GetWidth();
				break;
			case 2:// 右上角
				_x = parentItem.GetX() + (parentItem.GetWidth() - _width);
				_y = parentItem.GetY();
				break;

			case 3: // 左侧居中
				_x = parentItem.GetX();
				_y = parentItem.GetY() + ((parentItem.GetHeight() - _height) / 2);
				_height = parentItem.GetHeight();
				break;
			case 4: // 填满父控件
				// Fill-parent copies all four values, so any earlier SetX, SetY, SetWidth or
				// SetHeight is overwritten.
				_x = parentItem.GetX();
				_y = parentItem.GetY();
				_width = parentItem.GetWidth();
				_height = parentItem.GetHeight();
				break;
			case 5: // 右侧居中
				_x = parentItem.GetX() + (parentItem.GetWidth() - _width);
				_y = parentItem.GetY() + ((parentItem.GetHeight() - _height) / 2);
				_height = parentItem.GetHeight();
				break;

			case 6: // 左下角
				_x = parentItem.GetX();
				_y = parentItem.GetY() + (parentItem.GetHeight() - _height);
				break;

			case 7: // 下居中
				_x = parentItem.GetX() + ((parentItem.GetWidth() - _width) / 2);
				_y = parentItem.GetY() + (parentItem.GetHeight() - _height);
				_width = parentItem.GetWidth();
				break;

			case 8: // 右下角
				_x = parentItem.GetX() + (parentItem.GetWidth() - _width);
				_y = parentItem.GetY() + (parentItem.GetHeight() - _height);
				break;
			default:
				break;
			}
		}
	}

	public void SetChildUI(CWAUIIBase[] childUi) {
		_childUI = childUi;
	}

	public void SetControlManager(RENBEVOSelectManager control) {
		_controlManager = control;
	}

	/**
	 * This setter and the other position or size setters re-run placement, so an anchored item can
	 * end with values other than the ones passed in.
	 */
	public void SetHeight(int height, CWAUIIBase parent) {
		_height = height;
		ResetUiPos(parent);
	}

	public void SetId(int Id) {
		_id = Id;
	}

	public void SetName(String name) {
		_name = name;
	}

	public void SetParentId(int parentId) {
		_parentId = parentId;
	}

	public void SetType(int type) {
		_type = type;
	}

	public void SetUiFrontData(RENBEVOItemUIData uidata) {
		_uiFrontData = uidata;
	}

	public void SetUiInParent(byte uiInParent, CWAUIIBase parent) {
		_uiInParent = uiInParent;
		ResetUiPos(parent);
	}

	public void SetWidth(int width, CWAUIIBase parent) {
		_width = width;
		ResetUiPos(parent);
	}

	public void SetX(int x, CWAUIIBase parent) {
		_x = x;
		ResetUiPos(parent);
	}

	public void SetY(int y, CWAUIIBase parent) {
		_y = y;
		ResetUiPos(parent);
	}

	/**
	 * 获得顶点等信息.
	 */
	public RENBEVORectangle getBound() {
		return _uiFrontData.getBound();
	}

	/**
	 * 是否可见.
	 */
	public boolean isVisable() {
		return visable;
	}

	/**
	 * 释放图形资源.
	 */
	public void release() {
		if (null != _uiFrontData) {
			_uiFrontData.ReleaseUI();
			_uiFrontData = null;
		}
	}

	/**
	 * 具体设置顶点.
	 */
	public void setBound() {
		// A fresh rectangle is built from the current geometry; setPosXY then resets the scroll
		// offsets and end flags to match it.
		RENBEVORectangle bound = new RENBEVORectangle(_x, _y, _width, _height);

		_uiFrontData.setBound(bound);
		_uiFrontData.setPosXY();
	}

	/**
	 * 设置是否可见.
	 */
	public void setVisable(boolean visable) {
		this.visable = visable;
	}

	/**
	 * Only the selection flag is used, to pick which frame object to advance.
	 */
	public void update(boolean selected, boolean curSelected, CWAUIIBase parent, int[] superParentPos) {
		// 只需要设置更新选中的图像效果即可
		if (null != _uiFrontData) {
			_uiFrontData.updataUI(selected);
		}
	}

	/**
	 * 子选中结果.
	 * 
	 * @private CWAUIIBase[]
	 */
	private CWAUIIBase[] _childUI = null;

	/**
	 * 控件类.
	 * 
	 * @private RENBEVOSelectManager
	 */
	private RENBEVOSelectManager _controlManager = null;

	/**
	 * id.
	 * 
	 * @private int
	 */
	private int _id = -1;

	/**
	 * 控件的名称.
	 * 
	 * @private String
	 */
	private String _name = "";

	/**
	 * 父索引.
	 * 
	 * @private int
	 */
	private int _parentId = -1;

	/**
	 * 型号.
	 * 
	 * @private int
	 */
	private int _type = 1;

	/**
	 * UI数据结构体.
	 * 
	 * @private RENBEVOItemUIData
	 */
	private RENBEVOItemUIData _uiFrontData = new RENBEVOItemUIData();

	/**
	 * 在父安排的位置.
	 * 
	 * @private byte
	 */
	private byte _uiInParent = 9;

	/**
	 * 宽.
	 * 
	 * @private int
	 */
	private int _width = 0;
	/**
	 * 高.
	 * 
	 * @private int
	 */
	private int _height = 0;

	/**
	 * x坐标.
	 * 
	 * @private int
	 */
	private int _x = 0;
	/**
	 * y坐标.
	 * 
	 * @private int
	 */
	private int _y = 0;

}
