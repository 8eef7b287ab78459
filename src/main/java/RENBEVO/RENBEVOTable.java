/*
 * Implements a scrollable grid control: cells live row-major in tableInfo (index = row * noColumns
 * + column), a window of noRowsShow by noColumnsShow cells starting at
 * firstRowIndex/firstColumnIndex is drawn, and one selected cell is highlighted. InitTableInfo
 * builds a cell array with neighbour links, then rewrites the links of each row's and each
 * column's end cells to either stop or wrap around; it returns the array without storing it in
 * tableInfo. NectSelectedGridIndex follows those links and, through SetSelectedGridIndex and
 * ChangeFirstInfo, scrolls the window so the selection stays in view. update advances the frames
 * and Render draws background, visible cells and highlight.
 */
package RENBEVO;

import javax.microedition.lcdui.Graphics;

public class RENBEVOTable implements CWAUIIBase {
    public boolean visable = true;
    // 控件名称
    private String name = "";
    private int y = 0;
    private int x = 0;

    //Grid的y和x变动量
    private int y_AnimationModify = 0;
    private int x_AnimationModify = 0;
    // 行数
    private int noRows = 0;
    // 每页行数
    private int noRowsShow = 0;
    /**
     * Top row of the visible window; Render draws rows firstRowIndex through GetLastRowIndex(),
     * and GetItemIndex adds it to the tapped row.
     */
    private int firstRowIndex = 0;
    // 列数
    private int noColumns = 0;
    // 每页列数
    private int noColumnsShow = 0;
    /**
     * Left column of the visible window, used the same way as firstRowIndex.
     */
    private int firstColumnIndex = 0;
    // 格子之间的上下间距
    private int gapRow = 0;
    // 格子之间的左右间距
    private int gapColumn = 0;
    //每个Grid的Height
    private int heightGrid = 0;
    //每个Grid的Widht
    private int widthGrid = 0;
    // 指定控件类型
    private int type = 2;
    // 指定父控件ID
    private int parentId = -1;
    // 指定控件ID
    private int id = -1;
    public int BackgroundColor;
    /**
     * Drawn over the BackgroundColor fill across the whole table rectangle.
     */
    public CWAUIIFrames BackgroundFrame;

    //上下左右循环方式
    private int rowLoop;
    /**
     * 0 makes the left end of each row link to itself and the right end likewise; any other value
     * links them to the previous or next active cell in array order, wrapping around (see
     * ColumnLoopTableInfo). rowLoop does the same for up and down within each column.
     */
    private int columnLoop;
    //上下左右移动方式
    private int rowMovePattern;
    /**
     * Read by ChangeFirstColumn; rowMovePattern plays the same role for rows in ChangeFirstRow.
     */
    private int columnMovePattern;//=1的时候页面左右移动，=0的时候选中项左右移动
    /**
     * Linear index into tableInfo (row * noColumns + column); SetSelectedGridIndex also allows -1.
     */
    private int selectedGridIndex = 0;
    /**
     * Starts empty, so it must be filled, e.g. with InitTableInfo's result, before navigation,
     * Render or update index into it.
     */
    RENBEVOGridInfo[] tableInfo = new RENBEVOGridInfo[0];
    private byte uiInParent;
    public CWAUIIFrames seletedGridAnimation = null;
    /**
     * Gates both drawing and updating of seletedGridAnimation.
     */
    public boolean IsActive = false;

    //基础方法

    public RENBEVOTable() {
        this.visable = true;
    }

    /**
     * Keeps the selected column inside the visible window; noColumns must be nonzero, and
     * noColumnsShow too in page mode, since both divide here.
     */
    public void ChangeFirstColumn() {
        int xIndex = this.selectedGridIndex % this.noColumns;
        if (this.columnMovePattern == 1) {
            // Page mode: e.g. noColumnsShow 3 and xIndex 7 give 7 / 3 * 3 = 6, so the page holding
            // columns 6 to 8 is shown.
            this.firstColumnIndex = ((xIndex / this.noColumnsShow) * this.noColumnsShow);
        } else {
            // Otherwise scroll just far enough: e.g. window 0 to 2 with noColumnsShow 3 and xIndex
            // 4 sets the last column to 4, so firstColumnIndex becomes 2.
            if (xIndex < this.firstColumnIndex) {
                this.firstColumnIndex = xIndex;
            } else if (xIndex > this.GetLastColumnIndex()) {
                this.SetLastColumnIndex(xIndex);
            }
        }
    }

