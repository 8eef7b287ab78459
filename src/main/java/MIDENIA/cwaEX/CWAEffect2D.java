/*
 * Plays short visual effects attached to a position on screen, built from a captured sprite frame
 * or from a plain sprite animation. init reads a short array whose first entry picks the effect
 * type; it captures a frame into ARGB buffers, derives altered copies (recoloured, scaled,
 * see-through, textured), and keeps the remaining parameters in data. After start, each update
 * call advances counters held in data and may rebuild a buffer; on the last step it calls stop,
 * then release, and returns false. render draws the buffers chosen by the same counters, so init
 * must run before the other two.
 */
package MIDENIA.cwaEX;

import MIDENIA.cwabase2d.CWAActor;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWASprite;

import javax.microedition.lcdui.Graphics;

public class CWAEffect2D extends CWAActor
{
	/**
	 * Effect type codes run from 0 to 17 in declaration order; any other type value falls to the
	 * sprite-animation branch in init, render and update.
	 */
	public static final byte EFFECT_NO=-1; 												//无效果
	public static final byte EFFECT_EVOLVE=0;											//吞噬变身
	public static final byte EFFECT_TEX=EFFECT_EVOLVE+1;								//贴纹理
	public static final byte EFFECT_ILLUSION=EFFECT_TEX+1;								//残影
	public static final byte EFFECT_SCARE=EFFECT_ILLUSION+1;							//恐吓
	public static final byte EFFECT_CONTORT=EFFECT_SCARE+1;								//扭曲
	public static final byte EFFECT_WAVE=EFFECT_CONTORT+1;								//波动
	public static final byte EFFECT_MORALEUP=EFFECT_WAVE+1;								//精神振奋
	public static final byte EFFECT_SHOCK=EFFECT_MORALEUP+1; 							//瑟瑟发抖
	public static final byte EFFECT_SHAPE=EFFECT_SHOCK+1;								//变形
	public static final byte EFFECT_COLOR=EFFECT_SHAPE+1;								//换色渐变
	public static final byte EFFECT_APHA=EFFECT_COLOR+1;								//透明处理
	public static final byte EFFECT_SMEAR1=EFFECT_APHA+1;								//唰唰唰
	public static final byte EFFECT_SMEAR2=EFFECT_SMEAR1+1;								//过渡线条
	public static final byte EFFECT_SMEAR3=EFFECT_SMEAR2+1;								//唰唰(透明)
	public static final byte EFFECT_SMERA4=EFFECT_SMEAR3+1;								//唰唰（变亮）
	public static final byte EFFECT_COLOR1=EFFECT_SMERA4+1;								//换色单色渐变
	public static final byte EFFECT_APHA1=EFFECT_COLOR1+1;								//透明渐变
	public static final byte EFFECT_COLOR3=EFFECT_APHA1+1;								//换色渐变(带缩放和y偏移)
	
	/**
	 * Set only by the shake effect: tw is half the width lost by scaling and th is the whole
	 * height lost, so the shrunken image stays centred horizontally and bottom-aligned.
	 */
	private int tw=0,th=0;															//缩放后图像偏移值
	
	public static final byte TEX_POISONING=0;
	public static final byte TEX_RECOVERYUP=TEX_POISONING+1;
	public static final byte TEX_AVIANIZE=TEX_RECOVERYUP+1;
	public static final byte TEX_INTENSIFY=TEX_AVIANIZE+1;
	
	/**
	 * Values read from data[4] in the texture effect; each update scrolls the 16x16 tile 4 pixels
	 * in that direction, wrapping around.
	 */
	public static final byte TEX_UP=0;
	public static final byte TEX_DOWN=1;
	public static final byte TEX_LEFT=2;
	public static final byte TEX_RIGHT=3;
	
	/**
	 * Parameter slice copied from the init array; its layout depends on type, and update changes
	 * its counters in place.
	 */
	private short []data;
	/**
	 * Pixel buffers for the current effect; index 0 is usually the captured frame and higher
	 * indices are derived copies.
	 */
	private CWAImageARGB [] effectArgb;
	public byte type;
	/**
	 * Only types 20 to 34 map into this table; any other value reaching the default branch gives
	 * an out-of-range index.
	 */
	private int [] sprIndex=new int [] {//按 type-20 取对应sprite的index
			262,263,264,265,266,267,268,299,300,301,304,306,307,308,309
			};
			
	/**
	 * Used only by the default branch; isCheckFrame and isEndFrame just forward to it.
	 */
	public CWASprite sprite=new CWASprite();														//默认类型所用的Sprite动画
	public CWAEffect2D()
	{
	}
	
