/*
 * Abstract base for the game's screens that adds shared static helpers on top of key and pointer
 * input. It tracks screen size, colour, frame rate and fonts, and holds a tutorial key-restriction
 * table. It also looks up strings with "%s" substitution, draws number strips and runs an SMS
 * purchase state machine. The first instance built becomes the static common. A purchase goes
 * setSmsType, then updateSMS in READY, which calls sendSms and posts smsType to the activity
 * handler. The result comes back through Sms_run or suterToolPayCallback, then smsSuccess or a
 * FAILURE state. Every state change except to INFO calls _gui, so _gui must be set first.
 */
package MIDENIA;

import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOManager;

import android.util.Log;

import com.CalsaVia.mms.CalsaVia.PetKingActivity;

import game.GameEvent;
import game.GamePlayer;
import game.GameUI;
import game.GameWorld;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class CWACommon extends CWAInput
{
	public static final byte		EQUIP_BUY			= 3;

	public static final byte		FORCE_CATCH			= 2;

	public static final byte		SMS_BADGE			= 4;

	public static final byte		SMS_BALL			= 1;

	/**
	 * SMS type ids, which pick the reward in smsSuccess, are sent as the handler message and index
	 * cntSms, so they must stay within 0..4.
	 */
	public static final byte		SMS_CHECK			= 0;

	public static final byte		SMS_GOLD			= 2;

	public static final byte		SMS_LEVEL			= 3;

	public static final byte		SMS_STATE_CLOSE		= 5;

	public static final byte		SMS_STATE_FAILURE	= 3;

	/**
	 * Values held in smsState. CLOSE is never kept, because setSmsState moves straight on to INFO.
	 */
	public static final byte		SMS_STATE_INFO		= 0;

	public static final byte		SMS_STATE_READY		= 1;

	public static final byte		SMS_STATE_SENDING	= 4;

	public static final byte		SMS_STATE_SUCCESS	= 2;

	public static final byte		TEACH_ACCE			= 6;

	public static final byte		TEACH_CATCH			= 0;

	public static final byte		TEACH_EQUIP			= 1;

	public static final byte		TEACH_EVOLVE		= 4;

	public static final byte		TEACH_FORCE			= 5;

	/**
	 * TEACH_KEY, TEACH_INDEX and TEACH_LR are column indices into each canKey row, and TEACH_MAX
	 * matches its 7 rows.
	 */
	public static final byte		TEACH_INDEX			= 1;

	public static final byte		TEACH_KEY			= 0;

	public static final byte		TEACH_LR			= 2;

	public static final byte		TEACH_MAX			= 7;

	public byte			gamestate;

	public boolean		keyPress		= false;

	private static int				_backColor;

	private static short			_scrHeight;

	private static short			_scrWidth;

	private static int				_fps;

	public static CWACommon		common;

	private static Font				_fontSmall;

	private static Font				_fontLarge;

	/**
	 * -1 means no tutorial is active. Any other value is a row of canKey, so it must be 0..6.
	 */
	public static byte				teachId			= -1;

	public static byte				teachStep		= 0;

	/**
	 * Per tutorial row: [TEACH_KEY] 1, 2 or 3 allows only the left key, the right key or no key;
	 * [TEACH_INDEX] is the one allowed index, or -1 for any; [TEACH_LR] is matched against
	 * canlefttype.
	 */
	private static byte[][] canKey			= new byte[7][3];

	private static final String gameId		= "116";									// 游戏ID

	public static boolean			isHaveSms	= false;

	public static boolean isSmsSend		= false;									// 短信是否发送

	/**
	 * Counts confirmed messages and is compared with tolNum to tell when a purchase is complete.
	 */
	private byte					curNum												// 当前为第几条短信

	;

	private byte tolNum												// 总共短信数量

	;

	public byte						smsState;

	private byte					smsType;

	public byte						preSmsState												// 变换前的状态

	;

	public byte						prestate;

	public GameUI					_gui;

	public RENBEVOManager				_ui;

	public static boolean isSMSCheck	= false;									// 判断是否用新手免费短信做过点击

	/**
	 * Per-type success counter, incremented in smsSuccess. Being a byte, it wraps to negative
	 * after 127.
	 */
	protected static byte[]			cntSms			= new byte[5];							// 点击短信的次数


	/**
	 * Prefix chosen by sendType 1 or 2 in getSmsCon.
	 */
	private static String SmsCode1			= "63";

	private static String SmsCode2			= "JG";

	private static String SmsDest1			="106600000";

	private static String SmsDest2			="1066000000";

	private static int CPID				=58	;			// CP id

	private static String GAMEID			="00";

	private static String ChannelFirst		="FR";

	private static String ChannelSecond		="SEC";

	private static String InterChannel		="ICID";

	private static String CenterName		="";

	private static String CenterUrl		="";

	private static String Term				="" ;

	private static String QQ				="0";

	private static String ChannelID		="Z600";

	protected static int FeeMode			=0;

	private static String qqUrl			=null;

	private static String Tj1Url			=null;

	private static String Tj2Url			=null;

	private static String Tj3Url			=null;

	/**
	 * Polled by Sms_run: 1 reports success, 2 reports failure, and any other value waits.
	 */
	public static int chenggong		=0;

	/**
	 * Only the first instance is kept in common; later instances never replace it.
	 */
	public CWACommon( )
	{
		if ( common == null )
			common = this;
	}

	public static boolean isTeach( )
	{
		return teachId != -1;
	}

	/**
	 * m must be a column index 0..2. Outside a tutorial the result is -1.
	 */
	public static byte getTeachKey( int m )
	{
		if ( teachId != -1 )
			return canKey[teachId][m];
		else
			return -1;
	}

	/**
	 * Integer halving truncates, so a height of 241 gives 120.
	 */
	public static short getHalfHeight( )
	{
		return ( short ) ( CWACommon._scrHeight / 2 );
	}

	public static short getHalfWidth( )
	{
		return ( short ) ( CWACommon._scrWidth / 2 );
	}

	public static short getHeight( )
	{
		return CWACommon._scrHeight;
	}

	public static short getWidth( )
	{
		return CWACommon._scrWidth;
	}

	/**
	 * Until this is called, the size getters return 0.
	 */
	public static void setScreen( short width, short height )
	{
		CWACommon._scrWidth = width;
		CWACommon._scrHeight = height;
	}

	public static int getBackColor( )
	{
		return _backColor;
	}

	public static void setBackColor( int color )
	{
		_backColor = color;
	}

	public static String getCenterName( )
	{
		return CenterName;
	}

	public static String getCenterUrl( )
	{
		return CenterUrl;
	}

	public static int getFPS( )
	{
		return _fps;
	}

	public static void setFPS( int fps )
	{
		_fps = fps;
	}

	/**
	 * Created on first use and then reused.
	 */
	public static Font getFontLarge( )
	{

		if ( _fontLarge == null )
			_fontLarge = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE );
		return _fontLarge;
	}

	public static Font getFontSmall( )
	{
		if ( _fontSmall == null )
			_fontSmall = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		return _fontSmall;
	}

	public static int getFontHeight( )
	{
		return getFontSmall( ).getHeight( );
	}

	/**
	 * Returns a fixed 18 until the small font has been created by another call, then the measured
	 * width of one CJK glyph.
	 */
	public static int getFontWidth( )
	{
		if ( _fontSmall == null )
		{
			return 18;
		}
		return getFontSmall( ).stringWidth( "宠" );
	}

	public static int getStrWidth( String s )
	{
		return getFontSmall( ).stringWidth( s );
	}

	/**
	 * Outside a tutorial, any key is refused. Inside, a key is allowed when canlefttype differs
	 * from the row's TEACH_LR, when the index is unrestricted (-1), or when it equals key.
	 * Example: a row with index 2 and LR 1 gives canKeyIndex(3,1) = false and canKeyIndex(2,1) =
	 * true.
	 */
	public static boolean canKeyIndex( int key, int canlefttype )
	{
		if ( teachId != -1 )
		{
			if ( canlefttype != CWACommon.canKey[teachId][( int ) TEACH_LR] )
			{
				return true;
			}
			else if ( CWACommon.canKey[teachId][( int ) TEACH_INDEX] == -1 )
			{
				return true;
			}
			else if ( CWACommon.canKey[teachId][( int ) TEACH_INDEX] == key )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * Allowed outside a tutorial; inside, only when the row's TEACH_KEY is 1.
	 */
	public static boolean canLeftKey( )
	{
		if ( ( teachId == -1 )
				|| ( CWACommon.canKey[teachId][( int ) TEACH_KEY] == 1 ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Same as canLeftKey, but TEACH_KEY must be 2.
	 */
	public static boolean canRightKey( )
	{
		if ( ( teachId == -1 )
				|| ( CWACommon.canKey[teachId][( int ) TEACH_KEY] == 2 ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Same pattern, but TEACH_KEY must be 3.
	 */
	public static boolean noKey( )
	{
		if ( ( teachId == -1 )
				|| ( CWACommon.canKey[teachId][( int ) TEACH_KEY] == 3 ) )
			return true;
		else
			return false;
	}

	/**
	 * Does nothing while no tutorial is active. Writing -1 also zeroes TEACH_LR first; if type is
	 * TEACH_LR itself, the final value is still -1.
	 */
	public static void setTeachKey( int type, int value )
	{
		if ( teachId != -1 )
		{
			if ( value == -1 )
				CWACommon.canKey[teachId][( int ) TEACH_LR] = 0;
			CWACommon.canKey[teachId][type] = ( byte ) value;
		}
	}

	/**
	 * Index 0 returns "" without touching the table. Other indices read CWADataManager.chs
	 * directly, so an out-of-range index throws.
	 */
	public static String STR( int index )
	{
		if ( index == 0 )
		{
			return "";
		}
		return CWADataManager.chs[index];
	}

	/**
	 * Replaces only the first "%s". For example, "Lv%s" with 5 gives "Lv5"; later markers stay as
	 * they are.
	 */
	public static String STR( int index, int replace )
	{
		if ( index == 0 )
		{
			return "";
		}
		String temp = "";
		int indexs = STR( index ).indexOf( "%s" );
		if ( indexs != -1 )
		{
			temp = STR( index ).substring( 0, indexs );
			temp += replace;
			temp += STR( index ).substring( indexs + "%s".length( ) );
		}
		else
			temp = STR( index );
		return temp;
	}

	public static String STR( int index, String replace )
	{
		if ( index == 0 )
		{
			return "";
		}
		String temp = "";
		int indexs = STR( index ).indexOf( "%s" );
		if ( indexs != -1 )
		{
			temp = STR( index ).substring( 0, indexs );
			temp += replace;
			temp += STR( index ).substring( indexs + "%s".length( ) );
		}
		else
			temp = STR( index );
		return temp;

	}

	/**
	 * Replaces every "%s" in turn with replace[i]. A text with more markers than array elements
	 * throws, and extra elements are ignored.
	 */
	public static String STR( int index, int[] replace )
	{
		if ( index == 0 )
		{
			return "";
		}
		String temp = "";
		int j = 0;
		int indexs = STR( index ).indexOf( "%s", j );
		if ( indexs != -1 )
		{
			j = 0;
			for ( int i = 0; indexs != -1; i++ )
			{
				temp += STR( index ).substring( j, indexs );
				temp += replace[i];
				j = indexs + "%s".length( );
				indexs = STR( index ).indexOf( "%s", j );
			}
			temp += STR( index ).substring( j );
		}
		else
			temp = STR( index );
		return temp;
	}

	public static String STR( int index, String[] replace )
	{
		if ( index == 0 )
		{
			return "";
		}
		String temp = "";
		int j = 0;
		int indexs = STR( index ).indexOf( "%s", j );
		if ( indexs != -1 )
		{
			j = 0;
			for ( int i = 0; indexs != -1; i++ )
			{
				temp += STR( index ).substring( j, indexs );
				temp += replace[i];
				j = indexs + "%s".length( );
				indexs = STR( index ).indexOf( "%s", j );
			}
			temp += STR( index ).substring( j );
		}
		else
			temp = STR( index );
		return temp;
	}

	/**
	 * Replaces only the first "&". The marker expects a character after it: "a&1b" with "X" gives
	 * "aXb".
	 */
	public static String STR( String string, String replace )
	{
		String temp = "";
		int indexs = string.indexOf( "&" );
		if ( indexs != -1 )
		{
			temp = string.substring( 0, indexs );
			temp += replace;
			// the marker is followed by one more character that is skipped as well
			temp += string.substring( indexs + 2 );
		}
		else
			temp = string;
		return temp;
	}

	/**
	 * Same marker loop as STR(int,int[]), but on a literal string. Empty input returns at once.
	 */
	public static String STR( String string, int[] replace )
	{
		if ( string.equals( "" ) )
		{
			return "";
		}
		String temp = "";
		int j = 0;
		int indexs = string.indexOf( "%s", j );
		if ( indexs != -1 )
		{
			j = 0;
			for ( int i = 0; indexs != -1; i++ )
			{
				temp += string.substring( j, indexs );
				temp += replace[i];
				j = indexs + "%s".length( );
				indexs = string.indexOf( "%s", j );
			}
			temp += string.substring( j );
		}
		else
			temp = string;
		return temp;
	}

	/**
	 * img is a horizontal strip of width×height cells. Digits use cells 0–9, '+' and '-' both use
	 * cell 10, and any other char uses its char code as the cell. Type 0 draws left-aligned from
	 * x, 1 centres on x, 2 right-aligns so the last cell starts at x, and other types draw
	 * nothing. Example: type 1, three chars, width 10 gives cells at x-10, x and x+10. Anchor 20
	 * is TOP|LEFT.
	 */
	public void drawNum( Graphics g, Image img, String str, int x, int y, int width, int height, int type )
	{
		int u = 0;
		for ( int i = 0; i < str.length( ); i++ )
		{
			char v = str.charAt( i );
			if ( Character.isDigit( v ) )
			{
				u = v - 48;
			}
			else
			{
				switch ( v )
				{
					case '+':
						u = 10;
						break;
					case '-':
						u = 10;
						break;
					default:
						u = v;
						break;
				}
			}
			switch ( type )
			{
				case 0:
					g.drawRegion( img, width * u, 0, width, height, 0, x + i * width, y, 20 );
					break;
				case 1:
					g.drawRegion( img, width * u, 0, width, height, 0, x - ( ( str.length( ) - 1 - ( i << 1 ) )
							* width >> 1 ), y, 20 );
					break;
				case 2:
					g.drawRegion( img, width * u, 0, width, height, 0, x - ( str.length( ) - 1 - i ) * width, y, 20 );
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 取消训练区
	 */
	public void clearTeach( )
	{
		// The row must be reset before teachId becomes -1, because setTeachKey ignores writes once
		// no tutorial is active. Setting the index to -1 also zeroes TEACH_LR.
		teachStep = 0;
		setTeachKey( TEACH_INDEX, -1 );
		setTeachKey( TEACH_KEY, CWACommon.TEACH_CATCH );
		teachId = -1;
	}

	/**
	 * 训练区
	 */
	public void keyTeach( )
	{

	}

	/**
	 * 训练区
	 */
	public void updateTeach( )
	{

	}
	
	protected static void initQQSms()
	{
	}

	public abstract boolean init( );

	public abstract void render( Graphics g );

	public abstract void update( );

	public abstract void release( );

	/**
	 * Every listed type needs one message. Any other type only resets curNum and keeps the
	 * previous tolNum. Always returns true.
	 */
	public boolean setSmsType( byte smsType )
	{
		this.smsType = smsType;
		switch ( smsType )
		{
			case SMS_BADGE:
				tolNum = 1;
				curNum = 0;
				break;
			case SMS_BALL:
				tolNum = 1;
				curNum = 0;
				break;
			case SMS_GOLD:
				tolNum = 1;
				curNum = 0;
				break;
			case SMS_LEVEL:
				tolNum = 1;
				curNum = 0;
				break;
			case SMS_CHECK:
				tolNum = 1;
				curNum = 0;
				break;
			default:
				curNum = 0;
				break;
		}
		return true;
	}

	/**
	 * Fields are joined by single spaces with ChannelID at both ends. sendType must be 1 or 2 to
	 * get a prefix.
	 */
	String getSmsCon( int sendType, String strItem, String strAction )
	{
		String mess = null;
		if ( sendType == 1 )
		{
			mess = SmsCode1;
		}
		else if ( sendType == 2 )
		{
			mess = SmsCode2;
		}
		mess = mess + " " + CPID + " " + GAMEID + " " + ChannelID + " " + ChannelFirst + " "
				+ ChannelSecond + " " + InterChannel + " " + Term + " " + QQ + " " + strItem + " "
				+ strAction + " " + ChannelID;
		return mess;
	}

	public int getsmsType( )
	{
		return smsType;
	}

	/**
	 * True before any purchase too, since both counters start at 0.
	 */
	public boolean sendSucess( )
	{
		return curNum >= tolNum;
	}

	public byte getCurSmsNum( )
	{
		return curNum;
	}

	public byte getTotalSmsNum( )
	{
		return tolNum;
	}

	public byte getSmsState( )
	{
		return smsState;
	}

	public abstract void setState( byte id );

	/**
	 * Waits one second on a new thread, then clears isSmsSend and reports success from that
	 * thread.
	 */
	private void allJiaFa( )
	{
		new Thread( new Runnable( )
		{

			public void run( )
			{
				try
				{
					Thread.sleep( 1000 );
				}
				catch ( InterruptedException e )
				{
					e.printStackTrace( );
				}
				isSmsSend = false;
				smsSuccess( );
			}
		} ).start( );

	}

	/**
	 * isSmsSend is raised before the branch. Any value other than 1 or 2 leaves it raised and the
	 * state unchanged. Value 2 closes, which clears it again. Media errors are caught so the
	 * request still stands.
	 */
	public void sendSms( int smsRet )
	{
		isSmsSend = true;
		if ( smsRet == 1 )
		{
			setSmsState( SMS_STATE_SENDING );
			PetKingActivity.chinamobile_mm_Handler.sendEmptyMessage(smsType);
			try
			{
				if ( GameWorld.getInstance( ).cMediaControl != null )
					GameWorld.getInstance( ).cMediaControl.soundHideNoify( );
			}
			catch ( Exception e2 )
			{
				e2.printStackTrace( );
			}
		}
		else if ( smsRet == 2 )
		{
			setSmsState( SMS_STATE_CLOSE );
		}

	}

	/**
	 * Only READY and FAILURE react to the argument; the other states wait for a result callback.
	 */
	public void updateSMS( int updateArgb )
	{
		Log.e( "短信~~~", "smsState====" + smsState );
		switch ( smsState  ) {
		case SMS_STATE_INFO:
			break;
			
		case SMS_STATE_READY:
			sendSms(updateArgb);
			break;
			
		case SMS_STATE_FAILURE:
			if(updateArgb == 1 ||updateArgb == 2 ){
				setSmsState(SMS_STATE_CLOSE);
			}
			
			break;
		case SMS_STATE_SUCCESS:
			
			break;
		case SMS_STATE_SENDING:
			
			break;
		}

	}

	/**
	 * Each call counts one message. Rewards are granted only when curNum reaches tolNum, but the
	 * state always becomes SUCCESS, and setSmsState shows the partial tip if the purchase is not
	 * complete.
	 */
	public void smsSuccess( )
	{
		curNum++;
		cntSms[smsType]++;
		if ( curNum >= tolNum )
		{
			switch ( smsType )
			{
				case SMS_BALL:
					GamePlayer.getInstance( ).addItem( 0, 1, ( byte ) 0 );
					break;
				case SMS_BADGE:
					GamePlayer.getInstance( ).addBadge( 10 );
					break;
				case SMS_CHECK:
					isSMSCheck = true;
					GamePlayer.getInstance( ).addGold( 2000 );
					GamePlayer.getInstance( ).addItem( 1, 5, ( byte ) 0 );
					GamePlayer.getInstance( ).addItem( 4, 5, ( byte ) 0 );
					GamePlayer.getInstance( ).addItem( 11, 2, ( byte ) 0 );
					GamePlayer.getInstance( ).addBadge( 5 );
					GameEvent.getInstance( ).eventState[GameWorld.getMapId( 9, 0 )][5] = 3;
					GameEvent.getInstance( ).roomEvent[5].setState( ( byte ) 3 );
					break;
				case SMS_GOLD:
					GamePlayer.getInstance( ).addGold( 10000 );
					break;
				// Pets at exactly 50 evolve. Others gain 5 levels capped at 50: 47 goes to 50, 30
				// goes to 35. A raised pet is queued when its usable skills are below 5 and below
				// level/10+1; at 35 that limit is 4, so a pet with 3 skills is queued.
				case SMS_LEVEL:
					GameWorld.haveLearn = 0;
					if ( GameWorld.VectorIndex == null )
						GameWorld.VectorIndex = new Vector<>( );
					if ( GameWorld.VectorlvUp == null )
						GameWorld.VectorlvUp = new Vector<>( );
					GameWorld.VectorIndex.removeAllElements( );
					GameWorld.VectorlvUp.removeAllElements( );
					for ( int index = 0; index < GamePlayer.getInstance( ).pokPetSize; index++ )
					{
						if ( GamePlayer.getInstance( ).pokPet[index].getLevel( ) == 50 )
						{
							GamePlayer.getInstance( ).pokPet[index].evolve( );
						}
						else
						{
							GamePlayer.getInstance( ).pokPet[index].setPreProp( );
							if ( ( GamePlayer.getInstance( ).pokPet[index].getLevel( ) + 5 ) >= 50 )
							{
								GamePlayer.getInstance( ).pokPet[index].addLevel( 50
										- GamePlayer.getInstance( ).pokPet[index].getLevel( ) );
							}
							else
								GamePlayer.getInstance( ).pokPet[index].addLevel( 5 );
							GamePlayer.getInstance( ).pokPet[index].resetPet( );
							if ( ( GamePlayer.getInstance( ).pokPet[index].canUseSkillNum( ) < 5 )
									&& ( ( GamePlayer.getInstance( ).pokPet[index].canUseSkillNum( ) < ( GamePlayer
											.getInstance( ).pokPet[index].getLevel( ) / 10 + 1 ) ) ) )
							{
								GameWorld.VectorlvUp.addElement( GamePlayer.getInstance( ).pokPet[index] );
								GameWorld.VectorIndex.addElement( "" + index );
							}
						}
					}
					// haveLearn becomes 1 when some pet was queued, otherwise 2.
					if ( GameWorld.VectorlvUp.size( ) <= 0 )
					{
						GameWorld.haveLearn = 2;
					}
					else
					{
						GameWorld.haveLearn = 1;
					}
					break;
				default:
					break;
			}
		}
		setSmsState( SMS_STATE_SUCCESS );
	}

	/**
	 * preSmsState takes the old value before the new one is stored, and the GUI tip is reset for
	 * every target except CLOSE and INFO. A CLOSE request runs the GUI close, then recurses into
	 * INFO, leaving smsState INFO and preSmsState CLOSE.
	 */
	public void setSmsState( byte smsState )
	{
		preSmsState = this.smsState;
		if ( smsState != SMS_STATE_CLOSE )
		{
			if ( smsState != SMS_STATE_INFO )
				_gui.initSmsTip( );
		}
		Log.e("切换短信状态","smsState===="+smsState);
		switch ( smsState )
		{
			case SMS_STATE_READY:
				break;
			case SMS_STATE_SENDING:
				_gui.setSmsTip( STR( 514 ) );
				break;
			case SMS_STATE_SUCCESS:
				// A partial purchase shows the same tip as failure. A completed SMS_CHECK appends
				// an extra string.
				if ( sendSucess( ) )
				{
					if ( smsType == SMS_CHECK )
						_gui.setSmsTip( STR( 515 ) + STR( 633 ) );
					else
						_gui.setSmsTip( STR( 515 ) );
				}
				else
					_gui.setSmsTip( STR( 516 ) );
				break;
			case SMS_STATE_FAILURE:
				_gui.setSmsTip( STR( 516 ) );
				break;
			case SMS_STATE_CLOSE:
				isSmsSend = false;
				_gui.closeSmsTip( );
				// 设置短信发送结束
				break;
			case SMS_STATE_INFO:
				break;
			default:
				break;
		}
		this.smsState = smsState;
		if ( this.smsState == SMS_STATE_CLOSE )
			setSmsState( SMS_STATE_INFO );
	}

	/**
	 * Restores the sound notification on every call, then acts only when chenggong is 1 or 2. It
	 * resets chenggong before acting, so a repeated poll does not report the result twice.
	 */
	public void Sms_run()
	{
        try
        {
            if ( GameWorld.getInstance( ).cMediaControl != null )
                GameWorld.getInstance( ).cMediaControl.soundShowNotify( );
        }
        catch ( Exception e2 )
        {
            e2.printStackTrace( );
        }
	        if ( chenggong == 2 ) {
					chenggong = 0;

					System.out.println("购买失败");
	                setSmsState(SMS_STATE_FAILURE);
	            } else if( chenggong == 1 ) {
	            	Log.e("chenggong","chenggong是不是不走");
	                System.out.println("购买成功");
	    			chenggong = 0;
	                smsSuccess();
	            }
	}
	/**
	 * Direct result path: clears isSmsSend before reporting success or failure.
	 */
	public void suterToolPayCallback(boolean isSuccess) {
		isSmsSend = false;
		try {
			if (GameWorld.getInstance().cMediaControl != null)
				GameWorld.getInstance().cMediaControl.soundShowNotify();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		if (isSuccess) {
			smsSuccess();
		} else {
			setSmsState(SMS_STATE_FAILURE);
		}
	}

}
