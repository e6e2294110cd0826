/*
 * Collects a note or fare from the user in a bottom-anchored dialog and reports it to the hosting
 * activity. newInstance copies the values into public fields, onCreate restores them from saved
 * state and applies the full-screen style, and onCreateView binds the views, fills them through
 * setValue and brings up the keyboard. The negative button sends the trimmed text, the type and
 * false to the activity, which must implement DismissAddNoteInterface because getActivity is cast
 * to it. dismiss hides the keyboard first, so editText must already be bound when it runs.
 */
package com.zalnevan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrilio.lite.DismissAddNoteInterface;
import com.norrilio.lite.R;
import com.view.MTextView;

public class AddNoteDialogFragment extends DialogFragment implements View.OnClickListener {
    public static String TAG = "AddNoteDialogFragment";
    public CardView negativeButton;
    public MTextView descriptionTxt;
    public MTextView contentTxt;
    public EditText editText;
    public MTextView estimateFareTxt;
    /**
     * "fare" switches the field to decimal number input and shows a currency label; any other
     * value hides the estimate views. The value also goes back to the activity with the result.
     */
    public String type = "";
    public String text = "";
    public String estimateFare = "";
    public String negative = "";
    public String title = "";
    public String description = "";
    public String content = "";
    public String hint = "";
    /**
     * "VND" or an empty string shows kTxt; any other code hides it and shows symbol in currencyLbl
     * instead.
     */
    public String vCurrency = "VND";
    public String symbol = "";
    public MTextView tv_title;
    public MTextView kTxt;
    public MTextView currencyLbl;
    public ImageView img_close;
    public LinearLayout promocodeArea;
    public DismissAddNoteInterface dismissListener;
    public boolean isEdit = true;
    /**
     * Hidden together with the estimate text when type is not "fare".
     */
    View viewTmp;

    /**
     * Values are stored in fields, not in an arguments Bundle; onSaveInstanceState keeps them for a
     * fragment the system recreates. type, text and vCurrency must be non-null because setValue
     * calls equals on them. isEdit must be non-null because it is unboxed.
     */
    public static AddNoteDialogFragment newInstance(String type, String title, String text, String content, String description, String hint, String estimate, String negative, Boolean isEdit) {
        AddNoteDialogFragment dialogFragment = new AddNoteDialogFragment();
        dialogFragment.type = type;
        dialogFragment.text = text;
        dialogFragment.estimateFare = estimate;
        dialogFragment.negative = negative;
        dialogFragment.title = title;
        dialogFragment.hint = hint;
        dialogFragment.description = description;
        dialogFragment.content = content;
        dialogFragment.isEdit = isEdit;
        return dialogFragment;
    }

    /**
     * Same as the overload above plus currency and symbol; the shorter one keeps the defaults
     * "VND" and "".
     */
    public static AddNoteDialogFragment newInstance(String type, String title, String text, String content, String description, String hint, String estimate, String negative, Boolean isEdit, String vCurrency, String symbol) {
        AddNoteDialogFragment dialogFragment = new AddNoteDialogFragment();
        dialogFragment.type = type;
        dialogFragment.text = text;
        dialogFragment.estimateFare = estimate;
        dialogFragment.negative = negative;
        dialogFragment.title = title;
        dialogFragment.hint = hint;
        dialogFragment.description = description;
        dialogFragment.content = content;
        dialogFragment.isEdit = isEdit;
        dialogFragment.vCurrency = vCurrency;
        dialogFragment.symbol = symbol;
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so setValue sees restored values. Every key is written by
        // onSaveInstanceState, so each field comes back as it was saved, null included.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type");
            text = savedInstanceState.getString("text");
            estimateFare = savedInstanceState.getString("estimateFare");
            negative = savedInstanceState.getString("negative");
            title = savedInstanceState.getString("title");
            description = savedInstanceState.getString("description");
            content = savedInstanceState.getString("content");
            hint = savedInstanceState.getString("hint");
            vCurrency = savedInstanceState.getString("vCurrency");
            symbol = savedInstanceState.getString("symbol");
            isEdit = savedInstanceState.getBoolean("isEdit");
        }

