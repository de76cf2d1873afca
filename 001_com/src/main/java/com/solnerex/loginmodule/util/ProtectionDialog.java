/*
 * A modal dialog asking the user to accept the personal-information protection terms. It shows a
 * guide text and a sentence with two tappable links that open the user agreement and privacy pages
 * under the app's configured base URL. The Cancel and Agree buttons each notify the registered
 * ProtectionListener, if any, and then dismiss the dialog. The listener field is read at click
 * time, so setting it any time before a tap is enough.
 */
package com.solnerex.loginmodule.util;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.basebizguotang.base.AppConfig;
import com.basebizguotang.base.resource.ResourceManager;
import com.basebizguotang.base.util.WebHelper;
import com.solnerex.loginmodule.R;

import org.jetbrains.annotations.NotNull;

public class ProtectionDialog extends Dialog {

    private ProtectionListener listener;

    public ProtectionDialog(@NotNull final Context context) {
        super(context, R.style.pop_base_dialog);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog are ignored, so the user has to answer with one of the buttons.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.loginmodule_dialog_personal_info_protection);

        TextView tvInfo = findViewById(R.id.tv_info);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvAgree = findViewById(R.id.tv_agree);
        TextView tvContent = findViewById(R.id.tv_content);
        String content = ResourceManager.getInstance().getString(R.string.login_personal_info_protection_guide);
        tvContent.setText(content);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAgree();
                }
                dismiss();
            }
        });

        // Assembled as: first title part, user-agreement link, the "and" text, privacy link,
        // second title part.
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append(ResourceManager.getInstance().getString(R.string.login_personal_title_1));

        String user_agree = context.getString(R.string.login_user_register_agree);
        SpannableString user_agree_spannable = new SpannableString(user_agree);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                // The page path is appended directly to the base URL, so the base is expected to
                // have no trailing slash.
                String url = AppConfig.getInstance().getBaseUrl() + "/agree_user.html";
                WebHelper.openUrl(context, url);
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.login_main_color));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };

        // The span covers the whole agreement text, from 0 to its length; EXCLUSIVE_EXCLUSIVE
        // keeps it from spreading onto text inserted at its edges, such as the "and" appended
        // next.
        user_agree_spannable.setSpan(clickableSpan, 0, user_agree.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append(user_agree_spannable);

        ss.append(context.getString(R.string.login_and));
        String privacy_agree = context.getString(R.string.login_privacy_agree);
        SpannableString privacy_spannable = new SpannableString(privacy_agree);
        // Same styling as the first link; only the page it opens differs.
        ClickableSpan clickableSpan02 = new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                String url = AppConfig.getInstance().getBaseUrl() + "/agree_privacy.html";
                WebHelper.openUrl(context, url);
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.login_main_color));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };

        // Like the first link, the span covers only the privacy text, leaving the surrounding
        // plain text untappable.
        privacy_spannable.setSpan(clickableSpan02, 0, privacy_agree.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append(privacy_spannable);

        ss.append(ResourceManager.getInstance().getString(R.string.login_personal_title_2));

        tvInfo.setMovementMethod(LinkMovementMethod.getInstance()); //不设置链接无法点击
        tvInfo.setText(ss);
    }

    public void setProtectionListener(ProtectionListener listener) {
        this.listener = listener;
    }

    public interface ProtectionListener {
        void onCancel();

        void onAgree();
    }
}
