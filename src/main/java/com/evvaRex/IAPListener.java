/*
 * Receives results from the purchase SDK on behalf of PetKingActivity and turns each one into a
 * readable result string. A successful billing or query appends every non-blank field it finds in
 * the result map; a failure uses Purchase.getReason for the status code. A billing result also
 * sets the static CWACommon.chenggong flag, to 1 for success or 2 for failure. The init result is
 * posted to the IAPHandler as message 10000, with its reason text as obj. The billing, query and
 * unsubscribe results are printed to standard output, and those three callbacks close the
 * activity's wait dialog.
 */
package com.evvaRex;

import MIDENIA.CWACommon;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.CalsaVia.mms.CalsaVia.PetKingActivity;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;
import mm.purchasesdk.PurchaseCode;

public class IAPListener implements OnPurchaseListener {
   private final String TAG = "IAPListener";
   /**
    * Cast in the constructor; passing a Context that is not a PetKingActivity throws
    * ClassCastException.
    */
   private PetKingActivity context;
   private IAPHandler iapHandler;

   public IAPListener(Context context, IAPHandler iapHandler) {
      this.context = (PetKingActivity)context;
      this.iapHandler = iapHandler;
   }

   /**
    * The apply and download progress callbacks do nothing.
    */
   public void onAfterApply() {
   }

   public void onAfterDownload() {
   }

   public void onBeforeApply() {
   }

   public void onBeforeDownload() {
   }

   public void onBillingFinish(int status, HashMap map) {
      Log.d("IAPListener", "billing finish, status code = " + status);
      String result = "订购结果：订购成功";
      Message msg = this.iapHandler.obtainMessage(10001);
      // A completed order and an existing authorization both count as success.
      boolean ordered = status == PurchaseCode.ORDER_OK || status == PurchaseCode.AUTH_OK;
      if(!ordered) {
         result = "订购结果：" + Purchase.getReason(status);
      } else if(map != null) {
         String leftDay = null;
         leftDay = (String)map.get("LeftDay");
         if(leftDay != null && leftDay.trim().length() != 0) {
            result = String.valueOf(result) + ",剩余时间 ： " + leftDay;
         }

         String OrderID = null;
         OrderID = (String)map.get("OrderId");
         if(OrderID != null && OrderID.trim().length() != 0) {
            result = String.valueOf(result) + ",OrderID ： " + OrderID;
         }

         String Paycode = null;
         Paycode = (String)map.get("Paycode");
         if(Paycode != null && Paycode.trim().length() != 0) {
            result = String.valueOf(result) + ",Paycode:" + Paycode;
         }

         String tradeID = null;
         tradeID = (String)map.get("TradeID");
         if(tradeID != null && tradeID.trim().length() != 0) {
            result = String.valueOf(result) + ",tradeID:" + tradeID;
         }

         String orderType = null;
         orderType = (String)map.get("OrderType");
         if(orderType != null && orderType.trim().length() != 0) {
            result = String.valueOf(result) + ",ORDERTYPE:" + orderType;
         }
      }

      // chenggong records the outcome of the order: 1 for success, 2 for failure.
      if(ordered) {
         CWACommon.chenggong = 1;
      } else {
         CWACommon.chenggong = 2;
      }

      // The dialog is dismissed for both outcomes, closing the one shown when the order was
      // placed.
      this.context.dismissProgressDialog();
      System.out.println(result);
   }

   public void onInitFinish(int status) {
      Log.d("IAPListener", "Init finish, status code = " + status);
      Message msg = this.iapHandler.obtainMessage(10000);
      // The handler receives the reason text for the init status in msg.obj.
      msg.obj = "初始化结果：" + Purchase.getReason(status);
      msg.sendToTarget();
   }

   public void onQueryFinish(int status, HashMap map) {
      Log.d("IAPListener", "license finish, status code = " + status);
      Message msg = this.iapHandler.obtainMessage(10002);
      String result = "查询成功,该商品已购买";
      // Status 101 is the only one treated as a found purchase. That branch reads the map
      // directly, so it expects a non-null map.
      if(status != 101) {
         result = "查询结果：" + Purchase.getReason(status);
      } else {
         String leftDay = null;
         leftDay = (String)map.get("LeftDay");
         if(leftDay != null && leftDay.trim().length() != 0) {
            result = String.valueOf(result) + ",剩余时间 ： " + leftDay;
         }

         String OrderID = null;
         OrderID = (String)map.get("OrderId");
         if(OrderID != null && OrderID.trim().length() != 0) {
            result = String.valueOf(result) + ",OrderID ： " + OrderID;
         }

         String Paycode = null;
         Paycode = (String)map.get("Paycode");
         if(Paycode != null && Paycode.trim().length() != 0) {
            result = String.valueOf(result) + ",Paycode:" + Paycode;
         }
      }

      System.out.println(result);
      this.context.dismissProgressDialog();
   }

   /**
    * An unsubscribe result only reports its reason text and closes the dialog.
    */
   public void onUnsubscribeFinish(int status) {
      String result = "退订结果：" + Purchase.getReason(status);
      System.out.println(result);
      this.context.dismissProgressDialog();
   }
}
