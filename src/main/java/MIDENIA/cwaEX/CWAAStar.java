package MIDENIA.cwaEX;

import MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;

/**
 * Grid A* over phyMap, where tile index = x + y * mapRowCount. Call setMap before initAStar. There
 * is one shared instance, so each initAStar replaces the previous search.
 */
public class CWAAStar {
	private static CWAAStar aStar=null;//单例模式
	private int openListMax = 0;//计算open表最大值
	private int closeListMax = 0;//计算close最大值
	/**
	 * Each row is [node, parent, F, G, H], indexed by the constants below.
	 */
	private int[][] openList;//用于计算路径的开放表
	private int[][] closeList;//用于计算路径的关闭表
	private int father = 0;//回溯父节点
	private int[] path;//保存路径
	private byte tile_w,tile_h;//图素的宽度，高度
	
	private int startX,startY,endX,endY,startIndex,endIndex;//起点 ,起点坐标,终点,终点坐标
	private int heroX,heroY;//寻路英雄当前的坐标
	private int mapRowCount,mapColCount;//地图行列
	private int mapOff_X,mapOff_Y;//地图的左上角X Y坐标
	private int OpenListIndex = 0;//在openList中索引
	private boolean isFind = false;//是否找到路径
	
	private static final int MAP_UNREACH = -1;//地图中可通行节点的值，也用作起点的父节点
	private static final int CURSE_NODE = 0;//当前节点
	private static final int PARERT_NODE = 1;//当前节点的父节点
	private static final int NODE_F = 2;//F = G + H，G = father.G + 10
	private static final int NODE_G = 3;//通过某节点所走过的路径和
	private static final int NODE_H = 4;//节点离终点的距离
	
	private CWASprActor heroSpr ;//寻路的英雄精灵
	
	private byte[] phyMap;//地图
	
	private int[] tempOpenList;//临时Open表对象
	private int fatherNoteIndex = 0;//父节点的索引编号
	private int pathMax;//Path的最大值
	private int pathIndex;
	
	public static CWAAStar getInstance(){//单例模式
		if(aStar==null){
			aStar=new CWAAStar();
		}
		return aStar;
	}
	 /**
	  * AStar 初始化
	  */
	public void initAStar(int sX,int sY){
		 isFind = false;															   //是否找到路径为假
		 closeListMax = 0;														//初始化所有数据
		 openListMax = 0;														
		 pathIndex = 0;
		 pathMax = 0;
		 // Fresh tables for each search, so rows and path entries from the last search are not
		 // reused.
		 openList = new int[phyMap.length][5];					
		 closeList = new int[phyMap.length][5];					
		 path = new int[phyMap.length];													
		 tempOpenList = new int[5];													
		 //起点
		 startIndex=heroSpr.getActorX()/tile_w+(heroSpr.getActorY()/tile_h)*mapRowCount;
		 System.out.println(" startIndex = " + startIndex);
		 //终点
		 endIndex = ((sX - mapOff_X +
				 (CWAMap.getInstance()).leftTopX) / tile_w +
				 (sY-mapOff_Y + 
				 (CWAMap.getInstance()).leftTopY) / tile_h *mapRowCount);

		 System.out.println(" endIndex = " + endIndex);
		 // When start and target are the same tile nothing is searched and isFind stays false, so
		 // heroAutoWalk does nothing.
		 if(startIndex != endIndex){
			 //添加开始点到Open表
			 addOpenList(startIndex,MAP_UNREACH,0,getNodeH(startIndex));
			 searchLine();						//开始搜索线路
		 }
	 }
	 /**
	  * 设置地图参数
	  * @param map 地图对象
	  */	
	 public void setMap(byte[] map,int mapRow,int mapCol,byte tw,byte th,int off_X,int off_Y,CWASprActor heroSpr){
		 this.phyMap = map;
		 this.mapRowCount = mapRow;
		 this.mapColCount = mapCol;	
		 this.heroSpr = heroSpr;
		 this.tile_w = tw;
		 this.tile_h =th;
		 this.mapOff_X=off_X;
		 this.mapOff_Y=off_Y;
		 openList = new int[phyMap.length][5];					
		 closeList = new int[phyMap.length][5];					
		 path = new int[phyMap.length];													
		 tempOpenList = new int[5];	
	 }
	 
