/*
 * Wraps a CWASprite as either a single frame (Type 2) or an animated action (Type 3) and draws it
 * aligned inside a parent rectangle. getRect reads the image bounds for the current index and
 * part, and RenderIFrame uses part 0 of those bounds to place the image at one of nine anchor
 * points. setIndex and Type must be set before setSprite, because for Type 3 setSprite starts the
 * action at the current index; update then advances that action on each call. Any other Type draws
 * nothing.
 */
package RENBEVO;

import MIDENIA.cwabase2d.CWASprite;

import javax.microedition.lcdui.Graphics;

public class CWAUIIFrames
{
    private CWASprite sprite = null;
    /**
     * Facing passed to drawSprite; it only matters for Type 3.
     */
    private byte dir = 0;
    /**
     * -1 means no image: getRect then returns null and RenderIFrame draws nothing.
     */
    private short index = -1;
    public byte IFramePlayType = -1;
    public byte Type = 4;
    
    public CWAUIIFrames()
    {
        this.sprite = null;
        this.index = -1;
        this.Type = 4;
    }
    
    public void RenderIFrame(Graphics gc, RENBEVORectangle parentRectangle,
            int imageAlignment)
    {
        int x = 0, y = 0;
        RENBEVORectangle iRect = null;
        if (this.sprite == null)
            return;
        try
        {
            iRect = getRect((byte)0);
            if (iRect == null)
                return;
        }
        catch (Exception e)
        {
            return;
        }
        x = parentRectangle.X;
        y = parentRectangle.Y;
        // Alignment is a 3×3 grid: the value mod 3 picks left, centre or right, and the value / 3
        // picks top, middle or bottom. The rect's X and Y are subtracted so the visible image, not
        // the sprite origin, lands on that point. Example for case 1: parent X 10 and Width 100,
        // image Width 20 and X 2 give x = 10 + 40 - 2 = 48. Values outside 0–8 keep the parent's
        // corner with no offset.
        switch (imageAlignment)
        {
        case 0:
            x = parentRectangle.X - iRect.X;
            y = parentRectangle.Y - iRect.Y;
            break;
        case 1:
            x = parentRectangle.X
                    + (parentRectangle.Width - iRect.Width) / 2
                    - iRect.X;
            y = parentRectangle.Y - iRect.Y;
            break;
        case 2:
            x = parentRectangle.X
                    + (parentRectangle.Width - iRect.Width)
                    - iRect.X;
            y = parentRectangle.Y - iRect.Y;
            break;
        case 3:
            x = parentRectangle.X - iRect.X;
            y = parentRectangle.Y
                    + (parentRectangle.Height - iRect.Height) / 2
                    - iRect.Y;
            break;
        case 4:
            x = parentRectangle.X
                    + (parentRectangle.Width - iRect.Width) / 2
                    - iRect.X;
            y = parentRectangle.Y
                    + (parentRectangle.Height - iRect.Height) / 2
                    - iRect.Y;
            break;
        case 5:
            x = parentRectangle.X
                    + (parentRectangle.Width - iRect.Width)
                    - iRect.X;
            y = parentRectangle.Y
                    + (parentRectangle.Height - iRect.Height) / 2
                    - iRect.Y;
            break;
        case 6:
            x = parentRectangle.X - iRect.X;
            y = parentRectangle.Y
                    + (parentRectangle.Height - iRect.Height)
                    - iRect.Y;
            break;
        case 7:
            x = parentRectangle.X
                    + (parentRectangle.Width - iRect.Width) / 2
                    - iRect.X;
            y = parentRectangle.Y
                    + (parentRectangle.Height - iRect.Height)
                    - iRect.Y;
            break;
        case 8:
            x = parentRectangle.X
                    + (parentRectangle.Width - iRect.Width)
                    - iRect.X;
            y = parentRectangle.Y
                    + (parentRectangle.Height - iRect.Height)
                    - iRect.Y;
            break;
        }
        if (this.Type == 3)
        {
            this.sprite.drawSprite(gc, x, y, dir);
        }
        else
        {
            if (this.Type == 2)
            {
                try
                {
                	 // Anchor 20 is Graphics.TOP | Graphics.LEFT; any exception from drawing is
                	 // swallowed.
                	 sprite.drawFrame(gc, index, x, y, (byte)0, 20);
                }
                catch (Exception e)
                {}
            }
        }
    }
    
    public int getIndex()
    {
        return this.index;
    }
    
    public RENBEVORectangle getRect(byte part)
    {
        RENBEVORectangle result;
        if (this.index == -1)
            result = null;
        else
        {
            // For a Type other than 2 or 3 this zero-filled array is kept, which gives an empty
            // rectangle at 0,0.
            int []rects = new int[4];
            switch (this.Type)
            {
            case 2:
                rects = sprite.getFrameImgWH(index, part);
                break;
            case 3:
                rects = sprite.getActionImgWH(index, part);
                break;
            default:
                break;
            }
            result = new RENBEVORectangle(rects[0],rects[1],rects[2],rects[3]);
        }
        return result;
    }

	public CWASprite getSprite(){
		return sprite;
	}
    
    public void release()
    {
        if(sprite != null){
            sprite.releaseSprite();
            sprite = null;
        }
    }

	public void setFaceDir(byte d){
	    dir = d;
	}

    public void setIndex(int value)
    {
        this.index = (short)value;
    }
    
    public void setSprite(int spriteId,boolean isUsingCache, byte playType)
    {
        this.IFramePlayType = playType;
        // A spriteId of -1 leaves the current sprite as it is; any other id builds a new sprite on
        // each call.
        if (spriteId != -1)
        {
            this.sprite = new CWASprite();
            this.sprite.initSprite(spriteId, isUsingCache);
            switch (this.Type)
            {
           
            case 3: 
                this.sprite.setAction((byte)this.index, playType, true);
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Needs setSprite to have created a sprite first; the current index is cast to a byte and used
     * as the action number.
     */
    public void setSpriteAction(byte playType)
    {
        this.IFramePlayType = playType;
        this.sprite.setAction((byte)this.index, playType);
    }

	public void setSpriteAction(byte index,byte playType){
		this.index = index;
		this.IFramePlayType = playType;
		this.sprite.setAction((byte)this.index, playType,true);
	}
    
    public void setSpriteDir(int dir){}
    
    public void update(){
    	if (this.Type == 3){
			this.sprite.updateAction();
		}   
    }
}
