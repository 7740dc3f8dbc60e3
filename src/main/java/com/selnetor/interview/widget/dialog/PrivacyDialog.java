/*
 * Dialog that shows a privacy notice with two clickable agreement links, plus cancel and confirm
 * buttons. onCreate inflates the layout, then setupViews attaches the link spans and sizes the
 * window. Each link opens UserProtocolActivity with its own agreement type. A button tap reports
 * through OnCallBack, if one was set, and then cancels the dialog.
 */
package com.selnetor.interview.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnetor.interview.R;
import com.selnetor.interview.ui.login.login.UserProtocolActivity;
import com.selnetor.interview.util.OriginalDrawStatusClickSpan;
import com.selnetor.interview.util.UIUtil;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so the link click handlers can start activities.
     */
    private Context context;
    private TextView cancelView;
    private TextView confirmView;
    private OnCallBack callBack;

    public PrivacyDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        setupViews();
    }

    private void setupViews() {
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
        TextView descView = findViewById(R.id.tv_desc);
        String policyText = getContext().getString(R.string.tip_privacy_agreement);
        String rightsText = getContext().getString(R.string.tip_user_agreement);
        // Both titles are inserted into the description as format arguments, so their positions
        // are located afterwards with indexOf.
        String mDescText = getContext().getString(R.string.tip_privacy_agreement_desc, policyText, rightsText);
        SpannableString spannableString = new SpannableString(mDescText);
        // Only the first occurrence of each title gets spans, and the formatted text must contain
        // both titles, since a -1 start index is not a valid span range.
        int policyIndex = mDescText.indexOf(policyText);
        int protocolIndex = mDescText.indexOf(rightsText);
        //隐私协议
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue_hint_color)),
                policyIndex, policyIndex + policyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The no-argument span leaves the paint unchanged, so the link's color comes only from the
        // ForegroundColorSpan on the same range.
        spannableString.setSpan(new OriginalDrawStatusClickSpan() {
            @Override
            public void onClick(View widget) {
                Log.i("mdzz", "隐私协议");
                Intent intent = new Intent(context, UserProtocolActivity.class);
                // This link passes type 2, and the user-agreement link passes 1.
                intent.putExtra("agreement_type", 2);
                context.startActivity(intent);
            }
        }, policyIndex, policyIndex + policyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //用户协议
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue_hint_color)),
                protocolIndex, protocolIndex + rightsText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new OriginalDrawStatusClickSpan() {
            @Override
            public void onClick(View widget) {
                Log.i("mdzz", "用户协议");
                Intent intent = new Intent(context, UserProtocolActivity.class);
                intent.putExtra("agreement_type", 1);
                context.startActivity(intent);
            }
        }, protocolIndex, protocolIndex + rightsText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        descView.setText(spannableString);
        // Without a LinkMovementMethod, touches on the text never reach the ClickableSpans'
        // onClick.
        descView.setMovementMethod(new LinkMovementMethod());

        Window dialogWindow = this.getWindow();
        // If the window or its attributes are missing, the default sizing is kept.
        if (dialogWindow == null) return;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (lp == null) return;
        // Width is 85.5% of the screen, rounded, e.g. 1080 px gives 923.4 + 0.5, which is cut to
        // 923.
        lp.width = (int) ((UIUtil.getScreenWidth(getContext()) * 0.855) + 0.5f);
        lp.gravity = Gravity.CENTER;
        lp.height = UIUtil.dpToPx(getContext(), 521);
        dialogWindow.setAttributes(lp);
        // A transparent background lets the layout's own drawing show without the default dialog
        // frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setCallBack(OnCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        if (callBack != null) {
            // The value is true only for the confirm view, so the cancel view reports false.
            callBack.onFinish(v.getId() == R.id.tv_confirm);
        }
        // The dialog closes after every tap, whether or not a callback is set.
        cancel();
    }

    public interface OnCallBack {
        void onFinish(boolean confirm);
    }

}
