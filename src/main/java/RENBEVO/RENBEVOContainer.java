/*
 * Groups child UI elements and passes rendering, updating, position resets and release on to them.
 * Children sit in a child array (60 slots by default) and are read in order up to the first null
 * slot. A child that owns a selection manager is drawn and updated by that manager instead of
 * directly. The container can anchor itself to another element, found by id under the root passed
 * in, and every geometry setter re-runs that anchoring, so anchored coordinates override values
 * set by hand.
 */
package RENBEVO;

import MIDENIA.CWATools;

import javax.microedition.lcdui.Graphics;

public class RENBEVOContainer implements CWAUIIBase{
    public boolean visable = true;
	private String _name = "";
	private int _id = -1;
	private int _x = 0;
	private int _y = 0;
	private int _width = 0;
	private int _height = 0;
	private int _type = 0;
	private RENBEVOItemUIData _uiFrontData = new RENBEVOItemUIData();
	private RENBEVOSelectManager _controlManager = null;
	/**
	 * Loops stop at the first empty slot, so children must fill the slots from 0 with no gaps.
	 */
	private CWAUIIBase[] _childUI = new CWAUIIBase[60];
	public RENBEVOSelectManager UpDownManager = null;
	public RENBEVOSelectManager LeftRightManager = null;
	public boolean IsActive = false;
	private int _parentId = -1;
	private byte[][] _keyPressedRule = null;
	/**
	 * 9 means not anchored; 0 to 8 pick a point on a 3×3 grid of the element named by _parentId.
	 */
	private byte _uiInParent = 9;

	public RENBEVOContainer() {
	    visable = true;
	}

	public CWAUIIBase Clone() {
		return new RENBEVOItem() ;
	}

	public CWAUIIBase[] GetChildUI() {
		return this._childUI;
	}

	public RENBEVOSelectManager GetControlManager() {
		{
			return this._controlManager;
		}
	}

	public int GetHeight() {
		return this._height;
	}

	public int GetId() {
		return this._id;
	}

	public byte[][] GetKeyPressedRule() {
		return this._keyPressedRule;
	}

	/**
	 * Returns a manager only when exactly one of the two is set; with both or neither set it
	 * returns null.
	 */
	public RENBEVOSelectManager GetManager() {
		RENBEVOSelectManager value = null;
        if(UpDownManager != null || LeftRightManager != null) {
            if(UpDownManager == null && LeftRightManager != null) { value = LeftRightManager;
            }
            else {
                if(UpDownManager != null && LeftRightManager == null) { value = UpDownManager;
                }
            }
        }
        return value;
    }

    public String GetName() {
        return this._name;
    }

	public int GetParentId() {
		return this._parentId;
	}

	public int GetType() {
		return this._type;
	}

	public RENBEVOItemUIData GetUiFrontData() {
		return this._uiFrontData;
	}

	public byte GetUiInParent() {
		return this._uiInParent;
	}

	public int GetWidth() {
		return this._width;
	}

	public int GetX() {
		return this._x;
	}

	public int GetY() {
		return this._y;
	}

	/**
	 * The child array is null afterwards, so the container must not be rendered or updated again.
	 */
	public void Release() {
		if (this.LeftRightManager != null) {
			this.LeftRightManager.Release();
			this.LeftRightManager = null;
		}
		if (this.UpDownManager != null) {
			this.UpDownManager.Release();
			this.UpDownManager = null;
		}
		if (this._childUI != null) {
			for (int i = 0; i < this._childUI.length; i++) {
				if (this._childUI[i] != null) {
					this._childUI[i].Release();
				}
				this._childUI[i] = null;
			}
			this._childUI = null;
		}
		if (this._controlManager != null) {
			this._controlManager = null;
		}
		if (this._keyPressedRule != null) {
			this._keyPressedRule = null;
		}
		if (this._uiFrontData != null) {
			this._uiFrontData.ReleaseUI();
			this._uiFrontData = null;
		}
	}

	public void Render(Graphics gc , boolean parentIsActive,
            boolean parentHasChild, CWAUIIBase parent,
            int[] parentActivePath) {
	    if(!visable)
	        return;
        for (int i = 0; i < _childUI.length; i++) {
            if (_childUI[i] == null)
                break;
            if (_childUI[i].GetControlManager() != null) {
                boolean b = false;
                // The child is marked active only when the last used entry of the active path, as
                // counted by GetArrayRealLength, is this container's id.
                int r = CWATools.GetArrayRealLength(parentActivePath);
                if (r > 0
                        && parentActivePath[r - 1] == GetId())
                    b = true;
                _childUI[i].GetControlManager().RenderFromId(gc,
                        _childUI[i].GetId(), b,
                        parentActivePath, parentHasChild, parent);
                continue;
            }
            _childUI[i].Render(gc, parentIsActive,
                    parentHasChild, parent, parentActivePath);
        }
	}