    /**
     * Rows and columns are adjusted independently, each reading only selectedGridIndex.
     */
    void ChangeFirstInfo() {
        this.ChangeFirstRow();
        this.ChangeFirstColumn();
    }

    /**
     * Row counterpart of ChangeFirstColumn: the selection's row is selectedGridIndex / noColumns,
     * and rowMovePattern picks paging or minimal scrolling; noRowsShow must be nonzero in paging
     * mode.
     */
    public void ChangeFirstRow() {
        int yIndex = this.selectedGridIndex / this.noColumns;
        if (this.rowMovePattern == 1) {
            this.firstRowIndex = ((yIndex / this.noRowsShow) * this.noRowsShow);
        } else {
            if (yIndex < this.firstRowIndex) {
                this.firstRowIndex = yIndex;
            } else if (yIndex > this.GetLastRowIndex()) {
                this.SetLastRowIndex(yIndex);
            }
        }
    }

    /**
     * Copies only position, cell size, gaps and the row and column counts; the copy keeps an empty
     * tableInfo, unset show counts, default loop and move settings, no frames and id -1.
     */
    @Override
    public CWAUIIBase Clone() {
        RENBEVOTable table = new RENBEVOTable();
        table.SetX(this.x, this);
        table.SetY(this.y, this);
        table.SetWidthGrid(this.widthGrid);
        table.SetHeightGrid(this.heightGrid);
        table.SetGapColumn(this.gapColumn);
        table.SetGapRow(this.gapRow);
        table.SetNoColumns(this.noColumns);
        table.SetNoRows(this.noRows);
        return table;
    }

    /**
     * Called by InitTableInfo with row = noColumns and column = noRows, so the outer loop walks
     * grid rows and i * row + j is the cell at row i, column j. For each row it finds the first
     * active cell from the left and the last from the right, then sets the first one's left link
     * and the last one's right link.
     */
    public void ColumnLoopTableInfo(RENBEVOGridInfo[] tableInfo, int row, int column) {
        for (int i = 0; i != column; ++i) {
            RENBEVOGridInfo firstInfo = new RENBEVOGridInfo(-1, (byte) 0, 0, 0, 0, 0, 0);
            RENBEVOGridInfo lastInfo = new RENBEVOGridInfo(-1, (byte) 0, 0, 0, 0, 0, 0);
            int firstIndex = -1;
            int lastIndex = -1;
            for (int j = 0; j != row; ++j) {
                // Both ends are scanned in the same pass; once firstInfo or lastInfo holds an
                // active cell its test fails, so only the first match from each end is kept.
                if (firstInfo.GetActive() == 0 && tableInfo[i * row + j].GetActive() == 1) {
                    firstInfo = tableInfo[i * row + j];
                    firstIndex = i * row + j;
                }
                if (lastInfo.GetActive() == 0 && tableInfo[(i + 1) * row - j - 1].GetActive() == 1) {
                    lastInfo = tableInfo[(i + 1) * row - j - 1];
                    lastIndex = (i + 1) * row - j - 1;
                }
            }
            // Rows with no active cell keep their links; in a row with one active cell, firstInfo
            // and lastInfo are the same object.
            if (firstInfo.GetActive() == 1) {
                // No wrap: end cells link to themselves, which NectSelectedGridIndex reports as no
                // move.
                if (this.columnLoop == 0) {
                    firstInfo.SetLeft(firstIndex);
                    lastInfo.SetRight(lastIndex);
                } else {
                    // Wrap: the left of a row's first active cell is the previous active cell in
                    // array order, usually the last active cell of the row above, wrapping from
                    // index 0 to the end.
                    firstInfo.SetLeft(leftLeft(tableInfo, row, column, firstIndex));
                    lastInfo.SetRight(rightRght(tableInfo, row, column, lastIndex));
                }
            }
        }
    }