	/**
	 * For most types dt[1],dt[2] is the position, dt[3] the sprite passed to initSprite, dt[4] the
	 * frame and dt[5] the facing; per-type values follow, and data copies the tail after them.
	 */
	public void init(short [] dt)
	{
		type=(byte)dt[0];																						//动画类型
		switch(type)
		{
		case EFFECT_EVOLVE://吞噬变身
			// data[0] keeps the type code, so the counters sit at data[1] and data[2].
			data=new short [3];										//[ 1--进度, 2--总进度 ]
			System.arraycopy(dt, 0, data, 0, data.length);
			
			setPosition(dt[3], dt[4]);
			effectArgb=new CWAImageARGB [3];
			CWASprite spr = new CWASprite();
			// Captures two frames with one reused sprite: i=0 reads dt[5..7] into slot 0, i=1
			// reads dt[8..10] into slot 1; removeSprite frees it before the next initSprite.
			for(int i=0;i<2;i++)
			{
				spr.initSprite(dt[i*3+5], false);
				int [] wh=spr.getFrameImgWH(dt[i*3+6], (byte)dt[i*3+7]);
				effectArgb[i]=new CWAImageARGB();;
				effectArgb[i]=CWAImageUtil.getFrameImg(spr,dt[i*3+6], wh, (byte)dt[i*3+7],effectArgb[i]);
				spr.removeSprite();
			}
			// Slot 2 is the working image that update rebuilds and render draws.
			effectArgb[2]=effectArgb[0].copy();
			break;
		case EFFECT_TEX://贴纹理
			// data[0] is progress, data[1] the total, data[2] the texData index, data[3] the mode
			// for texture2D and data[4] the scroll direction.
			data=new short[dt.length-6];
			faceDir=(byte)dt[5];
			System.arraycopy(dt, 6, data, 0, data.length);
			setPosition(dt[1], dt[2]);
			effectArgb=new CWAImageARGB [3];
			spr = new CWASprite();
			spr.initSprite(dt[3], false);
			int [] wh=spr.getFrameImgWH(dt[4], (byte)dt[5]);
			effectArgb[0]=new CWAImageARGB();;
			effectArgb[0]=CWAImageUtil.getFrameImg(spr,dt[4], wh, (byte)dt[5],effectArgb[0]);
			spr.removeSprite();		
			
			effectArgb[1]=new CWAImageARGB();													//建立纹理效果图片
			// The tile is fixed at 16x16; the scroll code in update relies on this size.
			effectArgb[1].init(CWADataManager.texData[data[2]], 16, 16);//texData:缓冲区
			effectArgb[2]=effectArgb[0].copy();
			break;
		// These types prepare nothing here and are also skipped in render and update.
		case EFFECT_ILLUSION:
		case EFFECT_SCARE:
		case EFFECT_CONTORT:
		case EFFECT_WAVE:
		case EFFECT_MORALEUP:
			break;
		case EFFECT_SHOCK://瑟瑟发抖
			// data[0] is progress, data[1] the total and data[2] the toggle period; dt[9]/dt[10]
			// and dt[11]/dt[12] are width and height ratios, so dt[10] and dt[12] must be nonzero.
			data=new short [dt.length-6];
			faceDir=(byte)dt[5];	
			System.arraycopy(dt, 6, data, 0, data.length);
			setPosition(dt[1], dt[2]);
			effectArgb=new CWAImageARGB [2];
			spr = new CWASprite();
			spr.initSprite(dt[3], false);
			wh=spr.getFrameImgWH(dt[4], (byte)dt[5]);
			effectArgb[0]=new CWAImageARGB();;
			effectArgb[0]=CWAImageUtil.getFrameImg(spr,dt[4], wh, (byte)dt[5],effectArgb[0]);//ARGB原图 
			effectArgb[1]=effectArgb[0].copy();									//ARGB用于缩放的图

			// Example: width 40 with dt[9]=3, dt[10]=4 gives w=30 and tw=5; height 40 with
			// dt[11]=1, dt[12]=2 gives h=20 and th=20.
			int w=(wh[2]*dt[9])/dt[10];
			int h=(wh[3]*dt[11])/dt[12];
			tw=(wh[2]-w)/2;
			th=wh[3]-h;
			effectArgb[1]=CWAImageUtil.reSize(effectArgb[1], w, h);				//重新得到缩放后的图形
			spr.removeSprite();		
			break;
		case EFFECT_SHAPE://变形
			// data[0] is progress, data[1] the total, data[2] the current stage, data[3] the stage
			// count and data[4] a reset flag; each stage n keeps scale, dx, dy at
			// data[(n-1)*3+5..7].
			data=new short [dt.length-6];
			faceDir=(byte)dt[5];	
			System.arraycopy(dt, 6, data, 0, data.length);
			setPosition(dt[1], dt[2]);
			effectArgb=new CWAImageARGB [2];
			spr = new CWASprite();
			spr.initSprite(dt[3], false);
			wh=spr.getFrameImgWH(dt[4], (byte)dt[5]);
			effectArgb[0]=new CWAImageARGB();;
			effectArgb[0]=CWAImageUtil.getFrameImg(spr,dt[4], wh, (byte)dt[5],effectArgb[0]);//ARGB原图 
			spr.removeSprite();
			
			effectArgb[1]=effectArgb[0].copy();									//ARGB用于缩放的图
			if(data[4]==1)
			{
				effectArgb[1]=CWAImageUtil.reLightContrast(CWAImageUtil.scale(effectArgb[1],data[5]), 1, 50);
				effectArgb[1].x+=data[6];
				effectArgb[1].y+=data[7];
			}
			break;
		case EFFECT_COLOR://换色渐变
			// dt[6..9] are the recolour parameters; data[0] is progress, data[1] the total and
			// data[2] the blink period.
			data=new short [dt.length-10];
			faceDir=(byte)dt[5];	
			System.arraycopy(dt, 10, data, 0, data.length);
			setPosition(dt[1], dt[2]);
			effectArgb=new CWAImageARGB [2];
			spr = new CWASprite();
			spr.initSprite(dt[3], false);
			wh=spr.getFrameImgWH(dt[4], (byte)dt[5]);
			effectArgb[0]=new CWAImageARGB();;
			effectArgb[0]=CWAImageUtil.getFrameImg(spr,dt[4], wh, (byte)dt[5],effectArgb[0]);//ARGB原图 
			effectArgb[1]=effectArgb[0].copy();
			effectArgb[1]=CWAImageUtil.changeColor(effectArgb[1], dt[6],dt[7],dt[8],dt[9]);
			effectArgb[1]=CWAImageUtil.reLightContrast(effectArgb[1], 1, 50);
			spr.removeSprite();
			break;
		case EFFECT_APHA://透明处理
			// dt[6] is the transparency passed to transparent; the counters in data match the
			// recolour effect, as both share one render branch.
			data=new short [dt.length-7];
			faceDir=(byte)dt[5];		
			System.arraycopy(dt, 7, data, 0, data.length);
			setPosition(dt[1], dt[2]);
			effectArgb=new CWAImageARGB [2];
			spr = new CWASprite();
			spr.initSprite(dt[3], false);
			wh=spr.getFrameImgWH(dt[4], (byte)dt[5]);
			effectArgb[0]=new CWAImageARGB();;
			effectArgb[0]=CWAImageUtil.getFrameImg(spr,dt[4], wh, (byte)dt[5],effectArgb[0]);//ARGB原图 
			effectArgb[1]=effectArgb[0].copy();
			effectArgb[1]=CWAImageUtil.transparent(effectArgb[1], dt[6]);
	
			spr.removeSprite();
			break;
		case EFFECT_SMEAR1://唰唰唰
		case EFFECT_SMERA4://唰唰（变亮）
			// dt[6] is the image count N, with four values per derived image at dt[7+(i-1)*4];
			// data starts after them, so with N=3 the values fill dt[7..14] and data begins at
			// dt[15].
			data=new short [dt.length-7-(dt[6]-1)*4];
			faceDir=(byte)dt[5];		
			System.arraycopy(dt, 7+(dt[6]-1)*4, data, 0, data.length);
			setPosition(dt[1], dt[2]);
			effectArgb=new CWAImageARGB [dt[6]];
			spr = new CWASprite();
			spr.initSprite(dt[3], false);
			wh=spr.getFrameImgWH(dt[4], (byte)dt[5]);
			effectArgb[0]=new CWAImageARGB();;
			effectArgb[0]=CWAImageUtil.getFrameImg(spr,dt[4], wh, (byte)dt[5],effectArgb[0]);//ARGB原图 
			
			if(dt[0]==EFFECT_SMEAR1)
			for(int i=1;i<effectArgb.length;i++)
			{
				effectArgb[i]=effectArgb[0].copy();
				effectArgb[i]=CWAImageUtil.changeColor(effectArgb[i], dt[7+(i-1)*4],dt[7+(i-1)*4+1],dt[7+(i-1)*4+2],dt[7+(i-1)*4+3]);
			}
			else//EFFECT_SMERA4变亮
			for(int i=1;i<effectArgb.length;i++)
			{
				effectArgb[i]=effectArgb[0].copy();
				// Only the first two of each group of four are used here, as the brightness and
				// contrast arguments.
				effectArgb[i]=CWAImageUtil.reLightContrast(effectArgb[i], dt[7+(i-1)*4],dt[7+(i-1)*4+1]);
			}
			spr.removeSprite();
			break;
		case EFFECT_SMEAR2://过渡线条
			faceDir=(byte)dt[5];		
			// The fixed start at dt[9] matches two transparency values at dt[7] and dt[8], one per
			// image, and render uses only images 0 and 1.
			data=new short [dt.length-9];
			System.arraycopy(dt, 9, data, 0, data.length);
			setPosition(dt[1], dt[2]);
			effectArgb=new CWAImageARGB [dt[6]];
			spr = new CWASprite();
			spr.initSprite(dt[3], false);
			wh=spr.getFrameImgWH(dt[4], (byte)dt[5]);
			effectArgb[0]=new CWAImageARGB();;
			effectArgb[0]=CWAImageUtil.getFrameImg(spr,dt[4], wh, (byte)dt[5],effectArgb[0]);//ARGB原图 
			for(int i=1;i<effectArgb.length;i++)
				effectArgb[i]=effectArgb[0].copy();
			for(int i=0;i<effectArgb.length;i++)
				effectArgb[i]=CWAImageUtil.transparent(effectArgb[i], dt[i+7]);
			
			spr.removeSprite();
			break;
		case EFFECT_SMEAR3://唰唰(透明)
			faceDir=(byte)dt[5];		
			// dt[6] is the image count N, followed by one transparency per image at dt[7..6+N];
			// data starts at dt[7+N].
			data=new short [dt.length-7-dt[6]];
			System.arraycopy(dt, 7+dt[6], data, 0, data.length);
			setPosition(dt[1], dt[2]);
			effectArgb=new CWAImageARGB [dt[6]];
			spr = new CWASprite();
			spr.initSprite(dt[3], false);
			wh=spr.getFrameImgWH(dt[4], (byte)dt[5]);
			effectArgb[0]=new CWAImageARGB();;
			effectArgb[0]=CWAImageUtil.getFrameImg(spr,dt[4], wh, (byte)dt[5],effectArgb[0]);//ARGB原图 
			for(int i=1;i<effectArgb.length;i++)
				effectArgb[i]=effectArgb[0].copy();
			for(int i=0;i<effectArgb.length;i++)
				effectArgb[i]=CWAImageUtil.transparent(effectArgb[i], dt[i+7]);
			spr.removeSprite();
			break;
		case EFFECT_COLOR1://换色单色渐变
			faceDir=(byte)dt[5];		
			// Same parameter layout as the smear recolour case, but render shows only one image
			// per step.
			data=new short [dt.length-7-(dt[6]-1)*4];
			System.arraycopy(dt, 7+(dt[6]-1)*4, data, 0, data.length);
			setPosition(dt[1], dt[2]);
			effectArgb=new CWAImageARGB [dt[6]];
			spr = new CWASprite();
			spr.initSprite(dt[3], false);
			wh=spr.getFrameImgWH(dt[4], (byte)dt[5]);
			effectArgb[0]=new CWAImageARGB();;
			effectArgb[0]=CWAImageUtil.getFrameImg(spr,dt[4], wh, (byte)dt[5],effectArgb[0]);//ARGB原图 
			for(int i=1;i<effectArgb.length;i++)
			{
				effectArgb[i]=effectArgb[0].copy();
				effectArgb[i]=CWAImageUtil.changeColor(effectArgb[i], dt[7+(i-1)*4],dt[7+(i-1)*4+1],dt[7+(i-1)*4+2],dt[7+(i-1)*4+3]);
			}
			spr.removeSprite();
			break;
		case EFFECT_APHA1://透明渐变
			data=new short [dt.length-6];
			faceDir=(byte)dt[5];		
			System.arraycopy(dt, 6, data, 0, data.length);
			setPosition(dt[1], dt[2]);
			effectArgb=new CWAImageARGB [1];
			spr = new CWASprite();
			spr.initSprite(dt[3], false);
			wh=spr.getFrameImgWH(dt[4], (byte)dt[5]);
			effectArgb[0]=new CWAImageARGB();;
			effectArgb[0]=CWAImageUtil.getFrameImg(spr,dt[4], wh, (byte)dt[5],effectArgb[0]);//ARGB原图 
			// data[1] is overwritten with the band height, image height divided by the band count
			// data[2] (which must be nonzero); update also ends when progress reaches it.
			data[1]=(short)(effectArgb[0].h/data[2]);
			spr.removeSprite();
			break;
		case EFFECT_COLOR3://换色渐变
			// dt[6..9] recolour, dt[10] scales the captured frame before the copy, so both images
			// share the new size; data[3] becomes a y offset in render.
			data=new short [dt.length-11];
			faceDir=(byte)dt[5];	
			System.arraycopy(dt, 11, data, 0, data.length);
			setPosition(dt[1], dt[2]);
			effectArgb=new CWAImageARGB [2];
			spr = new CWASprite();
			spr.initSprite(dt[3], false);
			wh=spr.getFrameImgWH(dt[4], (byte)dt[5]);
			effectArgb[0]=new CWAImageARGB();;
			effectArgb[0]=CWAImageUtil.getFrameImg(spr,dt[4], wh, (byte)dt[5],effectArgb[0]);//ARGB原图 
			effectArgb[0]=CWAImageUtil.scale(effectArgb[0], dt[10]);	
			effectArgb[1]=effectArgb[0].copy();
			effectArgb[1]=CWAImageUtil.changeColor(effectArgb[1], dt[6],dt[7],dt[8],dt[9]);
			spr.removeSprite();
			break;
		default:
			// Sprite effects read dt[1] as the action and dt[2] as the facing.
			faceDir=(byte)dt[2];
			sprite.initSprite(sprIndex[type-20], false);
			sprite.setAction((byte)dt[1], (byte)0, true);
			break;
		}
	}
	public boolean isAction(byte actType)															//该类型动画是否正在播放
	{
		return (type==actType)&&isAction;
	}
	public boolean isCheckFrame(int checkFrame)
	{
		
		return sprite.isCheckFrame(checkFrame);
	}
	/**
	 * Also true whenever the type matches and the effect is not running, such as after stop.
	 */
	public boolean isEnd(byte actType)																//该类型动画是否已结束
	{
		return (type==actType)&&!isAction;
	}
	public boolean isEndFrame()
	{
		
		return sprite.isEndFrame();
	}
	/**
	 * Leaves buffers in place; with type -1 no case matches, so render and update fall to the
	 * sprite branch.
	 */
	public void noEffect()
	{
		type=EFFECT_NO;
	}
	/**
	 * Every element of effectArgb must be non-null, since release is called on each one.
	 */
	public void release()
	{
		if(effectArgb!=null)
		{
			for(int i=0;i<effectArgb.length;i++)
			{
				effectArgb[i].release();
				effectArgb[i]=null;
			}
			effectArgb=null;
		}
		if(data!=null)
		{
			data=null;
		}
	}
	public void render(Graphics g, int offX, int offY )//动画渲染
	{
		// Screen position is the actor position minus the camera offset plus the buffer's own x
		// and y.
		if(!isVisible||!isScreen) return;
		switch(type)
		{
		case EFFECT_EVOLVE://吞噬变身
			g.drawRGB(effectArgb[2].argb, 0, effectArgb[2].w, actorX-offX+effectArgb[2].x, actorY-offY+effectArgb[2].y, effectArgb[2].w, effectArgb[2].h, true);
			break;
		case EFFECT_TEX://贴纹理
			g.drawRGB(effectArgb[2].argb, 0, effectArgb[2].w, actorX-offX+effectArgb[2].x, actorY-offY+effectArgb[2].y, effectArgb[2].w, effectArgb[2].h, true);
			break;
		case EFFECT_ILLUSION:
		case EFFECT_SCARE:
		case EFFECT_CONTORT:
		case EFFECT_WAVE:
		case EFFECT_MORALEUP:
			break;
		case EFFECT_SHOCK://瑟瑟发抖
			// Example: with data[2]=3, progress 0-2 draws the scaled image, 3-5 the original, and
			// so on, giving a pulse.
			if((data[0]/data[2])%2==0)
			g.drawRGB(effectArgb[1].argb, 0, effectArgb[1].w, tw+actorX-offX+effectArgb[0].x, th+actorY-offY+effectArgb[0].y, effectArgb[1].w, effectArgb[1].h, true);
			else
				g.drawRGB(effectArgb[0].argb, 0, effectArgb[0].w, actorX-offX+effectArgb[0].x, actorY-offY+effectArgb[0].y, effectArgb[0].w, effectArgb[0].h, true);
			break;
		case EFFECT_SHAPE://变形
			g.drawRGB(effectArgb[1].argb, 0, effectArgb[1].w, actorX-offX+effectArgb[1].x, actorY-offY+effectArgb[1].y, effectArgb[1].w, effectArgb[1].h, true);
			break;
		case EFFECT_APHA://透明处理
		case EFFECT_COLOR://换色渐变
			
			g.drawRGB(effectArgb[0].argb, 0, effectArgb[0].w, actorX-offX+effectArgb[0].x, actorY-offY+effectArgb[0].y, effectArgb[0].w, effectArgb[0].h, true);
			// The original is always drawn; the altered copy is laid over it only on even blink
			// periods.
			if((data[0]/data[2])%2==0)
			g.drawRGB(effectArgb[1].argb, 0, effectArgb[1].w, actorX-offX+effectArgb[1].x, actorY-offY+effectArgb[1].y, effectArgb[1].w, effectArgb[1].h, true);
			break;
		case EFFECT_SMEAR1://唰唰唰
		case EFFECT_SMERA4://唰唰（变亮）
			// Image 0 is skipped; each step stores N-1 offset pairs from data[4]. Example: N=3,
			// step 1, image 2 reads data[10] and data[11]. Facing 1 mirrors the x offset.
			g.setColor(0xff00ff);
			for(int i=1;i<effectArgb.length;i++)
			{
				if(faceDir==1)
					g.drawRGB(effectArgb[i].argb, 0, effectArgb[i].w, actorX-offX+effectArgb[i].x-data[data[0]*(effectArgb.length-1)*2+4+(i-1)*2], actorY-offY+effectArgb[i].y+data[data[0]*(effectArgb.length-1)*2+4+(i-1)*2+1], effectArgb[i].w, effectArgb[i].h, true);
				else
					g.drawRGB(effectArgb[i].argb, 0, effectArgb[i].w, actorX-offX+effectArgb[i].x+data[data[0]*(effectArgb.length-1)*2+4+(i-1)*2], actorY-offY+effectArgb[i].y+data[data[0]*(effectArgb.length-1)*2+4+(i-1)*2+1], effectArgb[i].w, effectArgb[i].h, true);
			}
			break;
		case EFFECT_SMEAR2://过渡线条
			
			if(faceDir==1)
			{
				// The first offset table, data[1] pairs from data[4], moves image 0; image 1 adds
				// a second table right after it. Example: data[1]=5, step 2 reads data[8] and
				// data[14].
				g.drawRGB(effectArgb[1].argb, 0, effectArgb[1].w, actorX-offX+effectArgb[1].x-(data[data[1]*2+4+data[0]*2]+data[data[0]*2+4]), actorY-offY+effectArgb[1].y-data[data[1]*2+4+data[0]*2+1]+data[data[0]*2+4+1], effectArgb[1].w, effectArgb[1].h, true);
				g.drawRGB(effectArgb[0].argb, 0, effectArgb[0].w, actorX-offX+effectArgb[0].x-data[data[0]*2+4], actorY-offY+effectArgb[0].y+data[data[0]*2+4+1], effectArgb[0].w, effectArgb[0].h, true);
			}else
			{
				g.drawRGB(effectArgb[1].argb, 0, effectArgb[1].w, actorX-offX+effectArgb[1].x+data[data[1]*2+4+data[0]*2]+data[data[0]*2+4], actorY-offY+effectArgb[1].y-data[data[1]*2+4+data[0]*2+1]+data[data[0]*2+4+1], effectArgb[1].w, effectArgb[1].h, true);
				g.drawRGB(effectArgb[0].argb, 0, effectArgb[0].w, actorX-offX+effectArgb[0].x+data[data[0]*2+4], actorY-offY+effectArgb[0].y+data[data[0]*2+4+1], effectArgb[0].w, effectArgb[0].h, true);
			}
			break;
		case EFFECT_SMEAR3://唰唰(透明)
			// Unlike the smear recolour case, image 0 is drawn as well, so each step holds N
			// offset pairs.
			for(int i=0;i<effectArgb.length;i++)
			{
				if(faceDir==1)
					g.drawRGB(effectArgb[i].argb, 0, effectArgb[i].w, actorX-offX+effectArgb[i].x-data[data[0]*effectArgb.length*2+4+i*2], actorY-offY+effectArgb[i].y+data[data[0]*effectArgb.length*2+4+i*2+1], effectArgb[i].w, effectArgb[i].h, true);
				else
					g.drawRGB(effectArgb[i].argb, 0, effectArgb[i].w, actorX-offX+effectArgb[i].x+data[data[0]*effectArgb.length*2+4+i*2], actorY-offY+effectArgb[i].y+data[data[0]*effectArgb.length*2+4+i*2+1], effectArgb[i].w, effectArgb[i].h, true);
			}
			break;
		case EFFECT_COLOR1://换色单色渐变
			// Each step holds a triple: image index, dx, dy. Example: step 2 reads data[10..12].
			int s=data[0]*3+4;
			if(faceDir==1)
				g.drawRGB(effectArgb[data[s]].argb, 0, effectArgb[data[s]].w, actorX-offX+effectArgb[data[s]].x-data[s+1], actorY-offY+effectArgb[data[s]].y+data[s+2], effectArgb[data[s]].w, effectArgb[data[s]].h, true);
			else
				g.drawRGB(effectArgb[data[s]].argb, 0, effectArgb[data[s]].w, actorX-offX+effectArgb[data[s]].x+data[s+1], actorY-offY+effectArgb[data[s]].y+data[s+2], effectArgb[data[s]].w, effectArgb[data[s]].h, true);
			break;
			
		case EFFECT_APHA1://透明渐变
			// For each band, the first data[0] rows have the alpha byte cleared, except pixels
			// exactly 0 or 0x00ffffff. The buffer is changed in place, so one more row fades per
			// tick. Example: height 40, four bands, progress 3 clears rows 0-2, 10-12, 20-22,
			// 30-32.
			for(int i=0;i<data[2];i++)
			for(int k=0;k<effectArgb[0].w*data[0];k++)
			{
				if(effectArgb[0].argb[data[1]*i*effectArgb[0].w+k]!=0xffffff&&
						effectArgb[0].argb[data[1]*i*effectArgb[0].w+k]!=0x000000)
				effectArgb[0].argb[data[1]*i*effectArgb[0].w+k]&=0xffffff;
				
			}
			g.drawRGB(effectArgb[0].argb, 0, effectArgb[0].w, actorX-offX+effectArgb[0].x, actorY-offY+effectArgb[0].y, effectArgb[0].w, effectArgb[0].h, true);
			break;
		case EFFECT_COLOR3:
			// data[3] shifts both images vertically.
			g.drawRGB(effectArgb[0].argb, 0, effectArgb[0].w, actorX-offX+effectArgb[0].x, actorY-offY+data[3]+effectArgb[0].y, effectArgb[0].w, effectArgb[0].h, true);
			if((data[0]/data[2])%2==0)
			g.drawRGB(effectArgb[1].argb, 0, effectArgb[1].w, actorX-offX+effectArgb[1].x, actorY-offY+data[3]+effectArgb[1].y, effectArgb[1].w, effectArgb[1].h, true);
			break;
		default:
			sprite.drawSprite(g, actorX-offX, actorY-offY, faceDir);
			break;
		}
	}
	public void start()
	{
		setAction(true);
		setVisible(true);
	}
	public void stop()
	{
		setAction(false);
		setVisible(false);
	}
	/**
	 * Returns true while running and the effect goes on; returns false when not running, or on the
	 * tick it ends after stop and release, since the buffers are gone then.
	 */
	public boolean update()
	{
		boolean state=false;
		if(isAction)
		{
			switch(type)
			{
			case EFFECT_EVOLVE://吞噬变身
				// Three phases over the total. Example: total 50 gives ticks 0-9 flashing the
				// first frame, 10-39 switching between both frames, and 40-50 flashing the second;
				// odd ticks are scaled and brighter.
				if(data[1]<data[2]/5)
				{
					effectArgb[2]=effectArgb[0].copy();
					if(data[1]%2==1){
						effectArgb[2]=CWAImageUtil.scale(effectArgb[2], 6);
						effectArgb[2]=CWAImageUtil.reLightContrast(effectArgb[2], 5, 1);						//[亮度系数，对比度系数]
					}
					else
						effectArgb[2]=CWAImageUtil.reLightContrast(effectArgb[2], 2, 1);
				}
				else if(data[1]<data[2]*4/5)
				{
					// Ticks with remainder 1 or 2 mod 4 show the first frame, others the second.
					if(data[1]%4==1||data[1]%4==2)//原图闪动
						effectArgb[2]=effectArgb[0].copy();
					else
						effectArgb[2]=effectArgb[1].copy();
					
					if(data[1]%2==1) {
						effectArgb[2]=CWAImageUtil.scale(effectArgb[2], 8);
						effectArgb[2]=CWAImageUtil.reLightContrast(effectArgb[2], 8, 1);					}
					else {
						effectArgb[2]=CWAImageUtil.scale(effectArgb[2], 4);
						effectArgb[2]=CWAImageUtil.reLightContrast(effectArgb[2], 4, 1);}
				}
				else
				{
					effectArgb[2]=effectArgb[1].copy();
					if(data[1]%2==1){
						effectArgb[2]=CWAImageUtil.scale(effectArgb[2], 6);
						effectArgb[2]=CWAImageUtil.reLightContrast(effectArgb[2], 5, 1);
					}
					else
						effectArgb[2]=CWAImageUtil.reLightContrast(effectArgb[2], 2, 1);
				}	
				
				// The image is built even on the final tick, when progress equals the total, then
				// freed at once.
				if(data[1]<data[2])
				{
					data[1]++;
				}
				else
				{
					stop();
					release();
					return false;
				}
				break;
			case EFFECT_TEX://贴纹理
				switch(data[4])
				{
				case TEX_UP://Y上移
					// Per column, the top 4 rows are saved, the rest shift up by 4, and the saved
					// rows go to the bottom, so the tile wraps; the tile needs at least 4 rows.
					int [] p=new int[4];
					for(int i=0;i<effectArgb[1].w;i++)
					{
						for(int k=0;k<4;k++) p[k]=effectArgb[1].argb[k*effectArgb[1].w+i];
						for(int j=0;j<effectArgb[1].h-4;j++)
							effectArgb[1].argb[j*effectArgb[1].w+i]=effectArgb[1].argb[(j+4)*effectArgb[1].w+i];
						for(int k=0;k<4;k++) effectArgb[1].argb[(effectArgb[1].h+k-4)*effectArgb[1].w+i]=p[k];
					}
					break;
				case TEX_DOWN://Y轴下移
					int [] p1=new int[4];
					for(int i=0;i<effectArgb[1].w;i++)
					{
						for(int k=0;k<4;k++) p1[k]=effectArgb[1].argb[(effectArgb[1].h-4+k)*effectArgb[1].w+i];
						for(int j=effectArgb[1].h-1;j>3;j--)
							effectArgb[1].argb[j*effectArgb[1].w+i]=effectArgb[1].argb[(j-4)*effectArgb[1].w+i];
						for(int k=0;k<4;k++) effectArgb[1].argb[k*effectArgb[1].w+i]=p1[k];
					}
					break;
				case TEX_LEFT:
					int [] p2=new int[4];
					for(int i=0;i<effectArgb[1].h;i++)
					{
						// Row stride is taken as h here, which equals w only because the tile
						// built in init is square.
						for(int k=0;k<4;k++) p2[k]=effectArgb[1].argb[i*effectArgb[1].h+k];
						for(int j=0;j<effectArgb[1].w-4;j++)
							effectArgb[1].argb[i*effectArgb[1].h+j]=effectArgb[1].argb[i*effectArgb[1].h+j+4];
						for(int k=0;k<4;k++) effectArgb[1].argb[i*effectArgb[1].h+k+effectArgb[1].w-4]=p2[k];
					}
					break;
				case TEX_RIGHT:
					int [] p3=new int[4];
					for(int i=0;i<effectArgb[1].h;i++)
					{
						for(int k=0;k<4;k++) p3[k]=effectArgb[1].argb[i*effectArgb[1].h+effectArgb[1].w-4+k];
						for(int j=effectArgb[1].w-1;j>3;j--)
							effectArgb[1].argb[i*effectArgb[1].h+j]=effectArgb[1].argb[i*effectArgb[1].h+j-4];
						for(int k=0;k<4;k++) effectArgb[1].argb[i*effectArgb[1].h+k]=p3[k];
					}
					break;
				}
				
				
				// Rebuilt from a fresh copy of the frame each tick, so the texture never stacks on
				// earlier results.
				effectArgb[2]=effectArgb[0].copy();
				effectArgb[2]=CWAImageUtil.texture2D(effectArgb[2], effectArgb[1], (byte)data[3]);
				if(data[0]<data[1])
				{
					data[0]++;
				}
				else
				{
					stop();
					release();
					return false;
				}
				break;
			case EFFECT_ILLUSION:
			case EFFECT_SCARE:
			case EFFECT_CONTORT:
			case EFFECT_WAVE:
			case EFFECT_MORALEUP:
				break;
			case EFFECT_APHA1://透明渐变
				if(data[0]<data[1])
					data[0]++;
				else
				{
					stop();
					release();
					return false;
				}
				break;
			case EFFECT_APHA://透明处理
			case EFFECT_COLOR://换色渐变
			case EFFECT_SHOCK://瑟瑟发抖
			case EFFECT_COLOR3://换色渐变
			if(data[0]<data[1])
				data[0]++;
			else
			{
				stop();
				release();
				return false;
			}
				break;
			case EFFECT_SHAPE://变形
				// The stage length is data[1]/data[3] in integer division. Example: total 30 with
				// 3 stages gives length 10. When progress reaches a boundary, that tick only
				// advances the stage without a rebuild.
				if(data[0]<data[1]/data[3]*data[2])
				{
					// Without the flag, the scale and offsets are applied again to the previous
					// result each tick, so they build up.
					if(data[4]==1)
					effectArgb[1]=effectArgb[0].copy();									//ARGB用于缩放的图
					effectArgb[1]=CWAImageUtil.reLightContrast(CWAImageUtil.scale(effectArgb[1],data[(data[2]-1)*3+5]), 1, 50);										//重新得到缩放后的图形
					effectArgb[1].x+=data[(data[2]-1)*3+6];
					effectArgb[1].y+=data[(data[2]-1)*3+7];
				}else data[2]++;
				if(data[0]<data[1])
					data[0]++;
				else
				{
					stop();
					release();
					return false;
				}
				break;
			case EFFECT_SMEAR1://唰唰唰
			case EFFECT_SMEAR2://过渡线条
			case EFFECT_SMEAR3://唰唰(透明)
			case EFFECT_SMERA4://唰唰（变亮）
			case EFFECT_COLOR1://换色单色渐变
				// Each step lasts data[3]+1 ticks. Example: data[3]=2 and data[1]=4 give 12 calls,
				// and the last returns false.
				if(data[2]<data[3])
					data[2]++ ;
				else
				{
					 data[2]=0;
					data[0]++ ;
					
					if(data[0]>=data[1])
					{
						data[0]=0;
						stop();
						release();
						return false;
					}
				}
				break;
			default:
				// Sprite effects never end here; update returns true while running.
				sprite.updateAction();
				break;
			}
			state=true;
		}
		return state;
	}
}
