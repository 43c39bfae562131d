/*
 * Runs the prepare step of a T store purchase. It asks the payment server to prepare the
 * transaction, stores the returned tx id in the current payment header, and then queries the T
 * store plugin's purchase history for the product. The history reply provides a validity value,
 * which is saved as the header's reserved field and later passed to getStoreAddInfo by the
 * add-item step. After marking CL200_PREPARE_PURCHASE as successful, it launches the registered
 * purchase UI, optionally behind a confirmation dialog shown on the UI thread. Failures,
 * payment-agreement requirements, user cancellation and exceptions are reported through
 * PaymentUtil.runPurchaseCallback.
 */
package com.ixrorio.hsp.payment.tstore.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TStorePrepareCommand implements Runnable {
    private final String TAG = "TStorePrepareTask";
    /**
     * Supplies the application context for the client status update, runs the dialog on its UI
     * thread, and owns the dialog.
     */
    private final Activity mActivity;

    public TStorePrepareCommand(Activity act) {
        mActivity = act;
    }

    /**
     * Reports the user's refusal in the confirmation dialog as USER_CANCELED at the prepare stage
     * with code 524296; it reads the current header again instead of receiving one from run().
     */
    private void executePurchaseCancel() {
        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData data = new ClientStatusData(header);

        data.setDetailMessage("TStorePrepare canceled.");
        PaymentUtil.runPurchaseCallback(data, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
                ClientStatusCode.USER_CANCELED, 524296, data.getDetailMessage(),
                ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
    }

    /**
     * UiUri에 구매 파라미터를 설정하고 구매 화면을 띄운다.
     *
     * @param launchUri UiUri
     * @param appId  앱아이디
     * @param productName 상품명
     */
    private void launchPurchase(HSPUiUri launchUri, String appId, String productName) {
        // Only the app id and product name reach the purchase screen; the price is used only in
        // the dialog text.
        launchUri.setParameter("appid", appId);
        launchUri.setParameter("product_name", productName);
        HSPUiLauncher.getInstance().launch(launchUri);
    }

    @Override
    public void run() {
        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData clientStatusData = new ClientStatusData(header);

        try {
            // The server's result code selects the branch: 528389, 0, 655618 or 655619, or
            // anything else.
            HSPPaymentResult prepareResponse = ServerRequestManager.requestPrepare(header, "");

            if( prepareResponse.getCode() == 528389 ) {
                    // The reported code 528384 differs from the received 528389, and the user sees
                    // the network-timeout message.
                    clientStatusData.setDetailMessage("Server has responded incorrectly");
                    PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
                            ClientStatusCode.NO_RESPONSE, 528384,
                             clientStatusData.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
            } else if (prepareResponse.getCode() == 0) {
                long txId = prepareResponse.getTxId();
                // A success code with a zero tx id is treated as a failure, because later steps
                // read the tx id from the header.
                if (txId == 0) {
                    clientStatusData.setDetailMessage("prepareResponse txId is zero.");
                    PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
                            ClientStatusCode.RESPONSE_FAIL, 524289,
                            clientStatusData.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                    return;
                }

                // 정상 구간
                // serviceHeader에 대한 TxId 업데이트
                header.setTxId(txId); // update TxId
                // The tx id has to be in the header before the history callback runs, because that
                // callback builds store info from header.getTxId().
                Log.d(TAG, "Prepare success txId:" + txId);
                // The purchase UI must be registered under payment.tstore.purchase; if it is
                // missing, the failure is reported at stage CL300_REQUEST_PURCHASE even though the
                // flow is still preparing.
                HSPUiUri launchUri = HSPUiFactory.getUiUri("payment.tstore.purchase");
                if (launchUri == null) {
                    clientStatusData.setDetailMessage("HSP UiUri not registered");
                    PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL300_REQUEST_PURCHASE,
                            ClientStatusCode.RESPONSE_FAIL, 528387,
                            clientStatusData.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.not.login"), null);
                    return;
                }

                // These values are read from the prepare response's JSON and cast to String; appId
                // is then used for the history query, the store info and the purchase screen.
                final String appId = (String)prepareResponse.getJsonInfos("storeAppId");
                final String productName = (String)prepareResponse.getJsonInfos("productName");
                final String price = (String)prepareResponse.getJsonInfos("price");
                Log.d(TAG, "appId : " + appId);

                // The two placeholders in the confirm text are replaced with response values; for
                // product "Gem Pack" at price "1100", ${productName} becomes Gem Pack and ${price}
                // becomes 1100.
                final String bodyText = ResourceUtil.getString("hsp.payment.tstore.purchase.confirm").replace("${productName}", productName)
                                                .replace("${price}", price);

                // 상품 구매 기간정보 추가및 사전 구매 유효성 체크를 위해 getPurchaseHistory Call
                TStorePurchase purchase = (TStorePurchase) PaymentService.getInstance().getStoreAction();
                IapPlugin iapObj = purchase.getPlugin();
                // The history query asks about the single product in the header under the store
                // app id from the server, and the flow continues in one of the callback's two
                // methods.
                iapObj.sendCommandPurchaseHistory(new IapPlugin.RequestCallback() {

                    @Override
                    public void onResponse(IapResponse response) {
                        Log.d(TAG, "onResponse() : " + response.getContentToString());
                        try {
                            // The expected shape is an object with result.product as an array, and
                            // only the first product is read; an empty array or a missing validity
                            // throws JSONException, which the catch below reports.
                            JSONObject jsonObject = new JSONObject(response.getContentToString());
                            JSONObject result = jsonObject.getJSONObject("result");
                            JSONArray resultProducts = result.getJSONArray("product");
                            JSONObject product = resultProducts.getJSONObject(0);

                            int validity = product.getInt("validity");
                            // The validity integer is stored as text, so 30 becomes "30", and the
                            // header is set on the status data again so that it carries the
                            // updated reserved value.
                            header.setReserved(Integer.toString( validity));
                            clientStatusData.setHeader(header);

                            clientStatusData.setDetailMessage("Prepare success");
                            TStorePurchase purchase = (TStorePurchase) PaymentService.getInstance().getStoreAction();
                            // Store info is built from the new tx id, the store app id and the
                            // validity, the same arguments the add-item step uses on its failure
                            // paths.
                            String storeAddperiodInfo = purchase.getStoreAddInfo(String.valueOf(header.getTxId()), appId, header.getReserved());
                            clientStatusData.setData(storeAddperiodInfo);

                            // Records the prepare stage as successful before the purchase UI
                            // appears; this path runs no purchase callback.
                            PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), clientStatusData, ClientStatus.CL200_PREPARE_PURCHASE,
                                    ClientStatusCode.SUCCESS);

                            // An Android dialog has to be created and shown on the UI thread, so
                            // the popup is posted through runOnUiThread; without the popup, the
                            // purchase screen is launched directly from this callback.
                            if (CacheManager.isUseConfirmPopup() == true) {
                                mActivity.runOnUiThread(new Runnable() {

                                        public void run() {
                                            final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                                            .setTitle(ResourceUtil.getString("hsp.payment.title.dialog.purchase"))
                                            .setMessage(bodyText)
                                            .setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"),
                                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        // Confirming dismisses the dialog first and then opens the
                                        // purchase screen with the values captured above.
                                        launchPurchase(launchUri, appId, productName);
                                        }
                                    })
                                            .setNegativeButton(ResourceUtil.getString("hsp.payment.btn.no"),
                                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        dialog.dismiss();
                                        executePurchaseCancel();
                                        }
                                    }).create();

                                            // Cancelling with the back key also reports a user
                                            // cancel, the same as the negative button.
                                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                                public void onCancel(DialogInterface dialog) {
                                                    dialog.dismiss();
                                                    executePurchaseCancel();
                                                }
                                            });
                                            // Touches outside the dialog are ignored, but the back
                                            // key still cancels it and reaches the cancel listener
                                            // above.
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.setCancelable(true);
                                            dialog.show();
                                        }
                                    });
                            }
                            else {
                                launchPurchase(launchUri, appId, productName);

                            }
                        }
                        catch (JSONException ex) {
                            // JSONException is a checked exception that onResponse cannot throw,
                            // so parsing failures are reported here as LIBRARY_EXCEPTION with code
                            // 528387.
                            ex.printStackTrace();
                            clientStatusData.setDetailMessage( "TStore request_purchase_history fail. JSONException:" +ex.getLocalizedMessage());
                            Log.d(TAG, 	"ClientStatusData:" + clientStatusData.getDetailMessage());
                            PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
                                    ClientStatusCode.LIBRARY_EXCEPTION, 528387,
                                    clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                        }
                    }

                    // A plugin-level failure of the history query uses the same stage and code as
                    // a parse failure, with the plugin's identifier, code and message in the
                    // detail.
                    @Override
                    public void onError(String identifier, String code, String message) {
                        clientStatusData.setDetailMessage( "TStore request_purchase_history fail. identifier:" + identifier +
                                " code:" + code + " msg:" + message);
                        Log.d(TAG, 	"ClientStatusData:" + clientStatusData.getDetailMessage());
                        PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
                                ClientStatusCode.LIBRARY_EXCEPTION, 528387,
                                clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                    }
                }, ProcessType.FOREGROUND_IF_NEEDED, appId, new String[]{ header.getProductId() });
            }
            else if( prepareResponse.getCode() == 655618  || prepareResponse.getCode() == 655619 ) {
                // 결제 동의가 필요한 경우 webView를 구성하여 해당 내용을 보이도록 한다.
                String validUrl = prepareResponse.getReturnUrl();
                // The agreement requirement is reported to the caller first, with the server's own
                // code, and only then is the server-supplied URL opened in a web view.
                clientStatusData.setDetailMessage( "Needs Payment Agreement");
                PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
                        ClientStatusCode.DISAGREEMENT, prepareResponse.getCode(), clientStatusData.getDetailMessage(), null, null);

                PaymentUtil.showWebView(validUrl);
            } else {
                // Any other code is passed through unchanged, and the server's message serves as
                // both the detail and the text shown to the user.
                String message = prepareResponse.getMessage();
                Log.d(TAG, 	"result" + message);

                // 그 외 코드
                clientStatusData.setDetailMessage(message);
                PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
                        ClientStatusCode.RESPONSE_FAIL, prepareResponse.getCode(), message, message, null);
            }
        }
        catch (Exception ex) {
            // Catches what run() itself throws, such as a failed server request, or String.replace
            // throwing because productName or price is null; the exception is handed to the
            // callback.
            clientStatusData.setDetailMessage("TStorePrepare exception");
            PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
                    ClientStatusCode.LIBRARY_EXCEPTION, 528387,
                    clientStatusData.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"), ex);
        }
    }
}
