/*
 * Builds a tree of containers, items and tables from a binary layout resource, then drives
 * keyboard focus, touch hits, scroll bars, rendering and per-frame updates over that tree. Load
 * reads a header and the root rectangle. LoadContainer then recursively fills each container's key
 * rules, select managers and children in stream order, and InitControlManager places the focus on
 * the first controllable node. Focus is held as two parallel arrays: _activeArray holds child
 * indices from the root and _activeIdArray holds the matching ids, and every focus change rebuilds
 * the first with FindParentsList and then the second with InitActiveIdArray. Key presses go to the
 * node at the end of that path, touches descend from the root through ContainerPointPress, and
 * both report positions and action codes to the RENBEVOCommandListener.
 */
package RENBEVO;

import MIDENIA.CWATools;

import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;

public class RENBEVOControl {

    /**
     * Root of the loaded tree. Init replaces it with a fresh container with id 0 and parent -1,
     * and Load then overwrites its type, id and rectangle from the resource header. Every id
     * lookup in this class searches from it, so ids outside this tree cannot be found.
     */
    private RENBEVOContainer _rootContainer;
    /**
     * Font library handed to each item while LoadContainer reads it. It is only copied at load
     * time, so setting it after Load(String, int, boolean) does not reach items already built.
     */
    private RENBEVOFonts fonts;
    /**
     * Two ids that decide which containers ContainerPointPress will process. PointPress creates it
     * as {0, 0}. Each processed container overwrites slot 0 with its left-right selection and slot
     * 1 with its up-down selection, so a touch only descends into children that are currently
     * selected.
     */
    int[] pointPressIdArray;
    //用于存放所有显示内容;
    private CWAUIIBase[] uiArray = new CWAUIIBase[200];
    /**
     * Next free slot in uiArray. Load puts the root at index 0 and sets this to 1, and
     * LoadContainer appends every container, item and table after it. With 200 slots, a layout
     * with more than 199 elements below the root throws ArrayIndexOutOfBoundsException.
     */
    private int uiArrayPos = 0;

    ////////////////////////////////////////////////////////
    /// <summary>
    /// 界面xml文件编号;
    /// </summary>
    public int _xmlId = -1;

    /// <summary>
    /// 按键对应关系组;
    /// 参考定义KeyDefine;
    /// 方向键的优先级高,如果方向键和其他键的值相同,写在其他键前面;
    /// 触摸区域表的前KeyValueArray.length项对应这些键值;
    /// </summary>
    int[] KeyValueArray = {0, 1, 2, 3, 5, 6, 7, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};


    /// <summary>
    /// 用于保存当前活动链路上每一层的子项索引;
    /// 数组元素为 -1 时,结束;
    /// </summary>
    public int[] _activeArray = null;


    /// <summary>
    /// 用于保存当前活动的容器链路上所有的容器id;
    /// 0层存放的是根节点;
    /// 数组元素为 -1 时,结束;
    /// </summary>
    public int[] _activeIdArray = null;

    //////////////////////////////////////////////////////////
    //初始array最大可以存放的数量;
    final int INIT_ARRAY_MAXNUM = 100;

    //命令监听类;
    RENBEVOCommandListener command;

    //构造函数;
    public RENBEVOControl(RENBEVOCommandListener command) {
        // Init must run here so that the root, _activeArray and _activeIdArray exist before any
        // Load, key, touch or render call.
        this.command = command;
        Init();
    }

    /// <summary>
    /// 查找Id从根节点开始的各层子项索引;
    /// 以上只能对当前rootControl之下的id有效;
    /// </summary>
    /// <param name="id">需要查找的Id</param>
    /// <returns>返回一个表,里面记录了从根节点到Id的各层子项索引</returns>
    private int[] FindParentsList(int id) {
        // Builds the path by climbing from the target toward the root. At each step it finds the
        // target's position among its parent's children and inserts that index at the front, so
        // the result reads root-first. If the target is child 1 of a container that is child 2 of
        // the root, the first pass inserts 1 and the second inserts 2 in front, giving 2, 1
        // followed by the rest of the 50-slot array.
        int[] returnArray = null;
        returnArray = CWATools.InitArray(returnArray, 50);
        CWAUIIBase temp = CWATools.GetRefFromId(_rootContainer, id);

        // Climbing stops at the node whose parent id is -1, which Init gives the root. A target
        // that is the root itself gets no indices inserted.
        while (temp.GetParentId() != -1) {
            CWAUIIBase tempParent = CWATools.GetRefFromId(_rootContainer, temp.GetParentId());

            for (int i = 0; i < tempParent.GetChildUI().length; i++) {
                // A null slot ends the child list, so children are expected to be packed from
                // index 0 with no gaps.
                if (tempParent.GetChildUI()[i] == null) {
                    break;
                }

                if (tempParent.GetChildUI()[i].GetId() == temp.GetId()) {
                    CWATools.InsertArray(returnArray, 0, i);
                    break;
                }
            }
            temp = CWATools.GetRefFromId(_rootContainer, temp.GetParentId());
        }

        return returnArray;
    }

    /**
     * Follows arr one level at a time from temContainer, taking child arr[nowLocation] at each
     * level, and returns the node reached at the last counted entry. With a length of 0 it returns
     * temContainer itself, which is how an empty path means the root holds focus. For arr 2, 1 it
     * returns child 1 of child 2.
     */
    private CWAUIIBase GetActiveUI(CWAUIIBase temContainer, int[] arr, int nowLocation) {
        int arrLengh = CWATools.GetArrayRealLength(arr);
        if (arrLengh == 0) {
            return temContainer;
        } else {
            if (nowLocation == arrLengh - 1)
                return temContainer.GetChildUI()[arr[nowLocation]];
            else
                return GetActiveUI(temContainer.GetChildUI()[arr[nowLocation]], arr, nowLocation + 1);
        }
    }


    /// <summary>
    /// 在CC中寻找最适合显示的活动区域,将激活注释放到合适的地方;有Id参数的优先寻找Id,没有则寻找第一个控制类;
    /// 主要用于处理容器是否有控制类或者树形问题;
    /// </summary>
    /// <param name="cc">需要查找的容器</param>
    /// <param name="arrayId">指定查找的Id;</param>
    /// <param name="useARR">是否使用容器的激活参数</param>
    /// <returns>返回应该在活动链上显示的Id;没找到则返回-1</returns>
    private int GetRealActiveId(CWAUIIBase cc, int arrayId, boolean useARR) {
        //类型2为表格;
        if (cc.GetType() == 2 && arrayId == -1) {
            // A table reached without a specific target id is itself the end of the focus path.
            // useARR decides whether the search also marks it active.
            if (useARR) ((RENBEVOTable) cc).IsActive = true;
            return cc.GetId();
        }

        // Two cases descend into children: a container with neither manager cannot take focus
        // itself, and a given arrayId forces a search for that particular child. Otherwise a
        // container that owns a manager is itself returned as the focus end.
        if (((RENBEVOContainer) cc).UpDownManager == null && ((RENBEVOContainer) cc).LeftRightManager == null || arrayId != -1) {
            for (int i = 0; i < cc.GetChildUI().length; i++) {
                if (cc.GetChildUI()[i] == null) {
                    break;
                }

                //跳过类型1(Item);
                if (cc.GetChildUI()[i].GetType() != 1) {
                    // Each matching child is searched again with -1, so nested containers fall
                    // back to their own first table or managed container. The first child that
                    // yields an id wins.
                    if (arrayId == -1 || cc.GetChildUI()[i].GetId() == arrayId) {
                        int id = GetRealActiveId(cc.GetChildUI()[i], -1, useARR);
                        if (id != -1)
                            return id;
                    }
                }
            }
        } else {
            if (useARR) ((RENBEVOContainer) cc).IsActive = true;
            return cc.GetId();
        }

        // -1 means that no table or managed container was found anywhere below cc.
        return -1;
    }


    /// <summary>
    /// 获取一个对象所占据的矩形坐标实际位置;
    /// </summary>
    /// <param name="item">对象</param>
    /// <returns>返回一个矩形坐标实际位置</returns>
    private RENBEVORectangle GetRect(CWAUIIBase item) {
        //类型0为容器;
        if (item.GetType() != 0)
            return new RENBEVORectangle(item.GetX(), item.GetY(), item.GetWidth(), item.GetHeight());
        else {
            // A container reports the union of its children's rectangles, computed recursively,
            // not its own stored size. An empty container falls back to its own X, Y, Width and
            // Height.
            RENBEVOContainer cc = (RENBEVOContainer) item;
            if (cc.GetChildUI() == null || cc.GetChildUI()[0] == null)
                return new RENBEVORectangle(item.GetX(), item.GetY(), item.GetWidth(), item.GetHeight());
            else {
                int x1, x2, y1, y2;
                // The box starts from child 0 so that the min and max have real values. The loop
                // below includes child 0 again, which leaves the box unchanged.
                x1 = GetRect(cc.GetChildUI()[0]).X;
                x2 = GetRect(cc.GetChildUI()[0]).X + GetRect(cc.GetChildUI()[0]).Width;
                y1 = GetRect(cc.GetChildUI()[0]).Y;
                y2 = GetRect(cc.GetChildUI()[0]).Y + GetRect(cc.GetChildUI()[0]).Height;

                for (int i = 0; i < cc.GetChildUI().length; i++) {
                    if (cc.GetChildUI()[i] == null)
                        break;
                    RENBEVORectangle rt = GetRect(cc.GetChildUI()[i]);
                    if (x1 > rt.X) x1 = rt.X;
                    if (x2 < rt.X + rt.Width) x2 = rt.X + rt.Width;
                    if (y1 > rt.Y) y1 = rt.Y;
                    if (y2 < rt.Y + rt.Height) y2 = rt.Y + rt.Height;
                }
                // Example: children at (10,10,20,20) and (40,5,10,10) give x1 10, x2 50, y1 5 and
                // y2 30, so the result is (10,5,40,25).
                return new RENBEVORectangle(x1, y1, x2 - x1, y2 - y1);
            }
        }
    }