    /**
     * With row = noColumns, as InitTableInfo passes it, the links i - row, i + row, i - 1 and i +
     * 1 are the cells one row up, one row down, one left and one right; at the edges they point
     * out of range or into the adjacent row until the loop passes rewrite the end cells' links.
     */
    public RENBEVOGridInfo[] CreatTableInfo_Active(int row, int column) {
        RENBEVOGridInfo[] infos = new RENBEVOGridInfo[row * column];
        for (int i = 0; i != row * column; ++i) {
            infos[i] = new RENBEVOGridInfo(i - row, i + row, i - 1, i + 1);
        }
        return infos;
    }

    /**
     * Builds a same-size array of default-constructed cells, with no neighbour links given here.
     */
    public RENBEVOGridInfo[] CreatTableInfo_unActive(int row, int column) {
        RENBEVOGridInfo[] infos = new RENBEVOGridInfo[row * column];
        for (int i = 0; i != row * column; ++i) {
            infos[i] = new RENBEVOGridInfo();
        }
        return infos;
    }

    @Override
    public CWAUIIBase[] GetChildUI() {
        return null;
    }

    /**
     * Covers the full drawn area, whose size follows the show counts.
     */
    RENBEVORectangle GetClientRect() {
        return new RENBEVORectangle(this.GetX(), this.GetY(), this.GetWidth(), this.GetHeight());
    }

    public int GetColumnLoop() {
        return this.columnLoop;
    }

    public int GetColumnMovePattern() {
        return this.columnMovePattern;
    }

    @Override
    public RENBEVOSelectManager GetControlManager() {
        return null;
    }

    public int GetFirstColumnIndex() {
        return this.firstColumnIndex;
    }

    public int GetFirstRowIndex() {
        return this.firstRowIndex;
    }

    public int GetGapColumn() {
        return this.gapColumn;
    }

    public int GetGapRow() {
        return this.gapRow;
    }

    @Override
    public int GetHeight() {
        // Each row takes heightGrid + gapRow plus one trailing gap; noRowsShow outside 1 to noRows
        // means all rows. E.g. heightGrid 20, gapRow 4, noRowsShow 3 give 24 * 3 + 4 = 76.
        return this.noRowsShow <= 0 || this.noRowsShow > this.noRows ? (this.heightGrid + this.gapRow) * this.noRows + this.gapRow : (this.heightGrid + this.gapRow) * this.noRowsShow + this.gapRow;
    }

    public int GetHeightGrid() {
        return this.heightGrid;
    }

    @Override
    public int GetId() {
        return this.id;
    }

    /**
     * Hit test: turns a point into the array index of the visible cell under it, or -1 when the
     * point lies in a gap.
     */
    public int GetItemIndex(int x, int y) {
        int columnIndex = -1;
        // The offset within one cell pitch must be past the leading gap: e.g. widthGrid 30 and
        // gapColumn 2 give pitch 32, and an offset of 40 leaves 8 > 2, so column 1. A negative
        // offset leaves a remainder of at most 0 and, with a non-negative gap, gives -1.
        if ((x - this.x) % (this.widthGrid + this.gapColumn) > this.gapColumn) {
            columnIndex = (x - this.x) / (this.widthGrid + this.gapColumn);
        }
        int rowIndex = -1;
        if ((y - this.y) % (this.heightGrid + this.gapRow) > this.gapRow) {
            rowIndex = (y - this.y) / (this.heightGrid + this.gapRow);
        }
        // Shifts the visible position by the scroll origin to reach the row-major array index.
        return columnIndex > -1 && rowIndex > -1 ? this.noColumns * (rowIndex + this.firstRowIndex) + columnIndex + this.firstColumnIndex : -1;
    }

    /**
     * Reads firstColumnIndex - 1 until noColumnsShow is set.
     */
    public int GetLastColumnIndex() {
        return this.firstColumnIndex + this.noColumnsShow - 1;
    }

    public int GetLastRowIndex() {
        return this.firstRowIndex + this.noRowsShow - 1;
    }

    @Override
    public String GetName() {
        return this.name;
    }

    public int GetNoColumns() {
        return this.noColumns;
    }

    public int GetNoColumnsShow() {
        return this.noColumnsShow;
    }

    public int GetNoRows() {
        return this.noRows;
    }

    public int GetNoRowsShow() {
        return this.noRowsShow;
    }

    @Override
    public int GetParentId() {
        return this.parentId;
    }

    public int GetRowLoop() {
        return this.rowLoop;
    }

