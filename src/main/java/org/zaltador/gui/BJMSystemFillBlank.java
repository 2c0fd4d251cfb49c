package org.zaltador.gui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Overlay that draws two border images, either top and bottom or left and right. The borders
 * swallow touches.
 */
public class BJMSystemFillBlank extends RelativeLayout {
	private ImageView borderView1 = null;
	private ImageView borderView2 = null;
	public BJMSystemFillBlank(Context context) {
		super(context);
		this.setTag("sSystemFillBlank");
	}
	
	private int GetResID(String resName, String resType)
	{
		return getContext().getResources().getIdentifier(resName, resType, getContext().getPackageName());
	}
	
	/**
	 * Style 0 gives horizontal bars kartWidth pixels tall at the top and bottom. Any other value
	 * gives vertical bars kartWidth pixels wide at the left and right.
	 */
	public void createFrameStyle(int kartStyle, int kartWidth){
		if(kartStyle == 0)
		{
			borderView1 = createBorderImageView(1, kartWidth);
			borderView2 = createBorderImageView(2, kartWidth);
		}
		else
		{
			borderView1 = createBorderImageView(3, kartWidth);
			borderView2 = createBorderImageView(4, kartWidth);
		}
		
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)borderView1.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)borderView2.getLayoutParams();
		
		if(kartStyle == 0)
		{
			// -1 is RelativeLayout.TRUE, so the rule is switched on.
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		}
		else
		{
		    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		}
		
		addView(borderView1,layoutParams1);
		addView(borderView2,layoutParams2);
	}
	
	private ImageView createBorderImageView(int index,  int kartWidth){
		ImageView mBorder = new ImageView(getContext());
		mBorder.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		mBorder.setScaleType(ImageView.ScaleType.FIT_XY);
		
		String imageResName = "";
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mBorder.getLayoutParams();
		// Other index values leave the name empty and the size at full parent, and getIdentifier
		// then finds no resource.
		if(index == 1 || index == 2 ){
			imageResName = index == 1 ? "bjm_fill_blank_top" : "bjm_fill_blank_bottom";
			layoutParams.height = kartWidth;
		}else if(index == 3 || index == 4){
			imageResName = index == 3 ? "bjm_fill_blank_left" : "bjm_fill_blank_right";
			layoutParams.width = kartWidth;
		}
		mBorder.setImageResource(GetResID(imageResName, "drawable"));
		mBorder.setLayoutParams(layoutParams);
		// Returning true consumes every touch on the border, so it does not reach views
		// underneath.
		mBorder.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		return mBorder;
	}

}