    /// <summary>
    /// 初始化Id点击数组;
    /// </summary>
    private void InitActiveIdArray() {
        // Rebuilds the id chain from _activeArray. Slot 0 always holds the root id, and slot k+1
        // holds the id of the node reached by following the first k+1 indices.
        _activeIdArray = CWATools.InitArray(_activeIdArray, 50);

        CWAUIIBase cc = _rootContainer;
        _activeIdArray[0] = cc.GetId();
        // i indexes the path while i2 runs one ahead in the id chain, and a -1 entry ends the
        // walk. For _activeArray 2, 1, -1 the chain becomes the root id, the id of child 2, and
        // the id of that node's child 1.
        for (int i = 0, i2 = i + 1; i < _activeArray.length; i++, i2++) {
            if (_activeArray[i] == -1)
                break;
            cc = cc.GetChildUI()[_activeArray[i]];
            _activeIdArray[i2] = cc.GetId();
        }
    }

    /// <summary>
    /// 初始化控制管理;
    /// </summary>
    private void InitControlManager() {
        // SetContainerActive with -1 and true searches from the root for the first table or
        // managed container and rebuilds both active arrays to point at it. After a load, keys
        // therefore go to the first controllable node in stream order.
        _activeArray = CWATools.InitArray(_activeIdArray, 50);

        //设置容器活动参数;
        SetContainerActive(_rootContainer, -1, true);
    }


    /// <summary>
    /// 按键处理;
    /// </summary>
    /// <param name="key">按键</param>
    /// <param name="table">容器</param>
    /// <returns>如果触发了命令监听返回真</returns>
    private boolean KeyPressed(int key, RENBEVOTable table) {
        // Keys 0 to 3 move the table's selected grid in directions 0 to 3 and report that
        // direction as the action code. Key 5 always succeeds and reports 4, and key 7 leaves the
        // table for the nearest managed ancestor. Every case reports -1 for both list positions,
        // and any other key returns false without notifying.
        boolean ret = false;
        switch (key) {
            case 0:
                ret = table.NectSelectedGridIndex((byte) 0);
                command.commandPerformed(_activeIdArray, new int[]{-1, -1, 0}, new int[]{-1, -1, -1, -1, -1});
                break;

            case 1:
                ret = table.NectSelectedGridIndex((byte) 1);
                command.commandPerformed(_activeIdArray, new int[]{-1, -1, 1}, new int[]{-1, -1, -1, -1, -1});
                break;

            case 2:
                ret = table.NectSelectedGridIndex((byte) 2);
                command.commandPerformed(_activeIdArray, new int[]{-1, -1, 2}, new int[]{-1, -1, -1, -1, -1});
                break;

            case 3:
                ret = table.NectSelectedGridIndex((byte) 3);
                command.commandPerformed(_activeIdArray, new int[]{-1, -1, 3}, new int[]{-1, -1, -1, -1, -1});
                break;

            case 5:
                ret = true;
                command.commandPerformed(_activeIdArray, new int[]{-1, -1, 4}, new int[]{-1, -1, -1, -1, -1});
                break;

            // When an ancestor takes focus, the table is switched off and action 7 is reported
            // with the new chain. With no managed ancestor, action 5 is reported and the table
            // keeps focus.
            case 7:
                ret = ReturnToUperActiveContainer();
                if (ret) {
                    table.IsActive = false;
                    command.commandPerformed(_activeIdArray, new int[]{-1, -1, 7}, new int[]{-1, -1, -1, -1, -1});
                } else {
                    command.commandPerformed(_activeIdArray, new int[]{-1, -1, 5}, new int[]{-1, -1, -1, -1, -1});
                }
                break;

            default:
                ret = false;
                break;
        }

        return ret;
    }


    /// <summary>
    /// 按键按下;
    /// </summary>
    /// <param name="key">按键编码</param>
    /// <param name="container">处理容器引用</param>
    /// <returns>如果触发了命令监听返回真</returns>
    private boolean KeyPressed(int key, RENBEVOContainer container) {
        // Applies the first matching rule for the key and reports pressNum to the listener: slot 0
        // is the up-down position, slot 1 the left-right position and slot 2 the action code.
        // Codes are 0 to 3 for moves, 6 when focus entered a child, 4 when select found nothing to
        // enter, 7 after returning to an ancestor, 5 when there was none, and 8 to 17 for touch
        // keys.
        boolean ret = false;
        boolean beFind = false;
        //记录上下位置,左右位置,触摸状态;
        int[] pressNum = new int[3];
        //取出规则,每条规则依次为:被触发键值,处理类型,移动量,移动范围;
        byte[][] rule;

        //如规则文件存在,读取;
        if (container.GetKeyPressedRule() != null) {
            rule = container.GetKeyPressedRule();

        } else {
            // Default rules, each given as key, action, move amount and range, apply when the
            // layout supplied none. Keys 0 to 3 move by 1 with no range, key 5 selects and key 7
            // returns. rule[0] stays zero apart from move 1 and range -1, which makes it key 0
            // with action 0.
            rule = new byte[6][];

            rule[0] = new byte[4];
            rule[0][2] = 1;
            rule[0][3] = -1;

            rule[1] = new byte[]{1, 1, 1, -1};
            rule[2] = new byte[]{2, 2, 1, -1};
            rule[3] = new byte[]{3, 3, 1, -1};

            rule[4] = new byte[]{5, 4, -1, -1};
            rule[5] = new byte[]{7, 5, -1, -1};
        }

        //获取当前位置;
        if (container.LeftRightManager != null)
            pressNum[1] = container.LeftRightManager.CurrentPos;
        else
            pressNum[1] = -1;

        if (container.UpDownManager != null)
            pressNum[0] = container.UpDownManager.CurrentPos;
        else
            pressNum[0] = -1;

        // Scanning continues after a match whose action left ret false, so a later rule for the
        // same key can still run. Only a successful rule stops the loop.
        for (int i = 0; i < rule.length; i++) {
            //搜索当前规则中是否有合适的规则;
            if (rule[i][0] == key) {
                beFind = true;
                ret = false;
                switch (rule[i][1]) {
                    case 0:
                        pressNum[2] = 0;

                        if (container.UpDownManager != null) {
                            // With a range r, positions fall into blocks of r + 1. At the first
                            // position of a block, a backward move calls GoNext with r instead of
                            // GoBack with the move amount. Example: r 3 and CurrentPos 8 give 8 %
                            // 4 == 0, so GoNext(3, root) is called, while CurrentPos 9 calls
                            // GoBack(1, root).
                            if (rule[i][3] != -1 && container.UpDownManager.CurrentPos % (rule[i][3] + 1) == 0)
                                container.UpDownManager.GoNext(rule[i][3], _rootContainer);
                            else
                                container.UpDownManager.GoBack(rule[i][2], _rootContainer);
                            ret = true;

                            pressNum[0] = container.UpDownManager.CurrentPos;
                            command.commandPerformed(_activeIdArray, pressNum, new int[]{-1, -1, -1, -1, -1});
                        } else command.commandPerformed(_activeIdArray, pressNum, new int[]{-1, -1, -1, -1, -1});
                        break;
                    case 1:
                        pressNum[2] = 1;

                        if (container.UpDownManager != null) {
                            // This mirrors the backward case but tests CurrentPos + 1, so it fires
                            // at the last position of a block. With r 3 and CurrentPos 7, 8 % 4 is
                            // 0 and GoBack(3, root) replaces GoNext.
                            if (rule[i][3] != -1 && (container.UpDownManager.CurrentPos + 1) % (rule[i][3] + 1) == 0)
                                container.UpDownManager.GoBack(rule[i][3], _rootContainer);
                            else
                                container.UpDownManager.GoNext(rule[i][2], _rootContainer);
                            ret = true;

                            pressNum[0] = container.UpDownManager.CurrentPos;
                            command.commandPerformed(_activeIdArray, pressNum, new int[]{-1, -1, -1, -1, -1});
                        } else command.commandPerformed(_activeIdArray, pressNum, new int[]{-1, -1, -1, -1, -1});
                        break;
                    case 2:
                        pressNum[2] = 2;

                        if (container.LeftRightManager != null) {
                            // Uses the same block rule as the up-down case, applied to the
                            // left-right manager, with the new position reported in slot 1.
                            if (rule[i][3] != -1 && container.LeftRightManager.CurrentPos % (rule[i][3] + 1) == 0)
                                container.LeftRightManager.GoNext(rule[i][3], _rootContainer);
                            else
                                container.LeftRightManager.GoBack(rule[i][2], _rootContainer);
                            ret = true;

                            pressNum[1] = container.LeftRightManager.CurrentPos;
                            command.commandPerformed(_activeIdArray, pressNum, new int[]{-1, -1, -1, -1, -1});
                        } else command.commandPerformed(_activeIdArray, pressNum, new int[]{-1, -1, -1, -1, -1});
                        break;
                    case 3:
                        pressNum[2] = 3;

                        if (container.LeftRightManager != null) {
                            if (rule[i][3] != -1 && (container.LeftRightManager.CurrentPos + 1) % (rule[i][3] + 1) == 0)
                                container.LeftRightManager.GoBack(rule[i][3], _rootContainer);
                            else
                                container.LeftRightManager.GoNext(rule[i][2], _rootContainer);
                            ret = true;

                            pressNum[1] = container.LeftRightManager.CurrentPos;
                            command.commandPerformed(_activeIdArray, pressNum, new int[]{-1, -1, -1, -1, -1});
                        } else command.commandPerformed(_activeIdArray, pressNum, new int[]{-1, -1, -1, -1, -1});
                        break;
                    case 4:
                        //选择子项;
                        if (container.LeftRightManager != null) {
                            // Select first tries to give focus to the entry under the left-right
                            // manager, then to the one under the up-down manager.
                            // SetContainerActive returns false for plain items, which lets the
                            // second manager try. When CurrentPos is not below the real length of
                            // ItemIdList, StartPos is subtracted from it to form the list index.
                            if (container.LeftRightManager.CurrentPos >= CWATools.GetArrayRealLength(container.LeftRightManager.ItemIdList))
                                ret = SetContainerActive(container, container.LeftRightManager.ItemIdList[container.LeftRightManager.CurrentPos - container.LeftRightManager.StartPos], true);
                            else
                                ret = SetContainerActive(container, container.LeftRightManager.ItemIdList[container.LeftRightManager.CurrentPos], true);
                        }

                        if (!ret) {
                            if (container.UpDownManager != null) {
                                if (container.UpDownManager.CurrentPos >= CWATools.GetArrayRealLength(container.UpDownManager.ItemIdList))
                                    ret = SetContainerActive(container, container.UpDownManager.ItemIdList[container.UpDownManager.CurrentPos - container.UpDownManager.StartPos], true);
                                else
                                    ret = SetContainerActive(container, container.UpDownManager.ItemIdList[container.UpDownManager.CurrentPos], true);
                            }
                        }

                        // Action 6 reports that focus moved into a child, so the _activeIdArray
                        // passed here already holds the new chain. Action 4 reports a select that
                        // had nothing to enter.
                        if (ret) {
                            pressNum[2] = 6;
                            command.commandPerformed(_activeIdArray, pressNum, new int[]{-1, -1, -1, -1, -1});
                        } else {
                            pressNum[2] = 4;
                            command.commandPerformed(_activeIdArray, pressNum, new int[]{-1, -1, -1, -1, -1});
                        }
                        break;
                    case 5:
                        //返回上一层;
                        ret = ReturnToUperActiveContainer();

                        // After a successful return, the listener receives the rebuilt chain
                        // ending at the ancestor.
                        if (ret) {
                            pressNum[2] = 7;
                            command.commandPerformed(_activeIdArray, pressNum, new int[]{-1, -1, -1, -1});
                        } else {
                            pressNum[2] = 5;
                            command.commandPerformed(_activeIdArray, pressNum, new int[]{-1, -1, -1, -1});
                        }
                        break;
                    default:
                        break;
                }

                //当前遍历已完成;
                if (ret)
                    break;
            }
        }


        // Keys with no rule fall through to this range of touch keys, each shifted down by 6, so
        // key 14 reports action 8 and key 23 reports 17. ret stays false for them.
        if (!beFind) {
            //查询是否为点击指令;
            switch (key) {
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    pressNum[2] = key - 6;
                    command.commandPerformed(_activeIdArray, pressNum, new int[]{-1, -1, -1, -1, -1});
                    break;
                default:
                    break;
            }
        }

        return ret;
    }