    public int GetRowMovePattern() {
        return this.rowMovePattern;
    }

    public int GetSelectedGridIndex() {
        return this.selectedGridIndex;
    }

    @Override
    public int GetType() {
        return this.type;
    }

    @Override
    public RENBEVOItemUIData GetUiFrontData() {
        return null;
    }

    @Override
    public byte GetUiInParent() {
        return this.uiInParent;
    }

    @Override
    public int GetWidth() {
        // Column counterpart of GetHeight: e.g. widthGrid 30, gapColumn 2 and four shown columns
        // give 32 * 4 + 2 = 130.
        return this.noColumnsShow <= 0 || this.noColumnsShow > this.noColumns ? (this.widthGrid + this.gapColumn) * this.noColumns + this.gapColumn : (this.widthGrid + this.gapColumn) * this.noColumnsShow + this.gapColumn;
    }

    public int GetWidthGrid() {
        return this.widthGrid;
    }

    @Override
    public int GetX() {
        return this.x;
    }

    public int GetXAnimationModify() {
        return this.x_AnimationModify;
    }

    @Override
    public int GetY() {
        return this.y;
    }

    public int GetYAnimationModify() {
        return this.y_AnimationModify;
    }

    /**
     * Passes noColumns as row and noRows as column to all three helpers, so the layout matches
     * Render's noColumns * i + j lookup. The two passes set different links (left/right of row
     * ends, then up/down of column ends).
     */
    public RENBEVOGridInfo[] InitTableInfo() {
        RENBEVOGridInfo[] tableInfo = this.CreatTableInfo_Active(this.GetNoColumns(), this.GetNoRows());
        this.ColumnLoopTableInfo(tableInfo, this.GetNoColumns(), this.GetNoRows());
        this.RowLoopTableInfo(tableInfo, this.GetNoColumns(), this.GetNoRows());
        return tableInfo;
    }

    /**
     * Directions 0 to 3 read the up, down, left or right link of the selected cell; a move counts
     * only if that cell is active and the link differs from the current index, so a non-wrapping
     * end cell linked to itself returns false.
     */
    public boolean NectSelectedGridIndex(byte direction) {
        boolean moved = false;
        int index = this.GetSelectedGridIndex();
        if (direction == 0) {
            // selectedGridIndex indexes tableInfo directly, so tableInfo must contain that cell.
            if (this.tableInfo[this.selectedGridIndex].GetActive() == 1) {
                if (index != this.tableInfo[this.selectedGridIndex].GetUp()) {
                    index = this.tableInfo[this.selectedGridIndex].GetUp();
                    moved = true;
                }
            }
        } else if (direction == 1) {
            if (this.tableInfo[this.selectedGridIndex].GetActive() == 1) {
                if (index != this.tableInfo[this.selectedGridIndex].GetDown()) {
                    index = this.tableInfo[this.selectedGridIndex].GetDown();
                    moved = true;
                }
            }
        } else if (direction == 2) {
            if (this.tableInfo[this.selectedGridIndex].GetActive() == 1) {
                if (index != this.tableInfo[this.selectedGridIndex].GetLeft()) {
                    index = this.tableInfo[this.selectedGridIndex].GetLeft();
                    moved = true;
                }
            }
        } else if (direction == 3) {
            if (this.tableInfo[this.selectedGridIndex].GetActive() == 1) {
                if (index != this.tableInfo[this.selectedGridIndex].GetRight()) {
                    index = this.tableInfo[this.selectedGridIndex].GetRight();
                    moved = true;
                }
            }
        }
        // Called even when nothing moved, which reruns ChangeFirstInfo.
        this.SetSelectedGridIndex(index);
        return moved;
    }

    /**
     * Frees frames and cells, then drops tableInfo itself; update, Render and release index
     * tableInfo without a null check, so none of them may follow this.
     */
    @Override
    public void Release() {
        if (this.seletedGridAnimation != null) {
            this.seletedGridAnimation.release();
            this.seletedGridAnimation = null;
        }
        if (this.BackgroundFrame != null) {
            this.BackgroundFrame.release();
            this.BackgroundFrame = null;
        }
        if (this.tableInfo != null) {
            for (int i = 0; i < this.tableInfo.length; ++i) {
                if (this.tableInfo[i] != null) {
                    this.tableInfo[i].Release();
                    this.tableInfo[i] = null;
                }
            }
            this.tableInfo = null;
        }
    }