	 /**
	  * 搜索到可行路径
	  */
	 private void searchLine(){
		 System.out.println(" phyMap = " + phyMap[endIndex] + " isEnd = " + isFind + " openListMax = " + openListMax);
		 /**
		  * 1，循环直到找到终点
		  * 2，开始点与终点不在同一个位置
		  * 3，终点是可达的
		  */
		 while(openListMax > 0 && !isFind && startIndex != endIndex && phyMap[endIndex] == MAP_UNREACH){
			 int node = openList[0][0];//取得当前对象关联的节点
			 removeOpenList();		   //将节点从开放表移动到关闭表
			 addOpenListAround(node);  //将当前节点周围的可行点加入到开放表
		 }
		 System.out.println(" fatherNoteIndex = " + fatherNoteIndex);
		 // Follows parents through the close table from the target's parent back to the start, so
		 // path is built target-first.
		 while(fatherNoteIndex != startIndex && isFind && startIndex != endIndex){
			 path[pathMax] = fatherNoteIndex;
			 fatherNoteIndex = getOpenList(fatherNoteIndex);
			 pathMax++;
		 }
		 System.out.println(" pathMax = " + pathMax);
		 // The start is appended last, and pathIndex points at the first tile after it. For
		 // example, path {end, a, start} gives pathMax 3 and pathIndex 1.
		 path[pathMax] = fatherNoteIndex;
		 pathMax++;
		 pathIndex = pathMax - 2;
	 }
	 
	 /**
	  * 取得索引nodeIndex 的Open表父节点索引
	  * @param nodeIndex 索引
	  * @return Open表父节点索引
	  */
	 private int getOpenList(int nodeIndex){
		 // Returns 0 when nodeIndex is not in the close table.
		 int parent = 0;
		 for(int j = 0;j < closeListMax;j++){
			 if(closeList[j][CURSE_NODE] == nodeIndex){
				 parent = closeList[j][PARERT_NODE];
				 break;
			 }
		 }
		 return parent;
	 }
	 
	 /**
	  * 将当前索引位置的上下左右四个可行点加入
	  * @param nodeIndex 当前索引位置
	  */
	 private void addOpenListAround(int nodeIndex){
		 int nodeX = nodeIndex % mapRowCount;
		 int nodeY = nodeIndex / mapRowCount;
		 // The node just closed sits at the top of the close table. Its slot is passed as the
		 // parent so addOpen can read its G.
		 int closeListTop = closeListMax - 1;
		 
		 //正北
		 if(nodeY > 0 && phyMap[nodeIndex - mapRowCount] == MAP_UNREACH && !isInCloseList(nodeIndex - mapRowCount)){
			 addOpen(nodeIndex - mapRowCount,closeListTop,false);
		 }
		 //正南
		 if(nodeY < mapColCount - 1 &&  phyMap[mapRowCount + nodeIndex] == MAP_UNREACH && !isInCloseList(mapRowCount + nodeIndex)){
			 addOpen(mapRowCount + nodeIndex,closeListTop,false);
		 }
		 //正西
		 if(nodeX > 0 && phyMap[nodeIndex - 1] == MAP_UNREACH && !isInCloseList(nodeIndex - 1)){
			 addOpen(nodeIndex - 1,closeListTop,false);
		 }
		 //正东
		 if(nodeX < mapRowCount - 1 &&  phyMap[nodeIndex + 1] == MAP_UNREACH && !isInCloseList(nodeIndex + 1)){
			 addOpen(nodeIndex + 1,closeListTop,false);
		 }
	 }
	 
