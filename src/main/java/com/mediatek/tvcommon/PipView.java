/*
 * Floating window view that marks a picture-in-picture area. The constructor adds it to the window
 * manager at the top-left, without focus or touch. setTvViewPosition sizes and moves the window
 * from screen fractions and gives the TV output the same main-screen position. show and hide
 * toggle visibility, and setMute sends a mute setting to the first screen output.
 */
package com.mediatek.tvcommon;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.mediatek.tv.TVManager;
import com.mediatek.tv.model.InputExchangeOutputMute;
import com.mediatek.tv.service.InputService;

public class PipView extends ImageView {
	
	final	static	String	TAG				=	"PIP";
						
	private	WindowManager	windowManager	;
	private	LayoutParams	wmParams		;
	
	/**
	 * Real display size, read once in the constructor; later size changes are not picked up.
	 */
	private 	int		mScreenWidth		;
	private 	int		mScreenHeight		;
	/**
	 * Starts true, so show() does nothing until hide() has run once.
	 */
	private		boolean	flagShow			=	true;
	private TVOutputCommon		mTVOC			;
	

	public PipView(Context context) {
		super(context);
		
		windowManager	=	(WindowManager)	context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		Point	rawSize	=	new	Point();
		windowManager.getDefaultDisplay().getRealSize(rawSize);
		mScreenWidth	=	rawSize.x;
		mScreenHeight	=	rawSize.y;
		
	    wmParams		=	new		LayoutParams();
		wmParams.type	=	LayoutParams.TYPE_PHONE; 
		wmParams.flags	|=	LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.flags	|=	LayoutParams.FLAG_NOT_TOUCHABLE;
		wmParams.gravity=	Gravity.LEFT|Gravity.TOP;					//调整悬浮窗口至左上角
		wmParams.format	=	512;
		// The view adds its own window in the constructor, so each new PipView adds another
		// window.
		windowManager.addView(this, wmParams);
		
		setBackgroundColor(0x80000000);
		mTVOC	=	TVOutputCommon.getInstance(mContext);
	}
	
	public void setTvViewPosition(float x, float y, float w, float h) {

		// x and y are the left and top edges, and w and h the right and bottom edges, all as
		// screen fractions. Example on 1920x1080 with x=0.5, y=0.5, w=1, h=1: width 960, height
		// 540, position (960, 540).
		wmParams.width		=	(int)(w * mScreenWidth - x * mScreenWidth);
		wmParams.height		=	(int)(h * mScreenHeight - y * mScreenHeight);
		wmParams.x			=	(int)(x * mScreenWidth);
		wmParams.y			=	(int)(y * mScreenHeight);
		
		Log.i(TAG, "~~~~~~~~mScrrenWidth:"+mScreenWidth+"~~mScreenHeight:" + mScreenHeight);
		Log.i(TAG, "~~wmParams.width: " + wmParams.width +"~~wmParams.height: "+ wmParams.height +
				"~~wmParams.x: " + wmParams.x + "~~wmParams.y:" + wmParams.y + "~~");
		windowManager.updateViewLayout(this, wmParams);  //刷新显示
		// Passes the same fractions to the TV output for the main screen.
		mTVOC.setScreenPosition("main", x, y, w, h);
	}

	public void show() {
		if (flagShow)
			return;
		setVisibility(View.VISIBLE);
		flagShow	=	true;
	}
	
	public void hide() {
		if (!flagShow)
			return;
		setVisibility(View.GONE);
		flagShow	=	false;
	}


	public void setMute(boolean mute) {
		Log.e("  tcl   ","  mute = " + mute);
		InputService			ins = (InputService) TVManager.getInstance()
				                  .getService(InputService.InputServiceName);
		String[]				outPuts;

		outPuts	=	ins.getScreenOutputs();
		InputExchangeOutputMute	inputExchangeOutputMute	=	new InputExchangeOutputMute();
		inputExchangeOutputMute.setDoMute(mute);
		// 501: mute exchange output property
		ins.setOutputProperty(outPuts[0], 501, inputExchangeOutputMute);
	}

}
