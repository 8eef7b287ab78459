/*
 * Activity that sets up in-app purchasing when it is created and turns numbered purchase requests
 * into orders. onCreate sets the content view and then calls Chinamolie_init, which builds an
 * IAPHandler and IAPListener, configures the shared Purchase singleton, starts its init, shows a
 * wait dialog and installs the static chinamobile_mm_Handler. A Message sent to that handler picks
 * a pay code by its what value, calls Purchase.order with the listener and shows the dialog again.
 * The listener's billing, query and unsubscribe callbacks close the dialog through
 * dismissProgressDialog. The first instance constructed is kept in the static PetKing_Activity and
 * serves as the Context for every order.
 */
package com.CalsaVia.mms.CalsaVia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.chinaMobile.MobileAgent;
import com.evvaRex.IAPHandler;
import com.evvaRex.IAPListener;

import javax.microedition.lcdui.CwaActivity;

import mm.purchasesdk.Purchase;

public class PetKingActivity extends CwaActivity {
   private static final String APPID = "YOUR_APP_ID";
   private static final String APPKEY = "YOUR_APP_KEY";
   /**
    * Holds the first instance constructed; later instances do not replace it, so getContext keeps
    * returning that one.
    */
   public static PetKingActivity PetKing_Activity;
   public static Intent intent = null;
   /**
    * Pay code picked by the most recent handler message; static, so all instances share it.
    */
   private static String JIFEI = "";
   /**
    * Null until Chinamolie_init has run from onCreate, so messages can only be sent to it after
    * that.
    */
   public static Handler chinamobile_mm_Handler;
   public static Purchase purchase;
   public ProgressDialog mProgressDialog;
   public IAPListener listener;
   AlertDialog ad;

   public PetKingActivity() {
      if(PetKing_Activity == null) {
         PetKing_Activity = this;
      }

   }

   /**
    * The indeterminate dialog is created once and reused, and show is skipped while it is already
    * visible, so repeated calls never stack dialogs.
    */
   private void showProgressDialog() {
      if(this.mProgressDialog == null) {
         this.mProgressDialog = new ProgressDialog(this);
         this.mProgressDialog.setIndeterminate(true);
         this.mProgressDialog.setMessage("请稍候...");
      }

      if(!this.mProgressDialog.isShowing()) {
         this.mProgressDialog.show();
      }

   }

   public void Chinamolie_init() {
      IAPHandler iaphandler = new IAPHandler(this);
      this.listener = new IAPListener(this, iaphandler);
      purchase = Purchase.getInstance();

      // Setup failures are printed and not rethrown; the wait dialog and the order handler below
      // are created either way.
      try {
         purchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
         purchase.init(this, this.listener);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The dialog stays up until IAPListener dismisses it in its billing, query or unsubscribe
      // callback.
      this.showProgressDialog();
      this.chinamoblie_mm();
   }

   public void chinamoblie_mm() {
      chinamobile_mm_Handler = new Handler() {
         public void handleMessage(Message msg) {
            Log.e("计费点编号====", "msg.what==" + msg.what);
            // Maps what values 0 to 4 to pay codes, not in numeric order; for example what == 3
            // orders YOUR_PAYCODE_02. Any other value leaves JIFEI at its previous value.
            switch(msg.what) {
            case 0:
               PetKingActivity.JIFEI = "YOUR_PAYCODE_01";
               break;
            case 1:
               PetKingActivity.JIFEI = "YOUR_PAYCODE_03";
               break;
            case 2:
               PetKingActivity.JIFEI = "YOUR_PAYCODE_05";
               break;
            case 3:
               PetKingActivity.JIFEI = "YOUR_PAYCODE_02";
               break;
            case 4:
               PetKingActivity.JIFEI = "YOUR_PAYCODE_04";
            }

            // The order uses the first activity as Context and this instance's listener to receive
            // the billing result.
            PetKingActivity.purchase.order(PetKingActivity.PetKing_Activity.getContext(), PetKingActivity.JIFEI, PetKingActivity.this.listener);
            PetKingActivity.this.showProgressDialog();
         }
      };
   }

   public void dismissProgressDialog() {
      if(this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
         this.mProgressDialog.dismiss();
      }

   }

   /**
    * Returns the static first instance, which is not necessarily this one.
    */
   public Context getContext() {
      return PetKing_Activity;
   }

   public ProgressDialog getProgressDialog() {
      return this.mProgressDialog;
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView();
      this.Chinamolie_init();
   }

   /**
    * Pause and resume are reported to MobileAgent after the superclass has handled them.
    */
   public void onPause() {
      super.onPause();
      MobileAgent.onPause(this);
   }

   public void onResume() {
      super.onResume();
      MobileAgent.onResume(this);
   }
}
