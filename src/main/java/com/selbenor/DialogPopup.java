/*
 * Shows caller-supplied HTML inside a full-screen dialog. The first show triggers onCreate, which
 * runs setupDialog to inflate the layout and stretch a transparent window over the screen. show
 * then wires the cancel and ok buttons. loadHtml and hiddenButton look views up by id, so they
 * need the content view and should run after show. loadHtml wraps the markup in a page with a
 * viewport tag and CSS before handing it to the web view.
 */
package com.selbenor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitor.files.GeneralFunctions;
import com.norrilio.lite.R;

/**
 * Full-screen dialog that shows HTML content in a web view with cancel and ok buttons. Ok
 * dismisses the dialog and then calls clickOk on the registered listener.
 */
public class DialogPopup extends Dialog {


    private static final String TAG = "Dialog";
    private Context context;
    GeneralFunctions generalFunc;
    private WebView webView;
    private TextView btnCancel, tvTitle;
    private TextView btnOk;



    /**
     * Called after ok dismisses the dialog, with no null check, so setOnDialogClick has to run
     * before the user can tap ok.
     */
    private OnDialogPopupClick onDialogClick;

    public interface OnDialogPopupClick {
        void clickOk();
    }

    public DialogPopup(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDialog();
    }

    public void setOnDialogClick(OnDialogPopupClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    private void setupDialog() {
        generalFunc = new GeneralFunctions(context);
        setContentView(R.layout.dialog_popoup);
        // A transparent window background leaves only what the layout itself draws visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // Taps outside the window do not close it.
        setCanceledOnTouchOutside(false);


    }
    /**
     * Runs on every show; setOnClickListener replaces any earlier listener, so repeated shows do
     * not stack handlers.
     */
    public void setClickListeners(){
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closing when the listener runs.
                dismiss();
                onDialogClick.clickOk();
            }
        });

    }
    public void hiddenButton(){
        findViewById(R.id.btn_ok).setVisibility(View.GONE);
    }

    public void loadHtml(String data) {
        // keeps images and embedded frames within the width of the web view
        String css = "img {\n    max-width:100%;\n    height:auto !important;\n    width:auto !important;\n}\n\niframe {\n    width:100%;\n}\n\n.embed-responsive .embed-responsive-item,\n.embed-responsive iframe {\n    width:100%\n},\n.embed-responsive embed,\n.embed-responsive object,\n.embed-responsive video {\n  position: absolute;\n  top: 0;\n  bottom: 0;\n  left: 0;\n  width: 100%;\n  height: 100%;\n  border: 0;\n}";
        String head = "<head><meta name=\"viewport\" content=\"user-scalable=no\"/><style>%s</style></head>";
        // css and data are format arguments, not part of the pattern, so percent signs in them
        // pass through; for example data "<p>50%</p>" ends up unchanged inside the margin-free
        // body.
        @SuppressLint({"StringFormatInvalid", "LocalSuppress"}) String html = String.format("<html>"+head+"<body style='margin:0; padding:0;'>" + "%s" + "</body></html>", css, data);
        webView = this.findViewById(R.id.web_view);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadData(html, "text/html; charset=UTF-8" , null);

    }

    @Override
    public void show() {
        super.show();
        // Listeners are set after super.show because the buttons exist only once onCreate has set
        // the content view.
        setClickListeners();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
