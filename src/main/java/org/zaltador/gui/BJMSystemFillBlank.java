/*
 * A RelativeLayout holding two image bars on opposite edges that swallow touches in the areas they
 * cover.
 */
package org.zaltador.gui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BJMSystemFillBlank extends RelativeLayout {
	private ImageView borderView1 = null;
	private ImageView borderView2 = null;
	public BJMSystemFillBlank(Context context) {
		super(context);
		// Tags the view with a fixed string so it can be found with findViewWithTag.
		this.setTag("sSystemFillBlank");
	}
	
	private int GetResID(String resName, String resType)
	{
		// Resolves a resource id by name in the app's own package; an unknown name gives 0.
		return getContext().getResources().getIdentifier(resName, resType, getContext().getPackageName());
	}
	
	/**
	 * Style 0 gives horizontal bars barWidth pixels tall at the top and bottom. Any other value
	 * gives vertical bars barWidth pixels wide at the left and right.
	 */
	public void createFrameStyle(int style, int barWidth){
		// Calling this again adds a second pair of bars; the fields keep only the newest ones.
		if(style == 0)
		{
			borderView1 = createBorderImageView(1, barWidth);
			borderView2 = createBorderImageView(2, barWidth);
		}
		else
		{
			borderView1 = createBorderImageView(3, barWidth);
			borderView2 = createBorderImageView(4, barWidth);
		}
		
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)borderView1.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)borderView2.getLayoutParams();
		
		if(style == 0)
		{
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		}
		else
		{
		    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		
		addView(borderView1,layoutParams1);
		addView(borderView2,layoutParams2);
	}
	
	private ImageView createBorderImageView(int index,  int barWidth){
		ImageView border = new ImageView(getContext());
		// Starts as fill-parent both ways; one dimension is then cut to barWidth, so a bar spans
		// the full length of one edge.
		border.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		border.setScaleType(ImageView.ScaleType.FIT_XY);
		
		String imageResName = "";
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)border.getLayoutParams();
		// Indexes 1 and 2 set the height of the top and bottom bars; 3 and 4 set the width of the
		// left and right bars. Any other index keeps fill-parent and an empty resource name.
		if(index == 1 || index == 2 ){
			imageResName = index == 1 ? "bjm_fill_blank_top" : "bjm_fill_blank_bottom";
			layoutParams.height = barWidth;
		}else if(index == 3 || index == 4){
			imageResName = index == 3 ? "bjm_fill_blank_left" : "bjm_fill_blank_right";
			layoutParams.width = barWidth;
		}
		border.setImageResource(GetResID(imageResName, "drawable"));
		border.setLayoutParams(layoutParams);
		// Returning true consumes every touch, so taps on a bar never reach views beneath it.
		border.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		return border;
	}

}