	 /**
	  * 对某个索引进行预算和判断
	  * @param nodeIndex 索引
	  * @param parentIndex 父节点索引
	  * @param isDiagonal 是否是对角线 true 是 false 否
	  */
	 private void addOpen(int nodeIndex,int parentIndex,boolean isDiagonal){
		 // isInOpenList sets OpenListIndex as a side effect, and the branch below relies on it.
		 if(isInOpenList(nodeIndex)){//当前对象在Open表中
			 //判断经由该父节点的路径是否更短
			 if(openList[OpenListIndex][NODE_G] > closeList[parentIndex][NODE_G] + (isDiagonal ? 14 : 10)){
				 //将当前点的父节点改为关闭表中的parentIndex位置值
				 openList[OpenListIndex][PARERT_NODE] = closeList[parentIndex][CURSE_NODE];
				 //将走到nodeIndex 处的路径和重新赋值
				 openList[OpenListIndex][NODE_G] = closeList[parentIndex][NODE_G] + (isDiagonal ? 14 : 10);
				 //将当前点的F值进行重新计算 F = G + H
				 openList[OpenListIndex][NODE_F] = openList[OpenListIndex][NODE_G] + openList[OpenListIndex][NODE_H];
				 bubleUpHeap(OpenListIndex);
			 }
		 }else{//不在Open表中
			 //计算当前个点到终点的距离 H
			 int nodeH = getNodeH(nodeIndex);
			 //计算当前点走过的路径和 G
			 int nodeG = closeList[parentIndex][NODE_G] + (isDiagonal ? 14 : 10);
			 //放到开放表中
			 addOpenList(new int[]{nodeIndex ,closeList[parentIndex][CURSE_NODE],
					 nodeG + nodeH,nodeG,nodeH});
		 }
	 }
	 
	 /**
	  * 添加新的格式的节点
	  * @param nodeIndex 索引
	  * @param parent 父节点索引
	  * @param nodeG 当前的路径和
	  * @param nodeH 离终点的路径
	  */
	 private void addOpenList(int nodeIndex,int parent,int nodeG,int nodeH){
		 tempOpenList[CURSE_NODE] = nodeIndex;
		 tempOpenList[PARERT_NODE] = parent;
		 tempOpenList[NODE_F] = nodeG + nodeH;
		 tempOpenList[NODE_G] = nodeG;
		 tempOpenList[NODE_H] = nodeH;
		 addOpenList(tempOpenList);
	 }
	 
	 /**
	  * 添加一个开放节点
	  * @param node
	  */
	 private void addOpenList(int[] node){
		 // The target is recorded when it is first added to the open table. path[0] is the target,
		 // since pathMax is 0 at that point.
		 if(node[CURSE_NODE] == endIndex){
			 isFind = true;
			 fatherNoteIndex = node[PARERT_NODE];
			 path[pathMax] = node[CURSE_NODE];
				 pathMax++;
		 }
		 // Copy before sifting: bubleUpHeap reuses tempOpenList as scratch, and that array may
		 // hold this node.
		 System.arraycopy(node,0,openList[openListMax],0,node.length);
		 bubleUpHeap(openListMax);
		 openListMax++;
	 }
	 /**
	  * 取得当前mapIndex对象的离终点的距离
	  * @param mapIndex 当前对象的Index
	  * @return n 距离
	  */
	 private int getNodeH(int mapIndex){
		 int n = 0;
		 //取得当前位置离终点的距离
		 n = Math.abs(endIndex%mapRowCount - mapIndex%mapRowCount) * 10 +//求出X轴方向距离
			 Math.abs(endIndex / mapRowCount - mapIndex / mapRowCount)* 10 - 10;//求出Y轴方向距离
		 return n;
	 }
	 
	 /**
	  *从开放表中删除最小值
	  */	
	 private void removeOpenList(){
		 if(openListMax > 0){
			 // Row 0 has the lowest F. It must be copied to the close table before the last row
			 // overwrites slot 0.
			 addCloseList(openList[0]);
			 //从openList表中删除第一个元素
			 openListMax--;
			 System.arraycopy(openList[openListMax],0,openList[0],0,openList[0].length);
			 sinkDownHeap(0);
		 }
	 }
	 
