/*
 * A transparent AbsoluteLayout that places a single EditText at pixel coordinates, drives the soft
 * keyboard for it, and reports text, return-key and dismissal events through EditBoxListener.
 * showEditBox creates a hidden EditText and an EditBoxModel, and it must come before every other
 * call, since they all read editModel and editText. setSystemEditBox turns the model into input
 * types, an IME action, a length filter and font settings; 200 ms later it shows the field,
 * focuses it and opens the keyboard. The isPickup flag marks keyboard closings started by this
 * class, so the keyboard-state helper's closed callback does not report the dismissal a second
 * time.
 */
package org.zaltador.gui;

import static org.zaltador.foundation.BJMFoundationDefine.LogD;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

/*
 * 系统弹出输入框
 */
public class BJMSystemEditBox extends AbsoluteLayout {

	/**
	 * Replaced by a new instance on each showEditBox call.
	 */
	private EditText editText;// EditText
	private EditBoxModel editModel;// 编辑框类
	private EditBoxListener listener;// 监听器
	private Context context;
	/**
	 * Reports the keyboard opening, with its height, and closing; the listener is added in
	 * showEditBox and removed in removeEditBox.
	 */
	private BJMSystemSoftKeyboardStateHelper softKeyboardStateHelper;

	/**
	 * Set true just before this class hides the keyboard and reset when hiding fails, so
	 * onSoftKeyboardClosed only reports closings it did not cause.
	 */
	private boolean isPickup;// 是否退出软键盘，主要用于是否自己进行回调的标识
	/**
	 * Set from the return values of showSoftInput and hideSoftInputFromWindow, and cleared by
	 * onSoftKeyboardClosed.
	 */
	private boolean softkeyboardOpened;// 软键盘是否弹出

