/*
 * Collects debug messages in a shared static Vector as two-slot string arrays: slot 0 holds the
 * caller's text, which is also printed, and slot 1 holds the exception's toString or an empty
 * string.
 */
package MIDENIA.cwaEX;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CWADebug {
	private static Vector _msgVector = new Vector();
	public static String  getErrorMsg(int index,int item){
		// Throws if index is past the stored messages or if item is not 0 or 1.
		return ((String[])(_msgVector.elementAt(index)))[item];
	}
	public static void renderMsg(Graphics g){
		for(int i=0;i<_msgVector.size();i++){
			
		}
	}
	public static void setErrorMsg(Throwable ex,String indexMsg){
		String[] msgs = new String[]{"","",};
		if(indexMsg!=null){
			msgs[0] = indexMsg;
			System.out.println(msgs[0]);
		}else{
			msgs[0] = "";
			System.out.println(msgs[0]);
		}
		
		if(ex!=null){
			msgs[1] = ex.toString();
		}else{msgs[1] = "";}
		_msgVector.addElement(msgs);
	}
	public static void setErrorMsg(String indexMsg){
		String[] msgs = new String[]{"","",};
		if(indexMsg!=null){
			msgs[0] = indexMsg;
			System.out.println(msgs[0]);
		}else{
			msgs[0] = "";
			System.out.println(msgs[0]);
		}
		
		msgs[1] = "";
		_msgVector.addElement(msgs);
	}

}
