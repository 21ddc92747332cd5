/*
 * Shows a six-character password as six boxes while the typing goes into one hidden EditText. Each
 * change of its text reaches the TextWatcher, which redraws the boxes through showCells and then
 * calls onChanged and, at six characters, onMaxLength. A tap on any box focuses the EditText and
 * asks for the keyboard. setPassword and clearPassword only set the EditText text, and the watcher
 * does the rest.
 */
package com.bradevik.shopmarket.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6格数字密码框：输入落在内部一个不可见的EditText里，每格显示一位（默认显示为圆点）
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    /**
     * Sets the length filter, the number of boxes and the length at which onMaxLength fires.
     */
    private static final int PASSWORD_LENGTH = 6;
    /**
     * Character shown in each filled box while showPassword is false.
     */
    private static final String PASSWORD_TRANSFORMATION = "\u25CF";

    private EditText inputView;
    private TextView[] cells = new TextView[PASSWORD_LENGTH];
    private OnPasswordChangedListener listener;
    /**
     * False by default, so the boxes start hidden.
     */
    private boolean showPassword;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // One dp in pixels, at least 1: density 2.75 gives 2.
        int lineWidth = Math.max(1, (int) density);
        //灰色底色从格子之间和四周的空隙露出来，作为边框和分割线
        setBackgroundColor(Color.GRAY);
        // The padding leaves the gray background visible as a frame; the left margins of boxes two
        // to six leave it visible as dividers.
        setPadding(lineWidth, lineWidth, lineWidth, lineWidth);

        //接收输入的EditText：1px宽、透明，只用来获取焦点和键盘输入
        inputView = new EditText(context);
        // The white background matches the boxes; no cursor and no long click leave nothing
        // visible to select.
        inputView.setBackgroundColor(Color.WHITE);
        inputView.setPadding(0, 0, 0, 0);
        inputView.setTextColor(Color.TRANSPARENT);
        inputView.setCursorVisible(false);
        inputView.setLongClickable(false);
        // Typing stops at six characters.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // Added first, so it sits left of the boxes, 1 px wide.
        addView(inputView, new LayoutParams(1, LayoutParams.MATCH_PARENT));

        OnClickListener focusListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                forceInputViewGetFocus();
            }
        };
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setBackgroundColor(Color.WHITE);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cell.setMinHeight((int) (44 * density));
            cell.setOnClickListener(focusListener);
            // Zero width with weight 1 splits the row equally among the six boxes.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                lp.leftMargin = lineWidth;
            }
            addView(cell, lp);
            cells[i] = cell;
        }
        // Starts with a number keyboard.
        setPasswordType(PasswordType.NUMBER);
        //一出现就获取焦点，所在弹框设置了弹出键盘时可直接输入
        inputView.requestFocus();

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Boxes are redrawn before the listener runs, so it sees the display already
                // updated.
                showCells();
                String psw = s.toString();
                if (listener != null) {
                    listener.onChanged(psw);
                    // Fires on every change that leaves six characters, also for setPassword with
                    // six characters; nothing fires while no listener is set.
                    if (psw.length() == PASSWORD_LENGTH) {
                        listener.onMaxLength(psw);
                    }
                }
            }
        });
    }

    /**
     * 让输入框获取焦点并弹出键盘
     */
    private void forceInputViewGetFocus() {
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // requestFocus comes first so the keyboard attaches to the input view.
        imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 把输入框的内容逐位显示到格子里
     */
    private void showCells() {
        String psw = inputView.getText().toString();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Boxes past the text length are cleared, so deleting a digit empties its box.
            if (i < psw.length()) {
                cells[i].setText(showPassword ? String.valueOf(psw.charAt(i)) : PASSWORD_TRANSFORMATION);
            } else {
                cells[i].setText("");
            }
        }
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        int inputType;
        // NUMBER and any value not listed fall to the default number-password type.
        switch (passwordType) {
            case TEXT:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case TEXTVISIBLE:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case TEXTWEB:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                break;
            default:
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
        }
        // Changes only the keyboard and input kind; the boxes follow showPassword, not this type.
        inputView.setInputType(inputType);
    }

    @Override
    public String getPassWord() {
        return inputView.getText().toString();
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        this.listener = onPasswordChangedListener;
    }

    @Override
    public void clearPassword() {
        // Goes through the watcher, so the listener gets onChanged("").
        inputView.setText("");
    }

    @Override
    public void setPassword(String password) {
        // Also goes through the watcher; six characters trigger onMaxLength.
        inputView.setText(password);
    }

    @Override
    public void setPasswordVisibility(boolean isShowPwd) {
        showPassword = isShowPwd;
        // Redraws at once, since no text change happens to trigger the watcher.
        showCells();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!showPassword);
    }

    /**
     * 密码更改的监听器
     */
    public interface OnPasswordChangedListener {
        /**
         * 密码每次改变时调用
         */
        void onChanged(String psw);

        /**
         * 输满6位时调用
         */
        void onMaxLength(String psw);
    }
}
