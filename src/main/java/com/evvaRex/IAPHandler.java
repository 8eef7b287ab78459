/*
 * Acts on billing messages on the main thread; only INIT_FINISH is handled, by closing the
 * activity's progress dialog.
 */
package com.evvaRex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.CalsaVia.mms.CalsaVia.PetKingActivity;

public class IAPHandler extends Handler {
   /** Sent by IAPListener when the billing service has initialised. */
   private static final int INIT_FINISH = 10000;
   private PetKingActivity context;

   public IAPHandler(Context context) {
      // On the main looper, handleMessage runs on the UI thread whichever thread sends the
      // message.
      super(Looper.getMainLooper());
      this.context = (PetKingActivity)context;
   }

   public void handleMessage(Message msg) {
      if(msg.what == INIT_FINISH) {
         this.context.dismissProgressDialog();
      }

   }
}