    /**
     * Draws, in order, the background fill, the background frame, each visible cell's object
     * frame, then the selection highlight on top; nothing is drawn while invisible.
     */
    @Override
    public void Render(Graphics g, boolean pushKeyLeft, boolean pushKeyRight, CWAUIIBase targetUi, int[] push_pos) {
        if (this.visable && g != null) {
            g.setColor(this.BackgroundColor);
            g.fillRect(this.x, this.y, this.GetWidth(), this.GetHeight());
            RENBEVORectangle rect = new RENBEVORectangle(this.x, this.y, this.GetWidth(), this.GetHeight());
            if (this.BackgroundFrame != null && g != null) {
                this.BackgroundFrame.RenderIFrame(g, rect, 0);
            }
            // If noRowsShow or noColumnsShow was never set (still 0), these loops are empty and
            // only the background is drawn.
            int lastRow = this.GetLastRowIndex();
            int lastColumn = this.GetLastColumnIndex();
            for (int i = this.firstRowIndex; i <= lastRow; ++i) {
                for (int j = this.firstColumnIndex; j <= lastColumn; ++j) {
                    // Cell origin: e.g. x 10, gapColumn 2, widthGrid 30, firstColumnIndex 2 and j
                    // 3 give 10 + 2 + 1 * 32 = 44.
                    RENBEVORectangle gridRect = new RENBEVORectangle(this.x + this.gapColumn + (j - this.firstColumnIndex) * (this.gapColumn + this.widthGrid), this.y + this.gapRow + (i - this.firstRowIndex) * (this.gapRow + this.heightGrid), this.widthGrid, this.heightGrid);
                    // Row-major lookup; cells without an object frame show only the background.
                    CWAUIIFrames frame = this.tableInfo[this.noColumns * i + j].object;
                    if (frame != null && g != null) {
                        frame.RenderIFrame(g, gridRect, 0);
                    }
                }
            }
            // Same origin formula for the selected cell, plus the animation offsets; it lands on a
            // visible cell while the window follows the selection through ChangeFirstInfo.
            RENBEVORectangle selectedRect = new RENBEVORectangle(this.x + this.gapColumn + (this.selectedGridIndex % this.noColumns - this.firstColumnIndex) * (this.gapColumn + this.widthGrid) + this.x_AnimationModify, this.y + this.gapRow + (this.selectedGridIndex / this.noColumns - this.firstRowIndex) * (this.gapRow + this.heightGrid) + this.y_AnimationModify, this.widthGrid, this.heightGrid);
            // Drawn only while the table is active, matching update.
            if (this.IsActive && this.seletedGridAnimation != null && g != null) {
                this.seletedGridAnimation.RenderIFrame(g, selectedRect, 0);
            }

        }
    }

    @Override
    public void ResetUiPos(CWAUIIBase targetUi) {

    }

    /**
     * Called with row = noColumns and column = noRows, so the outer loop walks grid columns and i
     * + j * row is the cell at row j, column i. For each column it sets the top active cell's up
     * link and the bottom one's down link, either to themselves (rowLoop 0) or around the column
     * via upUp and downDown.
     */
    public void RowLoopTableInfo(RENBEVOGridInfo[] tableInfo, int row, int column) {
        for (int i = 0; i != row; ++i) {
            RENBEVOGridInfo firstInfo = new RENBEVOGridInfo(-1, (byte) 0, 0, 0, 0, 0, 0);
            RENBEVOGridInfo lastInfo = new RENBEVOGridInfo(-1, (byte) 0, 0, 0, 0, 0, 0);
            int firstIndex = -1;
            int lastIndex = -1;
            for (int j = 0; j != column; ++j) {
                if (firstInfo.GetActive() == 0 && tableInfo[i + j * row].GetActive() == 1) {
                    firstInfo = tableInfo[i + j * row];
                    firstIndex = i + j * row;
                }
                if (lastInfo.GetActive() == 0 && tableInfo[i + (column - j - 1) * row].GetActive() == 1) {
                    lastInfo = tableInfo[i + (column - j - 1) * row];
                    lastIndex = i + (column - j - 1) * row;
                }
            }
            if (firstInfo.GetActive() == 1) {
                if (this.rowLoop == 0) {
                    firstInfo.SetUp(firstIndex);
                    lastInfo.SetDown(lastIndex);
                } else {
                    firstInfo.SetUp(upUp(tableInfo, row, column, firstIndex));
                    lastInfo.SetDown(downDown(tableInfo, row, column, lastIndex));
                }
            }
        }
    }