	 /**
	  * 开放表向下调整
	  * @param nNum 开始调整的位置
	  */
	 private void sinkDownHeap(int nNum){
		 int child = nNum * 2 + 1;
		 while(child < openListMax){
			 if(child + 1 < openListMax && openList[child + 1][NODE_F] < openList[child][NODE_F]){
				 child++;
			 }
			 if(openList[child][NODE_F] >= openList[nNum][NODE_F]){
				 break;
			 }
			 int[] t = openList[nNum];
			 openList[nNum] = openList[child];
			 openList[child] = t;
			 nNum = child;
			 child = nNum * 2 + 1;
		 }
	 }
	 
	 /**
	  * 添加到关闭表中
	  * @param node
	  */
	 private void addCloseList(int[] node){
		 System.arraycopy(node,0,closeList[closeListMax],0,node.length);
		 closeListMax++;
	 }
	 
	 /**
	  * 判断当前对象是不是在开放表中
	  * @param curIndex 当前对象的index
	  * @return b真 false 假
	  */
	 private boolean isInOpenList(int curIndex){
		 boolean b = false;
		 for(int i = 0;i < openListMax;i++){
			 if(openList[i][0] == curIndex){
				 OpenListIndex = i;
				 b = true;
				 break;
			 }
		 }
		 return b;
	 }
	 
	 /**
	  * 判断当前点是否在关闭表中
	  * @param curIndex 当前点的index
	  * @return b = true 是，b = false 否
	  */
	 private boolean isInCloseList(int curIndex){
		 boolean b = false;
		 for(int i = 0;i < closeListMax;i++){
			 if(closeList[i][0] == curIndex){
				 b = true;
				 break;
			 }
		 }
		 return b;
	 }
	 /**
	  * 开放表排序
	  * @param nNum 开始排序的位置
	  */
	 public void bubleUpHeap(int nNum){
		 if(nNum == 0){//只有一个元素，不需要排序
			 return;
		 }
		 //得到了他父节点的位置
		 father = ((nNum + 1) >> 1) - 1;//NNum+1为了从0开始计算，>>1相当于/2
		 // Min-heap on F: the new row rises while its F is below its parent's.
		 while(father >= 0 && openList[nNum][2] < openList[father][2]){
			 //CurrentList -> TempList
			 System.arraycopy(openList[nNum],0,tempOpenList,0,openList[nNum].length);
			 //FatherList -> CurrentList
			 System.arraycopy(openList[father],0,openList[nNum],0,openList[nNum].length);
			 //TempList -> FatherList
			 System.arraycopy(tempOpenList,0,openList[father],0,openList[nNum].length);
			 //上溯
			 nNum = father;
			 //取得父节点的父节点
			 father = ((nNum + 1) >> 1) - 1;
		 }
	 } 
	 /**
	  * 根据当前的方向重新定位当前坐标
	  * @param sX 起点X坐标
	  * @param sY 起点Y坐标
	  * @param eX 终点X坐标
	  * @param eY 终点Y坐标
	  * @return 方向
	  */
	 private byte getDire(int sX,int sY,int eX,int eY){
		 // Returns 0 for down, 1 right, 2 up, 3 left, and -1 when both points are equal.
		 byte b = -1;
		 if((eY < sY && sX == eX) || (eY < sY && sX < eX)){//上
			 b = 2;
		 }else if((eY > sY && sX == eX) || (eY > sY && sX > eX)){//下
			 b = 0;
		 }else if((eY == sY && sX > eX) || (eY < sY && sX > eX)){//左
			 b = 3;
		 }else if((eY == sY && sX < eX) || (eY > sY && sX < eX)){//右
			 b = 1;
		 }
		 return b; 
	 }
	 
