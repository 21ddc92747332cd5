package com.bradevik.shopmarket.view.CartView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws a red badge over its image, chosen by showNumMode.
 */
public class MyView extends ImageView {

	private int num = 0;// 数量
	private int showNumMode = SHOW_NUM_MODE_0;// 显示模式， 0：完全隐藏、1：只显示小红点、2：显示数字
	public static final int SHOW_NUM_MODE_0 = 0;// 原始模式，完全隐藏
	public static final int SHOW_NUM_MODE_1 = 1;// 模式1，只显示小红点
	public static final int SHOW_NUM_MODE_2 = 2;// 模式2，显示数值
	private Paint paint = null;
	private TextPaint textPaint = null;

	public MyView(Context context) {
		this(context, null);
	}

	public MyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	/**
	 * 初始化画笔
	 */
	private void init() {
		// 1、创建bgpaint
		paint = new Paint();
		paint.setColor(0xffff0000);// 设置红色
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);

		// 2、创建textpaint
		textPaint = new TextPaint();
		textPaint.setColor(0xffffffff);// 设置白色
		// This size is in pixels and is not scaled by density.
		textPaint.setTextSize(20);
		textPaint.setAntiAlias(true);
	}
	/**
	 * 绘制红色圆点(mode 1: 只显示小红点; mode 2 ：显示数值)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (showNumMode) {
			case SHOW_NUM_MODE_0:// 完全隐藏

				break;

			case SHOW_NUM_MODE_1:// 显示小红点

				// Mode 1 draws a 3dp dot centred on the top-right padding corner.
				canvas.drawCircle(getWidth() - getPaddingRight(), getPaddingTop(), dip2px(getContext(), 3),
						paint);

				break;

			case SHOW_NUM_MODE_2:// 显示数值

				// Mode 2 draws nothing when num is zero or negative.
				if (num > 0 && num < 100) {// 小红圆点，显示数值

					// Integer division truncates before multiplying. A width of 101 with no
					// padding gives x = 25 * 3 = 75.
					canvas.drawCircle((getWidth() - getPaddingRight()) / 4 * 3,// 参数1     圆点的x坐标
							(getHeight() - getPaddingTop()) / 4 * 1,// 参数2    圆点的y坐标
							dip2px(getContext(), 6),// 参数3   圆点的半径
							paint);// 画笔

					// Subtracting half the text width centres the text on the dot. The baseline
					// drops by 1.5 times the font's bottom metric.
					canvas.drawText(
							num + "",// 参数1    要绘制的文本内容
							(getWidth() - getPaddingRight()) / 4 * 3 - textPaint.measureText(num + "") * 0.5f,// 参数2
							// 文本x坐标，与圆点x坐标相同
							(getHeight() - getPaddingTop()) / 4 * 1 + (textPaint.getFontMetrics().bottom)
									* 1.5f,// 参数3  文本y坐标
							textPaint);// 画笔
				} else if (num >= 100) {

					canvas.drawCircle((getWidth() - getPaddingRight()) / 4 * 3,// 参数1     圆点的x坐标
							(getHeight() - getPaddingTop()) / 4 * 1,// 参数2    圆点的y坐标
							dip2px(getContext(), 10),// 参数3   圆点的半径
							paint);// 画笔

					canvas.drawText(
							"99+",// 参数1    要绘制的文本内容
							(getWidth() - getPaddingRight()) / 4 * 3 - textPaint.measureText("99+") / 2,// 参数2
							// 文本x坐标，与圆点x坐标相同
							(getHeight() - getPaddingTop()) / 4 * 1 + (textPaint.getFontMetrics().bottom)
									* 1.5f,// 参数3  文本y坐标
							textPaint);// 画笔
				}

				break;

			default:
				break;
		}
	}

	/**
	 * 根据手机分辨率从dip转为px
	 * @param context  上下文
	 * @param dpValue  dp值
	 * @return   px
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel for positive values. 3dp at density 1.5 gives 4.5
		// + 0.5, so 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取数量
	 *
	 * @return num   数量
	 */
	public int getNum() {

		return num;
	}

	/**
	 * 设置数量
	 *
	 * @param num 数量
	 */
	public void setNum(int num) {
		this.num = num;
		// Redraws so the badge reflects the new count.
		invalidate();
	}

	/**
	 * 获取显示模式
	 *
	 * @return showNumMode    显示模式
	 */
	public int getShowNumMode() {

		return showNumMode;
	}

	/**
	 * 设置显示模式
	 *
	 * @param showNumMode  显示模式
	 */
	public void setShowNumMode(int showNumMode) {
		this.showNumMode = showNumMode;
		invalidate();
	}
}
