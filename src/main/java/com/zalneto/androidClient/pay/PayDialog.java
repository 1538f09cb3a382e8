/*
 * Shows a payment confirmation dialog and sends one of two payment requests. Its layout, strings
 * and URLs are all looked up by resource name. Opening the dialog sends a balance request. Its
 * answer, given in hundredths, fills mResidueFee and mTotalFee in yuan and enables the balance
 * checkbox. The checkbox listener and the confirm handler both read those two fields: if the box
 * is ticked and the balance covers the amount, confirm sends a balance-pay request, otherwise it
 * sends RequestPay. Each network listener calls fragment.closeDialog() when an answer arrives.
 * When the network drops, the balance request is resent at once, and the payment requests are
 * resent after the user accepts fragment.showConfirmDialog.
 */
package com.zalneto.androidClient.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.manager.NetTaskManager;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付确认逻辑界面
 *
 */
public class PayDialog {


    /**
     * 支付确认对话框xh_pDialog_
     */
    private AlertDialog.Builder xh_pDialog_ = null;
    /**
     * 支付金额TextView
     */
    private TextView mPaymentAmount;
    /**
     * 余额TextView
     */
    private TextView mBalance;
    /**
     * 余额支付CheckBox
     */
    private CheckBox mRadioButton;

    /**
     *账户余额。单位：元
     */
    private double mResidueFee;

    /**
     *支付金额。单位：元
     */
    private double mTotalFee;