    @Override
    public void SetChildUI(CWAUIIBase[] xuiArray) {
        return;
    }

    public void SetColumnLoop(int Value) {
        this.columnLoop = Value;
    }

    public void SetColumnMovePattern(int Value) {
        this.columnMovePattern = Value;
    }

    @Override
    public void SetControlManager(RENBEVOSelectManager value) {
        return;
    }

    public void SetFirstColumnIndex(int Value) {
        this.firstColumnIndex = Value;
    }

    public void SetFirstRowIndex(int Value) {
        this.firstRowIndex = Value;
    }

    public void SetGapColumn(int Value) {
        this.gapColumn = Value;
    }

    public void SetGapRow(int Value) {
        this.gapRow = Value;
    }

    @Override
    public void SetHeight(int value, CWAUIIBase targetUi) {

    }

    public void SetHeightGrid(int Value) {
        this.heightGrid = Value;
    }

    @Override
    public void SetId(int Value) {
        this.id = Value;
    }

    public void SetLastColumnIndex(int Value) {
        // Stores the matching first index: e.g. noColumnsShow 3 and Value 4 give firstColumnIndex
        // 2.
        this.firstColumnIndex = Value - this.noColumnsShow + 1;
    }

    public void SetLastRowIndex(int Value) {
        this.firstRowIndex = Value - this.noRowsShow + 1;
    }

    @Override
    public void SetName(String Value) {
        this.name = Value;
    }

    public void SetNoColumns(int Value) {
        this.noColumns = Value;
    }

    public void SetNoColumnsShow(int Value) {
        // Counts below 1 or above noColumns mean show all, so SetNoColumns must be called before
        // this.
        if (Value < 1 || Value > this.noColumns) {
            Value = this.noColumns;
        }
        this.noColumnsShow = Value;
    }

    public void SetNoRows(int Value) {
        this.noRows = Value;
    }

    public void SetNoRowsShow(int Value) {
        // Same clamp as SetNoColumnsShow, so SetNoRows must come first.
        if (Value < 1 || Value > this.noRows) {
            Value = this.noRows;
        }
        this.noRowsShow = Value;
    }

    @Override
    public void SetParentId(int Value) {
        this.parentId = Value;
    }

    public void SetRowLoop(int Value) {
        this.rowLoop = Value;
    }

    public void SetRowMovePattern(int Value) {
        this.rowMovePattern = Value;
    }

    public void SetSelectedGridIndex(int Value) {
        // Accepts -1 through tableInfo.length - 1 and ignores anything else, including every call
        // once Release has nulled tableInfo; an accepted index also scrolls the window.
        if (this.tableInfo != null && Value > -2 && Value < this.tableInfo.length) {
            this.selectedGridIndex = Value;
            this.ChangeFirstInfo();
        }
    }

    @Override
    public void SetType(int Value) {
        this.type = Value;
    }

    @Override
    public void SetUiFrontData(RENBEVOItemUIData value) {

    }

    @Override
    public void SetUiInParent(byte Value, CWAUIIBase targetUi) {
        this.uiInParent = Value;
    }

    @Override
    public void SetWidth(int value, CWAUIIBase targetUi) {

    }

    public void SetWidthGrid(int Value) {
        this.widthGrid = Value;
    }

    @Override
    public void SetX(int Value, CWAUIIBase targetUi) {
        this.x = Value;
    }

    public void SetXAnimationModify(int Value) {
        this.x_AnimationModify = Value;
    }

    @Override
    public void SetY(int Value, CWAUIIBase targetUi) {
        this.y = Value;
    }

    public void SetYAnimationModify(int Value) {
        this.y_AnimationModify = Value;
    }

