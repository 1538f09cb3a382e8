/*
 * Base fragment that gives the screens shared dialogs and two click listeners. The dialog text
 * comes from string resources that are looked up by name at runtime. The bind dialog and the
 * progress dialog are kept in fields so they can be closed later. The other dialogs are shown and
 * then forgotten, and their listeners handle the buttons.
 */
package com.zalneto.androidClient;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class IFragment extends Fragment {
    /**
     * Set only by BindAccount; closeBindDialog fails with a NullPointerException if BindAccount
     * has not been called first.
     */
    AlertDialog mBindClosedialog;
    public AlertDialog.Builder bindDialog;
    /**
     * Set by showProgressDialog and cleared to null by closeDialog.
     */
    public ProgressDialog xh_pDialog;

    //绑定账号提示;
    public void BindAccount( DialogInterface.OnClickListener listener){
        bindDialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        bindDialog.setMessage("是否需要绑定？");
        bindDialog.setPositiveButton("确定",listener);
        bindDialog.create();
        // show() builds and shows the dialog and returns it, and that returned dialog is the one
        // closeBindDialog later dismisses.
        mBindClosedialog = bindDialog.show();
    }
    //删除账号
    public void DeleteUserNameDialog( DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener1){
        // getIdentifier returns 0 when no resource has that name, and getString(0) then throws
        // Resources.NotFoundException, so every name used here must exist in the app's strings.
        String deletevalue_warning = this.getActivity().getResources().getString(this.getActivity().getResources().getIdentifier("real_delete_username", "string", this.getActivity().getPackageName()));
        String confirmdefault = this.getActivity().getResources().getString(this.getActivity().getResources().getIdentifier("real_confirm", "string", this.getActivity().getPackageName()));
        String canceldefault = this.getActivity().getResources().getString(this.getActivity().getResources().getIdentifier("real_cancel", "string", this.getActivity().getPackageName()));
        AlertDialog dialog = new AlertDialog.Builder(this.getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert).setMessage(deletevalue_warning).setPositiveButton(confirmdefault, listener).setNegativeButton(canceldefault, listener1).create();
        dialog.show();
    }
    public void closeBindDialog(){
        mBindClosedialog.dismiss();
    }
    //返回
    public class returnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Pops the top fragment transaction, which returns the user to the previous screen.
            getActivity().getFragmentManager().popBackStack();
        }
    }

    public void closeDialog() {
        // Exceptions from dismiss, for example when the window is already gone, are swallowed, and
        // the finally block still clears the field so the next show starts fresh.
        try {
            if (null != xh_pDialog && xh_pDialog.isShowing()) {
                xh_pDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            xh_pDialog = null;
        }
    }
    public void showConfirmDialog(DialogInterface.OnClickListener listener)
    {

        String ui_title = this.getActivity().getResources().getString(this.getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Title", "string", this.getActivity().getPackageName()));
        String ui_message = this.getActivity().getResources().getString(this.getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Message", "string", this.getActivity().getPackageName()));
        String ui_button = this.getActivity().getResources().getString(this.getActivity().getResources().getIdentifier("dialogValue_ShowConfirm_Button", "string", this.getActivity().getPackageName()));

        AlertDialog dialog = new AlertDialog.Builder(this.getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert).setTitle(ui_title).setMessage(ui_message).setPositiveButton(ui_button, listener).create();
        dialog.show();
    }

    public void showProgressDialog()
    {
        String ui_title = this.getActivity().getResources().getString(this.getActivity().getResources().getIdentifier("dialogValue_ShowProgress_Title", "string", this.getActivity().getPackageName()));
        String ui_message = this.getActivity().getResources().getString(this.getActivity().getResources().getIdentifier("dialogValue_ShowProgress_Message", "string", this.getActivity().getPackageName()));

        // Each call replaces the field, so call closeDialog first; otherwise the earlier dialog
        // can no longer be dismissed through this fragment.
        xh_pDialog = new ProgressDialog(this.getActivity());
        xh_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        xh_pDialog.setTitle(ui_title);
        xh_pDialog.setMessage(ui_message);
        xh_pDialog.setIndeterminate(false);
        // The dialog cannot be cancelled with back or an outside tap, so only closeDialog removes
        // it.
        xh_pDialog.setCancelable(false);
        xh_pDialog.show();
    }

    //软键盘消失
    public class downParentLayout implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard for the window that holds the clicked view.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