	public void ResetUiPos(CWAUIIBase parent) {
		if (parent == null) {
			return;
		}
		// Anchoring needs a positive _parentId and a placement other than 9; the referenced
		// element is looked up from the root passed in.
		if ((this._parentId > 0) && (this._uiInParent != 9)) {
			CWAUIIBase child = CWATools
					.GetRefFromId(parent, this._parentId);
			// Positions follow the same grid as image alignment: left, centre or right by value
			// mod 3, and top, middle or bottom by value / 3. Cases 1 and 7 also take the element's
			// width, 3 and 5 its height, and 4 both. Centring uses the old size before it is
			// replaced: element X 0, element width 100 and own width 40 give x = 30, and the width
			// then becomes 100.
			switch (this._uiInParent) {
			case 0:
				this._x = child.GetX();
				this._y = child.GetY();
				break;
			case 1:
				this._x = (child.GetX() + (child.GetWidth() - this._width) / 2);
				this._y = child.GetY();
				this._width = child.GetWidth();
				break;
			case 2:
				this._x = (child.GetX() + (child.GetWidth() - this._width));
				this._y = child.GetY();
				break;
			case 3:
				this._x = child.GetX();
				this._y = (child.GetY() + (child.GetHeight() - this._height) / 2);
				this._height = child.GetHeight();
				break;
			case 4:
				this._x = child.GetX();
				this._y = child.GetY();
				this._width = child.GetWidth();
				this._height = child.GetHeight();
				break;
			case 5:
				this._x = (child.GetX() + (child.GetWidth() - this._width));
				this._y = (child.GetY() + (child.GetHeight() - this._height) / 2);
				this._height = child.GetHeight();
				break;
			case 6:
				this._x = child.GetX();
				this._y = (child.GetY() + (child.GetHeight() - this._height));
				break;
			case 7:
				this._x = (child.GetX() + (child.GetWidth() - this._width) / 2);
				this._y = (child.GetY() + (child.GetHeight() - this._height));
				this._width = child.GetWidth();
				break;
			case 8:
				this._x = (child.GetX() + (child.GetWidth() - this._width));
				this._y = (child.GetY() + (child.GetHeight() - this._height));
			}
		}
		// Children are repositioned against the same root after this container has moved.
		if (this._childUI != null) {
			for (int i = 0; i < this._childUI.length; i++) {
				if (this._childUI[i] == null) {
					break;
				}
				this._childUI[i].ResetUiPos(parent);
			}
		}
	}

	public void SetChildUI(CWAUIIBase[] value) {
		this._childUI = value;
	}

	public void SetControlManager(RENBEVOSelectManager value) {
		{
			this._controlManager = value;
		}
	}

	/**
	 * Each geometry setter re-runs ResetUiPos, so on an anchored container a hand-set X, Y or size
	 * can be overwritten at once; case 4, for example, replaces all four.
	 */
	public void SetHeight(int value, CWAUIIBase parent) {
		this._height = value;
		ResetUiPos(parent);
	}

	public void SetId(int value) {
		this._id = value;
	}

	public void SetKeyPressedRule(byte[][] value) {
		this._keyPressedRule = value;
	}

	public void SetName(String value) {
		this._name = value;
	}

	public void SetParentId(int value) {
		this._parentId = value;
	}

	public void SetType(int value) {
		this._type = value;
	}

	public void SetUiFrontData(RENBEVOItemUIData value) {
		this._uiFrontData = value;
	}

	public void SetUiInParent(byte value, CWAUIIBase parent) {
		this._uiInParent = value;
		ResetUiPos(parent);
	}

	public void SetWidth(int value, CWAUIIBase parent) {
		this._width = value;
		ResetUiPos(parent);
	}

	public void SetX(int value, CWAUIIBase parent) {
		this._x = value;
		ResetUiPos(parent);
	}

	public void SetY(int value, CWAUIIBase parent) {
		this._y = value;
		ResetUiPos(parent);
	}

    public boolean isVisable() {
        return visable;
    }

    @Override
    public void setVisable(boolean isVisable)
    {
        visable=isVisable;
        
    }

    /**
     * Unlike Render, this does not check visable, so hidden containers still update their
     * children.
     */
    @Override
    public void update(boolean parentIsActive, boolean parentHasChild,
                       CWAUIIBase parent, int[] parentActivePath)
    {
        for (int i = 0; i < this._childUI.length; i++) {
            if (this._childUI[i] == null) {
                break;
            }
            if (this._childUI[i].GetControlManager() != null) {
                boolean b = false;
                int r = CWATools.GetArrayRealLength(parentActivePath);
                if (r > 0
                        && parentActivePath[(r - 1)] == GetId()) {
                    b = true;
                }
                this._childUI[i].GetControlManager().updataFromId(
                        this._childUI[i].GetId(), b, parentActivePath,
                        parentHasChild, parent);
            } else {
                this._childUI[i].update(parentIsActive, parentHasChild, parent, parentActivePath);
  
            }
        }
    }
}