    /**
     * Scans the rows below nowIndex in its column, wrapping from the last row to row 0, and
     * returns the first active cell. The scan's last step reaches nowIndex's own row, so a lone
     * active cell links to itself; -1 comes back only if none is active. E.g. with 3 rows, from
     * row 2 the first step checks row 0.
     */
    int downDown(RENBEVOGridInfo[] tableInfo, int row, int column, int nowIndex) {
        int result = -1;
        int columnIndex = nowIndex % row;
        for (int i = 0; i != column; ++i) {
            int rowIndex = nowIndex / row + 1 + i;
            if (rowIndex >= column) {
                rowIndex -= column;
            }
            // Only the first hit is kept; this.noColumns equals row as InitTableInfo passes it.
            if (result == -1 && tableInfo[this.noColumns * rowIndex + columnIndex].GetActive() == 1) {
                result = this.noColumns * rowIndex + columnIndex;
            }
        }
        return result;
    }

    @Override
    public boolean isVisable() {
        return this.visable;
    }

    /**
     * Walks backwards through the array in index order, wrapping from 0 to row * column - 1, and
     * returns the first active cell. E.g. in a 3 by 3 grid with every cell active, nowIndex 3
     * gives 2 and nowIndex 0 gives 8.
     */
    int leftLeft(RENBEVOGridInfo[] tableInfo, int row, int column, int nowIndex) {
        int result = -1;
        for (int i = 0; i != tableInfo.length; ++i) {
            int index = nowIndex - i - 1;
            if (index < 0) {
                // One wrap suffices because i stays below tableInfo.length, which equals row *
                // column for InitTableInfo's array.
                index += row * column;
            }
            if (result == -1 && tableInfo[index].GetActive() == 1) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Unlike Release, frees only frames, including each cell's object frame, and keeps tableInfo
     * and its cells in place; every entry must be non-null and tableInfo must not have been nulled
     * by Release.
     */
    public void release() {
        if (this.BackgroundFrame != null) {
            this.BackgroundFrame.release();
            this.BackgroundFrame = null;
        }
        for (int i = 0; i < this.tableInfo.length; ++i) {
            if (this.tableInfo[i].object != null) {
                this.tableInfo[i].object.release();
                this.tableInfo[i].object = null;
            }
        }
        if (this.seletedGridAnimation != null) {
            this.seletedGridAnimation.release();
            this.seletedGridAnimation = null;
        }
    }

    /**
     * Forward counterpart of leftLeft: the right link of a row's last active cell becomes the next
     * active cell in array order, wrapping from the end to index 0.
     */
    int rightRght(RENBEVOGridInfo[] tableInfo, int row, int column, int nowIndex) {
        int result = -1;
        for (int i = 0; i != tableInfo.length; ++i) {
            int index = nowIndex + i + 1;
            if (index >= row * column) {
                index -= row * column;
            }
            if (result == -1 && tableInfo[index].GetActive() == 1) {
                result = index;
            }
        }
        return result;
    }

    @Override
    public void setVisable(boolean b) {
        this.visable = b;
    }

    /**
     * Mirror of downDown: scans upward in nowIndex's column, wrapping from row 0 to the last row,
     * so a column's top active cell links up to its bottom active cell.
     */
    int upUp(RENBEVOGridInfo[] tableInfo, int row, int column, int nowIndex) {
        int result = -1;
        int columnIndex = nowIndex % row;
        for (int i = 0; i != column; ++i) {
            int rowIndex = nowIndex / row - 1 - i;
            if (rowIndex < 0) {
                rowIndex += column;
            }
            if (result == -1 && tableInfo[this.noColumns * rowIndex + columnIndex].GetActive() == 1) {
                result = this.noColumns * rowIndex + columnIndex;
            }
        }
        return result;
    }

    /**
     * Advances the same frames Render draws: the background, every cell's object frame, and the
     * highlight only while IsActive.
     */
    @Override
    public void update(boolean pushKeyLeft, boolean pushKeyRight, CWAUIIBase targetUi, int[] push_pos) {
        if (this.BackgroundFrame != null) {
            this.BackgroundFrame.update();
        }
        for (int i = 0; i < this.tableInfo.length; ++i) {
            if (this.tableInfo[i].object != null) {
                this.tableInfo[i].object.update();
            }
        }
        if (this.IsActive && this.seletedGridAnimation != null) {
            this.seletedGridAnimation.update();
        }
    }
}
