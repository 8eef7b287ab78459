/*
 * Drives a scrolling selection list in which a fixed number of on-screen item slots (ShowCount)
 * show a window of TotalCount contents that begins at StartPos, with CurrentPos as the focused
 * content index. SetDynamicContents loads the contents and a parallel command list and decides
 * whether slots are refilled on scrolling. GoNext and GoBack move the cursor, wrap or clamp it and
 * shift the window, then call SetDC to copy the window's contents into the slot UI elements.
 * RenderFromId and updataFromId temporarily move one UI element onto a captured slot rectangle,
 * draw or update it there, then restore it. ShowCount must be set before SetLoopType or the
 * content setters are called.
 */
package RENBEVO;

import MIDENIA.CWATools;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class RENBEVOSelectManager{
	/**
	 * Only cleared by Release; nothing else in this class reads it.
	 */
	public int [][][] ItemTouchInfo;
	public int LoopType=0;//0,1,2(2 undevelop)
	/**
	 * Slot index that holds the focused item when LoopType is 1; the window is kept so that
	 * StartPos + LoopTypeOnePos wraps to CurrentPos.
	 */
	public int LoopTypeOnePos=0;
	public int Anchor=0;
	public int Length=10;
	public int Gap=2;
	/**
	 * 1 when there are at least ShowCount slots, so that SetDC refills slots on scrolling; -1
	 * otherwise, and then SetDC does nothing.
	 */
	private int _contentType=-1;
	/**
	 * One row per slot, listing the UI element ids that receive that slot's content fields in
	 * order.
	 */
	public int[][] _idArray=null;
	/**
	 * 1 when each _contentArray entry is a String[], 2 when it is a RENBEVOItemUIData[]; SetDC
	 * casts by this value.
	 */
	private int _vectorType=-1;
	private Vector _contentArray=new Vector();
	/**
	 * Holds one command string per content, indexed the same way as _contentArray.
	 */
	public Vector CmdArray=new Vector();
	final int INIT_ARRAY_MAXNUM=100;
	public int TotalCount=0;
	public int[] ItemIdList=null;
	public int ShowCount;
	RENBEVORectangle[] _paintPos;
	public int StartPos;
	public int CurrentPos;
	public boolean LoopView;
	public int KeyType;

	public RENBEVOSelectManager(int keyType) {
		ItemIdList=CWATools.InitArray(ItemIdList, INIT_ARRAY_MAXNUM);
		ShowCount=0;
		// Twenty rectangles, so RenderFromId and updataFromId need ShowCount to be at most 20.
		_paintPos=new RENBEVORectangle[20];
		StartPos=CurrentPos=0;
		KeyType=keyType;
		LoopView=true;
		_contentType=-1;
	}
	/**
	 * Returns the command of the focused content, or "" when there are no commands, including
	 * after Release.
	 */
	public String CurrentCmd(){
		if(CmdArray!=null && CmdArray.size()>0){
			return ((String)CmdArray.elementAt(this.CurrentPos));
		}
		return "";
	}
	/**
	 * Drops every array reference; afterwards only CurrentCmd stays usable, since the other
	 * methods index these arrays.
	 */
	public void Release(){
		if(CmdArray!=null){
			CmdArray=null;
		}
		if(ItemIdList!=null){
			ItemIdList=null;
		}
		if(ItemTouchInfo!=null){
			ItemTouchInfo=null;
		}
		
		if(_contentArray!=null){
			_contentArray=null;
		}
		if(_idArray!=null){
			_idArray=null;
		}
		if(_paintPos!=null){
			_paintPos=null;
		}
	}
	public void GoNext(int step, CWAUIIBase frm){
		// With zero or one content there is nothing to move to, so the cursor and window are
		// pinned at 0.
		if(TotalCount<=1){
			this.CurrentPos=this.StartPos=0;
		}else{
			if(LoopView==true){
				if(this.LoopType==0){
					this.CurrentPos+=step;
					if(this.CurrentPos>=this.TotalCount){
						// Wraps past the end, e.g. TotalCount 10, ShowCount 4, StartPos 6,
						// CurrentPos 9 plus 1 gives 0; 0 is below StartPos, so the window jumps to
						// start at 0.
						this.CurrentPos=this.CurrentPos%this.TotalCount;
						if(this.CurrentPos>=this.StartPos+this.ShowCount || this.CurrentPos<this.StartPos){
							this.StartPos=this.CurrentPos;
						}
						this.SetDC(frm);
					}else{
						if (CurrentPos >= this.StartPos+this.ShowCount) {
							this.StartPos+=step;
							// Clamps the window so it never runs past the last content, e.g.
							// TotalCount 10, ShowCount 4, StartPos 6 plus 1 gives 7, and 7+4 >= 10
							// sets StartPos back to 6.
							if(this.StartPos+this.ShowCount>=this.TotalCount){
								this.StartPos=this.TotalCount-this.ShowCount;
							}
							this.SetDC(frm);
						}
					}
				}else if(this.LoopType==1){
					this.CurrentPos+=step;
					if(this.CurrentPos>=this.TotalCount){
						this.CurrentPos=this.CurrentPos%this.TotalCount;
					}
					// Keeps the focus in slot LoopTypeOnePos, adding TotalCount when the result is
					// negative, e.g. TotalCount 10, LoopTypeOnePos 2, CurrentPos 1 gives StartPos
					// 9, so SetDC shows 9, 0, 1, 2 with content 1 in slot 2.
					this.StartPos=(this.CurrentPos-this.LoopTypeOnePos<0?this.TotalCount+(this.CurrentPos-this.LoopTypeOnePos):this.CurrentPos-this.LoopTypeOnePos);
					this.SetDC(frm);
				}
				
			}else{
				this.CurrentPos+=step;
				if(this.CurrentPos>=this.TotalCount){
					// Without looping the cursor stops on the last content and the window shows
					// the final ShowCount contents when there are that many.
					this.CurrentPos=this.TotalCount-1;
					if(this.TotalCount>=ShowCount){
						this.StartPos=this.TotalCount-this.ShowCount;
					}
					this.SetDC(frm);
				}else{
					if (CurrentPos >= this.StartPos+this.ShowCount) {
						this.StartPos+=step;
						this.SetDC(frm);
					}
				}
			}
		}
	}
	
	public void GoBack(int step,CWAUIIBase frm){
		if(TotalCount<=1){
			this.CurrentPos=this.StartPos=0;
		}else{
			if(LoopView==true){
				if(this.LoopType==0){
					this.CurrentPos-=step;
					if(this.CurrentPos<0){
						// Wraps below zero, e.g. TotalCount 10 and CurrentPos -1 give 9.
						this.CurrentPos=this.TotalCount+(this.CurrentPos)%this.TotalCount;
						if(this.CurrentPos>=this.StartPos+this.ShowCount ||this.CurrentPos<this.StartPos){
							// Equals CurrentPos - ShowCount + 1, so the wrapped item sits in the
							// last slot, e.g. TotalCount 10, ShowCount 4, CurrentPos 9 gives
							// StartPos 6.
							this.StartPos=this.TotalCount-this.ShowCount-(this.TotalCount-this.CurrentPos-1);
						}
						this.SetDC(frm);
					}else{
						if (CurrentPos <this.StartPos) {
							this.StartPos=this.CurrentPos;
							this.SetDC(frm);
						}
					}
				}else if(this.LoopType==1){
					this.CurrentPos-=step;
					if(this.CurrentPos<0){
						this.CurrentPos=this.TotalCount+(this.CurrentPos)%this.TotalCount;
					}
					this.StartPos=(this.CurrentPos-this.LoopTypeOnePos<0?this.TotalCount+(this.CurrentPos-this.LoopTypeOnePos):this.CurrentPos-this.LoopTypeOnePos);
					this.SetDC(frm);
				}
				
			}else{
				this.CurrentPos-=step;
				if(this.CurrentPos<0){
					// Without looping the cursor and window stop at the first content.
					this.CurrentPos=0;
					this.StartPos=0;
					this.SetDC(frm);
				}else{
					if (CurrentPos <this.StartPos) {
						this.StartPos-=step;
						this.SetDC(frm);
					}
				}
			}
		}
	}
	
	public void SetLoopType(int loopType,int onePos,CWAUIIBase frm){
		this.LoopType=loopType;
		this.LoopTypeOnePos=onePos;
		// An offset outside the window is replaced by its middle slot, e.g. ShowCount 5 gives 2.
		if(this.LoopTypeOnePos>=this.ShowCount){
			this.LoopTypeOnePos=ShowCount/2;
		}
		// Places the cursor on the chosen slot, which makes the next line yield StartPos 0.
		this.CurrentPos=this.LoopTypeOnePos;
		this.StartPos=(this.CurrentPos-this.LoopTypeOnePos<0?this.TotalCount+(this.CurrentPos-this.LoopTypeOnePos):this.CurrentPos-this.LoopTypeOnePos);
		this.SetDC(frm);
	}
	
	public void RenderFromId(Graphics g,int id, boolean isFocus,int[] offset,boolean isInTableArr, CWAUIIBase frm){
		// Captures the current bounds of the first ShowCount elements in ItemIdList as the slot
		// rectangles used below.
		if(_paintPos!=null){
			this._paintPos=new RENBEVORectangle[20];
			for(int i=0;i<this.ShowCount;i++){
				CWAUIIBase uiBase=CWATools.GetRefFromId(frm, ItemIdList[i]);
				RENBEVORectangle paintPos=new RENBEVORectangle(uiBase.GetX(),uiBase.GetY(),uiBase.GetWidth(),uiBase.GetHeight());
				this._paintPos[i]=paintPos;
			}
		}
		int paintId=-1;
		// Finds where id sits in ItemIdList; the scan stops at the first -1 entry, and paintId
		// stays -1 when id is not found.
		for(int i=0;i<this.ItemIdList.length;i++){
			if(this.ItemIdList[i]==-1){
				break;
			}
			if(this.ItemIdList[i]==id){
				paintId=i;
				break;
			}
		}
		int[] posList= CWATools.InitArray(null,50);
		// Maps each slot to a list position: the slot itself when contents are refilled by SetDC,
		// otherwise StartPos + i wrapped over the ItemIdList length.
		if(this._contentType==1){
			for(int i=0;i<this.ShowCount;i++){
				posList[i]=i;
			}
		}else if(this._contentType==-1){
			for(int i=0;i<this.ShowCount;i++){
				posList[i]=(this.StartPos+i)%this.ItemIdList.length;
			}
		}
		
		for(int i=0;i<posList.length;i++){
			if(posList[i]==-1){
				break;
			}
			if(paintId==posList[i]){
				CWAUIIBase uiB=CWATools.GetRefFromId(frm, id);
				// Offset from the element to its slot; moving by the negative offset puts it on
				// the slot, e.g. element X 50 and slot X 30 give 20, a move of -20, then +20 back
				// afterwards.
				int x1=uiB.GetX()-this._paintPos[i].X;
				int y1=uiB.GetY()-this._paintPos[i].Y;
				int w1=uiB.GetWidth();
				int h1=uiB.GetHeight();
				CWATools.BaseUIMove(uiB,-x1,-y1,frm);
				uiB.SetWidth(this._paintPos[i].Width,frm);
				uiB.SetHeight(this._paintPos[i].Height,frm);
				if(isFocus && this.TotalCount>0){
					if(this._contentType==1){
						// Slot i shows content (StartPos + i) mod TotalCount, e.g. StartPos 8,
						// TotalCount 10, slot 3 is content 1, so it is drawn focused only when
						// CurrentPos is 1.
						if(this.CurrentPos==(this.StartPos+posList[i])%this.TotalCount){
							uiB.Render(g, true, isInTableArr, frm,offset);
						}else{
							uiB.Render(g, false, isInTableArr, frm,offset);
						}
					}else{
						if(this.CurrentPos==posList[i]){
							uiB.Render(g, true, isInTableArr, frm,offset);
						}else{
							uiB.Render(g, false, isInTableArr, frm,offset);
						}
					}
				}else{
					uiB.Render(g, false, isInTableArr, frm,offset);
				}
				// Restores the element's own position and size so the slot placement lasts only
				// for this draw.
				CWATools.BaseUIMove(uiB,x1,y1,frm);
				uiB.SetWidth(w1,frm);
				uiB.SetHeight(h1,frm);
			}
		}
	}
	
	public void updataFromId(int id, boolean isFocus,int[] offset,boolean isInTableArr, CWAUIIBase frm){
		// Same slot capture and placement as RenderFromId, but calls the element's update instead
		// of drawing it.
		if(_paintPos!=null){
			this._paintPos=new RENBEVORectangle[20];
			for(int i=0;i<this.ShowCount;i++){
				CWAUIIBase uiBase=CWATools.GetRefFromId(frm, ItemIdList[i]);
				RENBEVORectangle paintPos=new RENBEVORectangle(uiBase.GetX(),uiBase.GetY(),uiBase.GetWidth(),uiBase.GetHeight());
				this._paintPos[i]=paintPos;
			}
		}
		int paintId=-1;
		for(int i=0;i<this.ItemIdList.length;i++){
			if(this.ItemIdList[i]==-1){
				break;
			}
			if(this.ItemIdList[i]==id){
				paintId=i;
				break;
			}
		}
		int[] posList= CWATools.InitArray(null,50);
		if(this._contentType==1){
			for(int i=0;i<this.ShowCount;i++){
				posList[i]=i;
			}
		}else if(this._contentType==-1){
			for(int i=0;i<this.ShowCount;i++){
				posList[i]=(this.StartPos+i)%this.ItemIdList.length;
			}
		}
		
		for(int i=0;i<posList.length;i++){
			if(posList[i]==-1){
				break;
			}
			if(paintId==posList[i]){
				CWAUIIBase uiB=CWATools.GetRefFromId(frm, id);
				int x1=uiB.GetX()-this._paintPos[i].X;
				int y1=uiB.GetY()-this._paintPos[i].Y;
				int w1=uiB.GetWidth();
				int h1=uiB.GetHeight();
				CWATools.BaseUIMove(uiB,-x1,-y1,frm);
				uiB.SetWidth(this._paintPos[i].Width,frm);
				uiB.SetHeight(this._paintPos[i].Height,frm);
				uiB.update(isFocus, isInTableArr, frm,offset);
				CWATools.BaseUIMove(uiB,x1,y1,frm);
				uiB.SetWidth(w1,frm);
				uiB.SetHeight(h1,frm);
			}
		}
	}
	public int GetContetnType(){
		return this._contentType;
	}
	
	
	
	// Fills the shown items with the contents starting at StartPos.
	private void SetDC(CWAUIIBase frm){
			// Only runs when contents are refilled; each slot i takes content (StartPos + i) mod
			// TotalCount and copies at most as many fields as the slot has ids.
			if(this._contentType==1){
				if(this._vectorType==1){
					for(int i=0;i<this.ShowCount;i++){
						int contentLength=((String[])this._contentArray.elementAt((this.StartPos+i)%this.TotalCount)).length;
						if(contentLength>this._idArray[i].length){
							contentLength=this._idArray[i].length;
						}
						for(int k=0;k<contentLength;k++){
							CWAUIIBase uiB=CWATools.GetRefFromId(frm, this._idArray[i][k]);
							uiB.GetUiFrontData().Content=((String[])this._contentArray.elementAt((this.StartPos+i)%this.TotalCount))[k];
						}
					}
				}else if(this._vectorType==2){
					for(int i=0;i<this.ShowCount;i++){
						int contentLength=((RENBEVOItemUIData[])this._contentArray.elementAt((this.StartPos+i)%this.TotalCount)).length;
						if(contentLength>this._idArray[i].length){
							contentLength=this._idArray[i].length;
						}
						for(int k=0;k<contentLength;k++){
							CWAUIIBase uiB=CWATools.GetRefFromId(frm, this._idArray[i][k]);
							uiB.SetUiFrontData(((RENBEVOItemUIData[])this._contentArray.elementAt((this.StartPos+i)%this.TotalCount))[k]);
						}
					}
				}
			}
	}

	/**
	 * Any value other than -1 or 1 is stored as -1.
	 */
	public void SetContentType(int contentType){
        if(contentType==-1||contentType==1){
            this._contentType=contentType;
        }else{
            this._contentType=-1;
        }
	}
	/**
	 * cmdArray must hold at least contentArray.length entries, because each content adds the
	 * command at its index.
	 */
	public void SetDynamicContents(int[] idArray,RENBEVOItemUIData[] contentArray,String[] cmdArray, CWAUIIBase frm){
		if(idArray.length<=contentArray.length){
			int length;
            // Fewer ids than ShowCount turns slot refilling off and fills only as many slots as
            // there are ids.
            if(idArray.length<this.ShowCount){
                this._contentType=-1;
                length=idArray.length;
            }else{
                this._contentType=1;
                length=this.ShowCount;
			}
			this._idArray=new int[idArray.length][];
			for(int i=0;i<idArray.length;i++){
				
				// Each id becomes a one-element row, so every slot receives exactly one content
				// field.
				this._idArray[i]=new int[1];
				this._idArray[i][0]=idArray[i];
			}
			this._contentArray=new Vector();
			this.CmdArray=new Vector();
			for(int i=0;i<contentArray.length;i++){
				this._contentArray.addElement(new RENBEVOItemUIData[]{contentArray[i]});
				this.CmdArray.addElement(cmdArray[i]);
			}
			this._vectorType=2;
			// TotalCount is set to the number of contents.
			if(contentArray.length>=idArray.length){
				this.TotalCount=contentArray.length;
			}
			// Fills the slots from content 0; SetDC then refills them from StartPos when refilling
			// is on.
			for(int i=0;i<length;i++){
				int contentLength=((RENBEVOItemUIData[])this._contentArray.elementAt(i)).length;
				if(contentLength>this._idArray[i].length){
					contentLength=this._idArray[i].length;
				}
				for(int k=0;k<contentLength;k++){
					CWAUIIBase uiB=CWATools.GetRefFromId(frm, this._idArray[i][k]);
					uiB.SetUiFrontData(((RENBEVOItemUIData[])this._contentArray.elementAt(i))[k]);
				}
			}
			this.SetDC(frm);
		}else{
			System.err.println("ui set dynamic content error: id Length > content Length");
		}
	}
	public void SetDynamicContents(int[] idArray,String[] contentArray,String[] cmdArray, CWAUIIBase frm){
		// Rejects the call unless every id has a content and contents and commands pair one to
		// one.
		if(idArray.length<=contentArray.length && contentArray.length==cmdArray.length){
			int length;
            if(idArray.length<this.ShowCount){
                this._contentType=-1;
                length=idArray.length;
            }else{
                this._contentType=1;
                length=this.ShowCount;
			}
			this._idArray=new int[idArray.length][];
			for(int i=0;i<idArray.length;i++){
				
				this._idArray[i]=new int[1];
				this._idArray[i][0]=idArray[i];
			}
			this._contentArray=new Vector();
			this.CmdArray=new Vector();
			for(int i=0;i<contentArray.length;i++){
				this._contentArray.addElement(new String[]{contentArray[i]});
				this.CmdArray.addElement(cmdArray[i]);
			}
			// Each content is wrapped in a one-element String[], matching the cast SetDC makes for
			// type 1.
			this._vectorType=1;
			if(contentArray.length>=idArray.length){
				this.TotalCount=contentArray.length;
			}
			for(int i=0;i<length;i++){
				int contentLength=((String[])this._contentArray.elementAt(i)).length;
				if(contentLength>this._idArray[i].length){
					contentLength=this._idArray[i].length;
				}
				for(int k=0;k<contentLength;k++){
					CWAUIIBase uiB=CWATools.GetRefFromId(frm, this._idArray[i][k]);
					uiB.GetUiFrontData().Content=((String[])this._contentArray.elementAt(i))[k];
				}
			}
			this.SetDC(frm);
		}else{
			System.err.println("ui set dynamic content error: id Length > content Length");
		}
	}

	/**
	 * Each slot row may hold several ids, one per content field, so a slot can show several
	 * strings of one content.
	 */
	public void SetDynamicContents(int[][] idArray,String[][] contentArray,String[] cmdArray, CWAUIIBase frm){
		if(idArray.length<=contentArray.length && contentArray.length==cmdArray.length){
			int length;
            if(idArray.length<this.ShowCount){
                this._contentType=-1;
                length=idArray.length;
            }else{
                this._contentType=1;
                length=this.ShowCount;
			}
			// The caller's array is kept rather than copied, so later changes to it affect SetDC.
			this._idArray=idArray;
			this._contentArray=new Vector();
			this.CmdArray=new Vector();
			for(int i=0;i<contentArray.length;i++){
				this._contentArray.addElement(contentArray[i]);
				this.CmdArray.addElement(cmdArray[i]);
			}
			this._vectorType=1;
			if(contentArray.length>=idArray.length){
				this.TotalCount=contentArray.length;
			}
			for(int i=0;i<length;i++){
				// Copies only as many fields as both the slot row and the content have.
				int contentLength=(this._idArray[i].length<((String[])this._contentArray.elementAt(i)).length?this._idArray[i].length:((String[])this._contentArray.elementAt(i)).length);
				for(int k=0;k<contentLength;k++){
					CWAUIIBase uiB=CWATools.GetRefFromId(frm, this._idArray[i][k]);
					uiB.GetUiFrontData().Content=((String[])this._contentArray.elementAt(i))[k];
				}
			}
			this.SetDC(frm);
		}else{
			System.err.println("ui set dynamic content error: id Length > content Length");
		}
	}	
}