	public BJMSystemEditBox(Context context) {
		super(context);

		this.context = context;
		this.setBackgroundColor(Color.TRANSPARENT);

		softKeyboardStateHelper = new BJMSystemSoftKeyboardStateHelper(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns -1 when editText is not a child, which includes the time after removeEditBox.
		int index = indexOfChild(editText);

		// Only auto mode closes the keyboard on a touch-down inside this layout.
		if (index >= 0 && editModel.isAuto && event.getAction() == MotionEvent.ACTION_DOWN) {
			LogD("on touch");
			if (softkeyboardOpened) {
				isPickup = true;
				closeKeyboard();
				// hideSoftInputFromWindow returned false, so the keyboard counts as still open and
				// isPickup is cleared to let the helper's closed callback report later.
				if (softkeyboardOpened) {
					LogD("on touch softkeyboard can't close");
					isPickup = false;
				}
				if (!softkeyboardOpened && listener != null) {
					listener.dismissEditBox(editText.getText().toString(), editText.getLineCount());
				}
			}
		}

		// Never consumes the touch.
		return false;
	}

	public EditBoxListener getListener() {
		return listener;
	}

	public void setListener(EditBoxListener listener) {
		this.listener = listener;
	}

	public boolean isSoftkeyboardOpened() {
		return softkeyboardOpened;
	}

	/**
	 * Runs the same closing sequence as a touch in auto mode, but in any mode; it does nothing
	 * while the keyboard is believed closed.
	 */
	public void closeEditTextBox() {
		if (softkeyboardOpened) {
			isPickup = true;
			closeKeyboard();
			if (softkeyboardOpened) {
				LogD("no auto softkeyboard can't close");
				isPickup = false;
			}
			if (!softkeyboardOpened && listener != null) {
				listener.dismissEditBox(editText.getText().toString(), editText.getLineCount());
			}
		}
	}

	/**
	 * Applies the size at once through amendParams, which needs editText to already hold layout
	 * params from addView.
	 */
	public void setEditBoxSize(int width, int height) {
		editModel.width = width;
		editModel.height = height;
		amendParams();
	}

	public void setEditBoxPosition(int x, int y) {
		editModel.x = x;
		editModel.y = y;
		amendParams();
	}

	/**
	 *
	 * @param title
	 *            提示文字
	 * @param content
	 *            编辑框内容
	 * @param inputMode
	 *            输入键盘类型
	 * @param inputFlag
	 *            输入校验类型
	 * @param returnType
	 *            回车键类型
	 * @param maxLength
	 *            最大输入长度
	 * @param x
	 *            编辑框坐标x
	 * @param y
	 *            编辑框坐标y
	 * @param width
	 *            编辑框宽度
	 * @param height
	 *            编辑框高度
	 * @param isMultiline
	 *            是否多行
	 * @param isAuto
	 *            是否自动关闭软键盘
	 * @param fontSizePx
	 *            字体大小
	 * @param hintFontSizePx
	 *            提示字体大小
	 * @param fontColor
	 *            字体颜色
	 * @param hintFontColor
	 *            提示字体颜色
	 * @param isReadOnly
	 *            是否只读
	 */
	public void showEditBox(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength, int x, int y, int width,
			int height, int isMultiline, int isAuto, int fontSizePx, int hintFontSizePx, int fontColor, int hintFontColor, int isReadOnly) {
		LogD("showEditBox x = " + x + ", y = " + y + ", width = " + width + ", height = " + height + ", fontSize = " + fontSizePx);
		LogD("maxLength " + maxLength + ", auto=" + isAuto + ", isMultiline=" + isMultiline);
		// Every call builds a fresh EditText.
		editText = new EditText(context);
		softKeyboardStateHelper.addSoftKeyboardStateListener(softKeyboardStateListener);

		// Converts the two 0/1 flags to booleans; isReadOnly stays an int, and only the value 1
		// makes the box read-only.
		editModel = new EditBoxModel(title, content, inputMode, inputFlag, returnType, maxLength, x, y, width, height, isMultiline == 1,
				isAuto == 1, fontSizePx, hintFontSizePx, fontColor, hintFontColor, isReadOnly);

		if (editModel.isReadOnly == 1) {
			editText.setCursorVisible(false);
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
		}

		// Stays hidden until the delayed step in setSystemEditBox positions and shows it.
		editText.setVisibility(View.INVISIBLE);// 暂不显示

		if (indexOfChild(editText) < 0) {// 第一次进入，直接先将对象放入父控件
			addView(editText);
		}
	}

	public void setSystemEditBox() {
		// ImeOption 设置
		int imeOptions = editText.getImeOptions();
		// IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening a full-screen editor; the options
		// are reread so that each return-type branch below keeps this flag.
		editText.setImeOptions(imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		imeOptions = editText.getImeOptions();

		// 键盘类型设置
		switch (editModel.inputMode) {
		// A code not listed leaves inputModeContraints unchanged, which is 0 for a new model.
		case kEditBoxInputModeAny:
			editModel.inputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;// 自由模式
			break;
		case kEditBoxInputModeEmailAddr:// 邮箱
			editModel.inputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case kEditBoxInputModeNumeric:// 数字
			editModel.inputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case kEditBoxInputModePhoneNumber:// 电话
			editModel.inputModeContraints = InputType.TYPE_CLASS_PHONE;
			break;
		case kEditBoxInputModeUrl:// Uri
			editModel.inputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case kEditBoxInputModeDecimal:// 小数点
			editModel.inputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			break;
		case kEditBoxInputModeSingleLine:// 单行
			editModel.inputModeContraints = InputType.TYPE_CLASS_TEXT;
			break;
		}

		// 多行模式
		if (editModel.isMultiline) {
			// Adds the flag to any mode; for example, Numeric becomes TYPE_CLASS_NUMBER |
			// TYPE_NUMBER_FLAG_SIGNED | TYPE_TEXT_FLAG_MULTI_LINE.
			editModel.inputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}

		// Applies the mode together with the flag constraints the model already holds; the call
		// after the next switch applies the final combination.
		editText.setInputType(editModel.inputModeContraints | editModel.inputFlagConstraints);

		// 校验模式设置
		switch (editModel.inputFlag) {
		// A code not listed leaves inputFlagConstraints unchanged.
		case kEditBoxInputFlagPassword:// 密码
			editModel.inputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case kEditBoxInputFlagSensitive:// 敏感
			editModel.inputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;
		case kEditBoxInputFlagInitialCapsWord:// 单词首字母大写
			editModel.inputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			break;
		case kEditBoxInputFlagInitialCapsSentence:// 句首字母大写
			editModel.inputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			break;
		case kEditBoxInputFlagInitialCapsAllCharacters:// 全部大写
			editModel.inputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			break;
		}

		// The final input type is the OR of both sets; for example, Email with InitialCapsWord
		// gives TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS | TYPE_TEXT_FLAG_CAP_WORDS.
		editText.setInputType(editModel.inputFlagConstraints | editModel.inputModeContraints);// 输入模式和校验模式

		// 回车键类型设置
		switch (editModel.returnType) {
		case kKeyboardReturnTypeDefault:// 默认
			// The default code and any unrecognized code both request IME_ACTION_NONE.
			editText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_NONE);
			break;
		case kKeyboardReturnTypeDone:// 完成
			editText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_DONE);
			break;
		case kKeyboardReturnTypeSend:// 发送
			editText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEND);
			break;
		case kKeyboardReturnTypeSearch:// 搜索
			editText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEARCH);
			break;
		case kKeyboardReturnTypeGo:// 前进
			editText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_GO);
			break;
		default:
			editText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_NONE);
			break;
		}

		// 最大长度设置
		if (editModel.maxLength > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editModel.maxLength) });
		} else {
			editText.setFilters(new InputFilter[] {});
		}

		// 基础设置
		editText.setIncludeFontPadding(false);
		editText.setPadding(0, 0, 0, 0);
		editText.setHint(editModel.title);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editModel.fontSizePx);// 字体大小px
		editText.setTextColor(editModel.fontColor);// 字体颜色
		editText.setHintTextColor(editModel.hintFontColor);// 提示字体颜色
		// Measured once per model, after the font and hint are applied but before the content is
		// set; amendParams later uses it as the minimum height.
		if (editModel.initHeight < 0) {
			editModel.initHeight = getViewSize(editText)[1];
		}

		editText.setText(editModel.content);// 填充编辑框内容

		if (!editModel.isMultiline) {
			editText.setSingleLine();// 将编辑框设置为单行
		} else {
			editText.setGravity(Gravity.LEFT | Gravity.TOP);// 多行左上角对齐，而不会居中
		}

		// 开启软键盘
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!softkeyboardOpened) {
					amendParams();// 将各参数赋值到编辑框中
					editText.setVisibility(View.VISIBLE);// 设定为可见
					editText.requestFocus();// 获取焦点
					// Places the cursor after the last character.
					editText.setSelection(editText.length());// 获得光标
					openKeyboard();
				}
			}
		}, 200);

		// 监听字符改变
		editText.addTextChangedListener(watcher);

		// 同等于key_down事件中的enter
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL 时只处理回车按下事件；非自动关闭键盘模式不处理
				if (((actionId == EditorInfo.IME_NULL)
						&& !((actionId == EditorInfo.IME_NULL) && (event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)))
						|| !editModel.isAuto) {
					return false;
				}

				if (softkeyboardOpened) {
					isPickup = true;
					closeKeyboard();
					if (softkeyboardOpened) {
						LogD("OnEditorAction softkeyboard can't close");
						isPickup = false;
					}
					if (!softkeyboardOpened && listener != null) {
						// Unlike the touch path, a successful close here reports the text as
						// returned rather than dismissed.
						listener.editBoxReturnText(editText.getText().toString(), editText.getLineCount());
					}
				}

				// Consumes the action even when the keyboard was already closed.
				return true;
			}
		});
	}

	private void openKeyboard() {
		// Cleared first so that a later close not started by this class is reported by
		// onSoftKeyboardClosed.
		isPickup = false;

		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);// 准备开启软键盘
		// showSoftInput returns whether the request was accepted; on false the box is reported as
		// dismissed at once.
		softkeyboardOpened = imm.showSoftInput(editText, 0);
		LogD("openKeyboard " + softkeyboardOpened);
		if (!softkeyboardOpened) {
			LogD("can't open softkeyboard!");
			if (listener != null) {
				listener.dismissEditBox(editText.getText().toString(), editText.getLineCount());
			}
		}
	}

	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);// 关闭软键盘
		// hideSoftInputFromWindow returns true when it hid the keyboard, so the flag becomes its
		// negation.
		softkeyboardOpened = !imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		LogD("closeKeyboard " + !softkeyboardOpened);
	}

	public void removeEditBox() {
		// In auto mode the watcher stays attached, so clearing the text below reaches
		// notifyEditBoxChanged if the keyboard is still marked open. Otherwise the watcher is
		// removed first and the clearing goes unreported.
		if (!editModel.isAuto) {
			try {
				editText.removeTextChangedListener(watcher);
			} catch (Exception e) {
			}
		}
		editText.setText("");// 清除编辑框内容
		// Removes editText, so indexOfChild later returns -1 and the touch and setEditBoxText
		// paths do nothing.
		removeAllViews();
		softKeyboardStateHelper.removeSoftKeyboardStateListener(softKeyboardStateListener);
	}

	// 将各参数赋值到编辑框中
	private void amendParams() {
		int editBoxX = editModel.x;
		int editBoxY = editModel.y;
		int width = editModel.width;
		int height = editModel.height;

		// Keeps the height at or above the measured height; for example, height 30 with initHeight
		// 48 gives 48. While initHeight is still -1, the model height is used as it is.
		height = Math.max(height, editModel.initHeight);

		// These are the default params that addView gave editText; as AbsoluteLayout params, their
		// x and y place the field.
		LayoutParams params = (LayoutParams) editText.getLayoutParams();
		params.x = editBoxX;
		params.y = editBoxY;
		params.width = width;
		params.height = height;

		editText.setLayoutParams(params);
		if (editModel.isMultiline) {
			// Multiline boxes also get a minimum height, so an empty box keeps its requested size.
			editText.setMinHeight(height);
		}
	}

	// 设置输入文本
	public void setEditBoxText(String content) {
		// Ignored while editText is not attached. When the keyboard is open, the watcher also
		// reports this change, so the listener may hear it twice.
		if (indexOfChild(editText) >= 0) {
			editText.setText(content);
			if (listener != null) {
				listener.notifyEditBoxChanged(content, editText.getLineCount());
			}
		}
	}

	private BJMSystemSoftKeyboardStateHelper.SoftKeyboardStateListener softKeyboardStateListener = new BJMSystemSoftKeyboardStateHelper.SoftKeyboardStateListener() {
		@Override
		public void onSoftKeyboardOpened(int keyboardHeightInPx) {
			LogD("onSoftKeyboardOpened " + keyboardHeightInPx);
			// Keyboard height is forwarded only in non-auto mode.
			if (editModel.isAuto) {// 自动关闭键盘，不处理键盘监听
				return;
			}
			if (listener != null) {
				listener.notifySoftkeyboardHeight(keyboardHeightInPx);
			}
		}

		@Override
		public void onSoftKeyboardClosed() {
			LogD("onSoftKeyboardClosed");
			// Reports only a close not started by this class, and only once, since
			// softkeyboardOpened is cleared before the callback.
			if (!isPickup && softkeyboardOpened) {
				softkeyboardOpened = false;// 键盘已经关闭
				if (listener != null) {
					LogD("dismiss edit box");
					listener.dismissEditBox(editText.getText().toString(), editText.getLineCount());
				}
			}
		}
	};

	/**
	 * Only onTextChanged acts, and it forwards the full current text and line count rather than
	 * the changed range.
	 */
	private TextWatcher watcher = new TextWatcher() {// 监听字符改变
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {// 文字改变，此时editText已经改变
			if (softkeyboardOpened) {
				if (listener != null) {
					String newCharStr = editText.getText().toString();
					listener.notifyEditBoxChanged(newCharStr, editText.getLineCount());
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Every text-carrying callback gets the current text plus editText.getLineCount().
	 */
	public interface EditBoxListener {
		public void notifyEditBoxChanged(String text, int lineCount);

		public void editBoxReturnText(String text, int lineCount);

		public void dismissEditBox(String editboxText, int lineCount);

		public void notifySoftkeyboardHeight(int softkeyboardHeight);
	}

	/**
	 * Holds the caller's parameters plus the values that setSystemEditBox derives from them.
	 */
	public class EditBoxModel {

		public String title;
		public String content;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;
		public int x;
		public int y;
		public int width;
		public int height;
		public boolean isMultiline;
		public boolean isAuto;
		public int fontSizePx;
		public int hintFontSizePx;
		public int fontColor;
		public int hintFontColor;
		public int isReadOnly; // 0表示可以编辑

		/**
		 * Built by setSystemEditBox from inputMode, inputFlag and isMultiline.
		 */
		public int inputModeContraints;
		public int inputFlagConstraints;
		/**
		 * Stays -1 until setSystemEditBox measures editText.
		 */
		public int initHeight;

		public EditBoxModel(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength, int x, int y, int width,
				int height, boolean isMultiline, boolean isAuto, int fontSizePx, int hintFontSizePx, int fontColor, int hintFontColor,
				int isReadOnly) {
			super();
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.isMultiline = isMultiline;
			this.isAuto = isAuto;
			this.fontSizePx = fontSizePx;
			this.hintFontSizePx = hintFontSizePx;
			// Forces full alpha so that a color passed without an alpha byte is opaque; for
			// example, 0x336699 becomes 0xff336699.
			this.fontColor = fontColor | 0xff000000;
			this.hintFontColor = hintFontColor | 0xff000000;
			this.isReadOnly = isReadOnly;

			this.initHeight = -1;
		}
	}

	/**
	 * Codes for inputMode, matched in the first switch of setSystemEditBox.
	 */
	private final static int kEditBoxInputModeAny = 0;
	private final static int kEditBoxInputModeEmailAddr = 1;
	private final static int kEditBoxInputModeNumeric = 2;
	private final static int kEditBoxInputModePhoneNumber = 3;
	private final static int kEditBoxInputModeUrl = 4;
	private final static int kEditBoxInputModeDecimal = 5;
	private final static int kEditBoxInputModeSingleLine = 6;

	/**
	 * Codes for inputFlag, matched in the second switch.
	 */
	private final static int kEditBoxInputFlagPassword = 0;
	private final static int kEditBoxInputFlagSensitive = 1;
	private final static int kEditBoxInputFlagInitialCapsWord = 2;
	private final static int kEditBoxInputFlagInitialCapsSentence = 3;
	private final static int kEditBoxInputFlagInitialCapsAllCharacters = 4;

	/**
	 * Codes for returnType; any other code falls to the default branch.
	 */
	private final static int kKeyboardReturnTypeDefault = 0;
	private final static int kKeyboardReturnTypeDone = 1;
	private final static int kKeyboardReturnTypeSend = 2;
	private final static int kKeyboardReturnTypeSearch = 3;
	private final static int kKeyboardReturnTypeGo = 4;

	// 获取View的大小
	public static final int[] getViewSize(View view) {
		// UNSPECIFIED specs let the view take its natural size whatever its parent allows; the
		// result is {width, height}.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = view.getMeasuredHeight();
		int width = view.getMeasuredWidth();
		return new int[] { width, height };
	}

	// dp -> px
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds the result; for example, 1.5 dp at density 2.0 gives
		// 3.0 + 0.5 = 3.5, which truncates to 3.
		return (int) (dipValue * scale + 0.5f);
	}

	// px -> dp
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding in reverse; for example, 5 px at density 1.5 gives 3.33 + 0.5 =
		// 3.83, which truncates to 3.
		return (int) (pxValue / scale + 0.5f);
	}
}