	 /**
	  * 沿已找到的路径自动行走一步
	  * @param heroSpeed 侠客的移动速度
	  * @return 是否沿路径行走
	  */													
	 public boolean heroAutoWalk(int heroSpeed){
		 boolean walking;
		 // pathIndex counts down to 0, which is the target. Below 0 the walk is over.
		 if(isFind && pathIndex >= 0){
			 heroX = heroSpr.getActorX();
			 heroY = heroSpr.getActorY();
			 // Tile centre in map pixels. For example, index 42, mapRowCount 20 and tile 16 give
			 // (40, 40).
			 endX = path[pathIndex] % mapRowCount * tile_w + (tile_w >> 1);
			 endY = path[pathIndex] / mapRowCount * tile_h + (tile_h >> 1);
			 startX = path[pathIndex+1] % mapRowCount * tile_w + (tile_w >> 1);
			 startY = path[pathIndex+1] / mapRowCount * tile_h + (tile_h >> 1);
			 //根据当前坐标进行方向改变
			 heroSpr.setActorDir(getDire(startX,startY,endX,endY));
			 //让侠客根据当前坐标移动
			 setHero(startX,startY,endX,endY,heroX,heroY,heroSpeed);
			 walking = true;
		 }else{
			 walking = false;
		 }
		 return walking;
	 }
	
	 /**
	  * 设置侠客
	  * @param sX
	  * @param sY
	  * @param eX
	  * @param eY
	  * @param curX
	  * @param curY
	  * @param speed
	  */
	 private void setHero(int sX,int sY,int eX,int eY,int curX,int curY,int speed){
		 if(eY < sY && sX == eX){//上
			 // A step that would reach or pass the target snaps to it and sets both axes, so the
			 // sprite lands exactly on the centre.
			 if(curY - speed>eY){
				 heroSpr.setPositionY(curY - speed);
			 }else{
				 heroSpr.setPositionY(eY);
				 heroSpr.setPositionX(eX);
			 }
		 }else if(eY > sY && sX == eX){//下
			 if(curY + speed<eY){
				 heroSpr.setPositionY(curY + speed);
			 }else{
				 heroSpr.setPositionY(eY);
				 heroSpr.setPositionX(eX);
			 }
			 heroSpr.setPositionX(eX);
		 }else if(eY == sY && sX > eX){//左
			 if(curX -speed>eX){
				 heroSpr.setPositionX(curX - speed);
			 }else{
				 heroSpr.setPositionX(eX);
				 heroSpr.setPositionY(eY);
			 }
			 
		 }else if(eY == sY && sX < eX){//右
			 if(curX + speed<eX){
				 heroSpr.setPositionX(curX + speed);
			 }else{
				 heroSpr.setPositionX(eX);
				 heroSpr.setPositionY(eY);
			 }
		 }
		 // Only an exact match moves on to the next segment.
		 if(heroSpr.getActorX() == eX && heroSpr.getActorY() == eY){
			 pathIndex--;
		 }
	 }
	 
	 /**
	  * 在地图上画出路径
	  * @param g 画笔对象
	  */
	 public void drawAutoWalk(Graphics g){
		if(isFind){ 
		 	 g.setColor(0xFF0000);//red color
		 	
			 for(int i = 1;i < pathMax;i++){
				// Reverses the endIndex conversion, from map pixels to screen: adds the offset and
				// subtracts the scroll origin.
				g.drawLine(path[i] % mapRowCount * tile_w + mapOff_X + (tile_w >> 1) - (CWAMap.getInstance()).leftTopX,
						path[i] / mapRowCount * tile_h + mapOff_Y + (tile_h >> 1) - (CWAMap.getInstance()).leftTopY,
						path[i - 1] % mapRowCount * tile_w + mapOff_X + (tile_w >> 1) - (CWAMap.getInstance()).leftTopX,
						path[i - 1] / mapRowCount * tile_h + mapOff_Y + (tile_h >> 1) - (CWAMap.getInstance()).leftTopY); 
			 }
		 }
	 }
}