    /**
     * 支付确认对话框
     *
     * @param theActivity Activity
     * @param moneyfee    String
     * @param username    String
     * @param gameorder   String
     * @param ext         String
     */
    public void PayConfirmDialog(final Activity theActivity, final String moneyfee, final String username,
                                 final String gameorder, final String ext, final String amount, final IFragment fragment) {

        // Each text is found by name in the host package through getIdentifier. A missing name
        // gives id 0, and getString then throws Resources.NotFoundException, so every named string
        // must exist in the app's resources.
        String title = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_Title", "string", theActivity.getPackageName()));
        String cancel = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_Cancel", "string", theActivity.getPackageName()));
        String confirm = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_Confirm", "string", theActivity.getPackageName()));
        // Final so the cancel-button listener can capture it; it is the code handed back to the
        // game through MainActivity.
        final String DialogPayConfirmCancelReturnCode = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_CancelReturnCode", "string", theActivity.getPackageName()));

        // DecimalFormat pattern for the shortfall shown when the balance box is ticked; the
        // confirm handler formats with its own fixed "#0.00" instead.
        String DialogPayConfirmNumberFormat = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_NumberFormat", "string", theActivity.getPackageName()));
        String DialogPayConfirmNoPaySetTextValue = theActivity.getResources().getString(theActivity.getResources().getIdentifier("dialogValue_PayConfirm_NoPaySetTextValue", "string", theActivity.getPackageName()));

        LayoutInflater inflater = LayoutInflater.from(theActivity);
        // Inflated with no parent because AlertDialog.Builder.setView attaches it; the pay_confirm
        // layout must contain the three ids looked up below.
        View xh_pay_view = inflater.inflate(theActivity.getResources().getIdentifier("pay_confirm", "layout", theActivity.getPackageName()), null);
        //读取控件
        mRadioButton = (CheckBox) xh_pay_view.findViewById(theActivity.getResources().getIdentifier("CheckBox_select_pay_confirm", "id", theActivity.getPackageName()));
        mBalance = (TextView) xh_pay_view.findViewById(theActivity.getResources().getIdentifier("TextView_content1_pay_confirm", "id", theActivity.getPackageName()));
        mPaymentAmount = (TextView) xh_pay_view.findViewById(theActivity.getResources().getIdentifier("TextView_content2_pay_confirm", "id", theActivity.getPackageName()));


        String url = theActivity.getResources().getString(theActivity.getResources().getIdentifier("Pay_balance_url", "string", theActivity.getPackageName()));
        // The balance request runs while the dialog is already shown, so the balance box can be
        // ticked only once it has answered with a balance.
        mRadioButton.setEnabled(false);
        // The answer must be JSON with a "balance" field holding a whole number of hundredths. A
        // JSONException only prints the trace, which leaves the box disabled and both fees at 0.
        NetTaskManager.GetNetManager().RequestBalance(url, new INetTaskListener() {
            @Override
            public String getResult(String result) {
                fragment.closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String balance = jsonObject.getString("balance");
                    // Turns the hundredths string into yuan: amount "1234" parses to 1234, and the
                    // double division by 100 gives 12.34.
                    double totalFee = (double) Math.round(Integer.parseInt(amount) / 1) / 100;
                    mTotalFee = totalFee;

                    // Same conversion for the balance, e.g. "500" becomes 5.0, which
                    // String.valueOf shows as "5.0".
                    double residueFee = (double) Math.round(Integer.parseInt(balance) / 1) / 100;
                    mResidueFee = residueFee;

                    String Fee = String.valueOf(mTotalFee);
                    String residueFeeText = String.valueOf(mResidueFee);
                    //设置控件
                    mBalance.setText(residueFeeText);
                    mPaymentAmount.setText(Fee);
                    // Only reached when both numbers parsed, so the box becomes usable only once
                    // real fees are in the fields.
                    mRadioButton.setEnabled(true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onNetInterrupt() {
                // Resends the same balance request with this same listener, with no retry limit,
                // until an answer arrives.
                NetTaskManager.GetNetManager().RequestBalance(url, this);
            }
        });

        xh_pDialog_ = new AlertDialog.Builder(theActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        xh_pDialog_.setTitle(title);//设置标题
        xh_pDialog_.setView(xh_pay_view);//设置内容区
        // The positive slot carries the cancel text and reports the cancel return code to the
        // game; theActivity is cast to MainActivity, so the dialog must be hosted by that
        // activity.
        xh_pDialog_.setPositiveButton(cancel, new DialogInterface.OnClickListener() {//左键设置
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity) theActivity).ReturnPayResultToGameApp(DialogPayConfirmCancelReturnCode);
            }
        });
        // The negative slot carries the confirm text and picks the payment path from the checkbox
        // and the two fees.
        xh_pDialog_.setNegativeButton(confirm, new DialogInterface.OnClickListener() {//右键监听
            @Override
            public void onClick(DialogInterface dialog, int which) {

                final String url_pay = theActivity.getResources().getString(theActivity.getResources().getIdentifier("Pay_url", "string", theActivity.getPackageName()));

                if (mRadioButton.isChecked()) {
                    // Exact coverage counts as enough: a balance of 12.34 against a total of 12.34
                    // gives 0 and takes the balance-pay path.
                    if (mResidueFee - mTotalFee >= 0) {
                        fragment.showProgressDialog();
                        final String url_balancepay = theActivity.getResources().getString(theActivity.getResources().getIdentifier("Pay_balancepay_url", "string", theActivity.getPackageName()));
                        NetTaskManager.GetNetManager().RequestBalancePay(url_balancepay, gameorder, ext, amount, new INetTaskListener() {
                            @Override
                            public String getResult(String result) {
                                fragment.closeDialog();
                                // The raw answer is handed to NetTaskManager.ResponseBalancePay;
                                // this listener only calls closeDialog before that.
                                NetTaskManager.GetNetManager().ResponseBalancePay(result);
                                return null;
                            }

                            @Override
                            public void onNetInterrupt() {
                                // Keeps a reference to this listener so the lambda can resend with
                                // the same callbacks once the user accepts the confirm dialog.
                                final INetTaskListener that = this;
                                fragment.showConfirmDialog((innerDialog, innerWhich) -> {
                                    NetTaskManager.GetNetManager().RequestBalancePay(url_balancepay, gameorder, ext, amount, that);
                                });
                            }
                        });
                        // Stops here so the general pay request below is not also sent.
                        return ;
                    } else {//选中时余额不足以支付
                        // Ticked but short: a total of 12.34 against a balance of 5.00 leaves
                        // 7.34. That value is rounded to two decimals through the "#0.00" text,
                        // parsed back, and then replaces mTotalFee.
                        double value = mTotalFee - mResidueFee;
                        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                        String number = decimalFormat.format(value);
                        mTotalFee = Double.valueOf(number);
                    }
                }
                // Reached when the box is unticked or the balance falls short; the request carries
                // the original amount string together with the fixed arguments "0" and "other".
                fragment.showProgressDialog();
                NetTaskManager.GetNetManager().RequestPay(url_pay, gameorder, ext, amount, "0", "other", new INetTaskListener() {
                    @Override
                    public String getResult(String result) {
                        // The answer itself is not read here; the listener only calls closeDialog.
                        fragment.closeDialog();
                        return null;
                    }

                    @Override
                    public void onNetInterrupt() {
                        final INetTaskListener that = this;
                        // As with balance pay, the same request is resent with this listener after
                        // the user accepts the confirm dialog.
                        fragment.showConfirmDialog((innerDialog, innerWhich) -> {
                            NetTaskManager.GetNetManager().RequestPay(url_pay, gameorder, ext, amount, "0", "other", that);
                        });
                    }
                });
            }
        });
        xh_pDialog_.create(); // 创建对话框
        xh_pDialog_.show(); // 显示对话框

        //对各控件事件更监听，设置CheckBox选中时对应TextView显示数值发生变化
        mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // With the box ticked, the amount field shows the NoPaySetTextValue string when
                // the balance covers everything. Otherwise it shows the absolute shortfall in the
                // resource format, e.g. 12.34 owed against 5.00 held shows 7.34.
                if (mRadioButton.isChecked()) {
                    String shortfallText = "";
                    double value = mTotalFee - mResidueFee;
                    DecimalFormat decimalFormat = new DecimalFormat(DialogPayConfirmNumberFormat);
                    shortfallText = decimalFormat.format(Math.abs(value));
                    if (mResidueFee - mTotalFee >= 0) {
                        mPaymentAmount.setText(DialogPayConfirmNoPaySetTextValue);
                        // Returning skips the unticked branch; the else branch falls through to
                        // it, but that check is false while the box is ticked.
                        return;
                    } else {
                        mPaymentAmount.setText(shortfallText);
                    }
                }
                // Unticking restores the full total from mTotalFee through String.valueOf, so
                // 12.34 shows as "12.34" and 5.0 as "5.0".
                if (!mRadioButton.isChecked()) {
                    String Fee = String.valueOf(mTotalFee);
                    mPaymentAmount.setText(Fee);
                }
            }
        });
    }
}
