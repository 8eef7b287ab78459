/*
 * Each UI node exposes its id, name, type, parent id, geometry, visibility, child nodes, front
 * data and select manager through these methods. The setters of x, y, width, height and place in
 * the parent all take a target node, as ResetUiPos, Render and update do. Render and update also
 * share the left and right key flags and the push position, so a frame passes the same values to
 * both.
 */
package RENBEVO;

import javax.microedition.lcdui.Graphics;

/**
 * A node of the UI tree: container (type 0), item (type 1) or table (type 2).
 */
public interface CWAUIIBase {
    public CWAUIIBase Clone();

    public CWAUIIBase[] GetChildUI();

    public RENBEVOSelectManager GetControlManager();

    public int GetHeight();

    public int GetId();

    public String GetName();

    public int GetParentId();

    public int GetType();

    public RENBEVOItemUIData GetUiFrontData();

    public byte GetUiInParent();

    public int GetWidth();

    public int GetX();

    public int GetY();

    public void Release();

    public void Render(Graphics g, boolean pushKeyLeft, boolean pushKeyRight, CWAUIIBase targetUi, int[] push_pos);

    public void ResetUiPos(CWAUIIBase targetUi);

    public void SetChildUI(CWAUIIBase[] xuiArray);

    public void SetControlManager(RENBEVOSelectManager value);

    public void SetHeight(int value, CWAUIIBase targetUi);

    public void SetId(int Value);

    public void SetName(String Value);

    public void SetParentId(int Value);

    public void SetType(int Value);

    public void SetUiFrontData(RENBEVOItemUIData value);

    public void SetUiInParent(byte Value, CWAUIIBase targetUi);

    public void SetWidth(int value, CWAUIIBase targetUi);

    public void SetX(int Value, CWAUIIBase targetUi);

    public void SetY(int Value, CWAUIIBase targetUi);

    public boolean isVisable();

    public void setVisable(boolean b);

    public void update(boolean pushKeyLeft, boolean pushKeyRight, CWAUIIBase targetUi, int[] push_pos);
}
