/*
 * An ImageView that switches between two image resources each time a touch ends, and can draw a
 * label over the image. The constructor reads the images, the text flag and the labels, then
 * starts unchecked. Each ACTION_UP flips the state through setChecked and then notifies the
 * listener; a call to setChecked from code does not notify.
 */
package cn.taldeno.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.taldeno.core.R;

/**
 * 可点击切换两种状态的Switch控件
 */
public class Switch extends ImageView{
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private boolean mChecked;

    private static final int TEXT_SIZE = 12;
    private Paint mPaint;
    private boolean drawText=false;
    private int onImage;
    private int offImage;
    private String checkedString="";
    private String unCheckedString="";

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.Switch);
        // An absent attribute yields -1.
        onImage=ta.getResourceId(R.styleable.Switch_onImage, -1);
        offImage=ta.getResourceId(R.styleable.Switch_offImage, -1);
        drawText=ta.getBoolean(R.styleable.Switch_drawText, false);
        // Labels are read only when drawText is set in XML; turning it on later with setDrawText
        // draws the initial empty strings.
        if(drawText){
        	checkedString=context.getResources().getString(ta.getResourceId(R.styleable.Switch_onText, -1));
        	unCheckedString=context.getResources().getString(ta.getResourceId(R.styleable.Switch_offText, -1));
        }
        ta.recycle();
        setChecked(false);
        // onDraw needs mPaint; setChecked above only schedules a redraw, so creating the paint
        // after it still happens before drawing.
        configPaint();
    }
    
    private void configPaint(){
    	mPaint=new Paint();
        mPaint.setAntiAlias(true);
        // Paint text size is in pixels, so 12 is not scaled by screen density.
        mPaint.setTextSize(TEXT_SIZE);
        mPaint.setColor(Color.WHITE);
    }
    
    public boolean isDrawText() {
		return drawText;
	}

	public void setDrawText(boolean drawText) {
		this.drawText = drawText;
	}

	public void setChecked(boolean checked) {
        mChecked = checked;
        if(mChecked){
        	setImageResource(onImage);
            setScaleType(ScaleType.FIT_XY);
        }else{
        	setImageResource(offImage);
            setScaleType(ScaleType.FIT_XY);
        }
        
        // postInvalidate schedules a redraw so onDraw places the label for the new state, and it
        // can also be called off the UI thread.
        postInvalidate();
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	if(drawText){
    		if(mChecked){
                // The checked label starts at 60% of the width and the unchecked label at 10%,
                // both on a baseline at 70% of the height; for a 100x40 view that is (60, 28) or
                // (10, 28).
                canvas.drawText(checkedString,getWidth()*0.6f,getHeight()*0.7f,mPaint);
            }else{
            	canvas.drawText(unCheckedString,getWidth()*0.1f,getHeight()*0.7f,mPaint);
            }
    	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            break;

        case MotionEvent.ACTION_MOVE:
            break;
        // The state toggles wherever the finger is lifted, and the listener receives the new
        // state; ACTION_CANCEL does not toggle.
        case MotionEvent.ACTION_UP:
            setChecked(!mChecked);
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
            break;
        }

        // Consuming every event, including DOWN, is what keeps the later MOVE and UP events coming
        // to this view.
        return true;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        mOnCheckedChangeListener = checkedChangeListener;
    }
    
    public interface OnCheckedChangeListener {       
        void onCheckedChanged(Switch switchView, boolean isChecked);
    }
}