        // setStyle has to come before the dialog is built, which is why it sits in onCreate rather
        // than in onCreateView.
        int style = DialogFragment.STYLE_NORMAL, theme = R.style.FullScreenDialogStyle;
        setStyle(style, theme);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
        outState.putString("text", text);
        outState.putString("estimateFare", estimateFare);
        outState.putString("negative", negative);
        outState.putString("title", title);
        outState.putString("description", description);
        outState.putString("content", content);
        outState.putString("hint", hint);
        outState.putString("vCurrency", vCurrency);
        outState.putString("symbol", symbol);
        outState.putBoolean("isEdit", isEdit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_note_dialog, container, false);
        editText = view.findViewById(R.id.editText);
        contentTxt = view.findViewById(R.id.contentTxt);
        descriptionTxt = view.findViewById(R.id.descriptionTxt);
        estimateFareTxt = view.findViewById(R.id.estimateFareTxt);
        tv_title = view.findViewById(R.id.tv_title);
        img_close = view.findViewById(R.id.img_close);
        viewTmp = view.findViewById(R.id.viewTmp);
        kTxt = view.findViewById(R.id.kTxt);
        currencyLbl = view.findViewById(R.id.currencyLbl);
        negativeButton = view.findViewById(R.id.negativeButton);
        promocodeArea = view.findViewById(R.id.promocodeArea);
        // A host activity that does not implement DismissAddNoteInterface fails here with a
        // ClassCastException.
        dismissListener = (DismissAddNoteInterface) getActivity();
        img_close.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        // setValue touches the bound views, so it runs only after every findViewById above.
        setValue();
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up and then asks for it on editText, which took focus just
        // before.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        imm.showSoftInput(editText, 0);
        return view;
    }

    public void setValue() {
        tv_title.setText(title);
        descriptionTxt.setText(description);
        contentTxt.setText(content);

        // An empty text leaves the field as the layout inflates it.
        if (!text.equals("")) {
            editText.setText(text);
        }

        if (type.equals("fare")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Example: vCurrency "USD" with symbol "$" hides kTxt and shows "$" in currencyLbl;
            // vCurrency "" shows kTxt and hides currencyLbl.
            if (vCurrency.equals("VND") || vCurrency.equals("")) {
                kTxt.setVisibility(View.VISIBLE);
                currencyLbl.setVisibility(View.GONE);

            } else {
                kTxt.setVisibility(View.GONE);
                currencyLbl.setVisibility(View.VISIBLE);
                currencyLbl.setText(symbol);
            }
        } else {
            // currencyLbl is left as the layout sets it in this branch.
            estimateFareTxt.setVisibility(View.GONE);
            viewTmp.setVisibility(View.GONE);
            kTxt.setVisibility(View.GONE);
        }

        // The estimate text is set in both branches, including when its view is hidden.
        estimateFareTxt.setText(estimateFare);
    }

    /**
     * Works only after onCreateView has bound estimateFareTxt; before that the field is null.
     */
    public void setEstimateFare(String estimate) {

        estimateFareTxt.setText(estimate);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width, height wrapping the content, anchored to the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // Outside taps do not close the dialog.
            getDialog().setCanceledOnTouchOutside(false);


        }
    }

    @Override
    public void onClick(View view) {
        // Close dismisses without reporting anything; the negative case reports false before
        // closing.
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                getDialog().dismiss();
                break;
            case R.id.negativeButton:

                // sendBackResult already dismisses, so the result reaches the activity before the
                // dialog closes and the following dismiss calls repeat it.
                sendBackResult(false);
                dismiss();
                getDialog().dismiss();
                break;
            case R.id.positiveButton:
                sendBackResult(true);
                dismiss();
                getDialog().dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the entered text back to the activity and dismisses the dialog
     *
     * @param isFinish passed on to the activity with the text
     */
    public void sendBackResult(Boolean isFinish) {
        // Surrounding whitespace is dropped: "  call me  " reaches the activity as "call me".
        String editTextValue = editText.getText().toString();
        editTextValue = editTextValue.trim();
        dismissListener.FinishAddNoteDialog(editTextValue, type, isFinish);
        dismiss();

    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through editText's window token before the fragment closes, so it
        // does not stay open over the activity.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        super.dismiss();

    }

    /**
     * Declares a callback with the same three values that sendBackResult passes to the activity.
     */
    public interface AddNoteDialogListener {
        void onFinishAddNoteDialog(String inputText, String type, Boolean isFinish);

    }
}