    /// <summary>
    /// 获取制定信息,读入并且保存在内存中;
    /// </summary>
    /// <param name="information">数据</param>
    /// <param name="informationPos">数据指针</param>
    /// <param name="container">接收本级容器</param>
    /// <param name="spriteId">精灵编号</param>
    /// <param name="isMainId">是否为主编号</param>
    private void LoadContainer(byte[] information, int[] informationPos, RENBEVOContainer container, int spriteId, boolean isMainId) {
        //记录进入时所在位置;
        int recordpos = uiArrayPos;

        //读入按键按下文件;
        byte PressRuleNum = CWATools.LoadByteFromByteArray(information, informationPos);
        // A count of zero or less leaves the container without its own rules, so KeyPressed uses
        // the built-in defaults for it.
        if (PressRuleNum > 0) {
            int[] size = new int[]{PressRuleNum, 4};
            // Each rule is four bytes in the order key, action, move amount and range, matching
            // how KeyPressed indexes rule[i].
            byte[][] mR = (byte[][]) Array.newInstance(byte.class, size);
            //读取
            for (int i = 0; i < PressRuleNum; i++) {
                //依次按照顺序读取
                mR[i][0] = CWATools.LoadByteFromByteArray(information, informationPos);
                mR[i][1] = CWATools.LoadByteFromByteArray(information, informationPos);
                mR[i][2] = CWATools.LoadByteFromByteArray(information, informationPos);
                mR[i][3] = CWATools.LoadByteFromByteArray(information, informationPos);
            }
            //引用规则;
            container.SetKeyPressedRule(mR);
        }

        //读取移动单元总个数;
        byte managerNum = CWATools.LoadByteFromByteArray(information, informationPos);

        // Managers come before children in the stream, so every child read below can be matched to
        // its manager by id at once. A manager record is: type byte, loop flag byte, ShowCount
        // short, TotalCount short, loop type byte and loop position byte. Then come TotalCount
        // entries of an id short plus length-prefixed command bytes, followed by the touch table.
        for (int im = 0; im < managerNum; im++) {
            //记录类型;
            byte type = CWATools.LoadByteFromByteArray(information, informationPos);
            byte managerType = type;

            //根据类型读取管理器;
            RENBEVOSelectManager manager;
            {
                manager = new RENBEVOSelectManager(type);

                manager.LoopView = CWATools.LoadByteFromByteArray(information, informationPos) != 0;
                manager.ShowCount = CWATools.LoadShortFromByteArray(information, informationPos);
                manager.TotalCount = CWATools.LoadShortFromByteArray(information, informationPos);
                manager.LoopType = CWATools.LoadByteFromByteArray(information, informationPos);
                manager.LoopTypeOnePos = CWATools.LoadByteFromByteArray(information, informationPos);


                // ItemIdList must already have room for TotalCount entries. Commands are appended
                // in the same order as the ids, so CmdArray entry ic belongs to ItemIdList[ic].
                for (int ic = 0; ic < manager.TotalCount; ic++) {
                    //读入id引用表;
                    manager.ItemIdList[ic] = CWATools.LoadShortFromByteArray(information, informationPos);
                    //逐渐读入命令表;
                    short length = CWATools.LoadShortFromByteArray(information, informationPos);
                    byte[] bytes = new byte[length];
                    for (int i = 0; i < length; i++) {
                        bytes[i] = CWATools.LoadByteFromByteArray(information, informationPos);
                    }
                    manager.CmdArray.addElement(CWATools.bytesToString(bytes));
                }

                //新建触摸区域表;
                manager.ItemTouchInfo = new int[manager.ShowCount + KeyValueArray.length][][];
                // Every touch list starts empty so that hit tests in ContainerPointPress can loop
                // over lists the stream never fills. The first KeyValueArray.length lists map to
                // key values and the next ShowCount lists map to visible rows.
                for (int i = 0; i < manager.ItemTouchInfo.length; i++) {
                    manager.ItemTouchInfo[i] = new int[][]{};
                }

                short touchLength = CWATools.LoadShortFromByteArray(information, informationPos);

                // Each entry names the list to fill and gives rectangles of five shorts: x, y,
                // width, height and a value that ContainerPointPress reports as TouchInfo for row
                // lists. A listId outside ShowCount + KeyValueArray.length throws
                // ArrayIndexOutOfBoundsException.
                for (int i = 0; i < touchLength; i++) {
                    //读入编号;
                    short listId = CWATools.LoadShortFromByteArray(information, informationPos);
                    //读入当前列表的个数;
                    short listLength = CWATools.LoadShortFromByteArray(information, informationPos);
                    int[][] tempL = new int[listLength][];

                    for (int i2 = 0; i2 < listLength; i2++) {
                        tempL[i2] = new int[5];

                        tempL[i2][0] = CWATools.LoadShortFromByteArray(information, informationPos);
                        tempL[i2][1] = CWATools.LoadShortFromByteArray(information, informationPos);
                        tempL[i2][2] = CWATools.LoadShortFromByteArray(information, informationPos);
                        tempL[i2][3] = CWATools.LoadShortFromByteArray(information, informationPos);
                        tempL[i2][4] = CWATools.LoadShortFromByteArray(information, informationPos);
                    }
                    manager.ItemTouchInfo[listId] = tempL;
                }
            }//控制器结束;



            //将控制信息保存到容器,类型0为上下管理器;
            if (managerType == 0) {
                // Type 0 becomes the up-down manager and every other type becomes the left-right
                // manager. A later manager of the same kind replaces the earlier one.
                container.UpDownManager = manager;
            } else {
                container.LeftRightManager = manager;
            }
        }

        //读入子项数量;
        short ItemNum = CWATools.LoadShortFromByteArray(information, informationPos);

        //循环读入子项;
        for (int i = 0; i < ItemNum; i++) {
            //读入类型
            byte iType = CWATools.LoadByteFromByteArray(information, informationPos);

            //判断类型,0为容器,1为Item,2为表格;
            if (iType == 0) {
                //读入容器信息;
                //新建容器;
                RENBEVOContainer cc = new RENBEVOContainer();
                //容器类型;
                cc.SetType(iType);

                //容器Id,对象
                cc.SetId(CWATools.LoadShortFromByteArray(information, informationPos));

                //**容器坐标 X,Y
                cc.SetX(CWATools.LoadShortFromByteArray(information, informationPos), GetRoot());
                cc.SetY(CWATools.LoadShortFromByteArray(information, informationPos), GetRoot());

                //**容器属性 宽,高
                cc.SetWidth(CWATools.LoadShortFromByteArray(information, informationPos), GetRoot());
                cc.SetHeight(CWATools.LoadShortFromByteArray(information, informationPos), GetRoot());

                //记录父亲;
                cc.SetParentId(container.GetId());

                //判定管理者;
                if (container.UpDownManager != null) {
                    // A child whose id appears in a manager's ItemIdList is bound to that manager.
                    // The left-right check runs second, so an id listed in both managers ends up
                    // with the left-right one. Rendering and updating then draw such children
                    // through their manager instead of directly.
                    for (int j = 0; j < container.UpDownManager.ItemIdList.length; j++) {
                        if (container.UpDownManager.ItemIdList[j] == cc.GetId()) {
                            cc.SetControlManager(container.UpDownManager);
                            break;
                        }
                    }
                }

                if (container.LeftRightManager != null) {
                    for (int j = 0; j < container.LeftRightManager.ItemIdList.length; j++) {
                        if (container.LeftRightManager.ItemIdList[j] == cc.GetId()) {
                            cc.SetControlManager(container.LeftRightManager);
                            break;
                        }
                    }
                }

                //加入数组;
                uiArray[uiArrayPos] = cc;
                // Children are stored at index i, their order in the stream, which is the index
                // that FindParentsList, GetActiveUI and _activeArray use. The child container's
                // own rules, managers and children follow immediately in the stream, so it must be
                // read recursively before the next sibling.
                uiArrayPos++;

                //将子容器加入,推迟详细信息的初始化;
                container.GetChildUI()[i] = cc;

                //递归读入子容器;
                LoadContainer(information, informationPos, (RENBEVOContainer) container.GetChildUI()[i], spriteId, isMainId);
            } else if (iType == 1) {
                // An item record holds id, x, y, width and height shorts, then length-prefixed
                // text, plus alignment, frame alignment and multi-line bytes. Then come the
                // selected colours and frame, the unselected colours and frame, the play type and
                // finally two font bytes.
                RENBEVOItem cc = new RENBEVOItem();
                cc.SetType(iType);

                //Id;
                cc.SetId(CWATools.LoadShortFromByteArray(information, informationPos));
                //坐标;
                //---UI 坐标 X,Y
                cc.SetX(CWATools.LoadShortFromByteArray(information, informationPos), GetRoot());
                cc.SetY(CWATools.LoadShortFromByteArray(information, informationPos), GetRoot());

                //UI 属性  宽,高
                cc.SetWidth(CWATools.LoadShortFromByteArray(information, informationPos), GetRoot());
                cc.SetHeight(CWATools.LoadShortFromByteArray(information, informationPos), GetRoot());
                //重新设置边界;
                cc.setBound();
                //引用字体库
                cc.font = fonts;

                //读入UI包含内容长度;
                short len = CWATools.LoadShortFromByteArray(information, informationPos);

                //设置子项内容;

                //UI 前显示 合并内容/可变内容 做折行用
                byte[] bytes = new byte[len];
                for (int inchar = 0; inchar < len; inchar++) {
                    bytes[inchar] = CWATools.LoadByteFromByteArray(information, informationPos);
                }
                cc.GetUiFrontData().Content = CWATools.bytesToString(bytes);

                //前端数据;
                //UI 前显示 对齐方式
                cc.GetUiFrontData().ContentAlign = CWATools.LoadByteFromByteArray(information, informationPos);
                //UI 前显示 内建框架
                cc.GetUiFrontData().IFrameAlign = CWATools.LoadByteFromByteArray(information, informationPos);
                //UI 前显示 是否支持多行
                boolean isMult = CWATools.LoadByteFromByteArray(information, informationPos) != 0;
                cc.GetUiFrontData().AllowMultiLine = isMult;

                //活动 背景色;
                cc.GetUiFrontData().SelectedBackColor = CWATools.LoadIntFromByteArray(information, informationPos);

                //活动 边框色;
                cc.GetUiFrontData().SelectedBoundColor = CWATools.LoadIntFromByteArray(information, informationPos);

                //活动 字体色;
                cc.GetUiFrontData().SelectedContentColor = CWATools.LoadIntFromByteArray(information, informationPos);

                //活动 内建框架;

                {
                    //读取索引值;
                    short nindex = CWATools.LoadShortFromByteArray(information, informationPos);
                    //读取图片存放类型;
                    byte ttType = CWATools.LoadByteFromByteArray(information, informationPos);

                    //当编号小于0时不需要创建;
                    if (nindex < 0)
                        cc.GetUiFrontData().SelectedIFrame = null;
                    else {
                        //新建并设置索引值;
                        cc.GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
                        //存放类型;
                        cc.GetUiFrontData().SelectedIFrame.Type = ttType;
                        // A negative index means there is no selected frame. Otherwise the frame
                        // records its storage type and index before a sprite is attached further
                        // down.
                        cc.GetUiFrontData().SelectedIFrame.setIndex(nindex);
                    }
                }

                //非活动 背景色;
                cc.GetUiFrontData().UnSelectedBackColor = CWATools.LoadIntFromByteArray(information, informationPos);

                //非活动 边框色;
                cc.GetUiFrontData().UnSelectedBoundColor = CWATools.LoadIntFromByteArray(information, informationPos);

                //非活动 字体色;
                cc.GetUiFrontData().UnSelectedContentColor = CWATools.LoadIntFromByteArray(information, informationPos);

                //非活动 内建框架;
                {
                    short nindex = CWATools.LoadShortFromByteArray(information, informationPos);
                    byte ttType = CWATools.LoadByteFromByteArray(information, informationPos);

                    if (nindex < 0)
                        cc.GetUiFrontData().UnSelectedIFrame = null;
                    else {
                        cc.GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                        cc.GetUiFrontData().UnSelectedIFrame.setIndex(nindex);
                        cc.GetUiFrontData().UnSelectedIFrame.Type = ttType;
                    }
                }

                //内建框架播放类型;
                {
                    // Sprites are attached only after the play type is read, because both frames
                    // pass IFramePlayType to setSprite.
                    byte ipt = CWATools.LoadByteFromByteArray(information, informationPos);
                    cc.GetUiFrontData().IFramePlayType = ipt;
                }

                //设置精灵表示;
                if (cc.GetUiFrontData().SelectedIFrame != null)
                    cc.GetUiFrontData().SelectedIFrame.setSprite(spriteId, isMainId, cc.GetUiFrontData().IFramePlayType);
                if (cc.GetUiFrontData().UnSelectedIFrame != null)
                    cc.GetUiFrontData().UnSelectedIFrame.setSprite(spriteId, isMainId, cc.GetUiFrontData().IFramePlayType);

                //记录父亲;
                cc.SetParentId(container.GetId());

                //判定管理者;
                if (container.UpDownManager != null) {
                    for (int j = 0; j < container.UpDownManager.ItemIdList.length; j++) {
                        if (container.UpDownManager.ItemIdList[j] == cc.GetId()) {
                            cc.SetControlManager(container.UpDownManager);
                            break;
                        }
                    }
                }

                if (container.LeftRightManager != null) {
                    for (int j = 0; j < container.LeftRightManager.ItemIdList.length; j++) {
                        if (container.LeftRightManager.ItemIdList[j] == cc.GetId()) {
                            cc.SetControlManager(container.LeftRightManager);
                            break;
                        }
                    }
                }

                //加入数组;
                uiArray[uiArrayPos] = cc;
                uiArrayPos++;

                //将子项加入;
                container.GetChildUI()[i] = cc;

                //字体文件配置
                cc.fontLibrary = CWATools.LoadByteFromByteArray(information, informationPos);
                // The two font bytes close the item record, and reading them here keeps the shared
                // pointer aligned for the next sibling.
                cc.fontFramePattern = CWATools.LoadByteFromByteArray(information, informationPos);

            } else if (iType == 2) {
                // A table record holds id, x and y shorts and sixteen grid bytes. Then come a
                // background colour int, the background frame, the selected-grid frame, the
                // selected index short and an optional grid-info block.
                RENBEVOTable table = new RENBEVOTable();

                //读入Id;
                table.SetId(CWATools.LoadShortFromByteArray(information, informationPos));

                //坐标;
                //---UI 坐标 X,Y
                table.SetX(CWATools.LoadShortFromByteArray(information, informationPos), GetRoot());
                table.SetY(CWATools.LoadShortFromByteArray(information, informationPos), GetRoot());

                //属性;
                table.SetWidthGrid(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetHeightGrid(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetGapColumn(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetGapRow(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetNoColumns(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetNoRows(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetNoColumnsShow(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetNoRowsShow(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetXAnimationModify(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetYAnimationModify(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetColumnLoop(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetRowLoop(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetColumnMovePattern(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetRowMovePattern(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetFirstColumnIndex(CWATools.LoadByteFromByteArray(information, informationPos));
                table.SetFirstRowIndex(CWATools.LoadByteFromByteArray(information, informationPos));

                //背景色;
                table.BackgroundColor = CWATools.LoadIntFromByteArray(information, informationPos);

                //内建框架;
                {
                    short nindex = CWATools.LoadShortFromByteArray(information, informationPos);
                    byte ttType = CWATools.LoadByteFromByteArray(information, informationPos);

                    if (nindex < 0)
                        table.BackgroundFrame = null;
                    else {
                        table.BackgroundFrame = new CWAUIIFrames();
                        table.BackgroundFrame.setIndex(nindex);
                        table.BackgroundFrame.Type = ttType;
                        // Unlike item frames, table frames pass their own storage type as the play
                        // type to setSprite.
                        table.BackgroundFrame.setSprite(spriteId, isMainId, ttType);
                    }
                }

                //当前选中格的框ui
                {
                    short num = CWATools.LoadShortFromByteArray(information, informationPos);
                    byte igtype = CWATools.LoadByteFromByteArray(information, informationPos);

                    if (num < 0)
                        table.seletedGridAnimation = null;
                    else {
                        table.seletedGridAnimation = new CWAUIIFrames();
                        table.seletedGridAnimation.setIndex(num);
                        table.seletedGridAnimation.Type = igtype;
                        table.seletedGridAnimation.setSprite(spriteId, isMainId, igtype);
                    }
                }

                table.SetSelectedGridIndex(CWATools.LoadShortFromByteArray(information, informationPos));

                //读入GridInfo信息是否存在;
                {
                    // Flag 0 builds default grid info. Flag 1 creates an unactive grid of columns
                    // by rows and fills count entries, each with a short, a byte and four shorts,
                    // at index sh1. Any other flag consumes no further bytes and leaves tableInfo
                    // untouched.
                    byte tt = CWATools.LoadByteFromByteArray(information, informationPos);

                    if (tt == 0)
                        table.tableInfo = table.InitTableInfo();
                    else if (tt == 1) {
                        table.tableInfo = table.CreatTableInfo_unActive(table.GetNoColumns(), table.GetNoRows());

                        //读入开始个数;
                        short num = CWATools.LoadShortFromByteArray(information, informationPos);

                        for (int foot = 0; foot < num; foot++) {
                            short sh1 = CWATools.LoadShortFromByteArray(information, informationPos);

                            short sh2 = CWATools.LoadShortFromByteArray(information, informationPos);
                            byte b1 = CWATools.LoadByteFromByteArray(information, informationPos);

                            short s1 = CWATools.LoadShortFromByteArray(information, informationPos);
                            short s2 = CWATools.LoadShortFromByteArray(information, informationPos);
                            short s3 = CWATools.LoadShortFromByteArray(information, informationPos);
                            short s4 = CWATools.LoadShortFromByteArray(information, informationPos);

                            // sh1 must be below the length of the array that
                            // CreatTableInfo_unActive returned for this table's columns and rows.
                            table.tableInfo[sh1] = new RENBEVOGridInfo(sh2, b1, s1, s2, s3, s4);
                        }
                    }
                }

                //接受之前将信息设置完整;
                //记录父亲;
                table.SetParentId(container.GetId());

                //判定管理者;
                if (container.UpDownManager != null) {
                    for (int j = 0; j < container.UpDownManager.ItemIdList.length; j++) {
                        if (container.UpDownManager.ItemIdList[j] == table.GetId()) {
                            table.SetControlManager(container.UpDownManager);
                            break;
                        }
                    }
                }

                if (container.LeftRightManager != null) {
                    for (int j = 0; j < container.LeftRightManager.ItemIdList.length; j++) {
                        if (container.LeftRightManager.ItemIdList[j] == table.GetId()) {
                            table.SetControlManager(container.LeftRightManager);
                            break;
                        }
                    }
                }

                //加入数组;
                uiArray[uiArrayPos] = table;
                uiArrayPos++;

                //将表格加入;
                container.GetChildUI()[i] = table;
            }//table读入方式结束;
        }
    }

    /// <summary>
    /// 渲染容器;
    /// </summary>
    /// <param name="g">渲染图像</param>
    /// <param name="container">容器</param>
    /// <param name="isActive">指示是否是已被激活状态,false为弃用;</param>
    private void RenderContainer(Graphics g, RENBEVOContainer container, boolean isActive, int mainID) {
        // The scroll bar is drawn before the children, so children paint over it where they
        // overlap.
        RenderSroller(g, container);

        for (int i = 0; i < container.GetChildUI().length; i++) {
            if (container.GetChildUI()[i] == null)
                break;

            //处理Item类型;
            if (container.GetChildUI()[i].GetControlManager() != null) {
                //当前是否为操作位置;
                boolean control = false;

                //查看_activeIdArray计算是否包含User选择的对象;
                int index = CWATools.GetArrayRealLength(_activeIdArray);
                // control is true only when this container is the last entry of the active id
                // chain, meaning keys currently move through its managers. For chain 0, 5, 9, only
                // container 9's managed children get control true.
                if (index > 0 && _activeIdArray[index - 1] == container.GetId())
                    control = true;

                container.GetChildUI()[i].GetControlManager().RenderFromId(g, container.GetChildUI()[i].GetId(), control, _activeIdArray, isActive, _rootContainer);
            } else
                container.GetChildUI()[i].Render(g, false, isActive, _rootContainer, _activeIdArray);
        }
    }

    /// <summary>
    /// 返回上一个活动容器;
    /// </summary>
    /// <returns>如果不是根,则定位到上一个可移动的容器则返回true</returns>
    private boolean ReturnToUperActiveContainer() {
        // Searches the chain from the entry before the current end back to the root for the
        // nearest container with a manager. It marks that container active and rebuilds both
        // active arrays to end there.
        boolean ret = false;
        int id = -1;

        // Starting at length - 2 skips the current end: for chain 0, 5, 9 it checks 5 and then 0.
        // With a chain of length 1 the loop does not run and false is returned.
        for (int i = (CWATools.GetArrayRealLength(_activeIdArray)) - 2; i >= 0; i--) {
            CWAUIIBase
                    temc = CWATools.GetRefFromId(_rootContainer, _activeIdArray[i]);

            // Either manager is enough to take keyboard focus, so the first such ancestor found
            // wins.
            if ((((RENBEVOContainer) temc).UpDownManager != null) || ((RENBEVOContainer) temc).LeftRightManager != null) {
                ret = true;
                ((RENBEVOContainer) temc).IsActive = true;
                id = temc.GetId();
                break;
            }
        }


        if (ret) {
            // Order matters here: _activeArray must hold the new index path before
            // InitActiveIdArray derives the ids from it.
            _activeArray = FindParentsList(id);

            //如果父节点为空时的处理;
            if (_activeArray == null) {
                _activeArray = CWATools.InitArray(_activeArray, 50);
            }

            InitActiveIdArray();
        }
        return ret;
    }


    /// <summary>
    /// 设置(选择)Id对应的容器为活动容器;
    /// </summary>
    /// <param name="temContainer">Id对应的容器</param>
    /// <param name="arrayId">如果Id为数组,则选择对应的数组;</param>
    /// <param name="useARR">启用对象的选择功能</param>
    private boolean SetContainerActive(CWAUIIBase temContainer, int arrayId, boolean useARR) {
        // Items never take focus. For tables and containers, GetRealActiveId picks the real focus
        // end, which may lie deeper than temContainer.
        boolean ret = false;
        //类型1为Item,不能被激活;
        if (temContainer.GetType() == 1)
            return ret;

        int endId = GetRealActiveId(temContainer, arrayId, useARR);

        //id为-1时则不需要设置;
        if (endId != -1) {
            // With useARR false, only the existence of a focus target is checked and both active
            // arrays are left as they were, yet true is still returned.
            if (useARR) {
                _activeArray = FindParentsList(endId);

                //如果父节点为空时的处理;
                if (_activeArray == null) {
                    _activeArray = CWATools.InitArray(_activeArray, 50);
                }

                InitActiveIdArray();
            }

            ret = true;
        }

        return ret;
    }

    /// <summary>
    /// 容器点击处理;
    /// </summary>
    /// <param name="temContainer">容器引用</param>
    /// <param name="UIX">点X</param>
    /// <param name="UIY">点Y</param>
    /// <returns>返回处理结果</returns>
    boolean ContainerPointPress(RENBEVOContainer temContainer, int UIX, int UIY) {
        // Handles one container's touch only if its id is in pointPressIdArray. The point is
        // tested against the up-down manager first, then the left-right manager if nothing was
        // handled, then the children. Processing stops at the first one that handles the point.
        boolean ret = false;

        int nItem = -1;
        int sItem = -1;
        int TId = -1;
        int TouchInfo = -1;
        int TouchType = -1;

        boolean isActiveContainer = false;

        //只处理Id在pointPressIdArray中的容器;
        for (int i = 0; i != pointPressIdArray.length; i++) {
            if (temContainer.GetId() == pointPressIdArray[i]) {
                isActiveContainer = true;
                break;
            }
        }


        // A container not listed returns false without looking at its children, which keeps a
        // touch on the selected branch of the tree.
        if (!isActiveContainer) {
            ret = false;
        } else {

            //保存框架id;
            if (temContainer.LeftRightManager != null && temContainer.LeftRightManager.CurrentPos != -1)
                pointPressIdArray[0] = temContainer.LeftRightManager.ItemIdList[temContainer.LeftRightManager.CurrentPos];

            // Saving the ids of the current selections lets a recursive call for a selected child
            // pass the membership check above.
            if (temContainer.UpDownManager != null && temContainer.UpDownManager.CurrentPos != -1)
                pointPressIdArray[1] = temContainer.UpDownManager.ItemIdList[temContainer.UpDownManager.CurrentPos];

            //是否有垂直管理单元;
            if (temContainer.UpDownManager != null) {

                // Lists below KeyValueArray.length are key areas: a hit records the key value but
                // does not stop the outer loop, so a later key-area hit overwrites it. Lists from
                // KeyValueArray.length upward are visible rows.
                for (int i = 0; i != temContainer.UpDownManager.ItemTouchInfo.length; i++) {
                    if (i < KeyValueArray.length) {
                        //是按键;
                        for (int i2 = 0; i2 != temContainer.UpDownManager.ItemTouchInfo[i].length; i2++) {
                            if (new RENBEVORectangle(temContainer.UpDownManager.ItemTouchInfo[i][i2][0]
                                    , temContainer.UpDownManager.ItemTouchInfo[i][i2][1]
                                    , temContainer.UpDownManager.ItemTouchInfo[i][i2][2]
                                    , temContainer.UpDownManager.ItemTouchInfo[i][i2][3])
                                    .Contains(UIX, UIY)) {
                                TouchInfo = KeyValueArray[i];
                                break;
                            }
                        }
                    } else {
                        //是元素;
                        for (int i2 = 0; i2 != temContainer.UpDownManager.ItemTouchInfo[i].length; i2++) {
                            if (new RENBEVORectangle(temContainer.UpDownManager.ItemTouchInfo[i][i2][0]
                                    , temContainer.UpDownManager.ItemTouchInfo[i][i2][1]
                                    , temContainer.UpDownManager.ItemTouchInfo[i][i2][2]
                                    , temContainer.UpDownManager.ItemTouchInfo[i][i2][3])
                                    .Contains(UIX, UIY)) {
                                // sItem is the rectangle's index within the row's list, and nItem
                                // is the visible row, found as list index minus
                                // KeyValueArray.length. With 19 key values, list 21 is row 2.
                                // TouchInfo is replaced by the rectangle's fifth value, and
                                // TouchType 0 marks the vertical manager.
                                sItem = i2;
                                nItem = i - KeyValueArray.length;
                                TId = temContainer.GetId();
                                TouchInfo = temContainer.UpDownManager.ItemTouchInfo[i][i2][4];
                                TouchType = 0;
                                break;
                            }

                            if (TId != -1)
                                break;
                        }
                    }
                }

                //对点击状态进行处理;
                //根据点击值重新设置CurrentPos值,并且进行选择计算;
                if (TId == -1) {
                    // A touch on no row clears the path back to the root. A row hit moves focus to
                    // this container and makes StartPos + nItem the current position, so row 2
                    // with StartPos 3 selects entry 5.
                    _activeArray = CWATools.InitArray(_activeArray, 50);
                    InitActiveIdArray();
                } else {
                    //使FindParents函数进入树形处理;
                    _activeArray = FindParentsList(TId);

                    //如果父节点为空时的处理;
                    if (_activeArray == null) {
                        _activeArray = CWATools.InitArray(_activeArray, 50);
                    }

                    InitActiveIdArray();

                    // 设置这个对象为选中对象;
                    temContainer.UpDownManager.CurrentPos = temContainer.UpDownManager.StartPos + nItem;
                }

                // Clamps the position to the last entry and reports it as nItem: with TotalCount
                // 5, StartPos 3 and row 2, CurrentPos 5 becomes 4. This also runs without any row
                // hit when CurrentPos already sits on the last entry, which makes nItem that
                // position.
                if (temContainer.UpDownManager.CurrentPos >= temContainer.UpDownManager.TotalCount - 1) {
                    temContainer.UpDownManager.CurrentPos = temContainer.UpDownManager.TotalCount - 1;
                    nItem = temContainer.UpDownManager.CurrentPos;
                }

                // The listener receives the index path rather than the id chain. The vertical
                // position goes in slot 0, and the detail array carries TId, row, rectangle index,
                // touch value and touch type.
                if (nItem != -1 || TouchInfo != -1) {
                    ret = true;
                    command.commandPerformed(_activeArray, new int[]{temContainer.UpDownManager.CurrentPos, -1, -1}, new int[]{TId, nItem, sItem, TouchInfo, TouchType});
                }



                //滚动条点击处理;
                int Th = temContainer.UpDownManager.Gap;
                RENBEVOSelectManager temManager = temContainer.UpDownManager;

                // The track and thumb are built with the same geometry RenderSroller draws, so
                // taps match the picture. Anchor 1 places the bar left of the managed items,
                // Anchor 2 right of them, and a zero-height item box builds no bar.
                RENBEVORectangle rt = GetRect(temManager, this);
                RENBEVORectangle b1 = new RENBEVORectangle();
                RENBEVORectangle b2 = new RENBEVORectangle();

                if (temContainer.UpDownManager.Anchor == 1 && rt.Height != 0) {
                    b1 = new RENBEVORectangle(rt.X - Th - (temManager.Length + Th * 2) - 1
                            , rt.Y
                            , temManager.Length + Th * 2 - 1
                            , rt.Height);

                    int count = b1.Height - Th * 2 + 1;
                    int sta = b1.Y + Th;
                    // The thumb length is the per-entry step times ShowCount plus the leftover
                    // pixels, and its offset is the step times StartPos. Example: track height
                    // 100, Gap 2, TotalCount 10, ShowCount 4 and StartPos 3 give count 97, step 9,
                    // size 36 + 7 = 43 and pos sta + 27.
                    int size = count / temManager.TotalCount * temManager.ShowCount + count % temManager.TotalCount;
                    int pos = sta + count / temManager.TotalCount * temManager.StartPos;
                    b2 = new RENBEVORectangle(b1.X + Th , pos , temManager.Length, size);
                } else if (temContainer.UpDownManager.Anchor == 2 && rt.Height != 0) {
                    b1 = new RENBEVORectangle(rt.X + rt.Width + Th
                            , rt.Y
                            , temManager.Length + Th * 2 - 1
                            , rt.Height);

                    int count = b1.Height - Th * 2 + 1;
                    int sta = b1.Y + Th;
                    int size = count / temManager.TotalCount * temManager.ShowCount + count % temManager.TotalCount;
                    int pos = sta + count / temManager.TotalCount * temManager.StartPos;
                    b2 = new RENBEVORectangle(b1.X + Th, pos, temManager.Length, size);
                }

                // A tap on the track above the thumb scrolls back one entry and a tap below it
                // scrolls forward one. StartPos stays between 0 and TotalCount - ShowCount, so
                // with 10 entries and 4 shown it never exceeds 6.
                if (b1.Contains(UIX, UIY)) {
                    //位于上区,返回;
                    if (UIY < b2.Y) {
                        temContainer.UpDownManager.StartPos--;
                        if (temContainer.UpDownManager.StartPos < 0)
                            temContainer.UpDownManager.StartPos = 0;
                    }

                    //位于下区,前进;
                    if (UIY > b2.Y + b2.Height) {
                        temContainer.UpDownManager.StartPos++;
                        if (temContainer.UpDownManager.StartPos > temContainer.UpDownManager.TotalCount - temContainer.UpDownManager.ShowCount)
                            temContainer.UpDownManager.StartPos = temContainer.UpDownManager.TotalCount - temContainer.UpDownManager.ShowCount;
                    }
                }
            }

            //是否有平行管理单元;
            if (temContainer.LeftRightManager != null && !ret) {

                // Runs the same hit test as the vertical manager, but only when that manager
                // handled nothing. TouchType 1 marks the horizontal manager, and the position is
                // reported in slot 1.
                for (int i = 0; i != temContainer.LeftRightManager.ItemTouchInfo.length; i++) {
                    if (i < KeyValueArray.length) {
                        //是按键;
                        for (int i2 = 0; i2 != temContainer.LeftRightManager.ItemTouchInfo[i].length; i2++) {
                            if (new RENBEVORectangle(temContainer.LeftRightManager.ItemTouchInfo[i][i2][0]
                                    , temContainer.LeftRightManager.ItemTouchInfo[i][i2][1]
                                    , temContainer.LeftRightManager.ItemTouchInfo[i][i2][2]
                                    , temContainer.LeftRightManager.ItemTouchInfo[i][i2][3])
                                    .Contains(UIX, UIY)) {
                                TouchInfo = KeyValueArray[i];
                                break;
                            }
                        }
                    } else {
                        //是元素;
                        for (int i2 = 0; i2 != temContainer.LeftRightManager.ItemTouchInfo[i].length; i2++) {
                            if (new RENBEVORectangle(temContainer.LeftRightManager.ItemTouchInfo[i][i2][0]
                                    , temContainer.LeftRightManager.ItemTouchInfo[i][i2][1]
                                    , temContainer.LeftRightManager.ItemTouchInfo[i][i2][2]
                                    , temContainer.LeftRightManager.ItemTouchInfo[i][i2][3])
                                    .Contains(UIX, UIY)) {
                                sItem = i2;
                                nItem = i - KeyValueArray.length;
                                TId = temContainer.GetId();
                                TouchInfo = temContainer.LeftRightManager.ItemTouchInfo[i][i2][4];
                                TouchType = 1;
                                break;
                            }

                            if (TId != -1)
                                break;
                        }
                    }
                }

                //根据点击值重新设置CurrentPos值,并且进行选择计算;
                if (TId == -1) {
                    _activeArray = CWATools.InitArray(_activeArray, 50);
                    InitActiveIdArray();
                } else {
                    //使FindParents函数进入树形处理;
                    _activeArray = FindParentsList(TId);

                    //如果父节点为空时的处理;
                    if (_activeArray == null) {
                        _activeArray = CWATools.InitArray(_activeArray, 50);
                    }

                    //生成引用数组;
                    InitActiveIdArray();

                    //设置这个对象为选中对象;
                    temContainer.LeftRightManager.CurrentPos = temContainer.LeftRightManager.StartPos + nItem;
                }

                if (temContainer.LeftRightManager.CurrentPos >= temContainer.LeftRightManager.TotalCount - 1) {
                    temContainer.LeftRightManager.CurrentPos = temContainer.LeftRightManager.TotalCount - 1;
                    nItem = temContainer.LeftRightManager.CurrentPos;
                }

                if (nItem != -1 || TouchInfo != -1) {
                    ret = true;
                    command.commandPerformed(_activeArray, new int[]{-1, temContainer.LeftRightManager.CurrentPos, -1}, new int[]{TId, nItem, sItem, TouchInfo, TouchType});
                }



                //滚动条点击处理;
                int Th = temContainer.LeftRightManager.Gap;
                RENBEVOSelectManager temManager = temContainer.LeftRightManager;

                RENBEVORectangle rt = GetRect(temManager, this);
                RENBEVORectangle b1 = new RENBEVORectangle();
                RENBEVORectangle b2 = new RENBEVORectangle();

                // Horizontal bars sit above the items for Anchor 1 and below them for Anchor 2,
                // with the thumb moving along X and using the same step arithmetic.
                if (temManager.Anchor == 1 && rt.Width != 0) {
                    b1 = new RENBEVORectangle(rt.X
                            , rt.Y - Th - (temManager.Length + Th * 2)
                            , rt.Width
                            , temManager.Length + Th * 2 - 1);

                    int count = b1.Width - Th * 2 + 1;
                    int sta = b1.X + Th;
                    int size = count / temManager.TotalCount * temManager.ShowCount + count % temManager.TotalCount;
                    int pos = sta + count / temManager.TotalCount * temManager.StartPos;
                    b2 = new RENBEVORectangle(pos, b1.Y + Th, size, temManager.Length);
                }

                if (temManager.Anchor == 2 && rt.Width != 0) {
                    b1 = new RENBEVORectangle(rt.X
                            , rt.Y + rt.Height + Th
                            , rt.Width
                            , temManager.Length + Th * 2 - 1);

                    int count = b1.Width - Th * 2 + 1;
                    int sta = b1.X + Th;
                    int size = count / temManager.TotalCount * temManager.ShowCount + count % temManager.TotalCount;
                    int pos = sta + count / temManager.TotalCount * temManager.StartPos;
                    b2 = new RENBEVORectangle(pos, b1.Y + Th, size, temManager.Length);
                }

                // A tap left of the thumb scrolls back one entry and a tap right of it scrolls
                // forward one, within the same 0 to TotalCount - ShowCount limits.
                if (b1.Contains(UIX, UIY)) {
                    //位于左区,返回;
                    if (UIX < b2.X) {
                        temContainer.LeftRightManager.StartPos--;
                        if (temContainer.LeftRightManager.StartPos < 0)
                            temContainer.LeftRightManager.StartPos = 0;
                    }

                    //位于右区,前进;
                    if (UIX > b2.X + b2.Width) {
                        temContainer.LeftRightManager.StartPos++;
                        if (temContainer.LeftRightManager.StartPos > temContainer.LeftRightManager.TotalCount - temContainer.LeftRightManager.ShowCount)
                            temContainer.LeftRightManager.StartPos = temContainer.LeftRightManager.TotalCount - temContainer.LeftRightManager.ShowCount;
                    }
                }
            }

            // Children are tried only when neither manager handled the point: containers through
            // this method again and tables through TablePointPress. Unselected child containers
            // return false, so the loop moves on to the next child.
            if (!ret) {
                //在左右单都不被选中的情况下进入孩子;

                //遍历处理孩子内容是否有容器或者表格;

                for (int i = 0; i != temContainer.GetChildUI().length; i++) {
                    if (temContainer.GetChildUI()[i] == null)
                        break;

                    //类型0为容器,2为表格;
                    if (temContainer.GetChildUI()[i].GetType() == 0) {
                        //递归进行孩子的叶子处理;
                        ret = ContainerPointPress((RENBEVOContainer) temContainer.GetChildUI()[i], UIX, UIY);
                    } else if (temContainer.GetChildUI()[i].GetType() == 2) {
                        ret = TablePointPress((RENBEVOTable) temContainer.GetChildUI()[i], UIX, UIY);
                    }

                    //如果已经成功则进行提前中止;
                    if (ret)
                        break;
                }
            }

        }//temContainer.GetId()触发判断结束;

        return ret;
    }

    /// <summary>
    /// 获取当前激活的Id；
    /// </summary>
    /// <returns>返回当前激活的Id；</returns>
    public int GetActiveUIId() {
        // Follows _activeArray from the root; with an empty path this is the root's id.
        return GetActiveUI(_rootContainer, _activeArray, 0).GetId();
    }

    /**
     * Returns the bounding box of the entries a manager shows: ItemIdList entries 0 to ShowCount -
     * 1, each measured through GetRect so containers expand to their children. When ItemIdList
     * starts with -1, the ids come from _idArray rows 0 to ShowCount - 1 instead. If neither
     * source exists, the result is (0,0,0,0), so the scroll bar code builds no track.
     */
    public RENBEVORectangle GetRect(RENBEVOSelectManager manager, RENBEVOControl cc) {
        int x1 = 0, x2 = 0, y1 = 0, y2 = 0;

        if (manager.ItemIdList[0] != -1) {
            RENBEVORectangle rt = GetRect(cc.GetRefFromId(manager.ItemIdList[0]));
            x1 = rt.X;
            x2 = rt.X + rt.Width;
            y1 = rt.Y;
            y2 = rt.Y + rt.Height;

            for (int i = 1; i != manager.ShowCount; i++) {
                RENBEVORectangle rt1 = GetRect(cc.GetRefFromId(manager.ItemIdList[i]));
                if (x1 > rt1.X) x1 = rt1.X;
                if (x2 < rt1.X + rt1.Width) x2 = rt1.X + rt1.Width;
                if (y1 > rt1.Y) y1 = rt1.Y;
                if (y2 < rt1.Y + rt1.Height) y2 = rt1.Y + rt1.Height;
            }
        } else {
            if (manager._idArray != null) {
                RENBEVORectangle rt = GetRect(cc.GetRefFromId(manager._idArray[0][0]));
                x1 = rt.X;
                x2 = rt.X + rt.Width;
                y1 = rt.Y;
                y2 = rt.Y + rt.Height;

                for (int i = 0; i < manager.ShowCount; i++)
                    for (int i2 = 0; i2 < manager._idArray[i].length; i2++) {
                        RENBEVORectangle rt1 = GetRect(cc.GetRefFromId(manager._idArray[i][i2]));
                        if (x1 > rt1.X) x1 = rt1.X;
                        if (x2 < rt1.X + rt1.Width) x2 = rt1.X + rt1.Width;
                        if (y1 > rt1.Y) y1 = rt1.Y;
                        if (y2 < rt1.Y + rt1.Height) y2 = rt1.Y + rt1.Height;
                    }
            }
        }

        return new RENBEVORectangle(x1, y1, x2 - x1, y2 - y1);
    }

    /// <summary>
    /// 获取Id在容器中的对象；
    /// </summary>
    /// <param name="id">对象Id号；</param>
    /// <returns>如果找得到则返回对象；</returns>
    public CWAUIIBase GetRefFromId(int id) {
        return CWATools.GetRefFromId(_rootContainer, id);
    }

    /// <summary>
    /// 获取根节点;
    /// </summary>
    /// <returns></returns>
    public RENBEVOContainer GetRoot() {
        return _rootContainer;
    }

    /// <summary>
    /// 对内容进行初始化和释放;
    /// </summary>
    public final void Init() {
        // Resets the controller to an empty tree: a fresh active root with id 0 and parent -1, a
        // 100-slot path, and an id chain holding only the root. Load calls this first, so each
        // layout replaces the previous tree.
        _xmlId = -1;

        //新建一个根容器;
        _rootContainer = new RENBEVOContainer();
        _rootContainer.IsActive = true;
        //Id和父节点设置;
        _rootContainer.SetId(0);
        _rootContainer.SetParentId(-1);

        _activeArray = CWATools.InitArray(_activeArray, 100);

        //初始化ActiveIdArray
        InitActiveIdArray();
    }

    /// <summary>
    /// 按键处理;
    /// </summary>
    /// <param name="key">要处理的键,从KeyDefine中取数值;</param>
    /// <returns>如果触发了命令监听返回真</returns>
    public boolean KeyPressed(int key) {
        //获取当前activeUI;
        CWAUIIBase uiItem = GetActiveUI(_rootContainer, _activeArray, 0);

        //判断类型,2为表格;
        if (uiItem.GetType() == 2) {
            ////如果是table则使用table的事件;
            return KeyPressed(key, (RENBEVOTable) uiItem);
        } else {
            ////如果是container则使用container的;
            return KeyPressed(key, (RENBEVOContainer) uiItem);
        }
    }

    /// <summary>
    /// 读取;
    /// </summary>
    /// <param name="fonts">字体库;</param>
    public void Load(RENBEVOFonts Fonts) {
        // Must be called before Load(String, int, boolean), since LoadContainer hands this
        // reference to each item as it reads it.
        fonts = Fonts;
    }


    /// <summary>
    /// 读取UI;
    /// </summary>
    /// <param name="name">资源名</param>
    /// <param name="spriteId">精灵编号</param>
    /// <param name="isMainId">是否为主编号</param>
    public void Load(String name, int spriteId, boolean isMainId) {
        //释放本级内容;
        Init();

        //获取资源;
        byte[] data = new byte[20000];
        // The resource is read into a fixed 20000-byte buffer. point is a one-element array so
        // that every CWATools reader can advance the shared read position.
        CWATools.GetStreamToByteArray(data, name, 0);

        //指针,为了方便调用;
        int[] point = new int[1];

        //读入UI的编号;
        this._xmlId = CWATools.LoadShortFromByteArray(data, point);

        {
            // The second header short is read only to move the pointer past it, and _xmlId is set
            // to 0 here.
            this._xmlId = 0;

            CWATools.LoadShortFromByteArray(data, point);

        }
        //---首先读入根容器数据;
        //**类型
        byte type = CWATools.LoadByteFromByteArray(data, point);
        // The root record holds a type byte, an id short, then x, y, width and height shorts, the
        // same fields child containers use.
        _rootContainer.SetType(type);

        //Id;
        short idd = CWATools.LoadShortFromByteArray(data, point);
        _rootContainer.SetId(idd);

        //---UI 坐标 X,Y
        short x1 = CWATools.LoadShortFromByteArray(data, point);
        _rootContainer.SetX(x1, GetRoot());

        short y1 = CWATools.LoadShortFromByteArray(data, point);
        _rootContainer.SetY(y1, GetRoot());

        //UI 属性  宽,高
        short w1 = CWATools.LoadShortFromByteArray(data, point);
        _rootContainer.SetWidth(w1, GetRoot());

        short h1 = CWATools.LoadShortFromByteArray(data, point);
        _rootContainer.SetHeight(h1, GetRoot());



        //将根容器信息加入;
        uiArray[0] = _rootContainer;
        //增加位置,[0]为rootContainer;
        uiArrayPos = 1;

        //读入数据;
        LoadContainer(data, point, _rootContainer, spriteId, isMainId);

        //生成引用数组;
        InitControlManager();
    }

    /// <summary>
    /// 点击处理;
    /// </summary>
    /// <param name="mX">点X</param>
    /// <param name="mY">点Y</param>
    /// <returns>如果处理成功将返回true</returns>
    public boolean PointPress(int mX, int mY, int type) {
        boolean ret = false;

        // (-1, -1) means no touch. Otherwise every table is switched inactive first, so only a
        // table under the point becomes active again in TablePointPress. An exception while
        // clearing aborts the press with false.
        if (mX == -1 && mY == -1) {
            ret = false;
        } else {
            try {
                SetTableIsActive(false, _rootContainer);
            } catch (Exception excep) {
                return ret;
            }

            // A fresh {0, 0} on every press means the root is processed only when its id is 0, and
            // selection ids from an earlier press do not carry over.
            pointPressIdArray = new int[2];

            ret = ContainerPointPress(_rootContainer, mX, mY);
        }

        return ret;
    }

    /// <summary>
    /// 释放内容;
    /// </summary>
    public void Release() {
        // Drops the tree's contents, key mapping, active arrays, listener and element list; later
        // calls that read these fields throw NullPointerException.
        _rootContainer.Release();
        KeyValueArray = null;

        _activeArray = null;

        _activeIdArray = null;

        command = null;

        pointPressIdArray = null;

        uiArray = null;
    }

    /// <summary>
    /// 渲染
    /// </summary>
    /// <param name="g">渲染图像</param>
    public void RenderAll(Graphics g) {
        //将容器ID,容器本身,和活动标志传入Render;
        RenderContainer(g, _rootContainer, true, _xmlId);
    }

    /// <summary>
    /// 画滚动条;
    /// </summary>
    /// <param name="g">渲染图像</param>
    /// <param name="temContainer">容器</param>
    public void RenderSroller(Graphics g, RENBEVOContainer temContainer) {
        // Draws a bar only when the container's manager shows fewer entries than it holds. KeyType
        // 0 gives a vertical bar left or right of the items, and KeyType 1 gives a horizontal bar
        // above or below them, chosen by Anchor 1 or 2.
        RENBEVOSelectManager temManager = temContainer.GetManager();

        if (temManager != null) {
            if (temManager.ShowCount < temManager.TotalCount) {
                ;
            } else {
                return;
            }
        } else
            return;


        int Th = temManager.Gap;
        RENBEVORectangle rt = GetRect(temManager, this);

        RENBEVORectangle b1 = new RENBEVORectangle();
        RENBEVORectangle b2 = new RENBEVORectangle();

        if (temManager.KeyType == 0) {
            if (temManager.Anchor != 0) {
                if (temManager.Anchor == 1 && rt.Height != 0) {
                    // For Anchor 1, the track is Length + 2·Gap - 1 wide and placed left of the
                    // items. With items at X 50, Gap 2 and Length 6, it starts at X 37 with width
                    // 9.
                    b1 = new RENBEVORectangle(rt.X - Th - (temManager.Length + Th * 2) - 1
                            , rt.Y
                            , temManager.Length + Th * 2 - 1
                            , rt.Height);

                    int count = b1.Height - Th * 2 + 1;
                    int sta = b1.Y + Th;
                    int size = count / temManager.TotalCount * temManager.ShowCount + count % temManager.TotalCount;
                    int pos = sta + count / temManager.TotalCount * temManager.StartPos;
                    b2 = new RENBEVORectangle(b1.X + Th , pos , temManager.Length, size);
                } else if (temManager.Anchor == 2 && rt.Height != 0) {
                    b1 = new RENBEVORectangle(rt.X + rt.Width + Th
                            , rt.Y
                            , temManager.Length + Th * 2 - 1
                            , rt.Height);

                    int count = b1.Height - Th * 2 + 1;
                    int sta = b1.Y + Th;
                    int size = count / temManager.TotalCount * temManager.ShowCount + count % temManager.TotalCount;
                    int pos = sta + count / temManager.TotalCount * temManager.StartPos;
                    b2 = new RENBEVORectangle(b1.X + Th , pos , temManager.Length, size);
                }
            }
        } else if (temManager.KeyType == 1) {
            if (temManager.Anchor != 0) {
                if (temManager.Anchor == 1 && rt.Width != 0) {
                    b1 = new RENBEVORectangle(rt.X
                            , rt.Y - Th - (temManager.Length + Th * 2)
                            , rt.Width
                            , temManager.Length + Th * 2 - 1);

                    int count = b1.Width - Th * 2 + 1;
                    int sta = b1.X + Th;
                    int size = count / temManager.TotalCount * temManager.ShowCount + count % temManager.TotalCount;
                    int pos = sta + count / temManager.TotalCount * temManager.StartPos;
                    b2 = new RENBEVORectangle(pos, b1.Y + Th, size, temManager.Length);
                } else if (temManager.Anchor == 2 && rt.Width != 0) {
                    b1 = new RENBEVORectangle(rt.X
                            , rt.Y + rt.Height + Th
                            , rt.Width
                            , temManager.Length + Th * 2 - 1);

                    int count = b1.Width - Th * 2 + 1;
                    int sta = b1.X + Th;
                    int size = count / temManager.TotalCount * temManager.ShowCount + count % temManager.TotalCount;
                    int pos = sta + count / temManager.TotalCount * temManager.StartPos;
                    b2 = new RENBEVORectangle(pos, b1.Y + Th, size, temManager.Length);
                }
            }
        }


        {
            // The track is filled and outlined, then the thumb is filled over it. For Anchor 0 or
            // a zero-sized item box, both rectangles stay as the no-argument constructor built
            // them.
            g.setColor(255, 255, 255);
            g.fillRect(b1.X, b1.Y, b1.Width, b1.Height);

            g.setColor(245, 222, 179);
            g.drawRect(b1.X, b1.Y, b1.Width, b1.Height);

            g.setColor(95, 158, 160);
            g.fillRect(b2.X, b2.Y, b2.Width, b2.Height);
        }
    }

    /// <summary>
    /// 设置所有Table的活动状态;
    /// </summary>
    /// <param name="recursion">要设置的活动状态</param>
    /// <param name="temContainer">容器</param>
    void SetTableIsActive(boolean recursion, RENBEVOContainer temContainer) {
        // Applies the flag to every table in the subtree, descending through nested containers and
        // leaving items alone.
        for (int i = 0; i != temContainer.GetChildUI().length; i++) {
            if (temContainer.GetChildUI()[i] == null)
                break;

            //类型0为容器,2为表格;
            if (temContainer.GetChildUI()[i].GetType() == 0) {
                //递归进行孩子的叶子处理;
                SetTableIsActive(recursion, (RENBEVOContainer) temContainer.GetChildUI()[i]);
            } else if (temContainer.GetChildUI()[i].GetType() == 2) {
                ((RENBEVOTable) temContainer.GetChildUI()[i]).IsActive = recursion;
            }
        }
    }

    /// <summary>
    /// 点击事件;
    /// </summary>
    /// <param name="table"></param>
    /// <param name="mX">点击点X</param>
    /// <param name="mY">点击点Y</param>
    /// <returns>如果处理了则返回完成</returns>
    public boolean TablePointPress(RENBEVOTable table, int mX, int mY) {
        boolean ret = false;

        // A hit inside the table's client rectangle makes the table the focus end, activates it
        // and returns true even when no grid cell lies under the point. A hit outside returns
        // false and changes nothing.
        if (table.GetClientRect().Contains(mX, mY)) {
            table.IsActive = true;

            //使FindParents函数进入树形处理;
            _activeArray = FindParentsList(table.GetId());

            //如果父节点为空时的处理;
            if (_activeArray == null) {
                _activeArray = CWATools.InitArray(_activeArray, 50);
            }

            //生成引用数组;
            InitActiveIdArray();

            //获取点id;
            int pointTableItemIndex = table.GetItemIndex(mX, mY);

            //刷新框架;
            if (pointTableItemIndex != -1) {
                //设定某格框架;
                table.SetSelectedGridIndex(pointTableItemIndex);
            }

            ret = true;
        }

        return ret;
    }

    /// <summary>
    /// 进行处理部分方法;
    /// </summary>
    public void updateAll() {
        //将容器ID,容器本身,和活动标志传入update;
        updateContainer(_rootContainer, true, _xmlId);
    }

    /**
     * Runs the per-frame update pass, mirroring RenderContainer. Managed children update through
     * their manager, with control true only when this container ends the active id chain, and all
     * other children update themselves.
     */
    public void updateContainer(RENBEVOContainer temContainer, boolean isActive, int mainID) {
        for (int i = 0; i < temContainer.GetChildUI().length; i++) {
            if (temContainer.GetChildUI()[i] == null)
                break;

            //处理Item类型;
            if (temContainer.GetChildUI()[i].GetControlManager() != null) {
                //当前是否为操作位置;
                boolean control = false;

                //查看_activeIdArray计算是否包含User选择的对象;
                int index = CWATools.GetArrayRealLength(_activeIdArray);
                if (index > 0 && _activeIdArray[index - 1] == temContainer.GetId())
                    control = true;

                temContainer.GetChildUI()[i].GetControlManager().updataFromId(temContainer.GetChildUI()[i].GetId(), control, _activeIdArray, isActive, _rootContainer);
            } else
                temContainer.GetChildUI()[i].update(false, isActive, _rootContainer, _activeIdArray);
        }
    }
}
